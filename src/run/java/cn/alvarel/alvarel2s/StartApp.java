/*
 * Walks the app under Robolectric from the splash screen to the home screen, saving each screen it
 * passes as a picture and a text report. run drives the order: the splash is built first, then
 * nextStarted pumps the main looper until the app asks for a new screen, and start builds that
 * screen from the intent's component class. show measures and draws the window into a bitmap, then
 * gathers its visible texts through collect. The screens directory and the running count are
 * shared by every show call, so the directory is emptied before the first screen is numbered.
 */
package cn.alvarel.alvarel2s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.alvarel.alvarel2s.activity.SplashActivity_;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: runs the app under Robolectric with the school-server stand-ins up
 * (TestApp), launches the splash screen, signs in through the sign-in screen's fields and follows the
 * started screens to the home screen. Each screen's visible texts are printed (and written to
 * target/screens/screens.txt) and a PNG of it is saved as target/screens/NN-Screen.png.
 *
 *   mvn -q test -Dtest=StartApp [-Daccount=13800000001] [-Dpassword=123456] [-Dpad=true]
 *
 * Without -Dpad=true the phone home (IndexActivity) is shown, with it the pad home (IndexActivityForPad).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Resolved against the basedir system property when it is set, otherwise against the working
     * directory.
     */
    private final File screens = new File(System.getProperty("basedir", "."), "target/screens");
    /**
     * Incremented before each picture is named, so files are numbered 01, 02, ... in the order
     * screens are shown within one run.
     */
    private int count;

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phone() throws Exception {
        // Exactly one of the two methods runs for a given -Dpad value; the other is skipped by the
        // assumption rather than failed, and each gets its own device qualifiers.
        Assume.assumeFalse(Boolean.getBoolean("pad"));
        run();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void pad() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("pad"));
        run();
    }

    private void run() throws Exception {
        // Old pictures and screens.txt are removed because the report file is appended to on every
        // show.
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // The splash is set up and captured first; the screen it starts is picked up by the next
        // nextStarted call.
        show(Robolectric.buildActivity(SplashActivity_.class).setup().get());

        // The first screen started after the splash is taken as the sign-in screen; its account
        // and password fields come from system properties with fixed defaults.
        Activity login = start(nextStarted());
        ((EditText) login.findViewById(R.id.login_account)).setText(System.getProperty("account", "13800000001"));
        ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
        show(login);
        // The click sends the sign-in request; its answer arrives on the main looper, which
        // nextStarted keeps running for up to 10 s.
        login.findViewById(R.id.login_button).performClick();
        Intent home = nextStarted();
        // A null intent means no screen was started in time; the sign-in screen is shown again so
        // any error message it displays lands in the report before the failure.
        if (home == null) {
            show(login);
            throw new AssertionError("sign-in did not reach the home screen (see the texts above)");
        }

        Activity index = start(home);
        // Three seconds of looper pumping let the home screen's own requests answer before it is
        // captured.
        settle(3000);
        show(index);
    }

    private Activity start(Intent intent) throws Exception {
        // The target is loaded by class name from the intent's explicit component; a class that is
        // not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A short settle lets work posted during setup run before the caller reads the screen.
        settle(300);
        return activity;
    }

    // Runs the main looper, where the network answers arrive, until a screen is started (10 s at most).
    private Intent nextStarted() throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            // Idling runs the tasks queued on the main looper, including answers posted there from
            // network threads, one of which may start a screen.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so successive calls see
            // successive started screens.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void settle(long millis) throws InterruptedException {
        // Bounded by wall-clock time rather than by a round count, so slow answers still get the
        // full period.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws IOException {
        // Pending main-looper work is run first so the drawing reflects the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The decor is measured and laid out at exactly the display size so drawing fills a bitmap
        // of that size, e.g. 720×1280 pixels for w360dp-h640dp at xhdpi.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, the third call for IndexActivity writes 03-IndexActivity.png.
        File png = new File(screens, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        StringBuilder report = new StringBuilder("== ").append(activity.getClass().getSimpleName())
                .append(" (").append(png.getPath()).append(")\n");
        for (String text : texts) {
            report.append("   ").append(text).append('\n');
        }
        System.out.print(report);
        // Opened in append mode so each screen's report follows the previous one in the same file.
        try (FileWriter writer = new FileWriter(new File(screens, "screens.txt"), true)) {
            writer.write(report.toString());
        }
    }

    // Texts of the shown views in drawing order; an empty field shows its hint in brackets, a password dots.
    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // The hint is used only when the field's own text is empty; a view with neither text
            // nor hint adds nothing.
            if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(textView.getHint())) {
                texts.add("[" + textView.getHint() + "]");
            } else if (!TextUtils.isEmpty(text)) {
                // Password text becomes one dot per character, so "123456" is reported as six
                // dots; other text has line breaks turned into spaces to keep one line per view.
                boolean password = textView.getTransformationMethod() instanceof PasswordTransformationMethod;
                texts.add(password ? text.toString().replaceAll(".", "•") : text.toString().replace('\n', ' '));
            }
        }
        // Children are visited depth first in index order, which matches their drawing order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
