/*
 * Gathers options through chained calls and acts only in forResult. That method turns the chosen
 * types into a system content-picker intent, optionally adds a camera intent writing to a
 * FileProvider URI, and launches the chooser from the fragment or the activity. Only the types,
 * capture strategy, capture flag and multiple-selection threshold reach the intent.
 */
package cn.alvarel.k12photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Set;

import cn.alvarel.k12photopicker.engine.ImageEngine;
import cn.alvarel.k12photopicker.internal.entity.CaptureStrategy;

/**
 * 选图/选媒体入口：PhotoPicker.from(activity或fragment).choose(类型)…forResult(requestCode)。
 * 打开系统选择器(ACTION_GET_CONTENT，限定所选MIME类型，maxSelectable大于1时可多选)，
 * capture为true时同时提供相机拍照，照片经CaptureStrategy的FileProvider交给相机应用。
 * 结果回到调用方的onActivityResult：选择的在data.getData()/getClipData()。
 */
public final class PhotoPicker {
    private final Activity activity;
    private final Fragment fragment;
    private Set<MimeType> mimeTypes;
    private CaptureStrategy captureStrategy;
    private boolean capture;
    private int maxSelectable = 1;

    private PhotoPicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PhotoPicker from(Activity activity) {
        return new PhotoPicker(activity, null);
    }

    public static PhotoPicker from(Fragment fragment) {
        return new PhotoPicker(null, fragment);
    }

    public PhotoPicker choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /**
     * The system picker shows no selection numbers, so this changes nothing.
     */
    public PhotoPicker countable(boolean countable) {
        return this;
    }

    public PhotoPicker captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public PhotoPicker capture(boolean capture) {
        this.capture = capture;
        return this;
    }

    /**
     * The system picker draws its own thumbnails, so the engine is not used.
     */
    public PhotoPicker imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /**
     * More than one allows multiple selection; the system picker does not enforce the count.
     */
    public PhotoPicker maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        // A fragment must be attached here, as its activity supplies the context for the camera
        // file and the FileProvider.
        Activity context = fragment != null ? fragment.getActivity() : activity;
        // choose must have been called first, since the type set is read without a null check.
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.getMimeType();
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(types.length == 1 ? types[0] : "*/*");
        pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (maxSelectable > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // A null title lets the system use its default chooser title.
        Intent chooser = Intent.createChooser(pick, null);
        if (capture && captureStrategy != null) {
            File dir = captureStrategy.isPublic
                    ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                    : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // Named by the current time in milliseconds, so each capture gets a new file.
            File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            // The authority must match a FileProvider declared by the app whose paths cover this
            // directory; otherwise getUriForFile throws IllegalArgumentException.
            Uri output = FileProvider.getUriForFile(context, captureStrategy.authority, photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Grants the camera app permission to write the photo to the URI.
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The camera appears beside the pickers in the chooser's list.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        if (fragment != null) {
            // Starting from the fragment routes the result to the fragment's onActivityResult
            // rather than only the activity's.
            fragment.startActivityForResult(chooser, requestCode);
        } else {
            activity.startActivityForResult(chooser, requestCode);
        }
    }
}
