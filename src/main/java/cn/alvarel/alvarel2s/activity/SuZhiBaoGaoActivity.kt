/*
 * Shows a student's quality report in a WebView, with a drawer of grade options for choosing the
 * term and two top buttons for choosing the semester. Startup chains two requests: the
 * grade-option list fills gradeOptions and builds the drawer, and its onAfter hook then fetches
 * the term list. When that request finishes, its own onAfter hook sets up the WebView and loads
 * the first report. Drawer picks and button clicks change the shared fields termId, semester and
 * canAddComment, and updateTermVisibility recomputes the buttons and the comment permission.
 * loadReportUrl reads termId and semester to build the page query, and a successful return from
 * the add-comment screen reloads the page.
 */
package cn.alvarel.alvarel2s.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.jiang.com.library.ws_ret
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.TextView

import cn.alvarel.alvarel2s.BaseToolbarActivity
import cn.alvarel.alvarel2s.R
import cn.alvarel.alvarel2s.adapter.BaseAdapter
import cn.alvarel.alvarel2s.adapter.BaseViewHolder
import cn.alvarel.alvarel2s.common.UserInfoManager
import cn.alvarel.alvarel2s.response.BaseModel
import cn.alvarel.alvarel2s.response.GradeOptonModel
import cn.alvarel.alvarel2s.response.NormalCallBack
import cn.alvarel.alvarel2s.response.PersonalModel
import cn.alvarel.alvarel2s.response.StudentXueNian
import cn.alvarel.alvarel2s.utils.RouteRequests
import cn.alvarel.alvarel2s.utils.SnackbarUtils
import cn.alvarel.alvarel2s.utils.MessageJsInterface
import cn.alvarel.alvarel2s.utils.Utils

import kotlinx.android.synthetic.main.activity_su_zhi_bao_gao.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_su_zhi_bao_gao)
open class SuZhiBaoGaoActivity : BaseToolbarActivity() {
    private var personalModel: PersonalModel? = null
    /**
     * Filled in initXueNianView from the personal model and sent to both requests and to the
     * add-comment screen.
     */
    private var studentId: Int = 0
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Mirrors the drawer state through the toggle callbacks and onItemClick; onToolbarRightClick
     * reads it to decide between open and close.
     */
    private var drawerOpen: Boolean = false

    /**
     * Starts from the stored term info, then takes the term_id of whichever drawer item is tapped.
     */
    private var termId: Int = 0                    //当前选中学年的term_id
    private var studentTermList: StudentXueNian? = null    //学期列表


    /**
     * Used only for the term_list request; loadReportUrl reads grade_id from the personal model
     * again instead of using this field.
     */
    private var gradeId: Int = 0                  //年级ID
    private val phoneType: Int = 2                 //phone_type参数
    /**
     * Either 1 or 2; the top buttons set it, and updateTermVisibility forces it to 1 when the term
     * has a single visible semester.
     */
    private var semester: Int = 1

    //年级选项数据
    private var gradeOptions = ArrayList<GradeOptonModel.ListBean>()
    /**
     * Cleared when the selected term has no matching semester layout, which makes the publish
     * button show a hint instead of opening the add-comment screen.
     */
    private var canAddComment:Boolean=true        //是否可添加评语

    @AfterViews
    fun initPage() {
        // Must be set before the request chain starts, because the first updateTermVisibility call
        // and the first report load both read termId.
        termId = UserInfoManager.getInstance().getTermInfo(this).term_id              //进页面时的term_id默认值
        gradeId = Utils.getPersonalModel(this).details.grade_id   //年级ID

        //初始化学年选项卡
        initXueNianView()
        rightMenuView.visibility = View.VISIBLE
        rightMenuView.isClickable = true
        rightMenuView.setText(this.getString(R.string.icon_physical_right_menu))
        rightMenuView.textSize = 16f
        rightMenuView.paint.isFakeBoldText = true
        rightMenuLeftView.visibility = View.VISIBLE
        rightMenuLeftView.setText(this.getString(R.string.icon_growth_publish))
    }


    private fun initXueNianView() {
        val personalModel = Utils.getPersonalModel(this)!!
        this.personalModel = personalModel
        studentId = personalModel.details.student_id
        // Grade options are looked up by student only; the k12av header is sent on both requests.
        RouteRequests.createShortRouteRequest(this@SuZhiBaoGaoActivity, "record/grade_option").with(this@SuZhiBaoGaoActivity)
                .addParams("student_id", studentId.toString())
                .addHeader("k12av", "1.1")
                .build().execute(object : NormalCallBack<BaseModel<GradeOptonModel>>() {
            override fun onSuccess(response: BaseModel<GradeOptonModel>?) {
                onChooseGradeSuccess(response)
            }

            override fun onFail(ret: ws_ret) {
                SnackbarUtils.show(drawer_layout, ret.msg)
            }

            //处理年级选项数据
            fun onChooseGradeSuccess(response: BaseModel<GradeOptonModel>?)
            {
                // A null response throws here; an empty or null list leaves gradeOptions empty,
                // and the drawer then shows a hint each time it opens.
                val grades = response!!.data.list
                if (grades != null && grades.size != 0) {
                    //设置title(选项卡上的title)
                    setToolbarTitle(grades[0].name)
                    //默认显示第一项
                    grades[0].isSelected = true
                    //给选项卡一个gradeOption的数据集合,从中拿数据
                    gradeOptions.addAll(grades)
                }
                //处理完数据，初始化抽屉
                setupDrawer()
            }

            override fun onAfter() {
                //获取学期
                triggerFetchTermList()
            }

            override fun onNoData(ret: ws_ret) {
            }
        })
    }

    //获取学期显示
    private fun triggerFetchTermList() {
        //获取term学期
        RouteRequests.createShortRouteRequest(this@SuZhiBaoGaoActivity, "record/archives_diathesis/term_list").with(this@SuZhiBaoGaoActivity)
                .addParams("grade_id", gradeId.toString())
                .addParams("student_id", studentId.toString())
                .addHeader("k12av", "1.1")
                .build().execute(object : NormalCallBack<BaseModel<StudentXueNian>>() {
            override fun onSuccess(response: BaseModel<StudentXueNian>?) {
                onTermListLoaded(response)
            }

            override fun onFail(ret: ws_ret) {
            }

            //初始化左右按钮
            fun onTermListLoaded(response: BaseModel<StudentXueNian>?)
            {
                //显示学期
                studentTermList = response!!.data


                //拿到所有数据集合后，按已点击学年的term_id来取数据

                updateTermVisibility(termId)
            }

            override fun onAfter() {
                // The WebView is configured only after the term-list call ends, so the first load
                // sees any semester reset done by updateTermVisibility.
                setupWebView()
            }
        })

    }

    //控制是否显示左右按钮
    private fun updateTermVisibility(selectedTermId: Int?) {
        //学期列表未取到时不改动按钮
        if (studentTermList == null) return
        //先恢复可添加评语的状态，再按所选学年判断
        content.visibility = View.GONE
        canAddComment = true

        //筛选出学年ID与传入ID相同的下标
        val positions = studentTermList!!.list.indices.filter {
            selectedTermId == studentTermList!!.list[it].term_id
        }
        // A term_id with no match leaves content hidden and canAddComment true. If the list holds
        // a term twice, each match runs in turn and the last one decides.
        for (pos in positions)                 //如果满足显示的条件就显示
        {
            // One semester with visible == 1 shows only the left button and resets semester to 1,
            // e.g. after semester 2 was chosen in another term.
            if (studentTermList!!.list[pos].semester_list.size == 1) {
                if (studentTermList!!.list[pos].semester_list[0].visible == 1) {
                    left_term.visibility = View.VISIBLE
                    right_term.visibility = View.GONE
                    semester = 1
                    continue
                }
            }
            // Two semesters that are both visible show both buttons and keep the current semester.
            if (studentTermList!!.list[pos].semester_list.size == 2) {
                if (studentTermList!!.list[pos].semester_list[0].visible == 1) {
                    if (studentTermList!!.list[pos].semester_list[1].visible == 1) {
                        left_term.visibility = View.VISIBLE
                        right_term.visibility = View.VISIBLE
                        continue
                    }
                }
            }
            // Reached in every other case, e.g. two semesters where the second has visible == 0,
            // or an empty semester_list. The content view is shown and adding comments is blocked.
            content.visibility = View.VISIBLE
            canAddComment=false
        }
    }


    @Click(R.id.left_term, R.id.right_term, R.id.topbar_back, R.id.topbar_right,R.id.rightMenuLeft)
    fun viewClick(view: View?) {
        when (view!!.id) {
            R.id.topbar_back -> finish()
            // Toggles the drawer anchored at the END edge, using its live state rather than the
            // drawerOpen flag.
            R.id.topbar_right -> if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                drawer_layout.closeDrawer(GravityCompat.END)
            } else {
                drawer_layout.openDrawer(GravityCompat.END)
            }
            //上部左右按钮
            R.id.left_term -> {
                // The report is reloaded before the colors change; the chosen button is drawn in
                // _D63E3E and the other in _9b9b9b.
                semester = 1
                loadReportUrl(semester)
                left_term.setTextColor(ContextCompat.getColor(this, R.color._D63E3E))
                right_term.setTextColor(ContextCompat.getColor(this, R.color._9b9b9b))

            }
            R.id.right_term -> {

                semester = 2
                loadReportUrl(semester)
                left_term.setTextColor(ContextCompat.getColor(this, R.color._9b9b9b))
                right_term.setTextColor(ContextCompat.getColor(this, R.color._D63E3E))

            }
            R.id.rightMenuLeft -> {

                if (canAddComment){
                    // Request code 100 is what onActivityResult checks before it reloads the
                    // report.
                    SuZhiBaoGaoAddPingYuActivity_.intent(this@SuZhiBaoGaoActivity).extra("term_id", termId).extra("student_id",studentId)
                            .extra("semester_id",semester).startForResult(100)
                }else {
                    SnackbarUtils.show(left_term, "暂无素质报告单")
                }

            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK return from the add-comment screen refreshes the page; any other
        // request or a cancel is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            web_view.reload()
        }
    }

    override fun onToolbarRightClick() {
        if (drawer_layout != null) {             //如果布局不为空
            // Relies on drawerOpen, which the toggle callbacks keep in step once setupDrawer has
            // run.
            if (drawerOpen) {
                drawer_layout.closeDrawer(suzhi_recycler)
            } else {
                drawer_layout.openDrawer(suzhi_recycler)
            }

        }
    }

    fun setupDrawer() {
        drawerToggle = object : ActionBarDrawerToggle(this, drawer_layout, R.string.app_name, R.string.app_name) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                drawerOpen = true
                // The hint shows every time the drawer opens while no grade options have loaded.
                if (gradeOptions.isEmpty()) {
                    SnackbarUtils.show(drawer_layout, "暂无年级选项卡")
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                drawerOpen = false
            }
        }
        drawer_layout.addDrawerListener(drawerToggle as ActionBarDrawerToggle)

        //抽屉的数据填充
        suzhi_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        suzhi_recycler.adapter = (object : BaseAdapter() {
            override fun getItemCount(): Int {
                return gradeOptions.size
            }

            override fun bindView(holder: BaseViewHolder?, i: Int) {
                val tvTerm = holder?.getView<TextView>(R.id.tv_term) as TextView
                tvTerm.text = gradeOptions[i].name
                // While binding, the selected item also pushes its name to the toolbar, so the
                // title follows every notifyDataSetChanged.
                if (gradeOptions[i].isSelected) {
                    tvTerm.setTextColor(ContextCompat.getColor(this@SuZhiBaoGaoActivity, R.color._D63E3E))
                    //并将当前选中的position对应的title显示在标题上
                    this@SuZhiBaoGaoActivity.setToolbarTitle(gradeOptions[i].name)
                } else {
                    tvTerm.setTextColor(ContextCompat.getColor(this@SuZhiBaoGaoActivity, R.color._4a4a4a))
                }
            }

            override fun getLayoutId(i: Int): Int {
                return R.layout.suzhi_term_item
            }

            override fun clickable(): Boolean {
                return true
            }

            override fun onItemClick(view: View?, i: Int) {
                for (pos in gradeOptions.indices) {
                    // Keeps exactly one item selected, the tapped one, and clears the flag on all
                    // the others.
                    gradeOptions[pos].isSelected = pos == i
                }
                notifyDataSetChanged()
                //找到term_id 并赋值给termId
                termId = gradeOptions[i].term_id
                // Must run before loadReportUrl, because it may reset semester to 1 for a
                // single-semester term.
                updateTermVisibility(termId)            //新传入termId从而控制左右按钮的重绘
                loadReportUrl(semester)
                // Set here as well as in onDrawerClosed, so the flag is already false while the
                // close animation runs.
                drawerOpen = false
                drawer_layout.closeDrawer(suzhi_recycler)
            }


        })
    }


    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun setupWebView() {
        val webSettings = web_view.getSettings()
        webSettings.javaScriptEnabled = true//开启JavaScript
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setSupportMultipleWindows(true)
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        web_view.setWebViewClient(WebViewClient()) // 允许网页加载后，在当前的webview打开网页
        web_view.setWebChromeClient(WebChromeClient())
        // Exposes a MessageJsInterface to the page's scripts under the name addmsg.
        web_view.addJavascriptInterface(MessageJsInterface(), "addmsg")

        loadReportUrl(semester)

    }

    /**
     * The semester parameter shadows the field; callers pass the field, so the two match in every
     * call shown here.
     */
    fun loadReportUrl(semester: Int) { //加载H5
        val userInfo = UserInfoManager.getInstance().getPersonalModel(this)
        //把studentId传进去
        val studentId = userInfo.details.student_id

        // The placeholders follow the query order. For example, student 5, term 12, semester 2 and
        // grade 3 give the query student_id=5&term_id=12&semester=2&grade_id=3&phone_type=2.
        val url = String.format("http://s.school-portal.example/app/archives/app_archives/quality_report?student_id=%1\$s&term_id=%2\$s&semester=%3\$s&grade_id=%4\$s&phone_type=%5\$s",
                studentId, termId, semester, Utils.getPersonalModel(this).details.grade_id, phoneType)

        web_view.loadUrl(url)
    }

}
