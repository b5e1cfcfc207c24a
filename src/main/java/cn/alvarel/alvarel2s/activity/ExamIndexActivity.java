/*
 * Builds a tabbed pager of course pages for either tests or exams, chosen by the function id in
 * the launching intent. initViews picks a URL template and a request type, and loadCourses asks
 * the server for the student's courses. On success, setupPages turns each course into one web
 * fragment and one tab title. The adapter reads the same list objects the activity fills, so index
 * i in titles labels fragment i. A failed or empty reply switches the MultiStateView to its error
 * or empty state instead.
 */
package cn.alvarel.alvarel2s.activity;

import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.fragment.ExamWebFragment_;
import cn.alvarel.alvarel2s.response.BaseModel;
import cn.alvarel.alvarel2s.response.ExamCourseModel;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.utils.RouteRequests;
import cn.alvarel.alvarel2s.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_exam)
public class ExamIndexActivity extends BaseToolbarActivity {

    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private CustomTabLayoutAdapter pagerAdapter;
    /**
     * Filled in lockstep with fragments by setupPages; CustomTabLayoutAdapter reads these same
     * lists, so their sizes must stay equal.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    private int functionId;
    private String urlTemplate;
    private List<ExamCourseModel.CourseBean> courses = new ArrayList<>();

    @AfterViews
    void initViews() {
        // Defaults to -1, which matches neither branch below.
        functionId = getIntent().getIntExtra("function_id", -1);
        setToolbarTitle(getIntent().getStringExtra("function_name"));

        // Id 30 pairs the test page template with request type 1, and id 11 pairs the exam list
        // template with type 0. Any other id sets no template and sends no request, so no tabs
        // appear.
        if (functionId == 30) {
            urlTemplate = "http://s.school.example/app/test/test_app_high/index?course_id=%1$s&course_name=%2$s";
            loadCourses(1);
        } else if (functionId == 11) {
            urlTemplate = "http://s.school.example/app/exam_high/app_exam_list/index?course_id=%1$s&course_name=%2$s";
            loadCourses(0);
        }
    }

    private void setupPages() {
        for (ExamCourseModel.CourseBean courseBean : courses) {
            // %1$s takes the course id and %2$s the URL-encoded course name, so a name with spaces
            // or Chinese characters stays a valid query value; the tab title uses the raw name.
            fragments.add(ExamWebFragment_.newInstance(String.format(urlTemplate, courseBean.getCourse_id(), Uri.encode(courseBean.getCourse_name()))));
            titles.add(courseBean.getCourse_name());
        }

        pagerAdapter = new CustomTabLayoutAdapter(getSupportFragmentManager(), fragments, titles);
        // The offscreen limit equals the course count, so no course page is torn down while
        // swiping between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // The adapter is attached before setupWithViewPager, so the tab layout can build one tab
        // per page title.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadCourses(int type) {

        /*
        * type 1:测试 0：考试
        * */
        RouteRequests.createShortRouteRequest(this, "exam/stu_exam_course_list")
                .with(this)
                .addParams("student_id", String.valueOf(UserInfoManager.getInstance().getPersonalModel(this).getDetails().getStudent_id()))
                .addParams("type", String.valueOf(type))
                .execute(new NormalCallBack<BaseModel<ExamCourseModel>>() {
                    @Override
                    public void onFail(ws_ret ret) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onSuccess(BaseModel<ExamCourseModel> model) {
                        // The server's list replaces courses before any page is built; setupPages
                        // appends to fragments and titles, and this is the only place it runs.
                        courses = model.getData().getCourse();
                        setupPages();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        multiStateView.setEmptyIcon(getString(R.string.icon_error_ben));
                        multiStateView.setEmptyMsg("暂无报告");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * A FragmentPagerAdapter over lists supplied by the activity; fragments and titles are indexed
     * in parallel, and the page count is the fragment count.
     */
    public class CustomTabLayoutAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments;

        public CustomTabLayoutAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // position must lie within titles, which holds one entry per fragment.
            return titles.get(position);
        }
    }
}
