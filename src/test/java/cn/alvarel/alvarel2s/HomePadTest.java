/*
 * Robolectric tests run with the xlarge qualifier so that IndexActivityForPad is set up with the
 * pad resources. They cover the toolbar and the school data stored after sign-in, tab switching by
 * showing and hiding tagged fragments, and the drawer header entries. They also cover the feed
 * list and its EventBus updates, the default lists kept when a school has no categories or its
 * token is rejected, and the double-back exit. Each test stores a sign-in, and sometimes alters
 * it, before calling start, which builds the activity and keeps it in pad. tearDown ends that
 * controller. stored reads UserInfoManager's private preferences by reflection, so tests can wait
 * on what the activity saved.
 */
package cn.alvarel.alvarel2s;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cn.alvarel.alvarel2s.activity.IndexActivityForPad;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.response.RelationModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pad home and its feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class HomePadTest {
    private ActivityController<IndexActivityForPad> controller;
    /**
     * The running activity, taken from the controller so helpers and assertions can look up its
     * views.
     */
    private IndexActivityForPad pad;

    /**
     * setup runs the activity through create, start and resume, so the sign-in data has to be
     * stored before this is called.
     */
    private void start() {
        controller = Robolectric.buildActivity(IndexActivityForPad.class).setup();
        pad = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    // what UserInfoManager stored under key
    private static String stored(String key) {
        try {
            // prefs(Context) is private, so it is looked up and opened by reflection. A missing
            // key reads as an empty string, so contains checks on it simply stay false while the
            // test waits.
            Method prefs = UserInfoManager.class.getDeclaredMethod("prefs", Context.class);
            prefs.setAccessible(true);
            return ((SharedPreferences) prefs.invoke(UserInfoManager.getInstance(), RuntimeEnvironment.getApplication())).getString(key, "");
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test as an assertion error rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) pad.findViewById(id)).getText().toString();
    }

    @Test
    public void padHomeShowsStudentStoresSchoolDataSwitchesTabsAndOpensDrawerEntries() {
        TestData.signIn(RuntimeEnvironment.getApplication(), TestData.JUNIOR);
        start();
        assertEquals("明德实验学校", text(R.id.toolbar_school_name));
        assertEquals("林小溪", text(R.id.toolbar_stu_name));
        // Both lists are saved some time after start, so the test loops until each holds an entry
        // that only this school's data provides.
        assertTrue(TestData.waitFor(() -> stored("course").contains("生物") && stored("school_info").contains("学科活动")));
        // The entry that is stored even when school data is refused, as in the expired-session
        // test, comes before the school's own entries. The order is checked by comparing positions
        // in the stored text.
        assertTrue(stored("course").indexOf("全科") < stored("course").indexOf("语文"));
        assertTrue(stored("school_info").indexOf("全部") < stored("school_info").indexOf("德育活动"));

        ViewGroup tabs = pad.findViewById(R.id.bottomNavigatorView);
        // Clicking the third tab selects it and shows the fragment tagged pad_navigator_2, while
        // the first tab's fragment stays added but hidden.
        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).isSelected() && !tabs.getChildAt(0).isSelected());
        assertTrue(pad.getSupportFragmentManager().findFragmentByTag("pad_navigator_2").isVisible());
        assertTrue(pad.getSupportFragmentManager().findFragmentByTag("pad_navigator_0").isHidden());

        // Tapping the student name in the toolbar opens the drawer at the end edge.
        pad.findViewById(R.id.toolbar_stu_name).performClick();
        DrawerLayout drawer = pad.findViewById(R.id.drawer_layout_pad);
        // the slide runs from computeScroll, which a frame would call
        assertTrue(TestData.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END);
        }));
        // The drawer header repeats the student name and holds three entries, each tap starting
        // its own screen.
        View header = ((NavigationView) pad.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("林小溪", ((TextView) header.findViewById(R.id.drawer_username)).getText().toString());
        HomeFeedTest.assertOpened(new String[]{"PersonInfoActivity"}, HomeFeedTest.tap(header.findViewById(R.id.drawer_grxx_layout)));
        HomeFeedTest.assertOpened(new String[]{"SystemSettingActivity"}, HomeFeedTest.tap(header.findViewById(R.id.drawer_xtsz_layout)));
        HomeFeedTest.assertOpened(new String[]{"SecuritySetActivity_"}, HomeFeedTest.tap(header.findViewById(R.id.drawer_zhaq_layout)));
    }

    @Test
    public void padFeedHasAHeaderRowThenTheRowsAndFollowsTheEvents() {
        TestData.signIn(RuntimeEnvironment.getApplication(), TestData.JUNIOR);
        start();
        // The feed is in the fragment tagged pad_navigator_0. Only the adapter is awaited before
        // rows are read through HomeFeedTest.row.
        RecyclerView list = pad.getSupportFragmentManager().findFragmentByTag("pad_navigator_0").getView().findViewById(R.id.recyclerview);
        assertTrue(TestData.waitFor(() -> list.getAdapter() != null));
        // Row 0 is a header built from the stored personal data. Its class line joins the grade
        // and class names with the school name.
        View header = HomeFeedTest.row(list, 0);
        assertEquals("林小溪", HomeFeedTest.text(header, R.id.user_name));
        assertEquals("八年级二班 · 明德实验学校", HomeFeedTest.text(header, R.id.user_class_des));
        // Tapping the header starts no screen, so the tap yields null.
        assertNull(HomeFeedTest.tap(header));
        // Row 2 is a notice whose detail opens with id 12 and function 1. It is the notice the
        // events below update.
        HomeFeedTest.assertOpened(new String[]{"AnnouncementDetailActivity_", "noticep_id=12", "function_id=1"},
                HomeFeedTest.tap(HomeFeedTest.row(list, 2)));
        assertEquals("88分", HomeFeedTest.text(HomeFeedTest.row(list, 5), R.id.tvTotalScore));
        HomeFeedTest.loadAll(list);
        // After every page is loaded the count is one header, twelve rows and one more row at the
        // end.
        assertEquals(1 + 12 + 1, list.getAdapter().getItemCount());

        // the notice opened above reports a like and a comment
        int likes = Integer.parseInt(HomeFeedTest.text(HomeFeedTest.row(list, 2), R.id.tvPraiseNum));
        int comments = Integer.parseInt(HomeFeedTest.text(HomeFeedTest.row(list, 2), R.id.tvConnNum));
        // Event 100004 with zan_value 1 adds one like to the opened notice, and 100005 adds one
        // comment. The counts are checked right after posting, with no looper wait.
        Bundle zan = new Bundle();
        zan.putInt("zan_value", 1);
        EventBus.getDefault().post(new EventMessage(100004, zan));
        EventBus.getDefault().post(new EventMessage(100005));
        assertEquals(likes + 1, Integer.parseInt(HomeFeedTest.text(HomeFeedTest.row(list, 2), R.id.tvPraiseNum)));
        assertEquals(comments + 1, Integer.parseInt(HomeFeedTest.text(HomeFeedTest.row(list, 2), R.id.tvConnNum)));
        EventBus.getDefault().post(new EventMessage(10025)); // avatar changed: the header row is bound again
        assertEquals("林小溪", HomeFeedTest.text(HomeFeedTest.row(list, 0), R.id.user_name));
        // With zan_value 0 the same event takes the like back, so the count returns to the value
        // read before the events.
        zan.putInt("zan_value", 0);
        EventBus.getDefault().post(new EventMessage(100004, zan));
        assertEquals(likes, Integer.parseInt(HomeFeedTest.text(HomeFeedTest.row(list, 2), R.id.tvPraiseNum)));
    }

    @Test
    public void schoolWithoutActivityCategoriesStoresTheDefaultList() {
        // The primary school's data has no activity categories, yet school_info is still stored
        // with its default entry.
        TestData.signIn(RuntimeEnvironment.getApplication(), TestData.PRIMARY);
        start();
        assertTrue(TestData.waitFor(() -> stored("school_info").contains("全部")));
    }

    @Test
    public void expiredSessionKeepsDefaultsOpensLogoutAndDoubleBackLeaves() {
        TestData.signIn(RuntimeEnvironment.getApplication(), TestData.JUNIOR);
        // Replaces the stored relation with a school token that the school side refuses.
        UserInfoManager.getInstance().saveRelation(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{school_code:'LX001',school_token:'expired'}", RelationModel.ListEntity.class));
        start();
        // Both lists keep only their default entries, and no school course such as the one checked
        // next is stored.
        assertTrue(TestData.waitFor(() -> stored("course").contains("全科") && stored("school_info").contains("全部")));
        assertFalse(stored("course").contains("语文"));
        // The refused token then starts the logout screen, read as the next activity started on
        // the application.
        assertTrue(TestData.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        HomeFeedTest.assertOpened(new String[]{"LoginOutActivity_"},
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The first back press shows the toast and keeps the activity. The second, with no looper
        // time in between, finishes it.
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pad.isFinishing());
    }
}
