/*
 * Builds a bottom-animated update dialog that starts non-cancelable and is configured through
 * chained setters for the change log, force flag, download URL and checksum. The close button
 * dismisses it, and the update button hands the download URL to whatever app handles ACTION_VIEW.
 * A separate private download path writes the APK into the external cache with EasyHttp. It
 * mirrors progress into the dialog and an ongoing notification, and on completion launches the
 * package installer through getInstallIntent. installApk and getInstallIntent read mApkFile, so
 * they depend on downloadApk having assigned it first.
 */
package com.talveria.app.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.librarys.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;

/**
 * <p>文件描述：新版本更新对话框<p>
 */
public class UpdateDialog {

    /**
     * The builder itself receives clicks: the constructor registers the update and close views,
     * and onClick tells them apart by identity.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /*下载类型*/
        private String downType;
        /**
         * 更新日志
         */
        private final TextView mContentView;
        /**
         * 下载进度条
         */
        private final ProgressBar mProgressView;
        private final TextView mUpdateView;
        private final TextView mCloseView;
        private final TextView tvDown;
        private final ProgressBar ivDown;

        /**
         * 新版本下载地址
         */
        private String mDownloadUrl;
        /**
         * 新版本文件md5
         */
        private String mFileMd5;
        /**
         * 是否强制更新
         */
        private boolean mForceUpdate;

        /**
         * 新版本 apk 文件
         */
        private File mApkFile;

        /**
         * 是否正在下载中
         */
        private boolean mDownloading;
        /**
         * 是否下载完成
         */
        private boolean mDownloadComplete;

        /**
         * Starts non-cancelable, so back and outside touches do nothing until
         * setForceUpdate(false) or the end of a non-forced download enables cancelling again.
         */
        public Builder(Context context) {
            super(context);

            setContentView(R.layout.update_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setCancelable(false);

            mContentView = findViewById(R.id.tv_update_content);
            mProgressView = findViewById(R.id.pb_update_progress);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView = findViewById(R.id.tv_update_close);
            tvDown = findViewById(R.id.tvDown);
            ivDown = findViewById(R.id.ivDown);
            setOnClickListener(mUpdateView, mCloseView);

            // 设置内容可滚动
            mContentView.setMovementMethod(new ScrollingMovementMethod());
        }

        public Builder setUpdateLog(String log) {
            mContentView.setText(log);
            // A null log hides the text view; an empty string still leaves it visible.
            mContentView.setVisibility(log == null ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setDownType(String downType) {
            this.downType = downType;
            return this;
        }

        /**
         * Forcing hides the close button and blocks cancelling, leaving the update button as the
         * only visible action; passing false restores both.
         */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        public Builder setFileMd5(String md5) {
            mFileMd5 = md5;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView) {
                // 交给外部应用打开下载地址
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the app that opened the link.
                intent.setData(Uri.parse(mDownloadUrl));
                startActivity(intent);
            }
        }

        /**
         * Cancelling is blocked while the download runs; onEnd turns it back on only for
         * non-forced updates.
         */
        private void downloadApk() {
            setCancelable(false);

            final NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // Using the app's uid as the id means every progress update and the final notice
            // replace one notification instead of stacking.
            final int notificationId = getContext().getApplicationInfo().uid;

            final String channelId;

            // Channels are required from Android O; this one uses low importance with lights,
            // vibration and sound off, so frequent progress updates stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationChannel channel = new NotificationChannel(getString(R.string.update_notification_channel_id),
                        getString(R.string.update_title), NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                channelId = channel.getId();
            } else {
                // Builders before Android O have no channels, so an empty id is enough there.
                channelId = "";
            }

            // One builder is reused for every notify call; setOnlyAlertOnce keeps the later
            // updates from alerting again.
            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), channelId)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setOnlyAlertOnce(true)
                    .setVibrate(new long[]{0L})
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // The fixed file name means each download overwrites the previous APK; the update
            // folder is created first so the download has a parent directory.
            mApkFile = new File(getContext().getExternalCacheDir().getAbsolutePath() + "/update/talveria.apk");
            new File(mApkFile.getParent()).mkdirs();
            try {
                mApkFile.createNewFile();
            } catch (Exception e) {

            }
            // 开始下载
            EasyHttp.download(getDialog())
                    .method(HttpMethod.GET)
                    .file(mApkFile)
                    .url(mDownloadUrl)
                    .listener(new OnDownloadListener() {

                        @Override
                        public void onStart(File file) {
                            // Hides both buttons during the download so neither a close nor a
                            // second update tap can interrupt it, and shows the progress views.
                            mDownloading = true;
                            mDownloadComplete = false;
                            mCloseView.setVisibility(View.GONE);
                            mUpdateView.setVisibility(View.GONE);
                            mProgressView.setVisibility(View.VISIBLE);
                            tvDown.setVisibility(View.VISIBLE);
                            ivDown.setVisibility(View.VISIBLE);
                            tvDown.setText(R.string.update_status_start);
                        }

                        @Override
                        public void onProgress(File file, final int progress) {
                            // Progress is a percentage: for example, 42 fills the dialog bar to 42
                            // and the notification bar to 42 of 100, and is formatted into the
                            // running status string. The dialog views are updated through a
                            // Handler post, while the notification is updated directly.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    tvDown.setText(String.format(getString(R.string.update_status_running), progress));
                                    mProgressView.setProgress(progress);
                                }
                            });
                            notificationManager.notify(notificationId, notificationBuilder
                                    .setContentText(String.format(getString(R.string.update_status_running), progress))
                                    .setProgress(100, progress, false)
                                    .setAutoCancel(false)
                                    .setOngoing(true)
                                    .build());
                        }

                        @Override
                        public void onComplete(File file) {
                            // From Android S a PendingIntent must declare mutability, hence
                            // FLAG_IMMUTABLE; tapping the finished notification opens the same
                            // installer intent.
                            PendingIntent pendingIntent = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                pendingIntent = PendingIntent.getActivity(getContext(), 1, getInstallIntent(), PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                pendingIntent = PendingIntent.getActivity(getContext(), 1, getInstallIntent(), 1);
                            }

                          // Switches the notification from ongoing to auto-cancel, so it can be
                          // swiped away and clears when tapped.
                          notificationManager.notify(notificationId, notificationBuilder
                                    .setContentText(String.format(getString(R.string.update_status_successful), 100))
                                    .setProgress(100, 100, false)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .setOngoing(false)
                                    .build());

                            tvDown.setText(R.string.update_status_successful);
                            mDownloadComplete = true;
                            // The installer is also opened right away, so the notification's
                            // intent serves as a way back if the user leaves the installer.
                            installApk();
                        }

                        @Override
                        public void onError(File file, Exception e) {
                            // Removes the progress notification and deletes the partial file, so a
                            // later attempt does not find a broken APK at the fixed path.
                            notificationManager.cancel(notificationId);
                            tvDown.setText(R.string.update_status_failed);

                            // 删除文件
                            file.delete();
                        }

                        @Override
                        public void onEnd(File file) {
                            // Hides the progress views and resets the bar to 0 for a later
                            // attempt; a forced update stays non-cancelable so the user remains on
                            // the dialog.
                            mDownloading = false;
                            ivDown.setVisibility(View.GONE);
                            mProgressView.setProgress(0);
                            mProgressView.setVisibility(View.GONE);
                            if (!mForceUpdate) {
                                setCancelable(true);
                            }
                        }
                    }).start();
        }

        // 安装 apk
        private void installApk() {
            // Relies on mApkFile, which only downloadApk assigns.
            getContext().startActivity(getInstallIntent());
        }

        /**
         * Before Android O there is no per-app unknown-sources permission, so true is returned;
         * from O on, the package manager reports whether this app may request installs.
         */
        private boolean hasUnknownSourcePermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 先判断是否有安装未知来源应用的权限
                return getActivity().getPackageManager().canRequestPackageInstalls();
            }
            return true;
        }

        private void startInstallPermissionSettingActivity() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Opens the system settings screen for this package's unknown-sources permission;
                // the result comes back to the host activity's onActivityResult with request code
                // 222.
                Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                getActivity().startActivityForResult(intent, 222);
            }
        }


        // 获取安装的意图
        private Intent getInstallIntent() {
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), AppConfig.getPackageName() + ".provider", mApkFile);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(mApkFile);
            }
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the intent is started from a plain Context and from a
            // notification, not only from an activity.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return installIntent;
        }
    }
}
