/*
 * Robolectric tests that sign in a stored account, start the phone home activity, click one child
 * of the bottom navigator and check that every row of the menu it shows starts the expected
 * screen. openTab does the sign-in, the activity setup and the tab click, then waits for the menu
 * rows. tapAll checks the row count against an expected table and taps each row in order,
 * returning the started intents. A test can build the target activity from one of those intents
 * and check what that screen shows. Each test calls openTab once, which stores the controller that
 * tearDown ends.
 */
package cn.alvarel.alvarel2s;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.alvarel.alvarel2s.activity.ActiveListActivity_;
import cn.alvarel.alvarel2s.activity.ExerciseIndexActivity_;
import cn.alvarel.alvarel2s.activity.IndexActivity;
import cn.alvarel.alvarel2s.activity.WebViewForOneActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study, development and record menus of the phone home, each item opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {
    /**
     * Assigned in openTab and run through pause, stop and destroy in tearDown after each test.
     */
    private ActivityController<IndexActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Sign-in comes before the activity is built, so the home screen is set up with that account's
     * stored data. The menu is looked up inside the fragment tagged navigator_ plus the tab index.
     * The test fails unless an adapter is set and at least one row is laid out within the wait.
     */
    private RecyclerView openTab(int account, int tab) {
        TestData.signIn(RuntimeEnvironment.getApplication(), account);
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.bottomNavigatorView)).getChildAt(tab).performClick();
        RecyclerView menu = controller.get().getSupportFragmentManager().findFragmentByTag("navigator_" + tab)
                .getView().findViewById(R.id.mStudyRv);
        assertTrue(TestData.waitFor(() -> menu.getAdapter() != null && menu.getChildCount() > 0));
        return menu;
    }

    // taps each row in turn and checks the screen it opens; returns the intents
    private Intent[] tapAll(RecyclerView menu, String[][] expected) {
        // The expected table must cover every row, so an extra or a missing row fails here before
        // any tap.
        assertEquals(expected.length, menu.getAdapter().getItemCount());
        Intent[] opened = new Intent[expected.length];
        for (int i = 0; i < expected.length; i++) {
            // Each entry holds a class name and then key=value strings, which
            // HomeFeedTest.assertOpened matches against the intent this tap returned.
            opened[i] = HomeFeedTest.tap(HomeFeedTest.row(menu, i));
            HomeFeedTest.assertOpened(expected[i], opened[i]);
        }
        return opened;
    }

    /**
     * Used on screens started from a tapped row's intent, to check the title they take from that
     * intent's extras.
     */
    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void studyMenuGroupsWithDividersAndOpensEachFunction() {
        RecyclerView menu = openTab(TestData.JUNIOR, 1);
        // The divider is visible on row 3 but gone on row 4, so it is set per row rather than
        // shown on every row.
        assertEquals(View.VISIBLE, HomeFeedTest.row(menu, 3).findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, HomeFeedTest.row(menu, 4).findViewById(R.id.divider).getVisibility());
        // Rows 3 and 4 open the same screen and differ only by function_id, 11 and 30. The
        // schedule row's url carries the junior student's id 1001 from the signed-in details.
        Intent[] opened = tapAll(menu, new String[][]{
                {"ExerciseIndexActivity_", "function_name=作业练习"},
                {"KeTangLianXiActivity_", "function_name=课堂练习"},
                {"WrongCourseListActivity_", "function_name=错题本"},
                {"ExamIndexActivity_", "function_id=11", "function_name=考试中心"},
                {"ExamIndexActivity_", "function_id=30", "function_name=测验中心"},
                {"DaoXueActivity_", "function_name=导学"},
                {"KeTangActivity_", "function_name=课堂"},
                {"WebViewForOneActivity_", "url=http://portal.example/app/schedule/app_schedule/index?student_id=1001"},
                {"ActiveListActivity_", "Active_Type=2", "url=http://portal.example/app/activity/app_activity_list/index?type=2"}});
        // The first row's target is started with exactly the intent the tap produced. Its title
        // comes from that intent, and its course list has five entries, with the first checked by
        // name.
        ExerciseIndexActivity_ courses = Robolectric.buildActivity(ExerciseIndexActivity_.class, opened[0]).setup().get();
        assertEquals("作业练习", title(courses));
        ListView list = courses.findViewById(R.id.courseList);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("语文", list.getAdapter().getItem(0));
        // The last row's target loads its url extra into the web view, and the shadow reports the
        // last url that view was asked to load.
        ActiveListActivity_ active = Robolectric.buildActivity(ActiveListActivity_.class, opened[8]).setup().get();
        assertEquals("学科活动", title(active));
        assertEquals("http://portal.example/app/activity/app_activity_list/index?type=2",
                shadowOf(active.<android.webkit.WebView>findViewById(R.id.progressWebView)).getLastLoadedUrl());
    }

    @Test
    public void primaryStudentsGetTheExamAndTestWebPages() {
        // For the stage 1 account, rows 3 and 4 keep function ids 11 and 30. They open
        // WebViewForOneActivity_ pages instead of ExamIndexActivity_.
        RecyclerView menu = openTab(TestData.PRIMARY, 1);
        HomeFeedTest.assertOpened(new String[]{"WebViewForOneActivity_", "function_id=11",
                "url=http://portal.example/app/exam_primary/app_exam_list/index"}, HomeFeedTest.tap(HomeFeedTest.row(menu, 3)));
        HomeFeedTest.assertOpened(new String[]{"WebViewForOneActivity_", "function_id=30",
                "url=http://portal.example/app/test/test_app_primary/index"}, HomeFeedTest.tap(HomeFeedTest.row(menu, 4)));
    }

    @Test
    public void developmentMenuOpensEachFunction() {
        // On tab 2 the second row's screen is checked by class only, with no extras.
        tapAll(openTab(TestData.JUNIOR, 2), new String[][]{
                {"ActiveListActivity_", "Active_Type=1", "url=http://app.school.example/app/activity/app_activity_list/index?type=1"},
                {"EvaluateListActivity_"},
                {"WebViewTwoActivity_", "url=http://app.school.example/app/psychology/app_index"}});
    }

    @Test
    public void recordMenuOpensEachFunction() {
        // On tab 3 the archive card row's title is built from the student's name, and the card
        // screen started from that intent shows it in its toolbar.
        Intent[] opened = tapAll(openTab(TestData.JUNIOR, 3), new String[][]{
                {"GrowthDetailActivity_"},
                {"ChengzhangIndexActivity_"},
                {"WebViewForOneActivity_", "title=林小溪的学籍卡",
                        "url=http://portal.example/app/archives/app_archives/cards?student_id=1001"},
                {"SuZhiBaoGaoActivity_"}});
        WebViewForOneActivity_ card = Robolectric.buildActivity(WebViewForOneActivity_.class, opened[2]).setup().get();
        assertEquals("林小溪的学籍卡", title(card));
    }
}
