/*
 * Main tablet screen: on creation it tags crash reports with the stored user name, subscribes to
 * EventBus, and starts two requests that cache the class course list and the school activity
 * categories, saving a one-entry default list when a request fails or returns no data. It then
 * builds a four-tab fragment navigator driven by the bottom bar and fills the toolbar and the
 * end-side drawer header from the cached personal model. Toolbar taps toggle the drawer, and
 * drawer rows open settings screens. The back key closes an open drawer; otherwise it needs two
 * presses within 2000 ms before local data is cleared. Bus events on the main thread open the
 * logout screen or redraw the avatars, and onDestroy unregisters.
 */
package cn.alvarel.alvarel2s.activity

import android.jiang.com.library.ws_ret
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.alvarel.alvarel2s.BaseActivity
import cn.alvarel.alvarel2s.R
import cn.alvarel.alvarel2s.event.EventMessage
import cn.alvarel.alvarel2s.prefs.PreferenceHelper
import cn.alvarel.alvarel2s.common.UserInfoManager
import cn.alvarel.alvarel2s.fragment.DevelopmentFragment
import cn.alvarel.alvarel2s.fragment.DynamicFragmentForPad
import cn.alvarel.alvarel2s.fragment.RecordFragment
import cn.alvarel.alvarel2s.fragment.StudyFragment
import cn.alvarel.alvarel2s.response.BaseModel
import cn.alvarel.alvarel2s.response.CourseModel
import cn.alvarel.alvarel2s.response.NormalCallBack
import cn.alvarel.alvarel2s.response.PersonalModel
import cn.alvarel.alvarel2s.response.SchoolInfoModel
import cn.alvarel.alvarel2s.utils.AppLogger
import cn.alvarel.alvarel2s.utils.RouteRequests
import cn.alvarel.alvarel2s.utils.Utils
import cn.alvarel.alvarel2s.widget.bottomnavigator.BottomNavigatorView
import cn.alvarel.alvarel2s.widget.bottomnavigator.FragmentNavigator
import cn.alvarel.alvarel2s.widget.bottomnavigator.FragmentNavigatorAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_index_pad.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexActivityForPad : BaseActivity(), View.OnClickListener,
        BottomNavigatorView.OnItemClickListener {
    /**
     * Header view of nav_view, set in initDrawerHeader; refreshUserInfo reads it, so it must be
     * assigned before that runs.
     */
    private lateinit var mDrawerView: View
    private lateinit var mNavigator: FragmentNavigator
    /**
     * Position in this list is the tab index: 0 dynamic, 1 study, 2 development, 3 record, in the
     * order initNavigator adds them.
     */
    private val fragments = ArrayList<Fragment>()
    private var selectedIndex: Int = 0
    /**
     * Starts at 0, so the first back press always falls into the toast branch of handleBackPress.
     */
    private var lastBackPressTime: Long = 0
    private lateinit var fragmentManager: FragmentManager
    private val handler =  Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_pad)
        // Falls back to "default" when no user name is stored, and that value becomes the crash
        // report user id.
        val userName =  PreferenceHelper.getString(this, this, "UserName", "default")
        Utils.stopPush(this)
        CrashReport.setUserId(userName)
        // Registered before the requests start, and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        // 加载预加载数据
        loadInitialData()
        Utils.syncCookies(this)
        // Navigator setup comes before initUserInfo, which reads the personal model that
        // loadCourses also uses for class_id.
        initNavigator(savedInstanceState)
        initUserInfo()
    }

    /*****************************
     * UI 初始化
     *****************************/
    private fun initUserInfo() {
        val personalModel = UserInfoManager.getInstance().getPersonalModel(this)
        toolbar_school_name.text = personalModel.school_name
        toolbar_stu_name.text = personalModel.details.name
        Utils.setAvatar(this, personalModel.details.name,
                personalModel.details.sex.toString(), toolbar_usericon, personalModel.details.avatar, 20)
        toolbar_usericon.setOnClickListener(this)
        toolbar_stu_name.setOnClickListener(this)
        initDrawerHeader(personalModel)
    }

    private fun initDrawerHeader(personalModel: PersonalModel) {
        // Index 0 is the first header view of nav_view; the three rows below send their clicks to
        // onClick.
        mDrawerView = nav_view.getHeaderView(0)
        mDrawerView.findViewById<TextView>(R.id.drawer_username).text = personalModel.details.name
        Utils.setAvatar(this, personalModel.details.name,
                personalModel.details.sex.toString(), mDrawerView.findViewById<SimpleDraweeView>(R.id.drawer_icon), personalModel.details.avatar, 35)
        mDrawerView.findViewById<TextView>(R.id.drawer_school_name).text = personalModel.school_name
        mDrawerView.findViewById<RelativeLayout>(R.id.drawer_grxx_layout).setOnClickListener(this)
        mDrawerView.findViewById<RelativeLayout>(R.id.drawer_xtsz_layout).setOnClickListener(this)
        mDrawerView.findViewById<RelativeLayout>(R.id.drawer_zhaq_layout).setOnClickListener(this)
    }

    /*****************************
     * 事件监听者
     *****************************/
    private fun toggleDrawer() {
        val drawer = drawer_layout_pad
        // The drawer opens from Gravity.END, the same edge used by drawerIsOpen and closeDrawer.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END)
        } else {
            drawer.openDrawer(Gravity.END)
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both toolbar views toggle the drawer; any other id falls into the empty else branch.
            cn.alvarel.alvarel2s.liangxi.R.id.toolbar_usericon, cn.alvarel.alvarel2s.liangxi.R.id.toolbar_stu_name -> toggleDrawer()
            cn.alvarel.alvarel2s.liangxi.R.id.drawer_grxx_layout -> PersonInfoActivity.start(this)
            cn.alvarel.alvarel2s.liangxi.R.id.drawer_xtsz_layout -> SystemSettingActivity.start(this)
            cn.alvarel.alvarel2s.liangxi.R.id.drawer_zhaq_layout -> SecuritySetActivity_.intent(this).start()
            else -> {
            }
        }
    }
    private fun initNavigator(savedInstanceState: Bundle?) {
        fragmentManager = supportFragmentManager
        fragments.add(DynamicFragmentForPad.newInstance())
        fragments.add(StudyFragment.newInstance())
        fragments.add(DevelopmentFragment.newInstance())
        fragments.add(RecordFragment.newInstance())
        // The adapter also receives the Utils.isPad flag for this context.
        val adapter = FragmentNavigatorAdapter(fragments, Utils.isPad(this))
        mNavigator = FragmentNavigator(fragmentManager, adapter, R.id.container)
        // Index 0 is set first and restoreState gets the saved bundle after it; selectTab then
        // uses currentIndex so the bottom bar highlights the fragment actually shown.
        mNavigator.setIndex(selectedIndex)
        mNavigator.restoreState(savedInstanceState)
        bottomNavigatorView.onBottomNavigatorViewItemClickListener = this
        selectTab(mNavigator.currentIndex())
    }
    override fun onItemClick(position: Int, itemView: View) {
        selectTab(position)
    }
    private fun selectTab(position: Int) {
        mNavigator.select(position)
        bottomNavigatorView.setSelectedItem(position)
    }

    /**
     * 获取课程列表
     */
    private fun loadCourses() {
        // The class_id parameter comes from the cached personal model, and the request carries a
        // k12av header of 1.1.
        RouteRequests.createShortRouteRequest(this, "school_public/class_course").addParams("class_id", Utils.getPersonalModel(this).details.class_id.toString())
                .addHeader("k12av", "1.1")
                .build().execute(object: NormalCallBack<BaseModel<CourseModel>>() {
            override fun onSuccess(response: BaseModel<CourseModel>?) = applyCourseResponse(response)
            override fun onFail(error: ws_ret?) = loadDefaultCourses()
            override fun onNoData(ret: ws_ret?) = loadDefaultCourses()
            fun applyCourseResponse(response: BaseModel<CourseModel>?) {
                // When data is present, a leading entry with id 0 labelled 全科 is inserted at index
                // 0. When response or data is null, saveCourseModel receives null; when only list
                // is null, data is saved without the entry.
                response?.data?.let { data ->
                    data.list?.add(0, CourseModel.ListEntity(0, "全科", true))
                }
                saveCourseModel(response?.data)
            }
        })
    }
    private fun saveCourseModel(model: CourseModel?) {
        UserInfoManager.getInstance().saveCourseModel(this, model)
    }
    /**
     * Fallback for both failure and no-data: a model whose list holds only the id-0 全科 entry.
     */
    private fun loadDefaultCourses() {
        val courses = arrayListOf<CourseModel.ListEntity>()
        courses.add(0, CourseModel.ListEntity(0, "全科", true))
        val model = CourseModel()
        model.list = courses
        saveCourseModel(model)
    }

    /**
     * 加载初始数据
     */
    private fun loadInitialData() {
        // Both requests are asynchronous; each result reaches UserInfoManager through its
        // callback, not in call order.
        loadSchoolInfo()
        loadCourses()
    }
    /**
     * 监听back子按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press that closes the drawer does not count toward the double-press exit.
            if (drawerIsOpen()) {
                closeDrawer()
            } else {
                handleBackPress()
            }
        }
        // Every key, back included, returns false here, and super.onKeyDown is not called.
        return false
    }
    private fun drawerIsOpen(): Boolean {
        return drawer_layout_pad.isDrawerOpen(Gravity.END)
    }
    private fun closeDrawer() {
        drawer_layout_pad.closeDrawer(Gravity.END)
    }
    private fun handleBackPress() {
        // Example: a first press at t=10000 gives 10000−0 > 2000, so the toast shows and 10000 is
        // stored; a press at 11500 gives 1500 ≤ 2000 and clears local data; a press at 12500
        // instead gives 2500 > 2000 and shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            Utils.clearLocalData(this)
        }
    }


    /*****************************
     * 生命周期
     *****************************/

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A null token removes every pending callback and message on this main-looper handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 获取动态分类列表
     */
    private fun loadSchoolInfo() {
        RouteRequests.createShortRouteRequest(this, "school_public/school_info").addHeader("k12av", "1.1")
                .build().execute(object: NormalCallBack<BaseModel<SchoolInfoModel>>() {
            override fun onSuccess(response: BaseModel<SchoolInfoModel>?) = applySchoolInfoResponse(response as BaseModel<SchoolInfoModel>)
            // No-data and failure both end in the same default category list.
            override fun onFail(ret: ws_ret) = applyDefaultCategories()
            override fun onNoData(ret: ws_ret) = applyDefaultCategories()
            fun applySchoolInfoResponse(response: BaseModel<SchoolInfoModel>) {
                AppLogger.log(response.toString())
                // An answer without data or categories saves the default list, as a failure does.
                if (response.data?.activity_category == null) return applyDefaultCategories()
                // The id-0 全部 entry (second value 1) goes to index 0, ahead of the server
                // categories, before the model is cached.
                response.data.activity_category!!.add(0, SchoolInfoModel.ActivityCategoryEntity(0, 1,"全部", true))
                saveSchoolInfoModel(response.data)
            }
        })
    }
    private fun saveSchoolInfoModel(model: SchoolInfoModel?) {
        UserInfoManager.getInstance().saveSchoolInfoModel(this, model)
    }
    private fun applyDefaultCategories() {
        // Holds only the single 全部 entry, the same one the success path prepends.
        val columns = arrayListOf<SchoolInfoModel.ActivityCategoryEntity>()
        columns.add(0, SchoolInfoModel.ActivityCategoryEntity(0,1,"全部", true))
        val model = SchoolInfoModel()
        model.activity_category = columns
        saveSchoolInfoModel(model)
    }

    /*****************************
     * EventBus 事件监听者
     *****************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEventBus(code: Int?) {
        when (code) {
            // Only code 403 acts; any other integer is ignored.
            403 -> LoginOutActivity_.intent(this).start()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEventMessage(message: EventMessage) {
        AppLogger.log("receiveEventMessage")
        when (message.code) {
            // Code 10025 redraws both avatars; other message codes are ignored.
            10025 -> {
                refreshUserInfo()
            }
            else -> {}
        }
    }
    private fun refreshUserInfo() {
        // Reads the personal model again for each field, so the avatars reflect whatever
        // UserInfoManager holds now. Only the images are redrawn; name and school texts keep their
        // earlier values.
        Utils.setAvatar(this, UserInfoManager.getInstance().getPersonalModel(this).details.name,
                UserInfoManager.getInstance().getPersonalModel(this).details.sex.toString(), mDrawerView.findViewById<SimpleDraweeView>(R.id.drawer_icon), UserInfoManager.getInstance().getPersonalModel(this).details.avatar, 35)
        Utils.setAvatar(this, UserInfoManager.getInstance().getPersonalModel(this).details.name,
                UserInfoManager.getInstance().getPersonalModel(this).details.sex.toString(), toolbar_usericon, UserInfoManager.getInstance().getPersonalModel(this).details.avatar, 20)
    }
}
