/*
 * Checks a server for a different app version, asks the user to upgrade, downloads the package
 * file to external storage and launches the system installer. doUpdate fetches the version info
 * and, when it differs, calls showDialog and then showUpDialog. Confirming in that dialog starts a
 * background thread that runs downLoadNewApp. The download thread never touches views itself: it
 * posts message codes to handler, which updates the notification and progress bar, reports
 * failures and installs the file on completion. One shared instance holds the context, screen
 * size, dialogs and notification, so doUpdate must run first to set up mSh, notificationManager
 * and notification before any handler message arrives.
 */
package com.obsalia.framwork.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.SoftApplication;
import com.obsalia.framwork.appmanager.AppManager;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateUtil {

    /**
     * Percentage of the package downloaded; written by the download thread and read by handler
     * whenever a progress message is processed.
     */
    private int hadDownloadSize;
    private Dialog dialogUp;
    private TextView tv_pro;
    private ProgressBar probar;
    public static Typeface face = null;
    private SharedPrefHelper mSh;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Loop flag of downLoadNewApp: reset to false when a download thread starts and set to true
     * once the stream ends, which stops the read loop.
     */
    private boolean cancelDownload;
    private PopupWindow pw;
    /**
     * Static and replaced on every getUpdateUtil call, so dialogs, toasts and the install intent
     * use the context from the most recent call.
     */
    private static Context mContext;
    private static int mScreenHeight;
    private static int mScreenWidth;
    /**
     * Target of the current download; set by downLoadNewApp and handed to the installer when
     * PROGRESS_COMPLETE is handled.
     */
    private File downloadAppFile;
    private static UpdateUtil updateUtil;
    private boolean isClicked = true;
    private ProgressDialog progressDialog;
    /**
     * Message codes for msg.what; the download thread sends them and handler acts on each.
     */
    public static final int NO_SD_CARD = 1;
    public static final int PROGRESS_UPDATE = 2;
    public static final int PROGRESS_COMPLETE = 3;
    public static final int PROGRESS_UPDATE_DIALOG = 4;
    public static final int NULL_PATH = 100;
    public static final int FAILED_UPDATE = 101;
    AlertDialog dialog;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the singleton; messages from the download thread are handled there, where the
     * dialogs and notification are changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 没SD卡或无法读取文件夹
                case NO_SD_CARD:
                    // Each terminal case (no storage, no path, failure, completion) resets the
                    // download flag in preferences to 0.
                    mSh.setDownLoadApp(0);
                    dismissProgressDialog();
                    dialogUp.dismiss();
                    Toast.makeText(mContext, "升级失败，请插入SD卡", Toast.LENGTH_SHORT).show();
                    break;

                // 下载路径为空
                case NULL_PATH:
                    mSh.setDownLoadApp(0);
                    Toast.makeText(mContext, "下载路径为空", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    dialogUp.dismiss();
                    SoftApplication.softApplication.isAppUpgrading = false;
                    break;

                // 升级失败
                case FAILED_UPDATE:
                    mSh.setDownLoadApp(0);
                    Toast.makeText(mContext, "升级失败！", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    dialogUp.dismiss();
                    // Removes the download notification, which showDownLoadNotice posted under the
                    // same id 0.
                    notificationManager.cancel(0);
                    SoftApplication.softApplication.isAppUpgrading = false;
                    break;
                case PROGRESS_UPDATE_DIALOG:
                    // The dialog bar's max is 100 (set in showDialog), so the percentage is used
                    // directly.
                    probar.setProgress(hadDownloadSize);
                    break;

                case PROGRESS_UPDATE:
                    // 进度条
                    notification.contentView.setProgressBar(R.id.pg_upgrade, 100, hadDownloadSize, false);
                    tv_pro.setText(hadDownloadSize + "%");
                    notificationManager.notify(0, notification);
                    break;

                case PROGRESS_COMPLETE:
                    mSh.setDownLoadApp(0);

                    notificationManager.cancel(0);
                    dismissProgressDialog();
                    dialogUp.dismiss();
                    isClicked = true;
                    /**
                     * 安装新的应用
                     */
                    installLoadedApkFile(downloadAppFile);
                    break;

            }
        }
    };


    private UpdateUtil() {
    }

    /**
     * Returns the one shared instance, creating it on first use; the context and screen size are
     * overwritten on every call, even when the instance already exists.
     */
    public static UpdateUtil getUpdateUtil(Context context, int screenWidth, int screenHeight) {
        mContext = context;
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
        if (updateUtil == null) {
            updateUtil = new UpdateUtil();
        }
        return updateUtil;
    }

    /**
     * Must run before any download: it creates the preference helper, notification manager and
     * notification that handler later uses. A failed request only clears the download flag.
     */
    public void doUpdate(final boolean showDialog) {

        mSh = SharedPrefHelper.getInstance();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();

        BusinessRequest.updata(new ApiCallBack2<UpdateInfo>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                mSh.setDownLoadApp(0);
            }

            @Override
            public void onMsgSuccess(UpdateInfo param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    UpdateInfo updateBean = param;
                    String ver = updateBean.ver;
                    String verName = SoftApplication.softApplication.getAppVersionName();
                    // Any difference from the installed version name counts as an update, newer or
                    // not; for example server "1.0.2" against local "1.0.1" opens the progress
                    // dialog and then the confirmation dialog.
                    if (!verName.equals(ver)) {

                        if (showDialog) {
                        }

                        showDialog();
                        showUpDialog(false, updateBean.url);
                    } else {

                        // When versions match, the up-to-date toast is shown only while the
                        // isClick preference is false, and that preference is then set true, so
                        // repeated checks stay silent until something clears it.
                        if (!SharedPrefHelper.getInstance().isClick()) {
                            mSh.setDownLoadApp(0);
                            SharedPrefHelper.getInstance().setIsClick(true);
                            showToast("已经是最新版本");
                        }


                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void showToast(String info) {
        Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog already showing is dismissed and replaced, so this class shows at most one progress
     * dialog; a BadTokenException, thrown when the context's window is no longer valid, is caught
     * and logged instead of crashing.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no progress dialog is showing, so handler can call it on every terminal
     * outcome.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds a new non-cancelable dialog each time and rebinds tv_pro and probar to it, so
     * progress messages always update the most recently created dialog.
     */
    public void showDialog() {
        isClicked = false;

        dialogUp = new Dialog(mContext, R.style.customDialog);
        dialogUp.setContentView(R.layout.app_upgrade_ui);//自定义的对话框界面
        tv_pro = dialogUp.findViewById(R.id.tv_progress);
        tv_pro.setTypeface(face);
        TextView tv_pro_title = dialogUp.findViewById(R.id.tv_pro_title);
        tv_pro_title.setTypeface(face);
        dialogUp.setCancelable(false);


        probar = dialogUp.findViewById(R.id.pg_upgrade);
        probar.setMax(100);

        dialogUp.show();
        //调整范围
        WindowManager.LayoutParams lp = dialogUp.getWindow().getAttributes();
        lp.width = mScreenWidth;
        lp.height = mScreenHeight;
        dialogUp.getWindow().setAttributes(lp);
    }

    // 显示系统NOTICE
    private void showDownLoadNotice() {
        notification.icon = R.drawable.img_logo;
        notification.tickerText = "某某";
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.app_upgrade_notice);
        notificationManager.notify(0, notification);
    }

    // 更新新版本
    public void downLoadNewApp(String appName, String downLoadUrl) {
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;
        boolean isSDCardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isSDCardExists) {
            /**
             * 没有SD卡，提示用户插入SD卡
             */
            SoftApplication.softApplication.isAppUpgrading = false;
            handler.sendEmptyMessage(NO_SD_CARD);
        } else {

            try {
                /**
                 * 创建下载目录
                 */
                File directory = new File(getFileCacheDirectory());
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                /**
                 *
                 * 连接服务器下载
                 *
                 */
                URL url = new URL(downLoadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                inputStream = connection.getInputStream();

                double hasDownLoadFileSize = 0;
                // Total length from the response header, used as the denominator of the
                // percentage.
                double fileSize = connection.getContentLength(); // 取得总文件大小

                /**
                 * 创建本地文件
                 */
                downloadAppFile = new File(getFileCacheDirectory() + "/" + appName);
                fileOutput = new FileOutputStream(downloadAppFile);

                /**
                 * 构造一个1K的文件缓冲区
                 */
                byte[] buffer = new byte[1024];
                long time = System.currentTimeMillis();

                // 向新建立的文件写入，直到读完或被取消
                do {
                    int len = inputStream.read(buffer);
                    if (len != -1) {

                        fileOutput.write(buffer, 0, len);
                        hasDownLoadFileSize += len;
                        // For example, 51200 bytes read out of 204800 gives 51200 / 204800 * 100 =
                        // 25.
                        hadDownloadSize = (int) (hasDownLoadFileSize / fileSize * 100);

                        // Progress messages are throttled to one pair per 500 ms so the handler's
                        // thread is not flooded for every 1 KB chunk.
                        if (System.currentTimeMillis() - time > 500) {
                            // 通知前台
                            handler.sendEmptyMessage(PROGRESS_UPDATE);
                            handler.sendEmptyMessage(PROGRESS_UPDATE_DIALOG);
                            time = System.currentTimeMillis();
                        }
                    } else {
                        // 下载完成，通知主UI安装下载的文件
                        handler.sendEmptyMessage(PROGRESS_COMPLETE);
                        cancelDownload = true;
                        fileOutput.flush();
                    }
                } while (!cancelDownload);
            } catch (Exception e) {
                handler.sendEmptyMessage(FAILED_UPDATE);
                e.printStackTrace();
            } finally {

                SoftApplication.softApplication.isAppUpgrading = false;
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the download folder path under external storage; the fixed path is used only when
     * getExternalStorageDirectory returns null.
     */
    public static String getFileCacheDirectory() {
        File sdcard = Environment.getExternalStorageDirectory();
        String strSDPath = "/mnt/sdcard";
        if (sdcard != null) {
            strSDPath = sdcard.getAbsolutePath() + "/moumou/apk";
        }
        return strSDPath;
    }

    //安装
    private void installLoadedApkFile(File file) {
        // 自动安装新版本程序
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * With forcedUpgrade true, cancelling exits the whole application instead of just closing the
     * dialog. The last line dismisses dialogUp, so showDialog must have created it first, as
     * doUpdate does.
     */
    public void showUpDialog(final boolean forcedUpgrade, final String upgradeUrl) {

        dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(mContext, R.layout.update_dialog, null);
        dialog.show();
        dialog.getWindow().setContentView(view);
        TextView btn_cancle = view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (forcedUpgrade) {
                    AppManager.getAppManager().exitApplication(SoftApplication.softApplication);
                }
            }
        });
        TextView btn_sure = view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A running download is not restarted; the flag is set by the download thread and
                // cleared when downLoadNewApp finishes.
                if (SoftApplication.softApplication.isAppUpgrading) {
                    Toast.makeText(mContext, "当前正在升级，您不需要重新下载！", Toast.LENGTH_SHORT).show();
                } else {
                    if (forcedUpgrade) {

                    }

                    // The progress dialog and notification are created before the thread starts,
                    // so the first progress messages have views to update.
                    showDialog();

                    // 显示通知
                    showDownLoadNotice();

                    new Thread() {
                        @Override
                        public void run() {
                            SoftApplication.softApplication.isAppUpgrading = true;
                            // Reset so the read loop runs; a previous completed download left it
                            // true.
                            cancelDownload = false;

                            // 判断下载路径是否为空
                            if (StringUtil.isNotNull(upgradeUrl)) {
                                // The local file name keeps the URL's extension: a URL ending in
                                // "/files/app.apk" gives ".apk" and the file "temp.apk".
                                String suffixName = upgradeUrl.substring(upgradeUrl.lastIndexOf("."), upgradeUrl.length());
                                downLoadNewApp("temp" + suffixName, upgradeUrl);
                            } else {
                                handler.sendEmptyMessage(NULL_PATH);
                            }
                        }
                    }.start();
                    dialog.dismiss();
                }

            }
        });
        dialogUp.dismiss();
    }

}
