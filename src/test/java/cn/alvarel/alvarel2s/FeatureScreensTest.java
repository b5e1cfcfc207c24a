/*
 * Starts individual feature screens the way the app does, with the extras or deep links it passes,
 * and checks what they load and show. Before each test a junior student is signed in through
 * TestData; a few tests sign in the primary student instead, which replaces that sign-in. Screens
 * are built to their resumed state by start, and data that arrives later is awaited with until,
 * which fails the test when TestData.waitFor gives up. Web pages are checked by the last URL each
 * WebView loaded, and links are followed by handing them to the screen's WebViewClient through
 * tapLink. Pager pages, titles, snackbars and visible texts are read through the small helpers at
 * the top.
 */
package cn.alvarel.alvarel2s;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;

import cn.alvarel.alvarel2s.activity.*;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.response.RelationModel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The feature screens, started as the app starts them, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    /**
     * The Robolectric application, used to sign in, build intents and resolve deep links.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        TestData.signIn(ctx, TestData.JUNIOR);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through creation to a resumed, visible state before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void until(TestData.Condition c) {
        // waitFor returning false means the condition never held in time, so the test fails here
        // instead of asserting on stale views.
        assertTrue(TestData.waitFor(c));
    }

    private static String url(View webView) {
        // A missing view gives null instead of throwing; a WebView that loaded nothing also gives
        // null.
        return webView == null ? null : shadowOf((WebView) webView).getLastLoadedUrl();
    }

    private static void tapLink(View webView, String link) {
        // Calls the screen's own WebViewClient as the WebView would on navigation, so its handling
        // of k12tos: links runs without a real page.
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading((WebView) webView, link);
    }

    /** The view of the fragment at i of a pager. */
    private static View page(ViewPager pager, int i) {
        // Any adapter that is not a FragmentStatePagerAdapter is cast to FragmentPagerAdapter, so
        // other adapter kinds throw ClassCastException.
        PagerAdapter a = pager.getAdapter();
        // The fragment's view is null until it has been created, which is why callers poll
        // page(...) != null through until.
        return (a instanceof FragmentStatePagerAdapter ? ((FragmentStatePagerAdapter) a).getItem(i) : ((FragmentPagerAdapter) a).getItem(i)).getView();
    }

    private static String titles(ViewPager pager) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Titles are joined by single spaces and the trailing space trimmed, e.g. "活动详情 活动成果
            // 活动评论".
            s.append(pager.getAdapter().getPageTitle(i)).append(' ');
        }
        return s.toString().trim();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity a) {
        // The snackbar's text view exists only once the snackbar is shown, so its id is awaited
        // first.
        until(() -> a.findViewById(R.id.snackbar_text) != null);
        return text(a, R.id.snackbar_text);
    }

    private static boolean shows(View v, String s) {
        // Only TextViews that are shown, with all ancestors visible, and whose whole text equals s
        // count as a match.
        if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the search at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), s)) {
                return true;
            }
        }
        return false;
    }

    private EvaluateListActivity evaluationList(String link) {
        EvaluateListActivity list = start(EvaluateListActivity_.class, EvaluateListActivity_.intent(ctx).get());
        // The list page is requested with the signed-in student's id 1001.
        assertEquals("http://s.school.example/app/evaluate/evaluate/index?student_id=1001", url(list.findViewById(R.id.evaluate_list)));
        tapLink(list.findViewById(R.id.evaluate_list), link);
        return list;
    }

    @Test
    public void evaluationTaskOpensAtTheEvaluatorsTab() {
        // Following a link with task_id 7 and task_type PMST.
        EvaluateListActivity list = evaluationList("k12tos://get_task_id?task_id=7&task_type=PMST&method=view&code=S");
        Intent next = shadowOf(list).getNextStartedActivity();
        // The three extras are joined into one string, so a missing position shows up as -1 in the
        // comparison.
        assertEquals("7 PMST 2", next.getStringExtra("task_id") + " " + next.getStringExtra("type") + " " + next.getIntExtra("position", -1));

        EvaluateActivity a = start(EvaluateActivity_.class, next);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Pages are built after setup, so the third page's view is awaited before the pager is
        // read.
        until(() -> page(pager, 2) != null);
        assertEquals("家长评价 自我评价 同学评价 教师评价", titles(pager));
        // The screen opens on index 2, the third of the four tabs.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("http://app.school.example/app/evaluate/evaluate/students_info?student_id=1001&task_id=7",
                url(page(pager, 2).findViewById(R.id.evaluate_detail)));
    }

    @Test
    public void evaluationLinkWithoutTaskIdSaysParameterError() {
        EvaluateListActivity list = evaluationList("k12tos://get_task_id?task_id=&task_type=PM&method=view&code=M");
        // With an empty task_id the screen reports the error and starts nothing.
        assertEquals("参数错误", snackbar(list));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void activityTabsFromTheFunctionListAndBackStepsBackInThePage() {
        // type_name becomes the toolbar title; the ids are passed into every tab's URL.
        ActiveMainActivity a = start(ActiveMainActivity_.class, ActiveMainActivity_.intent(ctx).extra("activity_id", 21)
                .extra("class_id", 301).extra("type_name", "德育活动").extra("comment_index_id", 71).get());
        ViewPager pager = a.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter() != null && page(pager, 2) != null);
        assertEquals("德育活动", text(a, R.id.toolbar_title));
        assertEquals("活动详情 活动成果 活动评论", titles(pager));
        // user_id 5001 and student_id 1001 come from the sign-in; only nav_type differs between
        // tabs, 0 for the first and 3 for the third.
        String base = "http://school.example/app/activity/app_activity_details?mobile_type=1&activity_id=21&class_id=301&user_id=5001&student_id=1001&type=1&comment_index_id=71&nav_type=";
        assertEquals(base + "0", url(page(pager, 0)));
        assertEquals(base + "3", url(page(pager, 2)));

        // While the first page can go back, back presses step back inside that page, counted as
        // one goBack, and the screen stays open.
        shadowOf((WebView) page(pager, 0)).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf((WebView) page(pager, 0)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // Once the page cannot go back, the same press finishes the screen.
        shadowOf((WebView) page(pager, 0)).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void activityFromItsDeepLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alvarel2s://active/main?activity_id=22&class_id=301&type=2&comment_index_id=72"));
        assertEquals(ActiveMainActivity_.class.getName(), ctx.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActiveMainActivity a = start(ActiveMainActivity_.class, link);
        ViewPager pager = a.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter() != null && page(pager, 0) != null);
        // The link carries type=2 and no type_name, and the toolbar shows 学科活动.
        assertEquals("学科活动", text(a, R.id.toolbar_title));
        assertTrue(url(page(pager, 0)).contains("activity_id=22&class_id=301&user_id=5001&student_id=1001&type=2&comment_index_id=72&nav_type=0"));
    }

    @Test
    public void activityDetailFromItsDeepLinkReloadsOnEvent10006() {
        // Everything after the first ? is itself a page URL; the screen loads it with student_id
        // and user_id appended.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alvarel2s://active/detail?http://school.example/app/activity/app_activity_details?activity_id=21&class_id=301&type=1"));
        assertEquals(ActiveDetailActivity_.class.getName(), ctx.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActiveDetailActivity a = start(ActiveDetailActivity_.class, link);
        WebView web = a.findViewById(R.id.webView);
        String page = "http://school.example/app/activity/app_activity_details?activity_id=21&class_id=301&type=1&student_id=1001&user_id=5001";
        assertEquals(page, url(web));
        // A title received from the page replaces the toolbar title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "学雷锋志愿服务");
        assertEquals("学雷锋志愿服务", text(a, R.id.toolbar_title));
        // Event 10006 reloads the same page with &menu=3 appended.
        EventBus.getDefault().post(new EventMessage(10006));
        assertEquals(page + "&menu=3", url(web));

        // A link whose embedded URL points at a different host loads nothing, so the URL stays
        // null.
        ActiveDetailActivity other = start(ActiveDetailActivity_.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("alvarel2s://active/detail?http://pages.example/app/activity/app_activity_details?activity_id=21")));
        assertNull(url(other.findViewById(R.id.webView)));
    }

    @Test
    public void classroomErrorBookOpensDocumentsInTheViewer() {
        KeTangDetailActivity a = start(KeTangDetailActivity_.class, KeTangDetailActivity_.intent(ctx).extra("title", "数学").extra("lesson_id", 801).get());
        View web = a.findViewById(R.id.progressWebView);
        assertEquals("http://s.school.example/app/cwnb/App_error_book/error_book?lesson_id=801", url(web));
        // An openurl link starts the document viewer, carrying this screen's title.
        tapLink(web, "k12tos://openurl?url=http://s.school.example/doc/801.pdf");
        WeiKeTwoActivity viewer = start(WeiKeTwoActivity_.class, shadowOf(a).getNextStartedActivity());
        assertEquals("数学", text(viewer, R.id.toolbar_title));
        assertEquals("http://s.school.example/doc/801.pdf", url(viewer.findViewById(R.id.progressWebView)));
    }

    @Test
    public void wrongQuestionRevisionListsMicroLessonsAndOpensPhotos() {
        ErrorLianXiReviseActivity a = start(ErrorLianXiReviseActivity_.class,
                ErrorLianXiReviseActivity_.intent(ctx).extra("type_id", 1).extra("exercise_id", 55).extra("title", "错题订正").get());
        View web = a.findViewById(R.id.lianxi_webview);
        assertEquals("http://school.example/app/exam_error_book/App_error_book/error_book?exam_paper_id=55", url(web));

        // A weike link shows a popup list of micro-lessons for that question instead of starting a
        // screen.
        tapLink(web, "k12tos://weike?uuid=3f6c1e20-1001-4a7b-9d01-q1");
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("第1题  一元一次方程的解法", rows.getAdapter().getItem(0));
        // Clicking the first row starts the micro-lesson screen with that lesson's key.
        rows.performItemClick(null, 0, 0);
        assertEquals("wk-7c1a", shadowOf(a).getNextStartedActivity().getStringExtra("weike_key"));

        // A files link lists comma-separated images, one relative path and one full URL, and both
        // become pages of the photo pager.
        tapLink(web, "k12tos://files?urls=img/notice/n11.png,http://127.0.0.1:18080/img/avatar/t1.png");
        PhotoPagerActivity photos = start(PhotoPagerActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.photoPager)).getAdapter().getCount());
    }

    private ExamIndexActivity examCentre() {
        // function_name is shown as the toolbar title.
        return start(ExamIndexActivity_.class, ExamIndexActivity_.intent(ctx).extra("function_id", 11).extra("function_name", "考试中心").get());
    }

    @Test
    public void examCentreShowsOneWebTabPerCourse() {
        ExamIndexActivity a = examCentre();
        ViewPager pager = a.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter() != null && page(pager, 1) != null);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals("考试中心", text(a, R.id.toolbar_title));
        // One tab per course of the signed-in student, in the order 语文 then 数学.
        assertEquals("语文数学", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText());
        // The second tab's page gets course_id 2 and the course name 数学 percent-encoded as UTF-8.
        assertEquals("http://s.school.example/app/exam_high/app_exam_list/index?course_id=2&course_name=%E6%95%B0%E5%AD%A6", url(page(pager, 1)));
    }

    @Test
    public void examCentreWithoutCoursesSaysNoReport() {
        // The primary student has no courses, so the screen shows its no-report text instead of
        // tabs.
        TestData.signIn(ctx, TestData.PRIMARY);
        ExamIndexActivity a = examCentre();
        until(() -> shows(a.getWindow().getDecorView(), "暂无报告"));
    }

    @Test
    public void growthArchiveShowsGradeLeavesAndFourTabs() {
        GrowthDetailActivity a = start(GrowthDetailActivity_.class, GrowthDetailActivity_.intent(ctx).get());
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Waits for the grade title, for the leave count to replace its "- -" placeholder and for
        // the fourth page to be built.
        until(() -> "八年级".equals(text(a, R.id.toolbar_title)) && !"- -".equals(text(a, R.id.tvOneLeaveNum)) && page(pager, 3) != null);
        assertEquals("林小溪", text(a, R.id.tvName));
        // Each semester label followed by its leave count: one leave in each semester.
        assertEquals("第一学期1第二学期1", text(a, R.id.tvOneSemester) + text(a, R.id.tvOneLeaveNum) + text(a, R.id.tvTwoSemester) + text(a, R.id.tvTwoLeaveNum));
        assertEquals("学业水平 体质健康 综合评价 综合实践", titles(pager));
        assertEquals("http://s.school.example/app/archives/app_archives/exams?student_id=1001&grade_id=8", url(page(pager, 0)));
        assertEquals("http://s.school.example/app/archives/app_archives/practices?student_id=1001&grade_id=8", url(page(pager, 3)));
    }

    @Test
    public void switchingGradeRebuildsTheArchiveTabs() {
        GrowthDetailActivity a = start(GrowthDetailActivity_.class, GrowthDetailActivity_.intent(ctx).get());
        RecyclerView grades = a.findViewById(R.id.rightListMenu);
        until(() -> grades.findViewHolderForAdapterPosition(1) != null);
        // The top-right button opens the grade menu; row 1 is the previous grade.
        a.findViewById(R.id.topbar_right).performClick();
        grades.findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The tabs are rebuilt for the new grade, so the wait ends only when the fourth page loads
        // grade_id=7.
        until(() -> page(pager, 3) != null && url(page(pager, 3)).endsWith("grade_id=7"));
        assertEquals("七年级", text(a, R.id.toolbar_title));
        assertEquals("http://s.school.example/app/archives/app_archives/exams?student_id=1001&grade_id=7", url(page(pager, 0)));
        // Grade 7 has no leave, so the leave area shows its empty message.
        until(() -> shows(a.findViewById(R.id.llLeaveLayout), "这一学年都没有请假哦！"));

        grades.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Switching back to row 0 shows the leave counts again; the wait is on isShown because the
        // view stays hidden while grade 7 is selected.
        until(() -> a.findViewById(R.id.tvOneLeaveNum) != null && a.findViewById(R.id.tvOneLeaveNum).isShown());
        assertEquals("1", text(a, R.id.tvOneLeaveNum));
    }

    @Test
    public void growthArchiveOfAYearInItsFirstSemester() {
        TestData.signIn(ctx, TestData.PRIMARY);
        GrowthDetailActivity a = start(GrowthDetailActivity_.class, GrowthDetailActivity_.intent(ctx).get());
        // The primary student's year is in its first semester: only that semester's leave count is
        // shown.
        until(() -> "1".equals(text(a, R.id.tvOneLeaveNum)));
        assertEquals("第一学期", text(a, R.id.tvOneSemester));
        assertFalse(a.findViewById(R.id.tvTwoLeaveNum).isShown());
    }

    @Test
    public void qualityReportShowsTheTermsReportAndReloadsAfterAComment() {
        SuZhiBaoGaoActivity a = start(SuZhiBaoGaoActivity_.class, SuZhiBaoGaoActivity_.intent(ctx).get());
        WebView web = a.findViewById(R.id.web_view);
        // The report page is loaded only after the term data arrives.
        until(() -> url(web) != null);
        assertEquals("八年级", text(a, R.id.toolbar_title));
        // Only the left term switch is visible for this year.
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_term).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.right_term).getVisibility());
        // term_id 12, semester 1 and grade 8 come from the loaded term data.
        assertEquals("http://s.school-portal.example/app/archives/app_archives/quality_report?student_id=1001&term_id=12&semester=1&grade_id=8&phone_type=2", url(web));

        a.findViewById(R.id.rightMenuLeft).performClick();
        // The add-comment button starts its screen for result with request code 100 and the
        // current term, student and semester.
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, add.requestCode);
        assertEquals("12/1001/1", add.intent.getIntExtra("term_id", 0) + "/" + add.intent.getIntExtra("student_id", 0) + "/" + add.intent.getIntExtra("semester_id", 0));
        // A RESULT_OK answer to request 100 reloads the report page once.
        shadowOf(a).callOnActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void hiddenTermSaysNoQualityReport() {
        TestData.signIn(ctx, TestData.PRIMARY);
        SuZhiBaoGaoActivity a = start(SuZhiBaoGaoActivity_.class, SuZhiBaoGaoActivity_.intent(ctx).get());
        // The primary student's current term has no report, so adding a comment only shows a
        // snackbar and starts nothing.
        until(() -> a.findViewById(R.id.content).isShown());
        a.findViewById(R.id.rightMenuLeft).performClick();
        assertEquals("暂无素质报告单", snackbar(a));
        assertNull(shadowOf(a).getNextStartedActivity());

        RecyclerView grades = a.findViewById(R.id.suzhi_recycler);
        until(() -> grades.findViewHolderForAdapterPosition(1) != null);
        // Selecting another grade hides the empty-state content and makes its term, 11, the one a
        // comment is added to.
        grades.findViewHolderForAdapterPosition(1).itemView.performClick(); // 一年级, whose year has a report
        assertFalse(a.findViewById(R.id.content).isShown());
        a.findViewById(R.id.rightMenuLeft).performClick();
        assertEquals(11, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("term_id", 0));
    }

    private SuZhiBaoGaoAddPingYuActivity addComment(int termId) {
        SuZhiBaoGaoAddPingYuActivity a = start(SuZhiBaoGaoAddPingYuActivity_.class, SuZhiBaoGaoAddPingYuActivity_.intent(ctx)
                .extra("term_id", termId).extra("student_id", 1001).extra("semester_id", 1).get());
        // The screen's model field is read directly; it is filled when the comments arrive.
        until(() -> a.model != null);
        return a;
    }

    @Test
    public void addCommentLoadsBothCommentsInTheirTabs() {
        SuZhiBaoGaoAddPingYuActivity a = addComment(11);
        assertEquals("添加评语", text(a, R.id.toolbar_title));
        // The parent tab is selected first and shows the parent comment; the student tab shows the
        // student's.
        assertEquals("孩子这一学年进步很大，继续加油！", text(a, R.id.editText));
        a.findViewById(R.id.xueshengPingYu).performClick();
        assertEquals("我会继续努力。", text(a, R.id.editText));
        // The counter shows 140 minus the text length: the student comment has 7 characters,
        // giving 133.
        assertEquals("还可以输入133字", text(a, R.id.textView));
    }

    @Test
    public void commentsThatFailToLoadLeaveBothTabsEmpty() {
        // An expired school token makes the comment request fail with the sign-in-expired message.
        UserInfoManager.getInstance().saveRelation(ctx, new Gson().fromJson("{school_code:'LX001',school_token:'expired'}", RelationModel.ListEntity.class));
        SuZhiBaoGaoAddPingYuActivity a = start(SuZhiBaoGaoAddPingYuActivity_.class, SuZhiBaoGaoAddPingYuActivity_.intent(ctx)
                .extra("term_id", 11).extra("student_id", 1001).extra("semester_id", 1).get());
        assertEquals("登录已失效，请重新登录", snackbar(a));
        a.findViewById(R.id.xueshengPingYu).performClick();
        a.findViewById(R.id.jiazhangPingYu).performClick();
        // After the failure both tabs stay empty.
        assertEquals("", text(a, R.id.editText));
    }

    @Test
    public void counterCountsDownFrom140() {
        SuZhiBaoGaoAddPingYuActivity a = addComment(11);
        ((EditText) a.findViewById(R.id.editText)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        assertEquals("还可以输入110字", text(a, R.id.textView));
    }

    @Test
    public void publishGoesToTheChosenRolesEndpoint() {
        // Term 12 is used so the publish and the reload below read the same stored comments.
        SuZhiBaoGaoAddPingYuActivity a = addComment(12);
        a.findViewById(R.id.xueshengPingYu).performClick();
        ((EditText) a.findViewById(R.id.editText)).setText("我要多读书");
        // Publishing sends the text of the selected tab, here the student's, and answers with a
        // dialog.
        a.findViewById(R.id.topbar_right).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发表成功".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Confirming the dialog sets RESULT_OK and finishes; the idle runs the posted dismiss and
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // Reopening term 12 shows the published text under the student tab only, so comments are
        // stored per role.
        SuZhiBaoGaoAddPingYuActivity again = addComment(12);
        assertEquals("", text(again, R.id.editText));
        again.findViewById(R.id.xueshengPingYu).performClick();
        assertEquals("我要多读书", text(again, R.id.editText));
    }

    @Test
    public void microLessonPlayerIsFullScreenAndStartsPlaybackFromTheBridge() throws Exception {
        WeiKePlayActivity a = start(WeiKePlayActivity_.class, WeiKePlayActivity_.intent(ctx).extra("weike_id", "wk-8d20").get());
        WebView web = a.findViewById(R.id.webview);
        assertEquals("http://app.school.example/app/wmplayer/app_wmplayer?id=wk-8d20", url(web));
        // The player window is full screen.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The page's JavaScript bridge is reached by reflection under the name NativeApi;
        // setAccessible lets the call go through whatever the bridge class's visibility.
        Object bridge = shadowOf(web).getJavascriptInterface("NativeApi");
        Method isLoaded = bridge.getClass().getMethod("isLoaded", boolean.class);
        isLoaded.setAccessible(true);
        isLoaded.invoke(bridge, true);
        // Reporting the player as loaded makes the screen run the page's start script through a
        // javascript: URL.
        assertEquals("javascript:vm.$children[0].start()", url(web));
    }

    @Test
    public void microLessonHoldsTheWakeLockWhileShown() {
        ActivityController<WeikeAcitivity_> c = Robolectric.buildActivity(WeikeAcitivity_.class,
                WeikeAcitivity_.intent(ctx).extra("weike_key", "wk-7c1a").get()).setup();
        assertEquals("http://app.school.example/app/wmplayer/app_wmplayer?id=wk-7c1a", url(c.get().findViewById(R.id.weike_webview)));
        // The wake lock is held while the screen is resumed and released on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
