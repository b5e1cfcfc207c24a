/*
 * Tests the phone home screen's feed for a signed-in student: paging to the end, what each row
 * kind shows, which screen a tap opens and with which extras, and how changes made in a notice
 * reach the feed. setUp signs in the junior student, builds IndexActivity and waits for the feed's
 * adapter; tearDown takes the activity down after each test. The static helpers lay out a row at a
 * given position, page to the end, tap a row and capture the started intent, and compare that
 * intent with an expected class name and extras. Everything reads the same RecyclerView, so rows
 * are found by adapter position after scrolling rather than by view order.
 */
package cn.alvarel.alvarel2s;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.alvarel.alvarel2s.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2s.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2s.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2s.activity.IndexActivity;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.widget.SquareTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone feed of the signed-in junior student (12 rows in pages of 5). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Kept so tearDown can take the same activity down; quizRowWithoutDetailOpensItsReport
     * replaces it with a second one.
     */
    private ActivityController<IndexActivity> controller;
    private IndexActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestData.signIn(RuntimeEnvironment.getApplication(), TestData.JUNIOR);
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        home = controller.get();
        list = home.findViewById(R.id.recyclerview);
        // The adapter is set once the first page of the feed arrives.
        assertTrue(TestData.waitFor(() -> list.getAdapter() != null));
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    // the row at an adapter position, scrolled into view and bound
    static View row(RecyclerView list, int position) {
        // Scrolls and then measures and lays out the list at its current size, so the view holder
        // for the position exists and is bound without a drawn frame.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // A position still without a holder after layout makes this throw a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // scrolls to the footer until it says the feed has ended
    static void loadAll(RecyclerView list) {
        // At most six rounds; with 12 rows in pages of 5, three loads reach the end.
        for (int i = 0; i < 6; i++) {
            int count = list.getAdapter().getItemCount();
            // Each round ends when the item count changes or the footer reports the end;
            // footerEnded scrolls to the last position and lays out the list.
            TestData.waitFor(() -> list.getAdapter().getItemCount() != count || footerEnded(list));
            if (footerEnded(list)) {
                return;
            }
        }
    }

    static boolean footerEnded(RecyclerView list) {
        // The last adapter item is the footer, and its row view itself is a TextView reading 没有更多了
        // once the feed is complete.
        return "没有更多了".equals(((TextView) row(list, list.getAdapter().getItemCount() - 1)).getText().toString());
    }

    static Intent tap(View row) {
        row.performClick();
        // Returns and removes the next started intent, or null when the tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // expected = {screen class, "extra=value", ...}
    static void assertOpened(String[] expected, Intent intent) {
        // The greedy pattern drops everything up to the last dot, so
        // cn.alvarel.alvarel2s.activity.IndexActivity becomes IndexActivity.
        assertEquals(expected[0], intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        for (int k = 1; k < expected.length; k++) {
            // The split limit of 2 keeps later = signs in the value, e.g. "url=...?article_id=3"
            // gives key url; the extra is compared as text, so an int 4 reads as course_id=4.
            String key = expected[k].split("=", 2)[0];
            assertEquals(expected[k], key + "=" + intent.getExtras().get(key));
        }
    }

    @Test
    public void feedShowsStudentPagesToTheEndAndFillsEveryKind() {
        assertEquals("林小溪", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("八年级二班 · 明德实验学校", ((TextView) home.findViewById(R.id.user_class_des)).getText().toString());
        home.findViewById(R.id.user_icon).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Tapping the avatar opens the navigation drawer from the start edge.
        assertTrue(TestData.waitFor(() -> {
            // Advances the drawer's slide as a frame would; without it the drawer never reports
            // open.
            drawer.computeScroll(); // the slide a frame would run
            return drawer.isDrawerOpen(GravityCompat.START);
        }));
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("明德实验学校", text(header, R.id.drawer_school_name));
        assertOpened(new String[]{"PersonInfoActivity"}, tap(header.findViewById(R.id.drawer_grxx_layout)));
        assertOpened(new String[]{"SecuritySetActivity_"}, tap(header.findViewById(R.id.drawer_zhaq_layout)));
        assertOpened(new String[]{"SystemSettingActivity"}, tap(header.findViewById(R.id.drawer_xtsz_layout)));
        // Posting event 10025 makes the home screen set both avatars again.
        EventBus.getDefault().post(new EventMessage(10025)); // avatar changed: both avatars are set again
        loadAll(list);
        // Twelve rows plus the footer.
        assertEquals(12 + 1, list.getAdapter().getItemCount());
        // newest first: 12 导学(online) 11 通知 10 学科活动 9 心理 8 测验 7 考试 6 导学 5 请假 4 练习 3 德育活动 2 通知 1 课堂
        assertEquals("物理导学", text(row(list, 0), R.id.tvDaoxueType));
        assertTrue(text(row(list, 1), R.id.tvContent).startsWith("3月20日"));
        assertEquals("英语学科活动", text(row(list, 2), R.id.tvType));
        assertTrue(text(row(list, 3), R.id.tvContent).startsWith("春季心理健康"));
        assertEquals("88分", text(row(list, 4), R.id.tvTotalScore));
        assertEquals("268分", text(row(list, 5), R.id.tvTotalScore));
        assertEquals("第3课  根的判别式", text(row(list, 6), R.id.tvDaoxueKe));
        assertEquals("已确认", text(row(list, 7), R.id.tvQingStatus));
        assertEquals("英语练习", text(row(list, 8), R.id.tvType));
        assertEquals("志愿服务活动", text(row(list, 9), R.id.tvType));
        assertEquals("1", text(row(list, 10), R.id.tvConnNum));
        assertEquals("数学课堂", text(row(list, 11), R.id.tvType));
    }

    @Test
    public void eachRowKindOpensItsScreenWithItsExtras() {
        loadAll(list);
        String[][] expected = {
                {"DaoXueListActivity_", "course_id=4", "special_id=72", "course_name=物理", "name=光的反射", "is_toa=1"},
                {"AnnouncementDetailActivity_", "noticep_id=12", "function_id=1"},
                {"ActiveMainActivity_", "activity_id=22", "class_id=301", "type_name=学科活动", "comment_index_id=72"},
                {"WebViewTwoActivity_", "url=http://s.campus.example/app/psychology/app_article?article_id=3"},
                {"RefreshWebActivity_", "url=http://s.campus.example/app/test_report/app_student_report?test_id=951"},
                {"RefreshWebActivity_", "url=http://s.campus.example/app/exam_report/app_student_report?exam_id=901"},
                {"DaoXueClassActivity", "course_id=601", "type=1", "class_id=301", "exist_subject=1", "toolbar_title=数学 一元二次方程"},
                {null},
                {"ExerciseDetailActivity_", "Exercise_id=501", "Course_name=英语"},
                {"ActiveMainActivity_", "activity_id=21", "type_name=德育活动", "comment_index_id=71"},
                {"AnnouncementDetailActivity_", "noticep_id=11"},
                {"KeTangDetailActivity_", "title=数学", "lesson_id=801"},
        };
        Intent[] opened = new Intent[expected.length];
        for (int i = 0; i < expected.length; i++) {
            opened[i] = tap(row(list, i));
            // Row 6 asks for the lesson status before starting the lesson screen, so the started
            // intent is awaited with peek, which leaves it in place, and then taken.
            if (i == 6) { // offline guide: the lesson status is asked first
                TestData.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                opened[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Row 7 is the leave row: tapping it starts nothing.
            if (expected[i][0] == null) {
                assertNull(opened[i]);
                continue;
            }
            assertOpened(expected[i], opened[i]);
        }
        // the screens show what they are handed
        ExerciseDetailActivity_ exercise = Robolectric.buildActivity(ExerciseDetailActivity_.class, opened[8]).setup().get();
        assertEquals("http://school.example/app/exercise/app_exercise/exercise?exercise_id=501",
                shadowOf(exercise.<android.webkit.WebView>findViewById(R.id.progressWebView)).getLastLoadedUrl());
        assertEquals("英语", ((TextView) exercise.findViewById(R.id.toolbar_title)).getText().toString());
        DaoXueClassActivity lesson = Robolectric.buildActivity(DaoXueClassActivity.class, opened[6]).setup().get();
        assertTrue(((TextView) lesson.findViewById(R.id.tvInfo)).getText().toString().startsWith("做错"));
    }

    @Test
    public void quizRowWithoutDetailOpensItsReport() {
        // The junior student's screen is torn down before the primary student signs in; the @After
        // tearDown then destroys the second activity.
        tearDown();
        TestData.signIn(RuntimeEnvironment.getApplication(), TestData.PRIMARY);
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        RecyclerView primaryList = controller.get().findViewById(R.id.recyclerview);
        // the primary student's feed: 16 请假, 15 测验 (sent with an empty detail), 14 通知, 13 考试
        assertTrue(TestData.waitFor(() -> primaryList.getAdapter() != null && primaryList.getAdapter().getItemCount() > 2));
        // Row 1 is the quiz sent with an empty detail; it still opens its report by test id 952.
        assertOpened(new String[]{"RefreshWebActivity_", "url=http://s.campus.example/app/test_report/app_student_report?test_id=952"},
                tap(row(primaryList, 1)));
    }

    @Test
    public void likeAndCommentInTheNoticeChangeTheFeedCounts() {
        // Row 1 is a notice; its detail screen fills tvZan once loaded.
        Intent intent = tap(row(list, 1));
        AnnouncementDetailActivity_ notice = Robolectric.buildActivity(AnnouncementDetailActivity_.class, intent).setup().get();
        TextView zan = notice.findViewById(R.id.tvZan);
        assertTrue(TestData.waitFor(() -> zan.getText().length() > 0));
        assertEquals("家长会安排", ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
        int likes = Integer.parseInt(text(row(list, 1), R.id.tvPraiseNum));
        int comments = Integer.parseInt(text(row(list, 1), R.id.tvConnNum));

        String before = zan.getText().toString();
        zan.performClick();
        assertTrue(TestData.waitFor(() -> !zan.getText().toString().equals(before)));
        // A click that leaves the like selected adds one to the feed's count, otherwise subtracts
        // one.
        assertEquals(likes + (zan.isSelected() ? 1 : -1), Integer.parseInt(text(row(list, 1), R.id.tvPraiseNum)));

        TextView commentNum = notice.findViewById(R.id.tvCommentNum);
        String countBefore = commentNum.getText().toString();
        ((TextView) notice.findViewById(R.id.etComment)).setText("收到，准时参加");
        notice.findViewById(R.id.tvSend).performClick();
        assertTrue(TestData.waitFor(() -> !commentNum.getText().toString().equals(countBefore)));
        // Sending a comment raises both the feed row's count and the notice's label by one.
        assertEquals(comments + 1, Integer.parseInt(text(row(list, 1), R.id.tvConnNum)));
        assertEquals("评论 " + (comments + 1), commentNum.getText().toString());
    }

    @Test
    public void squareBadgeIsAFixed15dpSquare() {
        SquareTextView badge = new SquareTextView(home);
        badge.setText("良好");
        badge.setSquare(true);
        // AT_MOST 300 lets the view choose a smaller size; the fixed square must win over the size
        // of the text.
        badge.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        // 15dp in pixels for the current density, e.g. 30 at density 2.0.
        int side = Math.round(15 * home.getResources().getDisplayMetrics().density);
        assertEquals(side, badge.getMeasuredWidth());
        assertEquals(side, badge.getMeasuredHeight());
    }
}
