/*
 * Exercises the Utils helpers with the inputs the screens pass them: date, number and
 * relative-time formatting, URL building from the signed-in user's file address, status and icon
 * lookups, hashing, random digits, image compression and the picker intents. The test that changes
 * the default time zone restores it in finally. The relative-time helper retries until its reading
 * of the clock stays within one second, so boundary cases do not flake.
 */
package cn.alvarel.alvarel2s.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.TestData;
import cn.alvarel.alvarel2s.activity.IndexActivity;
import cn.alvarel.alvarel2s.activity.IndexActivityForPad;
import cn.alvarel.alvarel2s.activity.LoginActivity;

import static cn.alvarel.alvarel2s.utils.Utils.IMGTYPE.MAX_WH;
import static cn.alvarel.alvarel2s.utils.Utils.IMGTYPE.MAX_W_SCALE;
import static cn.alvarel.alvarel2s.utils.Utils.IMGTYPE.WH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The helpers as the screens call them.
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Prefix that relative paths are expected to be joined to once the junior test user is signed
     * in.
     */
    private static final String FILE = "http://127.0.0.1:18080/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void datesNumbersAndWeekdays() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone makes the formatted hour and day independent of the machine running the
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("2023-11-15 06:13", Utils.formatDate("1700000000", 3));
            // The same instant given in seconds and in milliseconds must give the same day, so
            // formatDate is expected to accept both lengths.
            assertEquals("2023-11-15", Utils.formatDate("1700000000000", 1));
            // Format 10 feeds toChineseWeekday directly; a name it does not know, such as Funday
            // below, gives an empty string.
            assertEquals("星期三", Utils.toChineseWeekday(Utils.formatDate("1700000000", 10)));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("", Utils.toChineseWeekday("Funday"));
        int[] numbers = {1, 10, 12, 20, 47, 100, 0, 101};
        // Pairs by index: 10 gives a bare 十 rather than 一十, 47 gives 四十七, and 0 and 101 lie
        // outside the handled range and give an empty string.
        String[] chinese = {"一", "十", "十二", "二十", "四十七", "一百", "", ""};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(chinese[i], Utils.toChineseNumber(numbers[i]));
        }
    }

    @Test
    public void relativeTimeOnBothSidesOfEachBound() {
        // Each bound and one second past it. Up to 10 seconds shows 刚刚, up to 60 counts seconds,
        // up to 3600 counts minutes, and up to 86400 counts hours; for example, 61 gives 61/60 = 1
        // minute and 3601 gives 1 hour. From 86401 on, a bare date is shown.
        long[] ago = {10, 11, 60, 61, 3600, 3601, 86400};
        String[] shown = {"刚刚", "11秒前", "60秒前", "1分钟前", "60分钟前", "1小时前", "24小时前"};
        for (int i = 0; i < ago.length; i++) {
            assertEquals(shown[i], relativeTime(ago[i], false));
            // Each age is checked as a seconds value and as a milliseconds value, so
            // getRelativeTime must tell the two lengths apart.
            assertEquals(shown[i], relativeTime(ago[i], true));
        }
        assertTrue(relativeTime(86401, false).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(relativeTime(86401, true).matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void urlsFromStoredFileAddress() {
        TestData.signIn(app, TestData.JUNIOR);
        // WH adds imageView2 mode 1 and MAX_WH adds mode 2 with both sizes. With a zero height,
        // MAX_WH drops the query entirely, while MAX_W_SCALE keeps mode 2 with the width only.
        assertEquals(FILE + "img/a.png?imageView2/1/w/100/h/80/interlace/1", Utils.buildImageUrl(app, "img/a.png", 100, 80, WH));
        assertEquals(FILE + "img/a.png?imageView2/2/w/100/h/80/interlace/1", Utils.buildImageUrl(app, "img/a.png", 100, 80, MAX_WH));
        assertEquals(FILE + "img/a.png", Utils.buildImageUrl(app, "img/a.png", 100, 0, MAX_WH));
        assertEquals(FILE + "img/a.png?imageView2/2/w/100/interlace/1", Utils.buildImageUrl(app, "img/a.png", 100, 0, MAX_W_SCALE));
        // An empty path gives the fixed error URL, and an absolute https URL is returned unchanged
        // without size parameters.
        assertEquals("http://error", Utils.buildImageUrl(app, "", 100, 80, WH));
        assertEquals("https://x.example/a.png", Utils.buildImageUrl(app, "https://x.example/a.png", 100, 80, WH));
        // Absolute local paths pass through and relative ones are joined to the file address; an
        // empty path given to getFullUrl stays empty rather than becoming the bare prefix.
        assertEquals("/storage/emulated/0/a.jpg", Utils.getStorageUrl(app, "/storage/emulated/0/a.jpg"));
        assertEquals(FILE + "upload/b.jpg", Utils.getStorageUrl(app, "upload/b.jpg"));
        assertEquals(FILE + "a/b.html", Utils.getFullUrl(app, "a/b.html"));
        assertEquals("", Utils.getFullUrl(app, ""));

        SimpleDraweeView avatar = new SimpleDraweeView(app);
        Utils.setAvatar(app, "林小溪", "0", avatar, "", 40);
        // With no avatar path, no image controller is set and only a drawable as wide as the
        // requested 40 dp in pixels is shown.
        assertNull(avatar.getController());
        assertEquals(Utils.dpToPx(app, 40), avatar.getDrawable().getIntrinsicWidth());
        Utils.setAvatar(app, "林小溪", "0", avatar, "img/avatar/s1001.png", 40);
        // A real path sets a controller whose text form includes the full image URL built from the
        // prefix.
        assertTrue(avatar.getController().toString().contains(FILE + "img/avatar/s1001.png"));
    }

    @Test
    public void statusLabelsIconsAndFileIcons() {
        TextView view = new TextView(app);
        String[] labels = {"已提交", "已订正", "未提交", "未订正", "已批阅", "未开始", "已过期"};
        for (int i = 0; i < labels.length; i++) {
            // Status codes 1 to 7 map in order to the labels, so code 3 shows 未提交.
            Utils.setStatusView(view, i + 1);
            assertEquals(labels[i], view.getText().toString());
        }
        Drawable background = view.getBackground();
        // 0 and 8 are outside 1..7: the text stays as code 7 left it and the background object is
        // not replaced, so such codes change nothing.
        Utils.setStatusView(view, 0);
        Utils.setStatusView(view, 8);
        assertEquals("已过期", view.getText().toString());
        assertSame(background, view.getBackground());

        assertEquals(app.getString(R.string.icon_growth_dangan), Utils.getIconTitle(app, 21));
        // Codes 21 and 23 share a title and 99 falls back to the classroom title. The colour
        // ranges are checked at their ends, 20 and 22 in one range and 27 and 30 in the other,
        // with 99 getting the default colour.
        assertEquals(Utils.getIconTitle(app, 21), Utils.getIconTitle(app, 23));
        assertEquals(app.getString(R.string.icon_classroom), Utils.getIconTitle(app, 99));
        assertEquals(R.color._4cd964, Utils.getIconColor(20));
        assertEquals(R.color._4cd964, Utils.getIconColor(22));
        assertEquals(R.color._ff3b30, Utils.getIconColor(27));
        assertEquals(R.color._ff3b30, Utils.getIconColor(30));
        assertEquals(R.color._f55151, Utils.getIconColor(99));

        // Icons go by extension; an unknown extension gets the default file icon, while an empty
        // one gives 0, which is no resource.
        assertEquals(R.mipmap.docword, Utils.getFileIconRes("docx"));
        assertEquals(R.mipmap.docexe, Utils.getFileIconRes("xls"));
        assertEquals(R.mipmap.docrar, Utils.getFileIconRes("7z"));
        assertEquals(R.mipmap.default_file_img, Utils.getFileIconRes("exe"));
        assertEquals(0, Utils.getFileIconRes(""));
    }

    @Test
    public void md5RandomDigitsAndHomeIntent() {
        // Lower-case hex digests; the second starts with zeros, so the digest must be zero-padded
        // to 32 characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.md5("123456"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Utils.md5("363"));
        // Digits never repeat: 4 gives four distinct characters and 10 gives a permutation of 0 to
        // 9, while 0 or more than 10 throws IllegalArgumentException.
        assertEquals(4, Utils.randomDigits(4).chars().distinct().count());
        assertEquals("0123456789", Utils.randomDigits(10).chars().sorted()
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
        assertThrows(IllegalArgumentException.class, () -> Utils.randomDigits(0));
        assertThrows(IllegalArgumentException.class, () -> Utils.randomDigits(11));

        assertEquals(IndexActivity.class.getName(), Utils.getIndexIntent(app).getComponent().getClassName());
        // The xlarge qualifier makes isPad true, which switches the index intent to the pad
        // screen.
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(Utils.isPad(app));
        assertEquals(IndexActivityForPad.class.getName(), Utils.getIndexIntent(app).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressImageDeliversSmallerFile() throws Exception {
        // The test runs in native graphics mode so that Bitmap encodes real pixels, and the fixed
        // seed makes the image, and so the file sizes, repeatable.
        int[] pixels = new int[400 * 400];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Opaque random pixels leave the PNG nearly incompressible, so the source file is
            // large and the compressed output is expected to be smaller.
            pixels[i] = 0xff000000 | random.nextInt();
        }
        File source = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> result = new AtomicReference<>();
        // compressImage reports the output path through the callback; the test polls until the
        // path is set, then compares file lengths.
        Utils.compressImage(app, source.getPath(), result::set);
        assertTrue(TestData.waitFor(() -> result.get() != null));
        assertTrue(new File(result.get()).length() < source.length());
    }

    @Test
    public void pickersStartForResultWithTheirTypesCountAndCamera() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        // With arguments 1, 7 and 0, the test expects request code 7, a chooser wrapping a
        // single-select picker with five image MIME types in EXTRA_INTENT, and a camera capture
        // intent first among the initial intents, writing to a file-provider uri.
        Utils.pickImage(activity, 1, 7, 0);
        ShadowActivity.IntentForResult image = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = image.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(7, image.requestCode);
        assertEquals(5, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        assertFalse(pick.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        Intent camera = (Intent) image.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("cn.alvarel.alvarel2s.fileprovider", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // pickAllMedia widens the picker to nine MIME types and allows multiple selection.
        Utils.pickAllMedia(activity, 9, 8);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(9, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    /**
     * Gives getRelativeTime a timestamp secondsAgo before now, in milliseconds when millis is
     * true. The loop repeats if the wall clock reached a new second during the call, so the age
     * seen equals secondsAgo and checks such as 60 against 61 cannot flake.
     */
    private String relativeTime(long secondsAgo, boolean millis) {
        long now;
        String shown;
        do {
            now = System.currentTimeMillis() / 1000;
            shown = Utils.getRelativeTime(String.valueOf(millis ? (now - secondsAgo) * 1000 : now - secondsAgo));
        } while (System.currentTimeMillis() / 1000 != now);
        return shown;
    }
}
