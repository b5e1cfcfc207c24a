/*
 * Shows a student's growth record: a header with avatar, name, school and class, a two-semester
 * leave summary, four module tabs, and a right-hand drawer for picking a grade. The student and
 * grade ids come from the stored personal model in onCreate. initViews then starts two requests,
 * one for grade options and one for leave records, and builds the pager without waiting for them.
 * Picking a grade updates gradeId and rebuilds the fragments and the leave summary, because every
 * page URL and the leave request carry that id. drawerClosed, kept current by the drawer toggle,
 * decides what the toolbar button and Back do.
 */
package cn.alvarel.alvarel2s.activity;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.adapter.BaseViewHolder;
import cn.alvarel.alvarel2s.adapter.NormalAdapter;
import cn.alvarel.alvarel2s.adapter.OnItemClickListener;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.fragment.GrowthPracticeFragment_;
import cn.alvarel.alvarel2s.fragment.GrowthWebFragment_;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.GradeOptonModel;
import cn.alvarel.alvarel2s.response.ModuleModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.response.RecordLeaveModel;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import cn.alvarel.alvarel2s.widget.RightMenuTextView;
import cn.alvarel.alvarel2s.widget.SlideTripTabLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_growth_detail)
public class GrowthDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;

    @ViewById(R.id.viewpager)
    ViewPager viewPager;

    @ViewById(R.id.ivAlbum)
    SimpleDraweeView avatarView;

    @ViewById(R.id.tvName)
    TextView nameView;

    @ViewById(R.id.tvSchoolName)
    TextView schoolNameView;

    @ViewById(R.id.tvClassName)
    TextView classNameView;

    @ViewById(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @ViewById(R.id.right)
    RelativeLayout rightMenu;

    @ViewById(R.id.rightListMenu)
    RecyclerView rightMenuList;

    @ViewById(R.id.llOneLayout)
    RelativeLayout oneLayout;

    @ViewById(R.id.llTwoLayout)
    RelativeLayout twoLayout;

    @ViewById(R.id.tvOneLeaveNum)
    TextView oneLeaveNum;

    @ViewById(R.id.tvTwoLeaveNum)
    TextView twoLeaveNum;

    @ViewById(R.id.tvOneSemester)
    TextView oneSemester;

    @ViewById(R.id.tvTwoSemester)
    TextView twoSemester;

    @ViewById(R.id.llLeaveLayout)
    LinearLayout leaveLayout;


    private int studentId;
    /**
     * Starts as the student's own grade and is overwritten whenever a grade is picked in the
     * drawer.
     */
    private int gradeId;

    /**
     * Parallel with modules by index: fragment i is the page for module i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();
    private List<GradeOptonModel.ListBean> gradeOptions = new ArrayList<>();

    private ViewPagerAdapter pagerAdapter;

    private ActionBarDrawerToggle drawerToggle;

    private NormalAdapter<GradeOptonModel.ListBean> menuAdapter;

    /**
     * True until the drawer first opens; the toggle callbacks keep it in step with the drawer.
     */
    private boolean drawerClosed = true;
    private PersonalModel personalModel;

    /**
     * Assigned only from a successful leave response and read by showLeaveSummary.
     */
    private RecordLeaveModel leaveModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalModel = Utils.getPersonalModel(this);
        studentId = personalModel.getDetails().getStudent_id();
        gradeId = personalModel.getDetails().getGrade_id();

    }

    @AfterViews
    void initViews() {
        // The grade drawer takes a third of the screen width.
        rightMenu.getLayoutParams().width = Utils.getScreenWidth(this) / 3;

        setupToolbarMenu();

        // Both requests run asynchronously; the pager below is built at once from the starting
        // gradeId.
        loadGradeOptions();

        loadLeaveRecords();

        initModules();

        initFragments();

        bindUserInfo();
    }

    private void bindUserInfo() {
        if (personalModel != null) {
            Utils.setAvatar(avatarView.getContext(), personalModel.getDetails().getName(), personalModel.getDetails().getSex() + "", avatarView, personalModel.getDetails().getAvatar(), 20);
            // The displayed name comes from UserInfoManager's personal model, while the avatar,
            // school and class use the copy loaded in onCreate.
            String currentUserName = UserInfoManager.getInstance().getPersonalModel(this).getDetails().getName();
            nameView.setText(currentUserName);
            schoolNameView.setText(personalModel.getSchool_name());
            // Grade and class names are joined with no separator.
            classNameView.setText(personalModel.getDetails().getGrade_name() + personalModel.getDetails().getClass_name());
        }
    }


    private void initModules() {
        // The order here fixes the tab order, and initFragments relies on it by mapping indexes 0
        // to 3 to the four pages.
        modules.add(new ModuleModel.ListEntity(1, "学业水平"));
        modules.add(new ModuleModel.ListEntity(2, "体质健康"));
        modules.add(new ModuleModel.ListEntity(3, "综合评价"));
        modules.add(new ModuleModel.ListEntity(4, "综合实践"));

    }

    public void initFragments() {
        // Each page is built from the current studentId and gradeId, so a grade change must
        // rebuild this list rather than reuse it.
        for (int i = 0; i < modules.size(); i++) {
            if (i == 0) {
                fragments.add(GrowthWebFragment_.newInstance(String.format("http://s.school.example/app/archives/app_archives/exams?student_id=%1$s&grade_id=%2$s", studentId, gradeId)));
            } else if (i == 1) {
                fragments.add(GrowthWebFragment_.newInstance(String.format("http://s.school.example/app/archives/app_archives/physicals?student_id=%1$s&grade_id=%2$s", studentId, gradeId)));
            } else if (i == 2) {
                fragments.add(GrowthWebFragment_.newInstance(String.format("http://s.school.example/app/archives/app_archives/evaluates?student_id=%1$s&grade_id=%2$s", studentId, gradeId)));
            } else if (i == 3) {
                // The practice tab is a native fragment that receives both ids as strings instead
                // of a URL.
                fragments.add(GrowthPracticeFragment_.newInstance(String.valueOf(gradeId), String.valueOf(studentId)));
            }
        }

        setupViewPager();
    }

    private void setupViewPager() {
        // The offscreen limit equals the page count, four, so all module pages stay alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Each call creates a new adapter; this is how resetFragments installs the pages for a new
        // grade.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, modules);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabStrip.setCurrentItem(0);
    }


    private void setupToolbarMenu() {
        // The toolbar's right-hand view is shown and made clickable so that onToolbarRightClick
        // can toggle the drawer; its text comes from a string resource.
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.setClickable(true);
        rightMenuView.setText(getString(R.string.icon_physical_right_menu));
        rightMenuView.setTextSize(16);
        rightMenuView.getPaint().setFakeBoldText(true);
    }

    /**
     * Precondition: leaveModel is non-null. This holds because the only caller runs right after
     * leaveModel is assigned.
     */
    private void showLeaveSummary() {

        // A null or empty list goes to the last branch, which replaces the panels with a
        // data-error note.
        if (leaveModel.getList() != null && leaveModel.getList().size() != 0) {
            int cnt = 0;
            for (int i = 0; i < leaveModel.getList().size(); i++) {
                if (leaveModel.getList().get(i).getCount() == 0) {
                    cnt++;
                }
            }

            // If every semester has a zero count, both panels are replaced by a single note.
            // Example: counts [0, 0] give cnt 2, equal to the size 2, and show the note; counts
            // [0, 3] give cnt 1 and fill the panels.
            if (cnt == leaveModel.getList().size()) {
                leaveLayout.removeAllViews();
                TextView textView = new TextView(this);
                textView.setText("这一学年都没有请假哦！");
                textView.setTextSize(16);
                textView.setTextColor(Color.parseColor("#9B9B9B"));
                textView.setPadding(0, 50, 0, 50);
                leaveLayout.addView(textView);
            } else {
                // A grade loaded earlier may have replaced the two semester panels with a note.
                if (((View) oneSemester.getParent()).getParent() == null) {
                    // Re-adding the two panel parents restores the layout that removeAllViews
                    // cleared for an earlier grade.
                    leaveLayout.removeAllViews();
                    leaveLayout.addView((View) oneSemester.getParent());
                    leaveLayout.addView((View) twoSemester.getParent());
                }
                oneSemester.setText(leaveModel.getList().get(0).getSem_name());
                // A zero count is shown as "- -" instead of 0; with counts [0, 3], panel one shows
                // "- -" and panel two shows 3.
                oneLeaveNum.setText(leaveModel.getList().get(0).getCount() == 0 ? "- -" : String.valueOf(leaveModel.getList().get(0).getCount()));

                // A year that has begun only its first semester lists one entry.
                ((View) twoSemester.getParent()).setVisibility(leaveModel.getList().size() > 1 ? View.VISIBLE : View.INVISIBLE);
                if (leaveModel.getList().size() > 1) {
                    // Filled only when a second entry exists; otherwise the panel keeps its old
                    // text but stays invisible.
                    twoSemester.setText(leaveModel.getList().get(1).getSem_name());
                    twoLeaveNum.setText(leaveModel.getList().get(1).getCount() == 0 ? "- -" : String.valueOf(leaveModel.getList().get(1).getCount()));
                }
            }
        } else {
            leaveLayout.removeAllViews();
            TextView textView = new TextView(this);
            textView.setText("数据异常");
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#9B9B9B"));
            textView.setPadding(0, 50, 0, 50);
            leaveLayout.addView(textView);
        }
    }

    private void loadGradeOptions() {
        RouteRequests.createShortRouteRequest(this, "record/grade_option")
                .with(this)
                .addParams("student_id", String.valueOf(studentId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<GradeOptonModel>>() {
                    @Override
                    public void onFail(ws_ret ret) {
                        SnackbarUtils.show(tabStrip, ret.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<GradeOptonModel> model) {
                        // Old options are dropped, so a repeated reply does not duplicate drawer
                        // items.
                        if (!gradeOptions.isEmpty()) {
                            gradeOptions.clear();
                        }

                        if (model.getData().getList() != null && model.getData().getList().size() != 0) {
                            // The first option becomes the toolbar title and the selected drawer
                            // item. A null or empty list leaves gradeOptions empty.
                            setToolbarTitle(model.getData().getList().get(0).getName());
                            //默认选择第一个
                            model.getData().getList().get(0).setSelected(true);
                            gradeOptions.addAll(model.getData().getList());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {

                    }

                    @Override
                    public void onAfter() {
                        // The drawer is built in onAfter rather than onSuccess, so its adapter
                        // starts with whatever gradeOptions holds at that point. If the list is
                        // empty, opening the drawer shows a notice.
                        super.onAfter();
                        setupDrawer();
                    }
                });
    }

    private void loadLeaveRecords() {
        /*
            student_id
            grade_id
        * */

        RouteRequests
                .createShortRouteRequest(this, "record/leave")
                .with(this)
                .addParams("student_id", String.valueOf(studentId))
                .addParams("grade_id", String.valueOf(gradeId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<RecordLeaveModel>>() {
                    @Override
                    public void onFail(ws_ret ret) {
                        // A failure only shows the message; the previous summary stays on screen.
                        SnackbarUtils.show(tabStrip, ret.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<RecordLeaveModel> model) {
                        // showLeaveSummary runs only after leaveModel is set here.
                        if (model != null) {
                            leaveModel = model.getData();
                            showLeaveSummary();
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }

    private void setupDrawer() {
        // Both description strings are the app name; the toggle is used for its open and close
        // callbacks, which keep drawerClosed current.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout
                , R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerClosed = false;
                if (gradeOptions.isEmpty()) {
                    SnackbarUtils.show(tabStrip, "暂无年级选项卡");
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerClosed = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        rightMenuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter holds the same gradeOptions list, so selection flags changed on that list
        // show after notifyDataSetChanged.
        menuAdapter = new NormalAdapter<GradeOptonModel.ListBean>(gradeOptions, R.layout.item_right_menu_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                RightMenuTextView rightMenuTextView = holder.getView(R.id.tvItem);
                rightMenuTextView.setText(gradeOptions.get(position).getName());
                rightMenuTextView.setCheck(gradeOptions.get(position).isSelected());
            }
        };

        rightMenuList.setAdapter(menuAdapter);

        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setToolbarTitle(gradeOptions.get(position).getName());
                // gradeId must change before resetFragments and loadLeaveRecords, since both read
                // it to build their URLs and parameters.
                gradeId = gradeOptions.get(position).getGrade_id();
                resetFragments();
                loadLeaveRecords();
                // Clearing every flag before setting the chosen one leaves exactly one item
                // checked.
                clearGradeSelection();
                gradeOptions.get(position).setSelected(true);
                menuAdapter.notifyDataSetChanged();
                // The drawer closes 500 ms after the click rather than at once.
                rightMenuList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(rightMenu);
                    }
                }, 500);
            }
        });
    }

    private void clearGradeSelection() {
        // Does nothing on an empty list.
        if (gradeOptions != null && gradeOptions.size() != 0) {
            for (int i = 0; i < gradeOptions.size(); i++) {
                gradeOptions.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onToolbarRightClick() {
        if (drawerLayout != null) {
            // The same button opens or closes the grade drawer, depending on drawerClosed.
            if (drawerClosed) {
                drawerLayout.openDrawer(rightMenu);
            } else {
                drawerLayout.closeDrawer(rightMenu);
            }
        }
    }

    /**
     * A FragmentStatePagerAdapter whose tab titles come from modules, using the same index as
     * fragments.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<ModuleModel.ListEntity> modules;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<ModuleModel.ListEntity> modules) {
            super(fm);
            this.fragments = fragments;
            this.modules = modules;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return modules.get(position).getModule_name();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed whenever a data
            // change is reported, so pages are re-created from the current list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    private void resetFragments() {
        // The pager's child views and the fragment list are cleared first. initFragments then
        // builds four new pages and installs them with a new adapter; for example, switching from
        // grade 7 to grade 8 rebuilds each URL with grade_id=8.
        if (viewPager.getChildCount() > 0) {
            viewPager.removeAllViewsInLayout();
        }

        if (pagerAdapter != null) {
            pagerAdapter = null;
        }

        if (!fragments.isEmpty()) {
            fragments.clear();
        }

        initFragments();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (!drawerClosed) {
            drawerLayout.closeDrawer(rightMenu);
        } else {
            super.onBackPressed();
        }
    }
}
