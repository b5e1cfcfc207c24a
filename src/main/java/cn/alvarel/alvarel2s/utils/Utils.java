/*
 * Static helpers shared across the app, with no fields and no state kept between calls. They cover
 * unit conversion, session teardown, date and relative-time text, image compression, WebView
 * cookies, RecyclerView setup, photo picking, and tables that map codes to labels, colours and
 * icons. Image and file URLs go through getImageUrl, then buildImageUrl, then getBaseUrl.
 * getBaseUrl reads the stored User and throws when there is none, so those helpers need a
 * logged-in session. Phone and tablet variants are chosen with isPad, in both isIndexActivityOpen
 * and getIndexIntent.
 */
package cn.alvarel.alvarel2s.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import cn.alvarel.alvarel2s.AppManager;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.activity.IndexActivity;
import cn.alvarel.alvarel2s.activity.IndexActivityForPad;
import cn.alvarel.alvarel2s.activity.LoginActivity;
import cn.alvarel.alvarel2s.activity.WebViewActivity;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.push.PushHelper;
import cn.alvarel.alvarel2s.push.utils.Target;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.response.User;
import cn.alvarel.alvarel2s.widget.LetterAvatarFactory;
import cn.alvarel.k12photopicker.MimeType;
import cn.alvarel.k12photopicker.PhotoPicker;
import cn.alvarel.k12photopicker.engine.impl.DefaultImageEngine;
import cn.alvarel.k12photopicker.internal.entity.CaptureStrategy;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class Utils {

    /**
     * Chooses the resize query that buildImageUrl appends: WH adds mode 1 with width and height,
     * MAX_WH adds mode 2 with both, and MAX_W_SCALE adds mode 2 with width only.
     */
    public enum IMGTYPE {
        WH, MAX_WH, MAX_W_SCALE;
    }

    /**
     * Adding 0.5 before truncating rounds half up for positive values. For example, 11dp at
     * density 1.5 gives 16.5 + 0.5 = 17px. Negative inputs truncate toward zero, so they do not
     * round the same way.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Uses scaledDensity instead of density, so the result also follows the user's font-size
     * setting. It rounds the same way as dpToPx.
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * The cache and the stored user are cleared before the activities are finished and the login
     * screen is started.
     */
    public static void logout(Context context) {
        CacheCleaner.clear(context);
        UserInfoManager.getInstance().clear();
        AppManager.getInstance().finishAllActivity(context);
        LoginActivity.start(context);
    }

    public static User getUser(Context context) {
        return UserInfoManager.getInstance().getUser(context);
    }

    public static PersonalModel getPersonalModel(Context context) {
        return UserInfoManager.getInstance().getPersonalModel(context);
    }

    /**
     * 推送
     */

    public static void initPush(Context context) {
        // A null context is skipped silently instead of being passed to PushHelper.
        if (context != null) {
            PushHelper.init(context);
        }
    }

    public static void stopPush(Context context) {
        if (context != null) {
            PushHelper.stop(context);
        }
    }

    /**
     * type picks one of eleven patterns, 1 to 11; any other value leaves format null, and the
     * final format call then throws NullPointerException. time must be a numeric string, otherwise
     * Long.parseLong throws. SimpleDateFormat uses the default locale and time zone, so weekday
     * names from EEEE follow the device language.
     */
    public static String formatDate(String time, int type) {
        SimpleDateFormat format = null;
        switch (type) {
            case 1:
                format = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 2:
                format = new SimpleDateFormat("MM月dd日");
                break;
            case 3:
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case 4:
                format = new SimpleDateFormat("yyyy.MM.dd");
                break;
            case 5:
                format = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
                break;
            case 6:
                format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                break;
            case 7:
                format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                break;
            case 8:
                format = new SimpleDateFormat("yyyy年MM月dd日");
                break;
            case 9:
                format = new SimpleDateFormat("MM-dd HH:mm");
                break;
            case 10:
                format = new SimpleDateFormat("EEEE");
                break;
            case 11:
                format = new SimpleDateFormat("MM月dd日 HH:mm");
                break;
        }
        // Empty or null input means now. currentTimeMillis has more than ten digits, so it takes
        // the millisecond branch below.
        if (TextUtils.isEmpty(time)) {
            time = String.valueOf(System.currentTimeMillis());
        }
        // 超过10位按毫秒处理，否则按秒处理
        long millis = time.length() > 10 ? Long.parseLong(time) : Long.parseLong(time) * 1000L;
        return format.format(new Date(millis));
    }

    /**
     * Applies the same ten-digit rule as formatDate to reduce both times to seconds. Unlike
     * formatDate, empty input is not replaced and fails to parse. Differences of 10 seconds or
     * less, including future times, which come out negative, give the "just now" text. Up to 60
     * shows seconds, up to 3600 shows whole minutes, and up to 86400 shows whole hours. Anything
     * older is shown as a type-1 date. Example: a 125-second difference gives 125 / 60 = 2
     * minutes.
     */
    public static String getRelativeTime(String time) {
        long seconds = System.currentTimeMillis() / 1000L
                - (time.length() > 10 ? Long.parseLong(time) / 1000L : Long.parseLong(time));
        String result;
        if (seconds <= 10L) {
            result = "刚刚";
        } else if (seconds <= 60L) {
            result = seconds + "秒前";
        } else if (seconds <= 3600L) {
            result = seconds / 60L + "分钟前";
        } else if (seconds <= 86400L) {
            result = seconds / 3600L + "小时前";
        } else {
            result = formatDate(time, 1);
        }
        return result;
    }

    /**
     * Always makes the view a circle with a 1px grey border. With no URL it draws a letter avatar:
     * the text colour passed is -1, which is white as an ARGB int, and the second colour is chosen
     * from sex. sex must then be non-null, because equals is called on it. diameterInDp is
     * converted to pixels for the drawable size. With a URL it loads the resolved address instead.
     */
    public static void setAvatar(Context context, String realName, String sex, SimpleDraweeView avatarView, String avatarUrl, int diameterInDp) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorder(Color.parseColor("#D8D8D8"), 1);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        if (TextUtils.isEmpty(avatarUrl)) {
            // A blank name becomes a single space so that substring(0, 1) below always has a
            // character to take.
            if (TextUtils.isEmpty(realName))
                realName = " ";
            int textColor;
            // Only "0" picks the woman colour; every other value, including an empty string, gets
            // the man colour.
            if (sex.equals("0")) {
                textColor = context.getResources().getColor(R.color.sex_woman_color);
            } else {
                textColor = context.getResources().getColor(R.color.sex_man_color);
            }
            int diameter = dpToPx(context, diameterInDp);
            avatarView.setImageDrawable(LetterAvatarFactory.builder().beginConfig().textColor(-1).size(diameter).endConfig().buildRound(realName.substring(0, 1), textColor));
        } else {
            String fullUrl = getImageUrl(context, avatarUrl);
            avatarView.setImageURI(Uri.parse(fullUrl));
            if (!fullUrl.startsWith("http") && !fullUrl.startsWith("img")) {
                Matrix mat = new Matrix();
                mat.setRotate(getImageRotation(Uri.parse(fullUrl).getPath()));
                avatarView.setImageMatrix(mat);
            }
        }
    }

    public static String getImageUrl(Context context, String filePath) {
        // Passing zero for width and height means buildImageUrl appends no resize query.
        return getImageUrl(context, filePath, 0, 0, IMGTYPE.WH);
    }

    /**
     * width and height are in dp and are converted to pixels here; 0 stays 0, which turns resizing
     * off.
     */
    public static String getImageUrl(Context context, String filePath, int width, int height, IMGTYPE imgType) {
        int w = dpToPx(context, width);
        int h = dpToPx(context, height);
        return buildImageUrl(context, filePath, w, h, imgType);
    }

    /**
     * Throws NullPointerException when no user is stored, and falls back to a fixed default host
     * when the user's file address is empty.
     */
    public static String getBaseUrl(Context context) {
        User user = getUser(context.getApplicationContext());
        if (user == null) {
            throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
        }
        return TextUtils.isEmpty(user.getFile()) ? "http://203.0.113.10:8000" : user.getFile();
    }

    public static String buildImageUrl(Context context, String filePath, int imgwidth, int imgHeight, IMGTYPE imgType) {
        String url;
        if (TextUtils.isEmpty(filePath)) {
            url = "http://error";
        } else if (filePath.startsWith("http") || filePath.startsWith("file://")) {
            url = filePath;
        } else {
            String baseUrl = getBaseUrl(context);
            StringBuffer stringBuffer = new StringBuffer(baseUrl).append(filePath);
            // With width 0 nothing is appended. WH and MAX_WH also need a positive height, but
            // MAX_W_SCALE ignores height.
            if (imgwidth > 0) {
                switch (imgType) {
                    case WH: {
                        if (imgHeight > 0) {
                            stringBuffer.append("?imageView2/1/w/").append(imgwidth).append("/h/").append(imgHeight).append("/interlace/1");
                        }
                    }
                    break;
                    case MAX_WH: {
                        if (imgHeight > 0) {
                            stringBuffer.append("?imageView2/2/w/").append(imgwidth).append("/h/").append(imgHeight).append("/interlace/1");
                        }
                    }
                    break;
                    case MAX_W_SCALE: {
                        stringBuffer.append("?imageView2/2/w/").append(imgwidth).append("/interlace/1");
                    }
                    break;
                }
            }
            url = stringBuffer.toString();
        }
        return url;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing file returns 0, as do any
     * other orientation value, such as the mirrored ones, and any exception, which is only
     * printed.
     */
    public static float getImageRotation(String filePath) {
        int rotation = 0;
        try {
            File imageFile = new File(filePath);
            if (!imageFile.exists()) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }


    /**
     * Statuses 1 to 7 each set a fixed label and background colour. Any other value leaves the
     * view's text and background unchanged.
     */
    public static void setStatusView(TextView tv, int status) {
        switch (status) {
            case 1:
                tv.setText("已提交");
                tv.setBackgroundResource(R.color._f7a35c);
                break;
            case 2:
                tv.setText("已订正");
                tv.setBackgroundResource(R.color._7eb7e6);
                break;
            case 3:
                tv.setText("未提交");
                tv.setBackgroundResource(R.color._bbbbbb);
                break;
            case 4:
                tv.setText("未订正");
                tv.setBackgroundResource(R.color._f15c80);
                break;
            case 5:
                tv.setText("已批阅");
                tv.setBackgroundResource(R.color._83d470);
                break;
            case 6:
                tv.setText("未开始");
                tv.setBackgroundResource(R.color._3eb897);
                break;
            case 7:
                tv.setText("已过期");
                tv.setBackgroundResource(R.color._d63e3e);
                break;
        }
    }

    /**
     * Auto-play starts animated images, such as GIFs, as soon as they are loaded.
     */
    public static DraweeController buildDraweeController(Uri uri) {
        return Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
    }

    public static Uri parseUri(String uri) {
        return Uri.parse(uri);
    }

    /**
     * Unlike buildImageUrl, empty input gives "" rather than the placeholder. Only non-http values
     * need a stored user, because only they call getBaseUrl.
     */
    public static String getFullUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http")) {
            url = getBaseUrl(context) + url;
        }
        return url;
    }

    /**
     * Works only for 1 to 100; everything else returns "". Trace for 35: c1 = 0, c2 = 3 gives
     * "三十", c3 = 5 adds "五". Trace for 12: c2 = 1 gives just "十", then "二". Trace for 100: c1 = 1
     * gives "一百", c2 = 10 becomes 0, and c3 = 0 adds nothing.
     */
    public static String toChineseNumber(int number) {
        String result = "";
        String[] ch = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        // 1~100之间的数可以转换
        if (number > 0 && number <= 100) {
            // 百位
            int c1 = number / 100;
            if (c1 > 0) {
                result = ch[c1 - 1] + "百";
            }
            // 十位
            int c2 = number / 10;
            // Within the allowed range only 100 reaches 10 here. The modulo turns it into 0 so no
            // tens part is added after "一百".
            if (c2 >= 10) {
                c2 = c2 % 10;
            }
            if (c2 > 0) {
                // A tens digit of 1 is written as "十" without a leading "一", so 15 reads "十五".
                result += (c2 > 1 ? ch[c2 - 1] : "") + "十";
            }
            // 各位
            int c3 = number % 10;
            if (c3 != 0) {
                result += ch[c3 - 1];
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns the raw pixel width of the activity's default display.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * Checks only the Wi-Fi network entry; a connection over any other network type returns false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo.isConnected())
            return true;
        return false;
    }

    public static String generateUuid() {
        // Produces 32 uppercase hex characters, because the four hyphens of the standard UUID form
        // are removed.
        return UUID.randomUUID().toString().toUpperCase().replaceAll("-", "");
    }

    /**
     * Receives the path to use after compression; postCallback always invokes it on the main
     * thread.
     */
    public interface CompressCallback {
        void onCompressed(String filePath);
    }

    /**
     * 压缩图片
     */
    public static void compressImage(Context context, String filePath, final CompressCallback callback) {
        // The callback gets the compressed file, or the original path when compression fails.
        b.a.a.c.a(context)
                .a(new File(filePath))
                .a(50)
                .a(new b.a.a.d() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(File file) {
                        // On success the callback gets the absolute path of the file the
                        // compressor produced.
                        postCallback(file.getAbsolutePath(), callback);
                    }

                    @Override
                    public void a(Throwable e) {
                        postCallback(filePath, callback);
                    }
                }).a();
    }

    /**
     * Does nothing when the callback is null or the path is empty. Otherwise it posts onto the
     * main looper, so onCompressed runs on the UI thread whatever thread the compressor reports
     * on.
     */
    private static void postCallback(final String filePath, final CompressCallback callback) {
        if (callback != null) {
            synchronized (Utils.class) {
                if (!TextUtils.isEmpty(filePath)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompressed(filePath);
                        }
                    });
                }
            }
        }
    }

    /**
     * Needs a stored user, like getBaseUrl. "shard_upload" is appended to the user's upload
     * address with no separator, so that address must already end with one.
     */
    public static String getUploadUrl(Context context) {
        User user = getUser(context.getApplicationContext());
        if (user == null) {
            throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
        }
        return TextUtils.isEmpty(user.getFile_up()) ? "http://203.0.113.10:8000/shard_upload" : user.getFile_up() + "shard_upload";
    }

    /**
     * Resets the WebView cookie store, then sets four cookies for one fixed domain: school code,
     * token, version and user type. Code and token are read from RouteRequests. Removal comes
     * before setting, so cookies from an earlier session do not survive. createInstance must run
     * before CookieSyncManager.getInstance, which throws IllegalStateException otherwise. The
     * final sync flushes the new cookies.
     */
    public static void syncCookies(Context context) {
        String domain = "http://s.school.example/";
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(domain, "k12code=" + RouteRequests.getSchoolCode(context));
        cookieManager.setCookie(domain, "k12token=" + RouteRequests.getSchoolToken(context));
        cookieManager.setCookie(domain, "k12version=v2");
        cookieManager.setCookie(domain, "user_type=0");
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Vertical, non-reversed list. setHasFixedSize tells RecyclerView that adapter content changes
     * do not change its own size.
     */
    public static void setupLinearLayout(Context context, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
    }

    public static void setupGridLayout(Context context, RecyclerView recyclerView, int spanCount) {
        // spanCount is the number of columns and must be at least 1, or GridLayoutManager throws
        // IllegalArgumentException.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Only finishes the tracked activities. Unlike logoutAndClear, it leaves the cache, the stored
     * user and push untouched.
     */
    public static void clearLocalData(Context context) {
        AppManager.getInstance().finishAllActivity(context);
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex. The
     * result is left-padded to 32 characters because BigInteger drops leading zeros; for example,
     * a digest starting with 0x0a prints 31 digits and gets one "0" prepended. A null string
     * throws; if MD5 were unavailable the result would be "".
     */
    public static String md5(String string) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes());
            byte[] resultByte = messageDigest.digest();
            BigInteger bigInteger = new BigInteger(1, resultByte);
            result = bigInteger.toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the placeholder "无" if the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        String versionName = "无";
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Codes 1 to 3 map to father, mother and relative; any other code gives "".
     */
    public static String getRelationTitle(int relation) {
        String result;
        switch (relation) {
            case 1:
                result = "爸爸";
                break;
            case 2:
                result = "妈妈";
                break;
            case 3:
                result = "亲属";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * Opens the picker for all media types with numbered selection and camera capture. The
     * FileProvider authority is the package name plus ".fileprovider", so it must match a provider
     * declared in the manifest. Results arrive in onActivityResult under requestCode.
     */
    public static void pickAllMedia(Activity activity, int count, int requestCode) {
        PhotoPicker.from(activity)
                .choose(MimeType.ofAll())
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".fileprovider"))
                .capture(true)
                .imageEngine(new DefaultImageEngine())
                .maxSelectable(count)
                .forResult(requestCode);
    }

    /**
     * Same picker setup as pickAllMedia, but limited to images and to at most maxCount selections.
     */
    public static void pickImage(Activity activity, int maxCount, int requestCode, int resizeWidth) {
        PhotoPicker.from(activity)
                .choose(MimeType.ofImage())
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".fileprovider"))
                .capture(true)
                .imageEngine(new DefaultImageEngine())
                .maxSelectable(maxCount)
                .forResult(requestCode);
    }

    /**
     * Fragment variant: the result is delivered to the fragment. The fragment must be attached,
     * since getActivity supplies the package name.
     */
    public static void pickImage(Fragment fragment, int maxCount, int requestCode, int resizeWidth) {
        PhotoPicker.from(fragment)
                .choose(MimeType.ofImage())
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, fragment.getActivity().getPackageName() + ".fileprovider"))
                .capture(true)
                .imageEngine(new DefaultImageEngine())
                .maxSelectable(maxCount)
                .forResult(requestCode);
    }

    /**
     * Returns length distinct decimal digits, so 10 is the maximum and a leading zero is possible.
     * Lengths outside 1 to 10 throw IllegalArgumentException. A 10-bit mask records the digits
     * already used.
     */
    public static String randomDigits(int length) {
        if (length < 1 || length > 10) {
            throw new IllegalArgumentException("cannot random " + length + " bit number");
        }
        Random random = new Random();
        if (length == 1) {
            return String.valueOf(random.nextInt(10));
        }
        char[] chars = new char[length];
        int mask = 0;
        int i = 0;
        while (i < length) {
            int nextInt = 0;
            do {
                nextInt = random.nextInt(10); // 生成[0,9]范围的随机数
            } while ((mask & (1 << nextInt)) != 0);  // 保证不会重复
            mask |= 1 << nextInt;
            chars[i] = (char) ('0' + nextInt);
            i++;
        }
        return new String(chars);
    }

    /**
     * Matches exact English weekday names, case-sensitively; any other input, including null,
     * returns "".
     */
    public static String toChineseWeekday(String weekday) {
        String result = "";
        if ("Monday".equals(weekday)) {
            result = "星期一";
        } else if ("Tuesday".equals(weekday)) {
            result = "星期二";
        } else if ("Wednesday".equals(weekday)) {
            result = "星期三";
        } else if ("Thursday".equals(weekday)) {
            result = "星期四";
        } else if ("Friday".equals(weekday)) {
            result = "星期五";
        } else if ("Saturday".equals(weekday)) {
            result = "星期六";
        } else if ("Sunday".equals(weekday)) {
            result = "星期日";
        }
        return result;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // If nothing has focus, getCurrentFocus returns null. The resulting exception
                    // is caught and printed, so the call then simply does nothing.
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据当前机型判断当前打开的首页是什么
     */
    public static boolean isIndexActivityOpen(Context context) {
        // Uses the same isPad test as getIndexIntent, so it checks for whichever home screen that
        // intent would open.
        boolean result;
        if (isPad(context)) {
            result = AppManager.getInstance().isActivityExist(IndexActivityForPad.class.getName());
        } else {
            result = AppManager.getInstance().isActivityExist(IndexActivity.class.getName());
        }
        return result;
    }

    /**
     * Stops push first, while the context is still usable, then finishes activities and clears the
     * cache and stored user. Unlike logout, it does not open the login screen.
     */
    public static void logoutAndClear(Context context) {
        stopPush(context);
        AppManager.getInstance().finishAllActivity(context);
        CacheCleaner.clear(context);
        UserInfoManager.getInstance().clear();
    }

    /**
     * JPUSH, MIUI and EMUI map to "1", "2" and "3"; any other target falls back to "1". A null
     * target throws, as with any enum switch.
     */
    public static String getPushChannelCode(Target target) {
        String code;
        switch (target) {
            case JPUSH:
                code = "1";
                break;
            case MIUI:
                code = "2";
                break;
            case EMUI:
                code = "3";
                break;
            default:
                code = "1";
        }
        return code;
    }


    /**
     * A non-empty score gets the "分" suffix; empty or null gives "-".
     */
    public static String appendScoreUnit(String score) {
        return !TextUtils.isEmpty(score) ? score + "分" : "-";
    }

    /**
     * key and id are concatenated into the query string as given, then the page opens in
     * WebViewActivity under title.
     */
    public static void openViewer(Activity activity, String key, String title, String id) {
        String viewerBase = "http://s.school.example/";
        String url = viewerBase + "viewer?key=" + key + "&id=" + id;

        WebViewActivity.start(activity, title, url);
    }

    /**
     * Case-sensitive exact match, so "PDF" returns false. A null extension throws
     * NullPointerException, because a string switch calls hashCode on it.
     */
    public static boolean isDocumentExtension(String extension) {
        boolean result = false;
        switch (extension) {
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "mp4":
            case "mp3": {
                result = true;
            }
        }
        return result;
    }

    /**
     * Maps in two steps: the type string becomes an index from 0 to 18, and groups of indexes
     * share an icon, such as doc, docx and word. An unknown non-empty type gets the default file
     * icon, while an empty or null type returns 0, meaning no resource.
     */
    public static int getFileIconRes(String type) {
        int resource = 0;
        if (!TextUtils.isEmpty(type)) {
            int fileType;
            switch (type) {
                case "doc":
                    fileType = 0;
                    break;
                case "docx":
                    fileType = 1;
                    break;
                case "word":
                    fileType = 2;
                    break;
                case "xls":
                    fileType = 3;
                    break;
                case "xlsx":
                    fileType = 4;
                    break;
                case "excel":
                    fileType = 5;
                    break;
                case "ppt":
                    fileType = 6;
                    break;
                case "pptx":
                    fileType = 7;
                    break;
                case "pdf":
                    fileType = 8;
                    break;
                case "pic":
                    fileType = 9;
                    break;
                case "picture":
                    fileType = 10;
                    break;
                case "mp4":
                    fileType = 11;
                    break;
                case "video":
                    fileType = 12;
                    break;
                case "mp3":
                    fileType = 13;
                    break;
                case "rar":
                    fileType = 14;
                    break;
                case "zip":
                    fileType = 15;
                    break;
                case "7z":
                    fileType = 16;
                    break;
                case "audio":
                    fileType = 17;
                    break;
                case "swf":
                    fileType = 18;
                    break;
                default:
                    fileType = -1;
            }
            switch (fileType) {
                case 0:
                case 1:
                case 2:
                    resource = R.mipmap.docword;
                    break;
                case 3:
                case 4:
                case 5:
                    resource = R.mipmap.docexe;
                    break;
                case 6:
                case 7:
                    resource = R.mipmap.docppt;
                    break;
                case 8:
                    resource = R.mipmap.docpdf;
                    break;
                case 9:
                case 10:
                    resource = R.mipmap.pic;
                    break;
                case 11:
                case 12:
                    resource = R.mipmap.video;
                    break;
                case 13:
                    resource = R.mipmap.music;
                    break;
                case 14:
                case 15:
                case 16:
                    resource = R.mipmap.docrar;
                    break;
                case 17:
                    resource = R.mipmap.sound2;
                    break;
                case 18:
                    resource = R.mipmap.flash;
                    break;
                default:
                    resource = R.mipmap.default_file_img;
                    break;
            }
        }
        return resource;
    }

    /**
     * Empty input gives the same placeholder as buildImageUrl. Paths under /storage/ are treated
     * as local and returned unchanged; anything else is prefixed with the base URL and needs a
     * stored user.
     */
    public static String getStorageUrl(Context context, String url) {
        String result;
        if (TextUtils.isEmpty(url)) {
            result = "http://error";
        } else if (url.startsWith("/storage/")) {
            result = url;
        } else {
            String baseUrl = getBaseUrl(context);
            result = baseUrl + url;
        }
        return result;
    }

    /**
     * Ids 21 and 23 share one title, and any unlisted id falls back to the same classroom title as
     * 24.
     */
    public static String getIconTitle(Context mContext, int functionId) {
        String mTitle;
        switch (functionId) {
            case 6:
                mTitle = mContext.getString(R.string.icon_activity);
                break;
            case 7:
                mTitle = mContext.getString(R.string.icon_subject);
                break;
            case 10:
                mTitle = mContext.getString(R.string.icon_exercise_empty);
                break;
            case 11:
                mTitle = mContext.getString(R.string.icon_exam);
                break;
            case 13:
                mTitle = mContext.getString(R.string.icon_resources);
                break;
            case 20:
                mTitle = mContext.getString(R.string.icon_menu_evaluate);
                break;
            case 21:
                mTitle = mContext.getString(R.string.icon_growth_dangan);
                break;
            case 22:
                mTitle = mContext.getString(R.string.icon_growth_jilu);
                break;
            case 23:
                mTitle = mContext.getString(R.string.icon_growth_dangan);
                break;
            case 24:
                mTitle = mContext.getString(R.string.icon_classroom);
                break;
            case 26:
                mTitle = mContext.getString(R.string.icon_report);
                break;
            case 27:
                mTitle = mContext.getString(R.string.icon_xinli);
                break;
            case 30:
                mTitle = mContext.getString(R.string.icon_ceyan);
                break;
            case 34:
                mTitle = mContext.getString(R.string.icon_calender);
                break;
            case 46:
                mTitle = mContext.getString(R.string.icon_ktlx);
                break;
            case 48:
                mTitle = mContext.getString(R.string.icon_error_ben);
                break;
            default:
                mTitle = mContext.getString(R.string.icon_classroom);
                break;
        }
        return mTitle;
    }

    /**
     * Some ids share a colour: 6 and 46; 20 falls through to 22; and 27 falls through to 30. Any
     * unlisted id gets the default colour.
     */
    public static int getIconColor(int functionId) {
        int mColorRes;
        switch (functionId) {
            case 6:
            case 46:
                mColorRes = R.color._f5a623;
                break;
            case 7:
                //课题
                mColorRes = R.color._49b270;
                break;
            case 10:
                //练习
                mColorRes = R.color._07a7f0;
                break;
            case 11:
                //考试
                mColorRes = R.color._007aff;
                break;
            case 20:
                //测评
            case 22:
                mColorRes = R.color._4cd964;
                break;
            case 21:
                //学生档案
                mColorRes = R.color._d63e3e;
                break;
            case 27:
                //心理健康
            case 30:
                mColorRes = R.color._ff3b30;
                break;
            case 48:
                //错题本
                mColorRes = R.color._e08c01;
                break;
            case 34:
                //日程
                mColorRes = R.color._c069db;
                break;
            case 24:
                //课堂
                mColorRes = R.color._f1600b;
                break;
            case 26:
                //报告
                mColorRes = R.color._ff9500;
                break;
            default:
                mColorRes = R.color._f55151;
                break;
        }
        return mColorRes;
    }


    /**
     * The mask isolates the screen-size bits from the other screenLayout flags. Large and xlarge
     * screens both count as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Makes the same isPad choice as isIndexActivityOpen, so opening and checking the home screen
     * stay consistent.
     */
    public static Intent getIndexIntent(Context context) {
        Intent intent;
        if (isPad(context)) {
            intent = new Intent(context, IndexActivityForPad.class);
        } else {
            intent = new Intent(context, IndexActivity.class);
        }
        return intent;
    }

    /**
     * Returns the first count capital letters, starting at A. A count of 0 or less gives an empty
     * list, and a count above 26 throws StringIndexOutOfBoundsException.
     */
    public static List<String> getAlphabetLetters(int count) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            letters.add("ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i, i + 1));
        }
        return letters;
    }
}
