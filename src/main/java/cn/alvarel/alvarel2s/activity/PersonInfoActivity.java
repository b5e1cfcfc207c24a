/*
 * The profile fields are drawn once from the stored personal model; the avatar change runs as a
 * chain: picker result, copy to a cache file, compression, multipart upload on OkHttp's client,
 * then the server's answer parsed and written back into the stored model. The loading dialog stays
 * up from the pick to the end, and every failure ends in failed(), which hides it and shows the
 * message.
 */
package cn.alvarel.alvarel2s.activity;

import android.content.Context;
import android.content.Intent;
import android.jiang.com.library.OkHttpTask;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.alvarel.alvarel2s.BaseToolbarActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.event.EventMessage;
import cn.alvarel.alvarel2s.response.PersonalModel;
import cn.alvarel.alvarel2s.utils.SnackbarUtils;
import cn.alvarel.alvarel2s.utils.Utils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人信息: the stored student; tapping the avatar picks an image, which is compressed, uploaded to the
 * file server and saved as the new avatar (EventMessage 10025 tells the home screens).
 */
public class PersonInfoActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult so only the avatar pick is handled.
     */
    private static final int REQUEST_AVATAR = 1;

    private SimpleDraweeView avatarView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PersonInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        setToolbarTitle(getString(R.string.drawer_grxx));
        avatarView = findViewById(R.id.person_avatar);
        findViewById(R.id.person_avatar_layout).setOnClickListener(this);
        // Fields come from the stored model; sex 0 shows 女 and any other value 男, and grade and
        // class names are joined with no space.
        PersonalModel.Details details = Utils.getPersonalModel(this).getDetails();
        ((TextView) findViewById(R.id.person_name)).setText(details.getName());
        ((TextView) findViewById(R.id.person_sex)).setText(details.getSex() == 0 ? "女" : "男");
        ((TextView) findViewById(R.id.person_school)).setText(Utils.getPersonalModel(this).getSchool_name());
        ((TextView) findViewById(R.id.person_class)).setText(details.getGrade_name() + details.getClass_name());
        showAvatar();
    }

    /**
     * Re-reads the stored model on each call, so after a save it shows the new avatar.
     */
    private void showAvatar() {
        PersonalModel.Details details = Utils.getPersonalModel(this).getDetails();
        Utils.setAvatar(this, details.getName(), String.valueOf(details.getSex()), avatarView, details.getAvatar(), 50);
    }

    @Override
    public void onClick(View v) {
        Utils.pickImage(this, 1, REQUEST_AVATAR, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a Uri returns before the dialog is shown.
        if (requestCode != REQUEST_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // Shown here and hidden either in failed() or in saveAvatar after a good answer.
            showLoading();
            Utils.compressImage(this, copyToCache(data.getData()), new Utils.CompressCallback() {
                @Override
                public void onCompressed(String filePath) {
                    // The compressed file, not the picked one, is uploaded.
                    upload(new File(filePath));
                }
            });
        } catch (IOException e) {
            // A failed copy ends the chain with its message.
            failed(e.getMessage());
        }
    }

    // The picker answers with a content Uri; the compressor reads a file.
    private String copyToCache(Uri uri) throws IOException {
        // A file Uri already names a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The time stamp gives each pick its own cache file.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis());
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    private void upload(File file) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(Utils.getUploadUrl(this)).post(body).build();
        // OkHttp runs these callbacks off the main thread, so both hop back with runOnUiThread
        // before touching views.
        OkHttpTask.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failed(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread; only the string crosses to the UI
                // thread.
                final String answer = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAvatar(answer);
                    }
                });
            }
        });
    }

    // The file server answers the envelope with the stored path as data.
    private void saveAvatar(String answer) {
        JSONObject envelope;
        try {
            // An answer that is not JSON ends the chain with the parser's message.
            envelope = new JSONObject(answer);
        } catch (Exception e) {
            failed(e.getMessage());
            return;
        }
        // Any code but 200, including a missing one that optInt reads as 0, fails with the
        // server's msg.
        if (envelope.optInt("code") != 200) {
            failed(envelope.optString("msg"));
            return;
        }
        hideLoading();
        PersonalModel model = Utils.getPersonalModel(this);
        // The stored path from data replaces the avatar, the model is saved, and showAvatar then
        // draws it from storage.
        model.getDetails().setAvatar(envelope.optString("data"));
        UserInfoManager.getInstance().savePersonalModel(this, model);
        showAvatar();
        EventBus.getDefault().post(new EventMessage(10025));
        SnackbarUtils.show(avatarView, getString(R.string.person_avatar_saved));
    }

    private void failed(String message) {
        hideLoading();
        SnackbarUtils.show(avatarView, message);
    }
}
