/*
 * Base screen that decides whether to copy patient records from the old database into the new one,
 * then runs that copy on a worker thread behind a progress dialog. The choice depends on a stored
 * flag and on the old and new patient counts. The worker reports through a Handler with message
 * codes: 64 for the preparing and counting stages, 16 for progress, 32 for completion and 48 for
 * failure. The flag is 1 while copying, 2 once the question is settled and 3 after a failure.
 * Outcomes end in the subclass's onImportFinished or, from the error prompt, in leaving the app.
 */
package com.cysario.www.db.OldDB;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class LoadPatientInfoActivity extends BaseActivity {

    /**
     * Written by the worker and read by the handler: -1 while records are being loaded, then the
     * countItems total. The handler reads it when a message is processed, not when it was sent, so
     * it acts on the latest value.
     */
    public int totalCount;
    private UsbCopyDialog copyDialog;
    /**
     * Built in a field initializer, so the handler is bound to the looper of the thread that
     * constructs the activity, and the worker's messages run there.
     */
    private Handler handler = new ProgressHandler(LoadPatientInfoActivity.this);

    private class ProgressHandler extends Handler {
        private final WeakReference<LoadPatientInfoActivity> activityRef;

        public ProgressHandler(LoadPatientInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.logInfo(tag, " handleMessage  msg.what" + msg.what);
            LoadPatientInfoActivity activity = activityRef.get();

            switch (msg.what) {
                case 16: // 导入进度
                    // msg.obj is the boxed copiedCount, so the bar moves one step per copied image
                    // or check item toward totalCount. Example: obj 4 with totalCount 6 shows
                    // "4/6" followed by the prompt text.
                    int progress = (int) msg.obj;
                    activity.copyDialog.progressBar.setProgress(progress);
                    if (activity.totalCount != 0) {
                        if (activity.copyDialog.progressText.getVisibility() != View.VISIBLE) {
                            activity.copyDialog.progressText.setVisibility(View.VISIBLE);
                        }
                    }
                    activity.copyDialog.progressText.setText(progress + "/" + activity.totalCount + activity.getString(R.string.LoadPatientInfo_ProgressPrompt));
                    break;
                case 48: // 导入出错
                    // The progress dialog is closed before the error prompt. Both buttons of that
                    // prompt lead to the abandon question.
                    if (activity.copyDialog != null && activity.copyDialog.dialog.isShowing()) {
                        activity.copyDialog.dialog.dismiss();
                    }
                    activity.showCentralDialog(activity.getString(R.string.DialogCopyError), activity.getString(R.string.DialogErrorInfo) + (String) msg.obj, null, "", new DialogListener() {
                                /**
                                 * 取消按钮被点击
                                 */
                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                    showAbandonDialog();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog) {
                                    // 确定按钮被点击
                                    dialog.dismiss();
                                    showAbandonDialog();
                                }
                            }
                    ).mTvListDialogIDescribe.setTextSize(15.0F);
                    // Flag 3 makes the next decideImport ask the user again instead of skipping
                    // the import.
                    PreferenceUtils.setHasCopyPa16PatientInfo(3);

                    break;
                case 32: // 导入完成
                    // onImportFinished is reached through expandStatusBar only when the progress
                    // dialog was still open; if it was already closed, this message does nothing.
                    if (activity.copyDialog != null && activity.copyDialog.dialog.isShowing()) {
                        activity.copyDialog.dialog.dismiss();
                        expandStatusBar();
                    }
                    break;

                case 64: // 准备导入
                    // One code covers three stages, chosen by totalCount at handling time. A
                    // positive value sets the bar's maximum. A negative one shows the preparing
                    // prompt followed by msg.obj, or by nothing when obj is not a String. Zero
                    // means nothing to import.
                    if (activity.totalCount > 0) {
                        activity.copyDialog.progressBar.setMax(activity.totalCount);
                        activity.copyDialog.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopy));
                    } else if (activity.totalCount < 0) {
                        String path = "";
                        if (msg.obj instanceof String) {
                            path = (String) msg.obj;
                        }
                        activity.copyDialog.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopyPre) + path);
                    } else {// 没有可导入的条目
                        // Only the first such message, while the progress dialog is still open,
                        // shows the prompt; queued ones would start the next screen again.
                        if (activity.copyDialog == null || !activity.copyDialog.dialog.isShowing()) {
                            break;
                        }
                        activity.copyDialog.dialog.dismiss();
                        activity.showCentralDialog(
                                "", "", "", "", new DialogListener() {

                                    @Override
                                    public void onCancel(AlertDialog dialog) {
                                        // 取消按钮被点击
                                        dialog.dismiss();
                                        expandStatusBar();
                                    }

                                    @Override
                                    public void onRetrieve(AlertDialog dialog) {
                                        // 确定按钮被点击
                                        dialog.dismiss();
                                        expandStatusBar();
                                    }
                                }
                        );
                    }
                    break;

                default:
                    break;
            }

        }
    }


    /**
     * 显示跳过提示框
     */
    protected void showAbandonDialog() {
        // onCancel hands control to onImportFinished without writing the flag; onRetrieve closes
        // this screen and ends the whole process with System.exit(0).
        showCentralDialog("", ResourceUtils.getString(R.string.LoadPatientInfo_msg1), ResourceUtils.getString(R.string.LoadPatientInfo_Abandon_Start), ResourceUtils.getString(R.string.LoadPatientInfo_Exit), new DialogListener() {
            /**
             * 取消按钮被点击
             */
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
                onImportFinished();

            }

            @Override
            public void onRetrieve(AlertDialog dialog) {
                // 确定按钮被点击
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * Writes flag 2 before handing over, so any later decideImport goes straight to
     * onImportFinished.
     */
    private void expandStatusBar() {
        PreferenceUtils.setHasCopyPa16PatientInfo(2); //2 表示已经判断过是否导入过病人信息
        onImportFinished();
    }

    String pendingPath;

    /**
     * The path is stored in pendingPath, and the decision is then made at once on the calling
     * thread.
     */
    protected void startImport(String path) {
        pendingPath = path;
        decideImport();
    }

    /**
     * Flag 2 or no old records: finish at once. Old records, flag 0 and an empty new patient
     * table: copy without asking. Flag 1 (a copy that never reached its end) or 3 (a failed copy):
     * ask the user. Any other case, such as flag 0 with patients already present: mark settled and
     * finish.
     */
    protected void decideImport() {
        if (PreferenceUtils.getHasCopyPa16PatientInfo() == 2) {
            expandStatusBar();
            return;
        }
        long longValue = OldDbExporter.countPatientInfo();
        if (longValue > 0) {
            if (PreferenceUtils.getHasCopyPa16PatientInfo() == 0 && MyApplication.getDaoSession().getPatientInfoDao().count() == 0) {
                // 没有替换过就替换一次，否则弹窗
                getTopActivityClassName();
            } else if (PreferenceUtils.getHasCopyPa16PatientInfo() != 3 && PreferenceUtils.getHasCopyPa16PatientInfo() != 1) {
                expandStatusBar();
            } else {
                showCentralDialog(
                        "",
                        getString(R.string.LoadPatientInfo_msg3),
                        getString(R.string.LoadPatientInfo_Cancel),
                        getString(R.string.LoadPatientInfo_Import),
                        new DialogListener() {
                            @Override
                            public void onCancel(AlertDialog dialog) {
                                expandStatusBar();
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog) {
                                getTopActivityClassName();
                                dialog.dismiss();
                            }
                        }
                );
            }
        } else {
            expandStatusBar();
        }
    }


    /**
     * Runs on the worker thread. totalCount is set to -1 before the first 64 message, so the
     * handler shows the preparing prompt, and countItems posts one 64 message per patient. The
     * last 64 message is sent after totalCount holds the real total, so it either sets the bar
     * maximum or reports that there is nothing to import.
     */
    private synchronized void copyPatientInfo(String patientInfoActionType) {
        totalCount = -1;
        Message progressMessage = Message.obtain();
        progressMessage.what = 64;
        handler.sendMessage(progressMessage);
        ArrayList<PatientInfo> patientInfos = OldDbExporter.loadPatientRecords(handler, 64);
        totalCount = PatientInfoCopier.countItems(patientInfos, true, handler);

        progressMessage = Message.obtain();
        progressMessage.what = 64;
        handler.sendMessage(progressMessage);
        // Flag 1 is written before copying. If copying throws, the 2 below is never written, and
        // the error message then sets 3. When nothing is copied, the flag still ends as 2.
        if (patientInfos.size() > 0 && totalCount > 0) {
            PreferenceUtils.setHasCopyPa16PatientInfo(1);
            PatientInfoCopier.copyPatientInfos(patientInfos, handler, patientInfoActionType);
        }
        PreferenceUtils.setHasCopyPa16PatientInfo(2);
    }


    /**
     * Starts the copy with plain inserts and returns startCopyTask's value.
     */
    public synchronized long getTopActivityClassName() {
        return startCopyTask(PatientInfoCopier.insertAction);
    }


    /**
     * If the progress dialog is already visible, it shows a toast and returns 0 so no second copy
     * starts. Otherwise it opens the dialog on the calling thread and starts a worker. ret is 0 on
     * both paths, because the copy's outcome arrives only through handler messages.
     */
    private synchronized long startCopyTask(final String patientInfoActionType) {
        long ret = 0;
        if (copyDialog != null && copyDialog.dialog.isShowing()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.DialogCopyMessage));
            return 0;
        }
        copyDialog = showUsbCopyDialog(ResourceUtils.getString(R.string.DialogUSBCopy));
        new Thread() {
            @Override
            public void run() {
                try {
                    copyPatientInfo(patientInfoActionType);//数据库拷贝过去
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 48;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }
            }
        }.start();
        return ret;
    }

    /**
     * Called on the UI thread once the import is done, declined or skipped; subclasses decide what
     * follows.
     */
    protected abstract void onImportFinished();
}
