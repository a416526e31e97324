/*
 * Shares patient exams through a cloud service and shows the result as a QR code. startShare
 * checks the network type and the account login, and then showProgressAndUpload starts a worker
 * thread that uploads changed patient info, check records and file metadata, uploads the files and
 * asks the server for a share link. A ScanListener set on the CloudApiClient singleton relays
 * per-file progress, per-file results and login events to the dialogs and to the caller's
 * ShareCallback. The listener ignores any event whose ShareInfo UUID differs from the current
 * uploadRequest. The single instance holds all per-share state: the static uploading flag refuses
 * a second upload, inProgress refuses a second setup, and activity, callback, handler and the
 * dialog views are replaced for each share. In background-upload mode files are sent after the
 * share is created and leftover unuploaded files are offered for retry; otherwise files are sent
 * first, and a false result from that upload stops the share.
 */
package com.cysario.www.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.cloudserver.Callback2;
import com.cysario.www.cloudserver.ScanListener;
import com.cysario.www.cloudserver.base.ApiResult;
import com.cysario.www.cloudserver.base.CheckRecordList;
import com.cysario.www.cloudserver.base.DataResult;
import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.Result;
import com.cysario.www.cloudserver.base.ShareInfo;
import com.cysario.www.cloudserver.base.ShareResult;
import com.cysario.www.cloudserver.base.UploadableItem;
import com.cysario.www.cloudserver.net.CloudApiClient;
import com.cysario.www.cloudserver.param.ImageInfo;
import com.cysario.www.db.DaoUtils;
import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.ImageRegion;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.SettingNetWorkActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity.DialogListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 分享功能主类 ：具体分享的主体逻辑
 */
public class ShareUploader {
    /**
     * Created lazily by getInstance and then reused, so its fields always describe the most recent
     * share.
     */
    static ShareUploader instance;
    /**
     * One format shared by buildPatientInfo, addCheckRecord and collectImages for every time
     * string sent to the server: year-month-day, then hours, minutes, seconds and milliseconds.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * Static and public. showProgressAndUpload sets it before the worker starts. It is cleared by
     * the worker's finally block, by showErrorDialog, and by the listener's failure dialogs in
     * onRegion and onUpdate. While it is set, startShare, startUpload and showProgressAndUpload
     * refuse a new upload.
     */
    public static boolean uploading = false;
    /**
     * Views of the progress dialog, rebuilt by each showProgressAndUpload. They stay null until
     * the first upload, so progressUpdater and setProgressText check them before use.
     */
    AlertDialog progressDialog;
    ContentLoadingProgressBar progressBar;
    TextView progressInfo;
    TextView progressText;
    Button closeButton;
    Button cancelButton;
    /**
     * Set by startShare and cleared wherever the setup flow ends, whether by cancellation, error
     * or handing over to showProgressAndUpload.
     */
    public boolean inProgress;
    /**
     * Each upload gets a new ShareInfo with a random UUID. The listener compares incoming
     * ShareInfo UUIDs with it, so events from other uploads, such as a leftover-files retry, are
     * dropped.
     */
    ShareInfo uploadRequest;
    /**
     * Worker of the latest upload; the field is overwritten when the next upload starts.
     */
    UploadThread uploadThread;
    /**
     * Supplies the patients and checks to share and receives every relayed event. Replaced on each
     * accepted startShare.
     */
    ShareCallback callback;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds it. startShare rebuilds
     * it so posted runnables run on the caller's looper.
     */
    Handler handler = new Handler();
    /**
     * Activity of the latest accepted share. It is used for every dialog and runOnUiThread call,
     * and dismissDialog checks it before dismissing.
     */
    BaseActivity activity;

    public String logTag = "ShareUtils";


    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private ShareUploader() {
    }

    /**
     * Returns the one shared instance, creating it on first call.
     */
    public static ShareUploader getInstance() {
        if (instance == null) {
            instance = new ShareUploader();
        }
        return instance;
    }

    /**
     * Maps the type, refuses while setup or an upload is running, installs a fresh listener, then
     * branches on the network type. Some types continue straight on, some need a one-time
     * confirmation first, and the rest show a network error. Where the flow continues, a logged-in
     * client goes straight to startUpload; otherwise requestAccountInfo logs in first.
     */
    public void startShare(String type, BaseActivity activity, ShareCallback callback) {
        // 确定上传类型
        final String uploadType = mapUploadType(type);
        // activity, callback and handler are replaced only after this test, so a rejected call
        // leaves later dialogs and callbacks with the running share. inProgress covers setup
        // before the upload thread; uploading covers the upload itself.
        if (uploadType == null || inProgress || uploading) {
            return;
        }
        this.activity = activity;
        this.callback = callback;
        // The progress and login-dialog runnables touch views, so startShare must be called on the
        // UI thread for this Handler to post them there.
        this.handler = new Handler();
        // Cleared when showProgressAndUpload runs, when login reports a message, or when a
        // settings, network or leftover-files prompt ends the attempt.
        inProgress = true;

        // The client is a singleton, so the listener set below replaces the one from any earlier
        // share.
        final CloudApiClient client = CloudApiClient.getInstance();
        // A fresh listener each share, so its throttle time, dialog holder and messageDialog start
        // empty. It reads uploadRequest, callback, activity and handler from the outer object at
        // event time, not at creation.
        cloudListener = new ScanListener() {
            // Posted through handler by onScan, so progress views are updated on the handler's
            // thread at most once per pending post.
            Runnable progressUpdater = new Runnable() {
                @Override
                public void run() {
                    // Records the time of this refresh; onScan compares it to decide whether to
                    // replace a pending refresh.
                    lastProgressTime = System.currentTimeMillis();

                    if (progressBar != null && currentShare != null) {
                        if (currentShare.getUL_Length() != 0) {    // 避免除0
                            progressBar.setMax(100);
                            // The percent is computed in double and truncated. For example, UL_P
                            // 51200 of UL_Length 204800 gives 25.
                            progressBar.setProgress((int) (currentShare.getUL_P() * 100.0 / currentShare.getUL_Length()));

                            // 设置文字提示
                            String progressText = (int) (currentShare.getUL_P() / 1024.0) +
                                    "/" + (int) Math.ceil(currentShare.getUL_Length() / 1024.0) + "(KB)";
                            // Done bytes are truncated and the total is rounded up. For example,
                            // 700 of 1500 bytes reads "0/2(KB)", and 51200 of 204800 reads
                            // "50/200(KB)".
                            progressInfo.setText(progressText);
                        }
                    }
                }
            };

            // Posted 200 ms after onError type 3. It is kept in messageDialog so later onError
            // calls can close it or change its message, and it cannot be cancelled by the user.
            Runnable loginDialogShower = new Runnable() {
                @Override
                public void run() {
                    messageDialog = new AlertDialog.Builder(activity)
                            .setTitle(ResourceUtils.getString(R.string.Share_Loging_Msg1))
                            .setMessage(ResourceUtils.getString(R.string.Share_Loging_Msg2))
                            .create();

                    messageDialog.setCancelable(false);
                    messageDialog.show();
                }
            };

            // Remembers the last failure dialog from onRegion, so that repeated failures show one
            // dialog while it is still visible.
            BaseActivity.CentralAlertDialogViewHolder holder;

            // Handles a failed file. It marks the image's time with -1 through matchPatient, saves
            // the patient, and relays the event. When not in background mode, it also closes the
            // progress dialog, shows the message and clears uploading.
            @Override
            public void onRegion(ShareInfo shareInfo, int code, String msg,
                                 FileListing.FileRecord record) {
                // uploadRequest is null before the first upload, so no event passes this filter
                // until showProgressAndUpload runs.
                if (shareInfo == null || uploadRequest == null ||
                        !shareInfo.getUUID().equals(uploadRequest.getUUID())) {
                    return;
                }

                // A time of -1 makes matchPatient stamp the matching image and return at once,
                // without checking whether the check or patient is complete.
                PatientInfo patient = matchPatient(record, -1);
                if (patient != null)
                    saveUpdatedPatient(patient);
                // Relayed in both modes; only the dialog below depends on background mode.
                callback.onRegion(shareInfo, code, msg, record);

                // 上传失败，对话框提示原因
                if (!ImagingStateManager.isBackgroundUploadEnabled()) {
                    // The message is built on the calling thread, before the hop to the UI thread.
                    final String msg2 = ResourceUtils.getString(R.string.Share_ProcessError12) + msg;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(progressDialog);
                            // A new dialog is shown only when no earlier failure dialog is still
                            // on screen.
                            if (holder == null || holder.dialog == null || !holder.dialog.isShowing()) {
                                holder = activity.showCentralDialog(null, "", msg2, null, "", null, null);
                            }
                            // Clearing the flag here lets startShare accept a new share before the
                            // worker's finally block has run.
                            uploading = false;
                        }
                    });
                }
            }

            /**
             * 单个文件上传完成后的回调，刷新上传状态
             */
            @Override
            public void onInfo(ShareInfo shareInfo, FileListing.FileRecord record,
                               String msg) {
                // The same UUID filter as onRegion, so results from other uploads update nothing
                // here.
                if (shareInfo == null || uploadRequest == null ||
                        !shareInfo.getUUID().equals(uploadRequest.getUUID())) {
                    return;
                }

                // With no record there is nothing to match, and the callback is not told about the
                // event.
                if (record == null) {
                    return;
                }

                // The same time value is written to the image, the check and the patient, and is
                // passed to callback.onInfo.
                long upTime = System.currentTimeMillis();
                PatientInfo patient = matchPatient(record, upTime);
                if (patient != null)
                    saveUpdatedPatient(patient);
                callback.onInfo(shareInfo, record, patient, msg, upTime);
            }

            /**
             * 匹配修改状态
             * @param record   当前分享文件
             * @param uploadTime    上传时间,>0为成功,=-1为失败
             * @return 文件所属的患者
             */
            private PatientInfo matchPatient(FileListing.FileRecord record, long uploadTime){
                // Candidates come from the caller by local patient ID and are narrowed to the one
                // whose UUID matches the record's patient UID. The first image with the record's
                // UID gets the time. On success the scan goes on so each check, and then the
                // patient, can be stamped if all its parts report HasUpload. The patient holding
                // the image is returned, or null if none matched.
                ArrayList<PatientInfo> patients = callback.findPatients(record.getLocal_PatientId());
                if (patients != null) {
                    PatientInfo infoItem = null;

                    for (PatientInfo patient : patients) {
                        if (!patient.getUUID_Non_Null().equals(record.getLocal_PatientUid())) {
                            continue;
                        }
                        // Reset per patient; any check that does not report HasUpload clears it.
                        boolean bAllItemHasUpload = true;
                        List<CheckInfoItem> items = patient.getCheckInfoItem();
                        if (items != null) {
                            for (CheckInfoItem item : items) {
                                boolean bAllImageHasUpload = true;
                                for (DicomImage image : item.getImg()) {
                                    // The infoItem test ensures that only the first matching image
                                    // is stamped. After that, the loop only reads statuses.
                                    if (infoItem == null && image.getUUID_Non_Null().equals(record.getLocal_Uid())) {
                                        image.getOtherInfo().setUL_Time_OSS(uploadTime);
                                        // A failure time (zero or less) returns the owning patient
                                        // at once, so no check or patient time changes.
                                        if (uploadTime <= 0) return patient;
                                        infoItem = patient;
                                    }
                                    // 只要有一个未上传成功
                                    if (bAllImageHasUpload &&
                                            image.getOtherInfo().getStatus_OSS() != UploadableItem.Status_HasUpload) {
                                        bAllImageHasUpload = false;
                                    }
                                }
                                // Only on success and only when every image reports HasUpload. For
                                // example, with two of three images uploaded the check keeps its
                                // old time.
                                if (bAllImageHasUpload && uploadTime > 0)
                                    item.getOtherInfo().setUL_Time_OSS(uploadTime);

                                // 只要有一个未上传成功
                                if (bAllItemHasUpload &&
                                        item.getOtherInfo().getStatus_OSS() != UploadableItem.Status_HasUpload) {
                                    bAllItemHasUpload = false;
                                }
                            }
                        }
                        // The patient is stamped when every one of its checks reports HasUpload.
                        if (bAllItemHasUpload && uploadTime > 0)
                            patient.getOtherInfo().setUL_Time_OSS(uploadTime);
                    }
                    // Null when no image matched, in which case callers skip saveUpdatedPatient.
                    return infoItem;
                }
                return null;
            }


            // Dispatches on type on the UI thread. Type 3 schedules the login dialog, type 2
            // replaces it with a failure dialog, type 1 cancels and closes it, and any other type
            // cancels a pending dialog and rewrites the text of a visible one.
            @Override
            public void onError(int type, String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 3) {
                            // The 200 ms delay lets a quick type 1 or type 2 event remove the post
                            // before any dialog appears.
                            if (handler != null) {
                                handler.postDelayed(loginDialogShower, 200);
                            }
                            return;
                        }

                        // removeCallbacks below drops the delayed shower if it has not run yet, so
                        // the failure dialog is not followed by a stale login dialog.
                        if (type == 2) {
                            dismissDialog(messageDialog);
                            if (handler != null) {
                                handler.removeCallbacks(loginDialogShower);
                            }
                            // This code already runs on the UI thread, so Activity.runOnUiThread
                            // executes the runnable at once rather than queueing it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog(messageDialog);
                                    // One branch offers a button that opens
                                    // SettingNetWorkActivity; the other adds errorMsg to its text
                                    // and offers only OK.
                                    if (ImagingStateManager.isExtraFeatureDisabled()){
                                        messageDialog = new AlertDialog.Builder(activity)
                                                .setTitle(ResourceUtils.getString(R.string.Share_Loging_Msg1))
                                                .setMessage(ResourceUtils.getString(R.string.ShareAccountTestFailed))
                                                .setNegativeButton(ResourceUtils.getString(R.string.Share_Loging_Msg6), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        activity.startActivity(new Intent(activity, SettingNetWorkActivity.class));
                                                        dismissDialog((AlertDialog) dialogInterface);
                                                    }
                                                })
                                                .setPositiveButton(ResourceUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dismissDialog((AlertDialog) dialogInterface);
                                                    }
                                                }).create();
                                    }else {
                                        messageDialog = new AlertDialog.Builder(activity)
                                                .setMessage(ResourceUtils.getString(R.string.ShareAccountTestFailed2) + errorMsg)
                                                .setPositiveButton(ResourceUtils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dismissDialog((AlertDialog) dialogInterface);
                                                    }
                                                }).create();
                                    }
                                    // Not cancelable, so only its buttons close it.
                                    messageDialog.setCancelable(false);
                                    messageDialog.show();
                                }
                            });
                            return;
                        }
                        // Cancels the pending dialog before it appears, or closes it if already
                        // shown.
                        if (type == 1) {
                            if (handler != null) {
                                handler.removeCallbacks(loginDialogShower);
                            }
                            dismissDialog(messageDialog);
                            return;
                        }
                        // 出错
                        if (handler != null) {
                            handler.removeCallbacks(loginDialogShower);
                        }
                        // Only a dialog that is showing gets the new text; if the shower had not
                        // run yet, it was removed above and nothing appears.
                        if (messageDialog != null && messageDialog.isShowing()) {
                            messageDialog.setMessage(ResourceUtils.getString(R.string.Share_Loging_Msg5));
                        }
                        return;
                    }
                });
            }

            // Shared by loginDialogShower and every onError branch; it holds whichever of their
            // dialogs was built last.
            AlertDialog messageDialog;

            /**
             * 上传进度回调，累加已上传大小并延时刷新进度条
             */
            @Override
            public void onScan(ShareInfo shareInfo, FileListing.FileRecord tag, long length, long PacketOffset, double totalProgress, int state, double warningInfo, int offset) {
                // 上传进行中
                if (shareInfo == null || uploadRequest == null ||
                        !shareInfo.getUUID().equals(uploadRequest.getUUID())) {
                    return;
                }

                // addUL_P adds each packet's length to the running total. setUL_Length stores the
                // offset argument, which progressUpdater uses as the denominator. For example,
                // three packets of 4096 bytes with offset 12288 reach 100 percent.
                if (shareInfo != null) {
                    shareInfo.addUL_P(length);
                    shareInfo.setUL_Length(offset);
                }

                LogUtils.logInfo(logTag, length + "   " + PacketOffset + "   " + totalProgress + "   " + state + "   " + warningInfo + "  getUL_Length:" + shareInfo.getUL_Length() + "   getUL_P:" + shareInfo.getUL_P());
                // Stored for progressUpdater, which reads it when it runs later on the handler.
                currentShare = shareInfo;

                if (handler != null) {
                    // A refresh that ran less than 200 ms ago causes the pending one to be
                    // replaced rather than added. For example, with a refresh at t=0 and packets
                    // at t=50 and t=100, the second packet removes the first's post, so one
                    // refresh runs at t=300.
                    if (System.currentTimeMillis() - lastProgressTime < 200) {
                        handler.removeCallbacks(progressUpdater);
                    }

                    handler.postDelayed(progressUpdater, 200);
                }

                // The caller receives every packet without the throttling applied to the progress
                // bar.
                callback.onScan(shareInfo, tag, length, PacketOffset, totalProgress, state, warningInfo, offset);
            }

            // Starts at zero, so the first packet never removes a pending refresh.
            long lastProgressTime;
            ShareInfo currentShare;

            @Override
            public void onUpdate(ShareInfo shareInfo, int completedTask,
                                 int totalTasks,
                                 double progressPercentage) {
                if (shareInfo == null || uploadRequest == null ||
                        !shareInfo.getUUID().equals(uploadRequest.getUUID())) {
                    return;
                }
                // In background mode, each update also checks the local store for files still
                // unuploaded. If any remain and tasks were counted, it offers to resend them,
                // closes the progress dialog and clears uploading.
                if (ImagingStateManager.isBackgroundUploadEnabled()) {
                    // Called before getUnuploadedFiles, in the same order as in startUpload.
                    CloudApiClient.getDatabase(MyApplication.getAppContext());
                    final ArrayList<FileListing.FileRecord> list = CloudApiClient.getUnuploadedFiles();
                    final StringBuilder msg = new StringBuilder();
                    // Each leftover record contributes its getOtherInfo text on its own line of
                    // the message.
                    for (int j = 0; j < list.size(); j++) {
                        msg.append(list.get(j).getOtherInfo()).append("\n");
                    }

                    if (totalTasks > 0 && list.size() > 0) {
                        final String msg2 = ResourceUtils.getString(R.string.Share_ProcessError12) + msg.toString();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showCentralDialog(null, "", msg2, ResourceUtils.getString(R.string.Share_Loging_Cancel), ResourceUtils.getString(R.string.Share_Loging_Again), null, new DialogListener() {
                                    @Override
                                    public void onCancel(AlertDialog dialog) {
                                        dismissDialog(dialog);
                                    }

                                    @Override
                                    public void onRetrieve(AlertDialog dialog) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // The resend uses a new random UUID, so its events
                                                // fail this listener's UUID filter and do not update
                                                // the dialogs.
                                                ShareInfo shareInfo = new ShareInfo(HashUtils.randomUuid());
                                                CloudApiClient.getInstance().uploadFilesToOss(shareInfo, MyApplication.getAppContext(), list);
                                            }
                                        }.start();
                                        dismissDialog(dialog);
                                    }
                                });
                                if (ImagingStateManager.isBackgroundUploadEnabled())
                                    dismissDialog(progressDialog);
                                uploading = false;
                            }
                        });
                    }
                }

                // Relayed after the leftover check, for every update that passes the UUID filter.
                callback.onUpdate(shareInfo, completedTask,
                        totalTasks,
                        progressPercentage);
            }
        };
        // Must be set before any login or upload starts, so events from the coming calls reach
        // this listener.
        client.setScanListener(cloudListener);

        // 检测网络状态
        final int nowNetWork = NetworkUtils.getNetworkType(MyApplication.getAppContext());
        // These three network types share a path. Unless NetworkUtils.isNetworkReady is already
        // true, the user must confirm first. A ticked checkbox sets that flag, so later shares
        // skip the prompt.
        if (nowNetWork == 3 || nowNetWork == 4 || nowNetWork == 5) {
            if (!NetworkUtils.isNetworkReady) {
                activity.showCentralDialog(ResourceUtils.getString(R.string.Share_Upgrade_DoNotRemindAgain),
                        "", ResourceUtils.getString(R.string.Share_Upgrade_File), "", "",
                        null, new DialogListener() {

                            @Override
                            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                dismissDialog(dialog);
                                // Cancelling ends the attempt, so a later startShare is accepted.
                                inProgress = false;
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                LogUtils.logInfo(logTag, "  onButton1Click :" + checkBox + "  " + checkBox.isChecked());
                                if (checkBox != null && checkBox.isChecked()) {
                                    NetworkUtils.isNetworkReady = true;
                                }

                                dismissDialog(dialog);
                                // After confirmation the flow always logs in, even if the client
                                // is already logged in.
                                requestAccountInfo(client, uploadType);
                            }
                        });
                // The flow continues only from the dialog's buttons.
                return;
            }

            // A logged-in client skips the login step.
            if (client.loggedIn) {
                startUpload(uploadType);
                return;
            }
            requestAccountInfo(client, uploadType);
            return;
        }
        // Network type 1 needs no confirmation.
        if (nowNetWork == 1) {
            if (client.loggedIn) {
                startUpload(uploadType);
                return;
            }
            requestAccountInfo(client, uploadType);
            return;
        }
        // Type 0 gets its own message; every other unlisted type gets the generic unavailable
        // message.
        String msg = nowNetWork == 0 ?
                ResourceUtils.getString(R.string.Share_Upgrade_Network_Error) :
                ResourceUtils.getString(R.string.Share_NetworkUnavailable);
        activity.showCentralDialog(null, "", msg, "", "", null, null);
        // No dialog continues the flow here, so setup ends at once.
        inProgress = false;
    }

    /**
     * Does nothing for null or hidden dialogs. It also skips the dismissal while the current
     * activity is finishing; it checks the activity field, not the dialog's own context.
     */
    private void dismissDialog(AlertDialog messageDialog) {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                BaseActivity ownActivity = activity;
                if (ownActivity != null && !ownActivity.isFinishing()) {
                    messageDialog.dismiss();
                }
            }
        }
    }

    /**
     * With stored credentials, it logs in asynchronously and returns false. onMessage ends the
     * attempt, and onEvent continues to startUpload on the UI thread without looking at its code.
     * Without credentials, it shows a prompt whose buttons both end the attempt (one of them opens
     * the network settings) and returns true. The callers shown ignore the result.
     */
    private boolean requestAccountInfo(final CloudApiClient client, final String type) {
        String accountName = PreferenceUtils.getAccountName();
        String accountPassword = PreferenceUtils.getAccountPasswordOrDefault();
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPassword)) {
            client.loginAsync(accountName, accountPassword, new Callback2() {
                @Override
                public void onMessage(int code, String message) {
                    inProgress = false;
                }

                @Override
                public void onEvent(int code, Object data) {
                    // startUpload shows dialogs and may build the progress view, so it is moved to
                    // the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startUpload(type);
                        }
                    });
                }
            });
            return false;
        }
        activity.showCentralDialog(null, "", ResourceUtils.getString(R.string.Share_Upgrade_NotInfo), "", "",
                null, new DialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                        dismissDialog(dialog);
                        inProgress = false;
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                        dismissDialog(dialog);
                        activity.startActivity(new Intent(activity, SettingNetWorkActivity.class));
                        inProgress = false;
                    }
                });
        return true;
    }

    /**
     * "image" becomes "File", "UploadFilesOnly" is kept as it is, and anything else, including
     * null, becomes "Records". The result is never null.
     */
    private String mapUploadType(final String type) {
        String uploadType;
        if ("image".equals(type)) {
            uploadType = "File";

        } else if ("UploadFilesOnly".equals(type)) {
            uploadType = "UploadFilesOnly";
        } else {
            uploadType = "Records";
        }
        return uploadType;
    }

    /**
     * Refuses while another upload runs. In background mode, files left unuploaded by earlier
     * shares are listed first. Retrying starts this share and re-sends those files on their own
     * thread, and canceling closes the prompt and ends the attempt.
     */
    private boolean startUpload(final String uploadType) {
        // The attempt stops at this dialog, so setup is marked finished first.
        if (uploading) {
            inProgress = false;
            activity.showCentralDialog(null, "", ResourceUtils.getString(R.string.Share_ProcessMsg11), null, ResourceUtils.getString(R.string.ok), null, null);
            return false;
        }

        if (ImagingStateManager.isBackgroundUploadEnabled()) {
            CloudApiClient.getDatabase(MyApplication.getAppContext());
            // Files that earlier shares left unuploaded block this share until the user chooses to
            // retry or cancel.
            final ArrayList<FileListing.FileRecord> unuploaded = CloudApiClient.getUnuploadedFiles();
            final StringBuilder errorFiles = new StringBuilder();
            if (unuploaded.size() > 0) {
                for (int i = 0; i < unuploaded.size(); i++) {
                    // Each leftover contributes its getOtherInfo text on its own line.
                    errorFiles.append(unuploaded.get(i).getOtherInfo()).append("\n");
                }
                final String msg = ResourceUtils.getString(R.string.Share_ProcessEror) + errorFiles.toString();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        activity.showCentralDialog(null, "", msg, ResourceUtils.getString(R.string.Share_Loging_Cancel), ResourceUtils.getString(R.string.Share_Loging_Again), null, new DialogListener() {
                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dismissDialog(dialog);
                                inProgress = false;
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog) {
                                // The new share starts first, so its uploadRequest UUID is set
                                // before the resend thread runs under a different random UUID.
                                showProgressAndUpload(uploadType);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        ShareInfo shareInfo = new ShareInfo(HashUtils.randomUuid());
                                        CloudApiClient.getInstance().uploadFilesToOss(shareInfo, MyApplication.getAppContext(), unuploaded);
                                    }
                                }.start();
                                dismissDialog(dialog);
                            }
                        });
                        // showProgressAndUpload has not run yet at this point, so this closes the
                        // previous share's progress dialog, if it is still open.
                        dismissDialog(progressDialog);

                    }
                });
                // The share continues only from the dialog's retry button.
                return false;
            }

        }
        // 显示进度条
        return showProgressAndUpload(uploadType);
    }

    /**
     * Runs on the UI thread because it builds and shows a dialog. It ends the setup stage, refuses
     * if an upload is running, then claims the uploading flag and starts the worker thread that
     * does all network work.
     */
    private boolean showProgressAndUpload(final String uploadType) {
        // Cleared before the uploading test, so a refusal here also ends setup.
        inProgress = false;
        if (uploading) {
            activity.showCentralDialog(null, "", ResourceUtils.getString(R.string.Share_ProcessMsg11), null, ResourceUtils.getString(R.string.ok), null, null);
            return false;
        }
        // 显示进度条
        uploading = true;
        // Set before the worker starts, so listener events for this upload pass the UUID filter
        // from the first callback.
        uploadRequest = new ShareInfo(HashUtils.randomUuid());  //UUID
        progressDialog = new AlertDialog.Builder(activity).create();
        View progressView = activity.getLayoutInflater().inflate(R.layout.dialog_share_dialog, null);

        // The real display size includes system bars, so the dialog view asks for at least the
        // full screen.
        Point point = getScreenSize();
        progressView.setMinimumHeight(point.y);
        progressView.setMinimumWidth(point.x);

        progressBar = (ContentLoadingProgressBar) progressView.findViewById(R.id.pb_share_progress);
        progressInfo = (TextView) progressView.findViewById(R.id.tv_share_show);
        closeButton = (Button) progressView.findViewById(R.id.bt_share_close);
        cancelButton = (Button) progressView.findViewById(R.id.bt_share_cancel);
        progressText = (TextView) progressView.findViewById(R.id.pb_share_show);


        // The close button hides only the dialog; the worker keeps uploading.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(progressDialog);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        progressBar.setProgress(0);
        progressDialog.setView(progressView);
        progressDialog.show();
        // In background mode the user may dismiss the dialog and see a close button. Otherwise the
        // dialog stays until the worker or a listener closes it.
        if (ImagingStateManager.isBackgroundUploadEnabled()) {
            progressDialog.setCancelable(true);
            closeButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            progressDialog.setCancelable(false);
            closeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        // Prepares records by type and uploads changed patient info. It uploads check records to
        // get server folders, sets each file's server paths, and sends file metadata in batches to
        // get server IDs. It then uploads the files, before the share in foreground mode or after
        // it in background mode, and shares. Every early return passes through the finally block
        // that clears uploading.
        uploadThread = new UploadThread() {
            @Override
            public void run() {
                try {
                    final ArrayList<PatientInfo> patientInfos = new ArrayList<>();          //CheckInfoItem所属的患者PatientInfo
                    List<CheckInfoItem> inofItems = new ArrayList<CheckInfoItem>();         //所有检查项CheckInfoItem
                    ArrayList<CheckRecordList.PatientRecord> patientRecords = new ArrayList<CheckRecordList.PatientRecord>();   //上传的患者信息
                    ArrayList<CheckRecordList.CheckRecordInfo> checkUploadRecords = new ArrayList<CheckRecordList.CheckRecordInfo>();  //上传的检查记录
                    List<FileListing.FileRecord> uploadedFiles = new ArrayList<>();         //所有该上传的文件FileRecord
                    // Holds the files that need metadata uploaded; the batching step below empties
                    // it.
                    List<FileListing.FileRecord> unuploadedFiles = new ArrayList<FileListing.FileRecord>();      //未上传的所有文件
                    ArrayList<FileListing.FileRecord> allFiles = new ArrayList<FileListing.FileRecord>();     //所有文件
                    CloudApiClient client = CloudApiClient.getInstance();

                    // 根据分享类型准备数据
                    String progressString;
                    // A "File" share sends only the caller's current check of the current patient.
                    if ("File".equals(uploadType)) {
                        PatientInfo inofItem = callback.getCurrentPatient();
                        CheckInfoItem item = callback.getCurrentCheckItem();
                        if (inofItem == null || item == null) {
                            LogUtils.logError(logTag, inofItem == null ? "patient==null" : "inofItem==null");
                            // showErrorDialog also closes the progress dialog and clears
                            // uploading.
                            showErrorDialog(inofItem == null ? "patient==null" : "inofItem==null");

                            return;
                        }

                        patientInfos.add(inofItem);
                        CheckRecordList.PatientRecord info = buildPatientInfo(inofItem);
                        patientRecords.add(info);

                        ArrayList<CheckRecordList.CheckRecordInfo> checkUps0 = new ArrayList<CheckRecordList.CheckRecordInfo>();
                        // Adds the check's record to both the all-shares list and this patient's
                        // list.
                        List<CheckInfoItem> inofItems0 = collectSingleCheckItem(item, inofItem, dateFormat, checkUploadRecords, checkUps0);

                        // With add false, only images whose isCheck is true are collected.
                        List<FileListing.FileRecord> fileUploads = collectImages(inofItem, dateFormat, inofItems0, unuploadedFiles, false);
                        uploadedFiles.addAll(fileUploads);

                        // 检测是否有病人信息未上传
                        UploadableItem info0 = inofItem.getOtherInfo();
                        if (info0 != null) {
                            // 上传单个病人信息
                            if (info0.getStatus_Cysario() == UploadableItem.Status_HasChange) {
                                progressString = ResourceUtils.getString(R.string.Share_ProcessMsg);
                                setProgressText(progressString);
                                // Patient info is sent only when its status is HasChange.
                                Result result = client.uploadPatientInfo(uploadRequest, patientRecords);
                                // Every server call in this worker treats any code other than 1 as
                                // a failure.
                                if (result.getCode() != 1) {
                                    String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError1) +
                                            "code:" + result.getMsg() + " " + result.getCode();
                                    showErrorDialog(errorMsg);
                                    return;
                                }
                                // saveUpdatedPatient compares the patient ID with the current
                                // check's ID, so a patient with an empty ID is not saved here.
                                if (!TextUtils.isEmpty(inofItem.getPatientID()))
                                    saveUpdatedPatient(inofItem);
                            }

                            progressString = ResourceUtils.getString(R.string.Share_ProcessMsg3);
                            setProgressText(progressString);
                            // These stored folders are kept unless a check record upload returns
                            // new ones.
                            String serverFilePath = item.getFilePath();
                            String serverFileInfoPath = item.getFileInfoPath();

                            // collectSingleCheckItem added exactly one record for the non-null
                            // item, so the record upload goes ahead. It sends the number of files
                            // that need upload.
                            if (checkUps0.size() > 0) {
                                ApiResult result = client.uploadPatientRecord(uploadRequest, info, checkUps0, unuploadedFiles.size());
                                ApiResult.UploadFileInfo result0 = result.getData();
                                // Both server folders must be present, because every file path
                                // below is built from them.
                                if (result.getCode() != 1 || result0 == null || TextUtils.isEmpty(result0.getFilePath()) || TextUtils.isEmpty(result0.getFileInfoPath())) {
                                    String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError3, 1) + result.getCode() + " " + result.getMsg();
                                    showErrorDialog(errorMsg);
                                    return;
                                }
                                serverFilePath = result0.getFilePath();
                                serverFileInfoPath = result0.getFileInfoPath();

                                info0.setUL_Time_cysaRio(System.currentTimeMillis());

                                /*
                                 * Set CheckInfoItem.mServerFilePath and mServerFileInfoPath.
                                 */
                                long uploadedTime = System.currentTimeMillis();
                                item.getOtherInfo().setUL_Time_cysaRio(uploadedTime);
                                item.setFilePath(serverFilePath);
                                item.setFileInfoPath(serverFileInfoPath);
                                // Saves the new server folders and time so that later shares can
                                // reuse them in collectImages.
                                DaoUtils.updateCheckInfoItems(Arrays.asList(item));
                            }

                            // Only files that need upload get new paths here; collectImages has
                            // already set paths for the others.
                            for (FileListing.FileRecord file : unuploadedFiles) {
                                final String filePath = file.getLocal_FilePath();
                                final String uuid = file.getLocal_Uid();
                                if (!TextUtils.isEmpty(filePath)) {
                                    /*
                                     * Set FileRecord.mServerFilePath and mServerFileInfoPath.
                                     */
                                    int ext = filePath.lastIndexOf(".");
                                    String suffix = filePath.substring(ext);
                                    final String fileFilePath = serverFilePath + uuid + suffix;
                                    final String fileFileInfoPath = serverFileInfoPath + uuid;
                                    file.setFilePath(fileFilePath);
                                    file.setFileInfoPath(fileFileInfoPath);
                                } else {
                                    Log.e(logTag, " uploadFileInfo  文件路径异常 filePath：" + filePath);
                                    String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError2) + filePath;
                                    showErrorDialog(errorMsg);
                                    return;
                                }
                            }
                        }
                    } else if ("Records".equals(uploadType) || "UploadFilesOnly".equals(uploadType)) {
                        // "Records" and "UploadFilesOnly" shares take the patients the user ticked
                        // in the caller's list.
                        ArrayList<PatientInfo> mResultList = callback.getPatientList();
                        if (mResultList == null || mResultList.size() == 0) {
                            LogUtils.logError(logTag, mResultList == null ? "mResultList==null" : "mResultList.size() == 0");
                            showErrorDialog(mResultList == null ? "mResultList==null" : "mResultList.size() == 0");

                            return;
                        }

                        /**
                         * 1、遍历所有检查记录,找出选中的病人
                         */
                        for (PatientInfo resultInfo : mResultList) {
                            if (resultInfo != null && resultInfo.item.isChecked()) {
                                patientInfos.add(resultInfo);
                            }
                        }

                        // 检测是否有病人信息未上传
                        ArrayList<CheckRecordList.PatientRecord> patients = new ArrayList<CheckRecordList.PatientRecord>();
                        ArrayList<PatientInfo> patientsInfo = new ArrayList<PatientInfo>();
                        // First pass: only patients whose status is HasChange are sent. Their time
                        // is set while they are being collected, before the upload call.
                        for (PatientInfo inofItem : patientInfos) {
                            CheckRecordList.PatientRecord info = buildPatientInfo(inofItem);
                            UploadableItem info0 = inofItem.getOtherInfo();
                            if (info0 != null && info0.getStatus_Cysario() == UploadableItem.Status_HasChange) {
                                patients.add(info);
                                patientsInfo.add(inofItem);
                                info0.setUL_Time_cysaRio(System.currentTimeMillis());
                            }
                        }
                        // 上传变化的病人信息
                        if (patients.size() > 0) {
                            progressString = ResourceUtils.getString(R.string.Share_ProcessMsg2);
                            setProgressText(progressString);
                            // 上传结果判定
                            Result result = client.uploadPatientInfo(uploadRequest, patients);
                            if (result.getCode() != 1) {
                                String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError3, 2) + result.getMsg() + " " + result.getCode();
                                showErrorDialog(errorMsg);
                                return;
                            }
                            // 保存更新后的病人信息
                            for (PatientInfo inofItem : patientsInfo) {
                                if (inofItem != null && !TextUtils.isEmpty(inofItem.getPatientID())) {
                                    saveUpdatedPatient(inofItem);
                                }
                            }
                        }
                        /*
                         * 2、为每个病人上传检查记录，并设置文件的服务器路径
                         */
                        for (PatientInfo inofItem : patientInfos) {
                            if (inofItem == null) {
                                continue;
                            }
                            CheckRecordList.PatientRecord info = buildPatientInfo(inofItem);
                            patientRecords.add(info);

                            ArrayList<CheckRecordList.CheckRecordInfo> checkUps0 = new ArrayList<CheckRecordList.CheckRecordInfo>();
                            List<CheckInfoItem> inofItems0 = collectCheckItems(inofItem, dateFormat, checkUploadRecords, checkUps0);
                            inofItems.addAll(inofItems0);

                            List<FileListing.FileRecord> fileUploads = collectImages(inofItem, dateFormat, inofItems0, unuploadedFiles, true);

                            // 上传检查记录
                            UploadableItem info0 = inofItem.getOtherInfo();
                            if (info0 != null) {
                                progressString = ResourceUtils.getString(R.string.Share_ProcessMsg3);
                                setProgressText(progressString);
                                // This call sends the count of all files collected for the
                                // patient, not only the count of those needing upload.
                                ApiResult result = client.uploadPatientRecord(uploadRequest, info, checkUps0, fileUploads.size());
                                ApiResult.UploadFileInfo result0 = result.getData();
                                // 上传结果判定
                                if (result.getCode() != 1 || result0 == null || TextUtils.isEmpty(result0.getFilePath()) || TextUtils.isEmpty(result0.getFileInfoPath())) {
                                    String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError3, 3) + " " + result.getCode() + " " + result.getMsg();
                                    showErrorDialog(errorMsg);
                                    return;
                                }
                                info0.setUL_Time_cysaRio(System.currentTimeMillis());

                                /*
                                 * Set CheckInfoItem.mServerFilePath and mServerFileInfoPath.
                                 */
                                long uploadedTime = System.currentTimeMillis();
                                // Every check of the patient gets the same folder pair from this
                                // response. Every collected file's paths are rebuilt under that
                                // folder, including files whose paths collectImages had already
                                // set.
                                for (CheckInfoItem item : inofItems0) {
                                    item.getOtherInfo().setUL_Time_cysaRio(uploadedTime);
                                    item.setFilePath(result0.getFilePath());
                                    item.setFileInfoPath(result0.getFileInfoPath());
                                    for (FileListing.FileRecord file : fileUploads) {
                                        final String filePath = file.getLocal_FilePath();
                                        final String uuid = file.getLocal_Uid();
                                        if (!TextUtils.isEmpty(filePath)) {
                                            /*
                                             * Set FileRecord.mServerFilePath and mServerFileInfoPath.
                                             */
                                            int ext = filePath.lastIndexOf(".");
                                            String suffix = filePath.substring(ext);
                                            final String fileFilePath = result0.getFilePath() + uuid + suffix;
                                            final String fileFileInfoPath = result0.getFileInfoPath() + uuid;
                                            file.setFilePath(fileFilePath);
                                            file.setFileInfoPath(fileFileInfoPath);
                                        } else {
                                            Log.e(logTag, " uploadFileInfo  文件路径异常 filePath：" + filePath);
                                            String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError5) + filePath;
                                            showErrorDialog(errorMsg);
                                            return;
                                        }
                                    }
                                }
                                // Saves the new folders and times for all of this patient's
                                // checks.
                                DaoUtils.updateCheckInfoItems(inofItems0);
                            }
                            inofItems.addAll(inofItems0);
                            uploadedFiles.addAll(fileUploads);
                        }
                    }

                    // A share needs at least one patient record, one check record and one file.
                    // The message shows the three counts, for example "ErrorNum1: 1: 0: 3".
                    if (patientRecords.size() == 0 || checkUploadRecords.size() == 0 || uploadedFiles.size() == 0) {
                        showErrorDialog(ResourceUtils.getString(R.string.Share_Upgrade_NoPatientInfo) +
                                "   ErrorNum1: " + patientRecords.size() + ": " + checkUploadRecords.size() + ": " + uploadedFiles.size());
                        return;
                    }

                    // 存储FileList
                    progressString = ResourceUtils.getString(R.string.Share_ProcessMsg5);
                    setProgressText(progressString);
                    // Records are moved from unuploadedFiles into batches of at most 100. For
                    // example, 250 files go in batches of 100, 100 and 50, leaving unuploadedFiles
                    // empty.
                    if (unuploadedFiles.size() > 0) {
                        List<FileListing.FileRecord> files = new ArrayList<>();
                        Iterator<FileListing.FileRecord> iterator = unuploadedFiles.iterator();
                        while (iterator.hasNext()) {
                            final FileListing.FileRecord current = iterator.next();
                            iterator.remove();
                            files.add(current);
                            // 每批最多100个文件
                            if (files.size() >= 100 || !iterator.hasNext()) {
                                // The batch is sent once it holds 100 records or the iterator is
                                // exhausted.
                                DataResult result = client.uploadFileInfo(uploadRequest, files);
                                if (result.getCode() == 1) {
                                    /*
                                     * 存储FileList,并拿出FileList.ServerID用于存储
                                     */
                                    for (PatientInfo inofItem : patientInfos) {
                                        List<CheckInfoItem> localInfo = inofItem.getCheckInfoItem();
                                        for (CheckInfoItem iteminfo : localInfo) {
                                            if (!iteminfo.isCheck() && !"File".equals(uploadType)) {
                                                continue;
                                            }
                                            List<DicomImage> img = iteminfo.getImg();
                                            for (DicomImage imginfo : img) {
                                                if (imginfo.getOtherInfo() != null) {
                                                    List<DataResult.FileIdsPayload.FileIdItem> value = result.getData().getFileIds();
                                                    for (int x = 0; x < value.size(); x++) {
                                                        DataResult.FileIdsPayload.FileIdItem item = value.get(x);
                                                        if (imginfo.getUUID_Non_Null().equals(item.getLocal_Uid())) {
                                                            imginfo.setServerId(item.getId());
                                                            break;
                                                        }
                                                    }
                                                    imginfo.getOtherInfo().setUL_Time_cysaRio(System.currentTimeMillis());
                                                }
                                            }
                                        }
                                        // Then the batch's own records take their IDs, again
                                        // matched by UID.
                                        List<DataResult.FileIdsPayload.FileIdItem> value = result.getData().getFileIds();

                                        for (int x = 0; x < value.size(); x++) {
                                            DataResult.FileIdsPayload.FileIdItem value0 = value.get(x);
                                            for (int y = 0; y < files.size(); y++) {
                                                FileListing.FileRecord iteminfo = files.get(y);
                                                if (iteminfo.getLocal_Uid().equals(value0.getLocal_Uid())) {
                                                    iteminfo.setId(value0.getId());
                                                    break;
                                                }
                                            }
                                        }

                                        // 所有文件都需拿到服务器ID
                                        boolean allFilesHaveId = true;
                                        for (FileListing.FileRecord uploadedFile : files) {
                                            // An ID of 0 means the server returned none for that
                                            // file, and the share stops.
                                            if (uploadedFile.getId() == 0) {
                                                allFilesHaveId = false;
                                                break;
                                            }
                                        }
                                        if (!allFilesHaveId) {
                                            String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError6) + result.getData();
                                            showErrorDialog(errorMsg);
                                            return;
                                        }
                                        // Saves each patient's checks, which carry the new image
                                        // IDs and times.
                                        DaoUtils.updateCheckInfoItems(localInfo);
                                    }
                                    // Cleared so the next batch starts empty.
                                    files.clear();
                                } else {
                                    String errorMsg = ResourceUtils.getString(R.string.Share_ProcessError6) + result.getMsg() + " " + result.getCode();
                                    showErrorDialog(errorMsg);
                                    return;
                                }
                            }
                        }
                    }

                    // 非后台上传模式：先上传文件，失败则结束
                    if (!ImagingStateManager.isBackgroundUploadEnabled()) {
                        // Each file is registered with insertFile under this share before
                        // uploadFilesToOss runs.
                        for (FileListing.FileRecord file : uploadedFiles) {
                            CloudApiClient.insertFile(file, uploadRequest);
                        }
                        // A false result ends the worker before sharing, without a dialog from
                        // this thread.
                        boolean currentUpdate = client.uploadFilesToOss(uploadRequest, MyApplication.getAppContext(), uploadedFiles);
                        if (!currentUpdate) {
                            return;
                        }
                    }

                    // 分享
                    String errorMsg = null;
                    int error = -1;
                    // "File" shares use shareFiles with the uploaded files, and only when exactly
                    // one check record was collected.
                    if ("File".equals(uploadType)) {
                        // 只能分享单个check
                        if (checkUploadRecords.size() == 1) {
                            progressString = ResourceUtils.getString(R.string.Share_ProcessMsg6);
                            setProgressText(progressString);
                            ShareResult shareResult = client.shareFiles(uploadRequest, uploadedFiles);
                            if (shareResult.getCode() != 1) {
                                errorMsg = ResourceUtils.getString(R.string.Share_ProcessError7) + shareResult.getMsg() + " " + shareResult.getCode();
                                error = 14;
                            } else {
                                showQrCodeDialog(shareResult);
                            }
                        } else {
                            // Error 12 marks more or fewer than one check record; error 14 marks a
                            // failed shareFiles.
                            errorMsg = ResourceUtils.getString(R.string.Share_ProcessError10) + checkUploadRecords.size();
                            error = 12;
                        }
                    } else if ("Records".equals(uploadType)) {
                        // 分享多个check
                        progressString = ResourceUtils.getString(R.string.Share_ProcessMsg8);
                        setProgressText(progressString);
                        ShareResult shareResult = client.shareCheckRecords(uploadRequest, checkUploadRecords);
                        if (shareResult.getCode() != 1) {
                            errorMsg = ResourceUtils.getString(R.string.Share_ProcessError9) + shareResult.getMsg() + " " + shareResult.getCode();
                        } else {
                            showQrCodeDialog(shareResult);
                        }
                    }
                    if ("File".equals(uploadType) || "Records".equals(uploadType)) {
                        // A non-empty error message ends the worker through showErrorDialog.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showErrorDialog(errorMsg);
                            return;
                        }
                    }
                    // Reached only when an error code was set but its message came out empty,
                    // since a non-empty message returned above.
                    if (("File".equals(uploadType) || "Records".equals(uploadType)) && error != -1) {
                        final int errorCode = error;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorCode != -1) {
                                    dismissDialog(progressDialog);

                                    activity.showCentralDialog(null, "", ResourceUtils.getString(R.string.Share_Upgrade_NoPatientInfo) +
                                            "   ErrorNum2: " + errorCode, null,
                                            ResourceUtils.getString(R.string.ok), null, null);
                                }
                            }
                        });
                        return;
                    }

                    // 后台上传模式：分享后再上传文件
                    if (ImagingStateManager.isBackgroundUploadEnabled()) {
                        for (FileListing.FileRecord file : uploadedFiles) {
                            CloudApiClient.insertFile(file, uploadRequest);
                        }
                        client.uploadFilesToOss(uploadRequest, MyApplication.getAppContext(), uploadedFiles);
                    }
                    // "UploadFilesOnly" shows no QR code, so the progress dialog is closed here
                    // after a 500 ms pause.
                    if ("UploadFilesOnly".equals(uploadType)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog(progressDialog);
                            }
                        });
                    }
                } finally {
                    // Runs on every exit, including exceptions, so a finished or failed worker
                    // always frees the uploading flag.
                    uploading = false;
                }
            }
        };
        // Stores the type on the thread; run reads the captured uploadType instead.
        uploadThread.setUploadType(uploadType);
        uploadThread.start();
        return false;
    }

    /**
     * Saves the patient. If its ID equals that of the application's current check patient, that
     * object is replaced so app-wide state matches the saved one.
     */
    private void saveUpdatedPatient(PatientInfo inofItem) {
        DaoUtils.updatePatientInfo(inofItem, false);

        if (inofItem.getPatientID().equals(MyApplication.getCheckInfo().getPatientID())) {
            MyApplication.setCheckInfo(inofItem);
        }
    }

    /**
     * On the UI thread: in foreground mode it closes the progress dialog, but in background mode
     * that dialog stays for the files still uploading. It then shows a full-screen dialog with a
     * QR code of the share's download URL. Its close button is the only place in this code that
     * calls callback.onFinished.
     */
    private void showQrCodeDialog(final ShareResult shareResult) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ImagingStateManager.isBackgroundUploadEnabled())
                    dismissDialog(progressDialog);
                // 设置二维码到显示界面
                final AlertDialog qrCodeDialog = new AlertDialog.Builder(activity).create();
                View qrCodeView = activity.getLayoutInflater().inflate(R.layout.dialog_or_code_dialog, null);
                Point point = getScreenSize();
                qrCodeView.setMinimumHeight(point.y);
                qrCodeView.setMinimumWidth(point.x);

                TextView shareUrlText = (TextView) qrCodeView.findViewById(R.id.tv_share_ErCode);
                ImageView qrCodeImage = (ImageView) qrCodeView.findViewById(R.id.iv_share_ErCode);
                View close = qrCodeView.findViewById(R.id.iv_share_ErCode_close);
                qrCodeDialog.setView(qrCodeView);
                qrCodeDialog.show();
                // Not cancelable, so the close button, and with it onFinished, is the only way
                // out.
                qrCodeDialog.setCancelable(false);

                // 显示二维码|显示url
                String shareUrl = shareResult.getData().getDownLoadUrl();
                Bitmap qrCode = createQrBitmap(shareUrl);
                // A missing or recycled bitmap shows the raw URL as text instead.
                if (qrCode == null || qrCode.isRecycled()) {
                    shareUrlText.setText("二维码生成失败" + " ShowUrl：" + shareUrl);
                }
                // The bitmap is still set when it is null, which clears the image.
                if (qrCodeImage != null) {
                    qrCodeImage.setImageBitmap(qrCode);
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(qrCodeDialog);
                        String progressString = ResourceUtils.getString(R.string.Share_ProcessMsg9);
                        setProgressText(progressString);
                        // 通知分享完成
                        callback.onFinished();
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread: shows the message, closes the progress dialog and clears uploading.
     * Worker code returns right after each call.
     */
    final void showErrorDialog(final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showCentralDialog(null, "", errorMsg, null, ResourceUtils.getString(R.string.ok), null, null);
                dismissDialog(progressDialog);
                uploading = false;
            }
        });
    }

    /**
     * Lets the worker thread update the status line. The null check covers calls made before any
     * progress dialog exists.
     */
    final void setProgressText(final String progressText2) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null) {
                    progressText.setText(progressText2);
                }
            }
        });
    }

    /**
     * A null URL gives null, which showQrCodeDialog turns into a text message. Otherwise it builds
     * a 200 dp square code in the two setting colours, passing "UTF-8", "H" and "20" to
     * createQrCode as they are.
     */
    private Bitmap createQrBitmap(String str) {
        if (str != null) {
            CloudApiClient.getInstance();
            int size = ImageUtils.dpToPx(200f);
            return CloudApiClient.createQrCode(str, size, size, "UTF-8", "H", "20",
                    activity.getResources().getColor(R.color.color_setting_text),
                    activity.getResources().getColor(R.color.color_setting_background3));
        }
        return null;
    }

    /**
     * Copies the patient into a server record. Age is set only when it is an integer. Sex maps "F"
     * to 1 and "M" to 0, and empty, "U" or any other value to 2; for example "X" gives 2. Birthday
     * and exam time are treated as millisecond counts and formatted, and the upload time is the
     * current time.
     */
    private CheckRecordList.PatientRecord buildPatientInfo(PatientInfo inofItem) {
        CheckRecordList.PatientRecord info = new CheckRecordList.PatientRecord();
        if (StringValidator.isInteger(inofItem.getAge())) {
            info.setAge(Integer.valueOf(inofItem.getAge()));
        }
        info.setLocal_PatientId(inofItem.getPatientID());
        info.setFullName(inofItem.getPatientName());
        info.setLocal_Uid(inofItem.getUUID_Non_Null());
        String sex = inofItem.getGender();
        info.setSex(TextUtils.isEmpty(sex) || sex.equals("U") ? 2 :
                sex.equals("F") ? 1 :
                        sex.equals("M") ? 0 : 2);
        // A value that passes isInteger but fails Long.parseLong is caught and logged, and the
        // field stays unset.
        if (StringValidator.isInteger(inofItem.getBirthday())) {
            try {
                info.setBirthday(formatTimestamp(dateFormat, inofItem.getBirthday()));
            } catch (Exception e) {
                LogUtils.logError(logTag, " getTime 时间格式转化异常 birthday:" + inofItem.getBirthday());
                e.printStackTrace();
            }
        }

        if (StringValidator.isInteger(inofItem.getExamTime())) {
            try {
                info.setCreateTime(formatTimestamp(dateFormat, inofItem.getExamTime()));
            } catch (Exception e) {
                LogUtils.logError(logTag, " getTime 时间格式转化异常 ExamTime:" + inofItem.getExamTime());
                e.printStackTrace();
            }
        }
        info.setUploadTime(formatNow(dateFormat));
        return info;
    }

    /**
     * 获取需要上传的检查项
     *
     * @param item
     * @param inofItem
     * @param dateFormat
     * @param checkUploadRecords : 上传所有check信息
     */
    private List<CheckInfoItem> collectSingleCheckItem(CheckInfoItem item, PatientInfo inofItem, SimpleDateFormat dateFormat, ArrayList<CheckRecordList.CheckRecordInfo> checkUploadRecords, ArrayList<CheckRecordList.CheckRecordInfo> checkUps0) {
        // A null item gives an empty list and adds no check record.
        List<CheckInfoItem> inofItems = new ArrayList<CheckInfoItem>();
        if (item != null) {
            inofItems.add(item);
            addCheckRecord(inofItem, dateFormat, checkUploadRecords, checkUps0, item);
        }
        return inofItems;
    }

    /**
     * 获取需要上传的检查项
     *
     * @param inofItem
     * @param dateFormat
     * @param checkUploadRecords
     */
    final List<CheckInfoItem> collectCheckItems(PatientInfo inofItem, SimpleDateFormat dateFormat, ArrayList<CheckRecordList.CheckRecordInfo> checkUploadRecords, ArrayList<CheckRecordList.CheckRecordInfo> checkUps0) {
        // Every check item of the patient, selected or not, gets a record. The returned list is
        // the one from getCheckInfoItem.
        List<CheckInfoItem> inofItems = inofItem.getCheckInfoItem();
        for (CheckInfoItem item : inofItems) {
            addCheckRecord(inofItem, dateFormat, checkUploadRecords, checkUps0, item);
        }
        return inofItems;
    }

    /**
     * Builds one check record and adds it to both the all-shares list and the per-patient list.
     * The item number serves as both the local ID and the check count. The check type joins three
     * fields with ";", for example "p;m;s". The exam time string is read as a millisecond count.
     */
    private void addCheckRecord(PatientInfo inofItem, SimpleDateFormat dateFormat, ArrayList<CheckRecordList.CheckRecordInfo> checkUploadRecords, ArrayList<CheckRecordList.CheckRecordInfo> checkUps0, CheckInfoItem item) {
        CheckRecordList.CheckRecordInfo info0 = new CheckRecordList.CheckRecordInfo();
        info0.setLocal_Id(item.getItemNum());
        info0.setLocal_Uid(item.getUUID_Non_Null());
        info0.setLocal_PatientId(inofItem.getUUID_Non_Null());
        info0.setCheckCount(item.getItemNum());
        info0.setCheckType(item.getShowPatientProbe() + ";"
                + item.getExamMode() + ";" + item.getShowExamMode());
        info0.setCheckTime(dateFormat.format(Long.valueOf(item.getExamTime())));
        info0.setUploadTime(formatNow(dateFormat));
        info0.setProbeNum(item.getPatientProbe());
        checkUploadRecords.add(info0);
        checkUps0.add(info0);
    }

    /**
     * 获取需要上传的图片
     * @param inofItem
     * @param dateFormat
     * @param items 要分享的所有检查项
     * @param unuploaded    要统一上传的文件fileRecord   可以为空
     * @param add   是否加入未选中的图片
     */
    private List<FileListing.FileRecord> collectImages(PatientInfo inofItem, SimpleDateFormat dateFormat, List<CheckInfoItem> items, List<FileListing.FileRecord> unuploaded, boolean add) {

        // Builds one file record per image, keeping ticked images or, when add is true, all of
        // them. When unuploaded is given, images without a server ID, without HasUpload status, or
        // whose check lacks server folders are queued there. The rest get paths under the check's
        // stored folders.
        List<FileListing.FileRecord> uploadedFiles = new ArrayList<>();
        // 准备图片数据
        if (items != null) {
            for (CheckInfoItem iteminfo0 : items) {
                List<DicomImage> img0 = iteminfo0.getImg();
                for (int x = 0; x < img0.size(); x++) {
                    DicomImage file = img0.get(x);
                    //所有检查记录是否被选中进行上传

                    if (file != null && (add || file.isCheck())) {
                        FileListing.FileRecord file0 = new FileListing.FileRecord();
                        file0.setLocal_PatientUid(inofItem.getUUID_Non_Null());
                        file0.setLocal_PatientId(inofItem.getPatientID());
                        // The local ID is set only when the check holds number info for this
                        // image's path.
                        if (iteminfo0.getImgNumInfo(file.getPath()) != null) {
                            file0.setLocal_Id(iteminfo0.getItemNum());
                        }

                        file0.setLocal_Uid(file.getUUID_Non_Null());
                        file0.setLocalCheckedId(iteminfo0.getUUID_Non_Null());
                        file0.setCreateTime(formatMillis(dateFormat, file.getContentTime()));
                        // Videos are sent as type 2 from their video path, and images as type 1.
                        // When video upload is disabled, the continue skips the video before it is
                        // added to any list.
                        if (file.getVideoPath() != null) {
                            if (!ImagingStateManager.isVideoUploadEnabled())
                                continue;
                            file0.setFileType(2);
                            file0.setLocal_FilePath(file.getVideoPath());
                        } else {
                            file0.setFileType(1);
                            file0.setLocal_FilePath(file.getPath());
                        }
                        file0.setUploadTime(formatNow(dateFormat));
                        file0.setCheckType(file.getCheckType());
                        // Depth is scaled by ten and truncated; for example 4.56 becomes 45.
                        file0.setDepth((int) (file.getDepth() * 10.0));
                        file0.setWaveForm(file.getWaveForm());
                        // The image's stored server ID is copied, so 0 marks an image that never
                        // received one.
                        file0.setId(file.getServerId());

                        // 创建ImageParam
                        ImageInfo param0 = new ImageInfo(file.getImageParam());
                        file0.setProbeID(param0.getProbeID());
                        file0.setProbeNum(param0.getProbeNum());
                        file0.setPCBANum(param0.getPCBANum());
                        file0.setPCBNum(param0.getPCBNum());
                        file0.setSystemType(param0.getSystemType());
                        file0.setExamMode(param0.getExammode());
                        file0.setProbeName(param0.getProbeName());
                        if (file.getImageInfoItem() != null) {
                            List<ImageInfo.RegionInfo> regionInfos = new ArrayList<>();
                            for (ImageRegion region : file.getImageInfoItem()) {
                                // Each region is converted through copy into the RegionInfo type
                                // that the record's ImageInfo carries.
                                regionInfos.add(region.copy());
                            }
                            param0.setImageInofItem(regionInfos);
                        }
                        file0.setImageParam(param0);
                        uploadedFiles.add(file0);
                        if (unuploaded != null) {
                            // 图片未上传的重新上传；已上传的沿用之前的服务器路径
                            String serverFilePath = iteminfo0.getFilePath();
                            String serverFileInfoPath = iteminfo0.getFileInfoPath();
                            UploadableItem info2 = file.getOtherInfo();
                            if (file.getServerId() == 0 ||
                                    info2.getStatus_Cysario() != UploadableItem.Status_HasUpload
                                    || TextUtils.isEmpty(serverFilePath) || TextUtils.isEmpty(serverFileInfoPath)) {
                                unuploaded.add(file0);
                            } else {
                                final String filePath = file0.getLocal_FilePath();
                                final String uuid = file0.getLocal_Uid();
                                // An empty local path leaves the server paths unset here, and no
                                // error is raised.
                                if (!TextUtils.isEmpty(filePath)) {
                                    /*
                                     * Set FileRecord.mServerFilePath and mServerFileInfoPath.
                                     */
                                    int ext = filePath.lastIndexOf(".");
                                    String suffix = filePath.substring(ext);
                                    final String fileFilePath = serverFilePath + uuid + suffix;
                                    final String fileFileInfoPath = serverFileInfoPath + uuid;
                                    file0.setFilePath(fileFilePath);
                                    file0.setFileInfoPath(fileFileInfoPath);
                                }
                            }
                        }
                    }
                }
            }
        }
        return uploadedFiles;
    }

    private String formatNow(SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date());
    }

    /**
     * A string that is not a long makes Long.parseLong throw; buildPatientInfo catches this.
     */
    private String formatTimestamp(SimpleDateFormat dateFormat, String strTS) {
        long timestamp = Long.parseLong(strTS);
        return dateFormat.format(new Date(timestamp));
    }

    private String formatMillis(SimpleDateFormat dateFormat, long millis) {
        return dateFormat.format(new Date(millis));
    }

    /**
     * 获取屏幕真实尺寸
     */
    private Point getScreenSize() {

        // getRealMetrics reports the full display size, without subtracting system bars.
        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(
                mDisplayMetrics);
        final Point mPoint = new Point();
        mPoint.y = mDisplayMetrics.heightPixels;
        mPoint.x = mDisplayMetrics.widthPixels;
        return mPoint;
    }

    /**
     * Thread subclass that can carry the upload type set before start.
     */
    class UploadThread extends Thread {
        String uploadType;

        public void setUploadType(final String type) {
            uploadType = type;
        }
    }

    /**
     * Implemented by the caller. The first two getters feed "File" shares, getPatientList feeds
     * the others, findPatients supports the listener's image matching, onFinished fires when the
     * QR dialog closes, and the four remaining methods receive relayed upload events.
     */
    public interface ShareCallback {
        PatientInfo getCurrentPatient();

        CheckInfoItem getCurrentCheckItem();

        ArrayList<PatientInfo> getPatientList();

        void onFinished();

        ArrayList<PatientInfo> findPatients(String id);

        void onUpdate(ShareInfo arg0,
                      int completedFiles, int totalFiles, double progress);
        void onRegion(ShareInfo arg0, int type, String errorMsg,
                 FileListing.FileRecord record);
        void onScan(ShareInfo arg0, FileListing.FileRecord arg1, long length, long PacketOffset, double totalProgress, int state, double warningInfo, int offset);
        void onInfo(ShareInfo shareInfo, FileListing.FileRecord arg0,
                    PatientInfo patient, String shareUrl, long updateTime);
    }

    /**
     * Replaced on each accepted startShare and registered with the client there.
     */
    private ScanListener cloudListener;
}
