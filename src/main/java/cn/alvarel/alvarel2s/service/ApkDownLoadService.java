/*
 * Downloads an APK in the background and opens the system installer on it, showing progress and
 * failure in one notification. onHandleIntent stores the URL, app name, target folder and a
 * timestamped file name in fields, then starts the download only if external-storage write
 * permission is granted. The download callback feeds progress below 100 and failures into
 * updateNotification, and on success installs the file at saveDir and apkFileName. Every
 * notification uses the id 101010, so each update replaces the last, and installApk cancels it
 * before opening the installer.
 */
package cn.alvarel.alvarel2s.service;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.response.NormalCallBack;
import cn.alvarel.alvarel2s.utils.FilePathProvider;

import java.io.File;

/**
 * 线程服务
 */

public class ApkDownLoadService extends IntentService {


    /**
     * Checked before each notification update and before cancelling; when true, callbacks post
     * nothing.
     */
    private boolean canceled = false;
    private String downloadUrl;
    private String appName;
    /**
     * saveDir and apkFileName together locate the file for both the download request and the
     * installer URI, so both must be set before startDownload.
     */
    private String saveDir;
    /**
     * Created lazily by updateNotification; while it is null, installApk skips cancelling.
     */
    private NotificationManager notificationManager = null;
    private String apkFileName;

    public ApkDownLoadService() {
        // IntentService names its worker thread with this string; the current time varies it per
        // instance.
        super("" + System.currentTimeMillis());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        saveDir = FilePathProvider.getInstance().getDownloadDir().toString();
        downloadUrl = intent.getStringExtra("url");
        appName = intent.getStringExtra("name");
        // The timestamp keeps repeated downloads apart: name App at time 1234 gives App--1234.apk.
        apkFileName = appName + "--" + System.currentTimeMillis() + ".apk";
        // Without the permission the request is dropped silently, with no download and no
        // notification.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    private void startDownload() {
        new OkHttpRequest.Builder().url(downloadUrl)
                .path(saveDir)
                .fileName(apkFileName)
                .downLoad(new NormalCallBack<String>() {
                    @Override
                    public void onSuccess(String localAbsPath) {
                        installApk(localAbsPath);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        if (!canceled) {
                            // -1 selects the failure branch of updateNotification, which shows the
                            // message and stops the service.
                            updateNotification(-1, ret.getMsg());
                        }
                    }

                    public void installApk(String filePath) {
                        if (!canceled && notificationManager != null) {
                            // Removes the progress notification, which shares the id 101010 with
                            // updateNotification.
                            notificationManager.cancel(101010);
                        }
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri apkUri = FileProvider.getUriForFile(ApkDownLoadService.this, "cn.alvarel.alvarel2s.liangxi.fileprovider", new File(saveDir, apkFileName));
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // A service context can start an activity only with
                            // FLAG_ACTIVITY_NEW_TASK.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            startActivity(install);
                        } else {

                            Intent intent = new Intent();
                            // 执行动作
                            intent.setAction(Intent.ACTION_VIEW);
                            // 执行的数据类型
                            intent.setDataAndType(Uri.parse("file://" + saveDir + "/"
                                    + apkFileName), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onProgress(long percent) {
                        super.onProgress(percent);
                        // The finished download is installed once, by onSuccess.
                        if (!canceled && percent < 100) {
                            updateNotification((int) percent, "");
                        }
                    }
                });
    }


    /**
     * percent selects the view: below 0 shows errorMessage as a failure, 0 shows only an empty
     * bar, 1 to 99 shows a percentage, and 100 or more also opens the installer.
     */
    private void updateNotification(int percent, String errorMessage) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        final Notification.Builder builder = new Notification.Builder(this);
        builder.setAutoCancel(false);

        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.download_layout);
        if (percent < 0) {// 下载失败
            // The service is told to stop first, yet the failure notification below is still
            // posted.
            stopSelf();
            contentView.setTextViewText(R.id.notificationPercent, errorMessage);
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            builder.setSubText(errorMessage);
        } else {
            contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
            if (percent == 100) {
                contentView.setTextViewText(R.id.notificationPercent, "下载完成，点击安装");
                contentView.setTextViewText(R.id.notificationTitle, appName);
                builder.setSubText("文件下载完成,点击安装");
            } else if (percent > 0) {
                contentView.setTextViewText(R.id.notificationPercent, percent + "%");
                contentView.setTextViewText(R.id.notificationTitle, appName);
                builder.setSubText("文件下载中");
            }
        }
        builder.setContent(contentView);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        // Launches the installer the same way installApk does, then stops the service.
        if (percent >= 100) {// 下载完成
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri apkUri = FileProvider.getUriForFile(this, "cn.alvarel.alvarel2s.liangxi.fileprovider", new File(saveDir, apkFileName));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(install);
                } else {
                    // 安装
                    Intent install = new Intent();
                    // 执行动作
                    install.setAction(Intent.ACTION_VIEW);
                    // 执行的数据类型
                    install.setDataAndType(Uri.parse("file://" + saveDir + "/"
                                    + apkFileName),
                            "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                }
                builder.setSubText("下载完成,点击安装");

                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.build();
                stopSelf();
            } catch (Exception e) {
                // If the installer cannot start, the notification is still posted so the finished
                // download stays visible, and the method returns instead of posting twice.
                notificationManager.notify(101010, builder.getNotification());
                return;
            } catch (Throwable e) {
                notificationManager.notify(101010, builder.getNotification());
                // Errors are posted the same way, then rethrown.
                throw e;
            }
        }
        // Posting under the fixed id replaces the previous progress notification instead of adding
        // another.
        notificationManager.notify(101010, builder.getNotification());
    }
}
