/*
 * Shows and drives the sending of patient exams and images to a DICOM node whose AE title, address
 * and port come from PreferenceUtils. Patients arrive through the static pendingList, which
 * onCreate copies into sendList. Depending on the static uploading and retryPending flags, the
 * patients are either queued onto the running upload through sendPending and sendImage, or
 * validated in checkAndSend and started as a fresh batch by startUpload. collectSendTasks turns
 * checked, ready images into DicomSendInfo tasks and sets progress totals, DicomSender performs
 * the transfer, and sendListener feeds results back to the DicomStatusAdapter. The static
 * uploadList is the shared model of what is being sent and outlives any single instance of the
 * screen, so a reopened screen can show an upload still marked as running.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.db.measure.CheckInfoItem;
import com.cysario.www.db.measure.DicomImage;
import com.cysario.www.db.measure.PatientInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.PatientsInfoActivity;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.DicomStatusAdapter;
import com.cysario.www.util.DicomSender;
import com.cysario.www.util.DicomSender.SendListener;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.NetworkUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class DicomStatusShowActivity extends BaseActivity {
    /**
     * Set by the caller before this screen starts; onCreate copies it into sendList and then
     * clears it, so a later instance does not pick up the same patients again.
     */
    public static ArrayList<PatientInfo> pendingList;
    /**
     * Read both when the screen opens and when a batch finishes: while true, onCreate queues new
     * patients through sendPending, and onFinished offers a resend through the try-again path.
     */
    public static boolean retryPending;
    private static String logTag = "DicomStatusShowActivity";


    @BindView(R.id.rv_dicom_send)
    RecyclerView rvDicomSend;
    @BindView(R.id.tv_dicom_msg)
    TextView tvDicomMsg;
    @BindView(R.id.tv_dicom_msg_title)
    TextView tvDicomMsgTitle;
    @BindView(R.id.tv_dicom_try_again)
    Button tvDicomTryAgain;
    /**
     * Snapshot of pendingList taken in onCreate; stays null when nothing was handed over, which
     * the null checks in onCreate and sendPending allow for.
     */
    private CopyOnWriteArrayList<PatientInfo> sendList;
    /**
     * Together with uploading and retryPending, decides whether onCreate asks the user before
     * mixing new patients with the current upload.
     */
    boolean hasPendingTask = false;
    /**
     * Rebuilt by each setupRecyclerView call and nulled in onDestroy; listener callbacks check it
     * for null because they can arrive after the screen is gone.
     */
    DicomStatusAdapter adapter;
    /**
     * Static so that a new instance of the screen sees an upload started by an earlier one;
     * changed only through setUploading, and startUpload refuses to start while it is true.
     */
    private static boolean uploading;
    /**
     * These three are computed in setupRecyclerView from the contents of uploadList and passed to
     * the adapter; singleItemMode and multiItemMode end up true in both branches and only
     * checkImagesFlag varies.
     */
    private static boolean singleItemMode;
    private static boolean multiItemMode;
    private static boolean checkImagesFlag;
    /**
     * One listener is shared by every send started here and is registered on all senders in
     * setupRecyclerView; dialog work is posted with runOnUiThread so it runs on the main thread
     * whatever thread a sender reports on.
     */
    SendListener sendListener = new SendListener() {

        // Remembers the dialog this listener last showed, so onFinished does not stack a second
        // resend prompt on top of one still showing; it is cleared when that prompt is dismissed.
        BaseActivity.CentralAlertDialogViewHolder holder;

        @Override
        public void onSuccess(int index, int size, DicomSender.DicomSendInfo info) {
            // Marks the task's row as sent; the empty string stands for no error text.
            if (adapter != null)
                adapter.onSendStatusChange(info, true, "");
        }

        @Override
        public void onError(String error, DicomSender.DicomSendInfo info) {
            // A null info means the failure is not tied to one image, so the upload flag is
            // cleared and the message is shown in a dialog; otherwise only that image's row is
            // marked failed with the error text.
            if (info == null) {
                updateUploadState(false);
                if (!isDestroyed())
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder = showCentralDialog(null, "", error, null, "", null, null);
                        }
                    });
            } else {
                if (adapter != null)
                    adapter.onSendStatusChange(info, false, error);
            }
        }

        @Override
        public void onProgress(int index, int max, DicomSender.DicomSendInfo info) {
        }

        @Override
        public void onFinished() {
            // With retryPending set, the end of a batch prompts the user to resend; accepting goes
            // through onViewClicked as if the try-again button were pressed, which resends
            // uploadList.
            if (retryPending && !isDestroyed()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // A new prompt is shown only when there is none yet or the previous
                            // one is no longer showing.
                            if (holder == null || holder.dialog == null || !holder.dialog.isShowing()) {
                                holder = showCentralDialog(null, "", getString(R.string.dicom_send_ask2), "", "", null, new DialogListener() {
                                    @Override
                                    public void onCancel(AlertDialog dialog, CheckBox cbChecked) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRetrieve(AlertDialog dialog, CheckBox cbChecked) {
                                        dialog.dismiss();
                                        onViewClicked(tvDicomTryAgain);
                                    }
                                });
                                if (holder.dialog != null) {
                                    // Clearing holder on dismiss lets the next finished batch show
                                    // the prompt again.
                                    holder.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            holder = null;
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
            // Runs whether or not the prompt is shown, so the try-again button is re-enabled at
            // the end of every batch.
            updateUploadState(false);
        }
    };

    /**
     * Returns the patients handed over for sending.
     */
    public CopyOnWriteArrayList<PatientInfo> getSendList() {
        return sendList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dicom_status);
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(ResourceUtils.getString(R.string.dicom_send_title));
        if (pendingList != null) {
            sendList = new CopyOnWriteArrayList<>(pendingList);
            pendingList = null;
        }
        // Index of the exam kept when checkAndSend narrows the first patient to a single exam; it
        // is -1 when the extra is missing, and checkAndSend rejects that value on that path.
        int pendingItemPosition = getIntent().getIntExtra("itemPosition", -1);
        // False only when the EditKind extra is exactly "image"; a missing extra gives true, which
        // makes collectSendTasks take every image whatever its checked state and skips the
        // single-exam narrowing in checkAndSend.
        boolean editImage = !"image".equals(getIntent().getStringExtra("EditKind"));
        // Syncs the try-again button with the static flag, which may still be true from an upload
        // started by an earlier instance.
        updateUploadState(isUploading());

        // An upload is already running, so the new patients are either appended to it through
        // sendPending or, after the user is asked, replace it.
        if (isUploading()) {
            // The flag says uploading but uploadList is empty, so the flag is cleared and the
            // screen is left without a list.
            if (getUploadList() == null || getUploadList().size() == 0) {
                updateUploadState(false);
                return;
            }
            if (!hasPendingTask) {
                setupRecyclerView(getSendList());
                sendPending(editImage);
            } else {
                setupRecyclerView(getUploadList());
                showCentralDialog(null, "", ResourceUtils.getString(R.string.dicom_send_ask1), getString(R.string.dicom_send_No), getString(R.string.dicom_send_Yes), "追加任务", new DialogListener() {
                    @Override
                    public void onCancel(AlertDialog dialog, CheckBox cbChecked) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRetrieve(AlertDialog dialog, CheckBox cbChecked) {
                        dialog.dismiss();
                        // Replacing the running upload cancels every sender and clears the flag
                        // first, because startUpload refuses to run while uploading is set.
                        DicomSender.cancelAll();
                        updateUploadState(false);
                        if (checkAndSend(getSendList(), pendingItemPosition, editImage, false))
                            return;
                        setupRecyclerView(getSendList());
                    }

                    @Override
                    public void onOther(AlertDialog dialog, CheckBox cbChecked) {
                        // Appends the new patients to the running upload instead of replacing it.
                        dialog.dismiss();
                        sendPending(editImage);
                    }
                });
            }
        } else {
            // Nothing is uploading: with retryPending the new patients go straight to sendPending,
            // and otherwise they are validated and started by checkAndSend.
            if (retryPending && !hasPendingTask) {
                setupRecyclerView(getSendList());
                sendPending(editImage);
            } else {
                if (retryPending && hasPendingTask && getSendList() != null && getSendList().size() != 0) {
                    showCentralDialog(null, "", getString(R.string.dicom_send_ask2), getString(R.string.dicom_send_try_again), getString(R.string.dicom_send_current_task), null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox cbChecked) {
                            dialog.dismiss();
                            // Resends what is already in uploadList with isSpecial and editImage
                            // both true, so no exam is narrowed and every image is considered.
                            if (checkAndSend(getUploadList(), pendingItemPosition, true, true)) {
                                return;
                            }
                            setupRecyclerView(getUploadList());
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox cbChecked) {
                            dialog.dismiss();
                            if (checkAndSend(getSendList(), pendingItemPosition, editImage, false))
                                return;
                            setupRecyclerView(getSendList());
                        }
                    });
                } else if (retryPending && hasPendingTask && (getSendList() == null || getSendList().size() == 0)) {
                    setupRecyclerView(getUploadList());
                } else {
                    // No patients were handed over; the error dialog closes the screen when
                    // dismissed.
                    if (getSendList() == null || getSendList().size() == 0) {
                        showErrorDialog(getString(R.string.dicom_send_no_iamge), true);
                        return;
                    }
                    // A true result means an error dialog is already up and the list must not be
                    // built.
                    if (checkAndSend(getSendList(), pendingItemPosition, editImage, false))
                        return;
                    setupRecyclerView(getSendList());
                }
            }
        }
    }

    /**
     * Adds sendList to the running upload one image at a time on a background thread.
     * collectSendTasks is called with appointed true, so progress totals and unsupported counts on
     * the source objects are left alone; sendImage then merges each task into uploadList and
     * counts progress there. When done, the list is rebuilt from uploadList and the count from
     * DicomSender.getTotalCount is shown.
     */
    private void sendPending(boolean editImage) {
        new Thread() {
            @Override
            public void run() {
                if (sendList == null) {
                    return;
                }
                if (sendList.size() > 0) {
                    // Set before sendImage runs, because sendImage reuses entries already in
                    // uploadList only while uploading is true.
                    updateUploadState(true);
                    CopyOnWriteArrayList<DicomSender.DicomSendInfo> sendInfoArray = new CopyOnWriteArrayList<>();
                    // Called by collectSendTasks at most about once a second while tasks
                    // accumulate, to show how many tasks have been found so far.
                    Handler.Callback callback = new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (!isDestroyed())
                                runOnUiThread(() -> {
                                    if (tvDicomMsg.getVisibility() != View.VISIBLE)
                                        tvDicomMsg.setVisibility(View.VISIBLE);
                                    tvDicomMsg.setText(ResourceUtils.getString(R.string.dicom_send_init_num, sendInfoArray.size()));
                                });
                            return false;
                        }
                    };
                    collectSendTasks(sendInfoArray, sendList, true, editImage, callback);
                    // Each task is sent on its own rather than as one batch, so that sendImage can
                    // match it by UUID against patients already in uploadList.
                    for (DicomSender.DicomSendInfo sendInfo : sendInfoArray) {
                        sendImage(callback, sendInfo.getPatientInfo(), sendInfo.getStudyInfo(), sendInfo.getInstanceInfo(), sendListener);
                    }
                    if (!isDestroyed())
                        runOnUiThread(() -> {
                            setupRecyclerView(getUploadList());
                            tvDicomMsg.setText(ResourceUtils.getString(R.string.dicom_send_approved_num, DicomSender.getTotalCount()));
                        });
                } else {
                    // An empty sendList clears the upload flag and shows the patient_Available
                    // message without closing the screen.
                    updateUploadState(false);
                    showErrorDialog(ResourceUtils.getString(R.string.patient_Available), false);
                }
            }
        }.start();
    }

    /**
     * Builds the status list for dicomStatuses, but the display mode is chosen from the totals in
     * uploadList, with patients counted as studies, exams as series and images as images. With at
     * most one study, one series and 100 images, checkImagesFlag is true: one patient with one
     * exam of 80 images gives true, while 150 images or two exams give false.
     */
    private void setupRecyclerView(CopyOnWriteArrayList<PatientInfo> dicomStatuses) {
        CopyOnWriteArrayList<PatientInfo> copyList = getUploadList();
        int studyNum = copyList.size();
        int seriesNum = 0;
        int imageNum = 0;
        for (int i = 0; i < copyList.size(); i++) {
            for (CheckInfoItem item : copyList.get(i).getCheckInfoItem()) {
                seriesNum++;
                imageNum += item.getImg().size();
            }
        }
        if (studyNum <= 1 && seriesNum <= 1 && imageNum <= 100) {
            singleItemMode = true;
            multiItemMode = true;
            checkImagesFlag = true;
        } else {
            singleItemMode = true;
            multiItemMode = true;
            checkImagesFlag = false;
        }
        // Registered on every sender so that results of sends already running also reach this
        // screen; change animations are then switched off so frequent status updates redraw rows
        // in place rather than cross-fading.
        DicomSender.addListenerToAll(sendListener);
        ((SimpleItemAnimator) rvDicomSend.getItemAnimator()).setSupportsChangeAnimations(false);
        // A one-column grid, so rows stack as in a plain list.
        rvDicomSend.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new DicomStatusAdapter(this, dicomStatuses, singleItemMode, multiItemMode, checkImagesFlag);
        rvDicomSend.setAdapter(adapter);
    }


    /**
     * Checks the network type and DICOM settings, optionally narrows the first patient to one
     * exam, then hands the list to startUpload. Returns true only when a settings or exam error
     * dialog has been shown, telling the caller not to build the list; a network failure shows its
     * dialog but returns false.
     */
    private boolean checkAndSend(CopyOnWriteArrayList<PatientInfo> dicomList, int pendingItemPosition
            , boolean editImage, boolean isSpecial) {
        String msg = null;
        int networktype = NetworkUtils.getNetworkType(MyApplication.getAppContext());
        // only these network types allow sending
        if (networktype == 1 || networktype == 3
                || networktype == 4 || networktype == 5) {
            String aeTitle = PreferenceUtils.getNetworkName();
            String ip = PreferenceUtils.getNetworkAddress();
            int port = PreferenceUtils.getNetworkPort();
            // An empty AE title or address stops here, and the port is only checked against the
            // 65535 upper limit, so for example 70000 is rejected while 104 passes.
            if (TextUtils.isEmpty(aeTitle) || TextUtils.isEmpty(ip)) {
                showErrorDialog(getString(R.string.NetworkInofEmpty), false);
                return true;
            } else if (port > 65535) {
                showErrorDialog(getString(R.string.NetworkInofWrong), false);
                return true;
            }

            // Checked patients (not image edit mode) are sent whole; image edit mode sends the
            // chosen exam of its patient.
            if (!isSpecial && !editImage) {
                // dicomList must hold at least one patient, and only its first entry is narrowed,
                // in place. With three exams and pendingItemPosition 1 the patient keeps only the
                // second exam; with position -1 the list is left untouched and the no-image dialog
                // closes the screen.
                List<CheckInfoItem> pendingCheckItems = dicomList.get(0).getCheckInfoItem();
                if (pendingCheckItems == null || pendingItemPosition < 0 || pendingItemPosition >= pendingCheckItems.size()) {
                    showErrorDialog(getString(R.string.dicom_send_no_iamge), true);
                    return true;
                }
                CheckInfoItem tempItem = pendingCheckItems.get(pendingItemPosition);
                pendingCheckItems.clear();
                pendingCheckItems.add(tempItem);
            }

            startUpload(dicomList, isSpecial, editImage);
        } else {
            // Type 0 and every other unsupported type get different messages; both dialogs close
            // the screen when dismissed.
            if (networktype == 0) {
                msg = ResourceUtils.getString(R.string.NetworkConnectionTestFailed1);
            } else {
                msg = ResourceUtils.getString(R.string.NetworkConnectionTestFailed2);
            }
            updateUploadState(false);
            showErrorDialog(msg, true);
        }
        return false;
    }


    /**
     * Posted to the main thread so it can be called from the upload threads; when exit is true the
     * onCancel path also finishes the activity, while onRetrieve only closes the dialog.
     */
    private void showErrorDialog(String error, boolean exit) {
        if (!isDestroyed())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCentralDialog(null, "", error, null, "", null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox cbChecked) {
                            dialog.dismiss();
                            if (exit)
                                finish();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox cbChecked) {
                            dialog.dismiss();
                        }
                    });
                }
            });
    }

    /**
     * Try-again resends the whole uploadList with appointed and editImage true: totals are not
     * reset and every image is considered whether checked or not, though collectSendTasks still
     * skips images already sent to the current node.
     */
    @OnClick({R.id.tv_dicom_try_again, R.id.tv_dicom_stop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dicom_try_again:
                startUpload(getUploadList(), true, true);
                break;
            default:
                break;
        }
    }

    public static boolean isUploading() {
        return uploading;
    }

    public static void setUploading(boolean isUploading) {
        LogUtils.logInfo(logTag, "  setUploading_Dicom:" + isUploading);
        DicomStatusShowActivity.uploading = isUploading;
    }

    /**
     * Sets the static flag at once on the calling thread, then posts the button update to the main
     * thread; the try-again button stays disabled while uploading.
     */
    public void updateUploadState(boolean isUploading) {
        setUploading(isUploading);
        if (!isFinishing() && !isDestroyed())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvDicomTryAgain.setEnabled(!isUploading);
                }
            });
    }

    /**
     * Model of everything being sent, read by sendImage and shown when setupRecyclerView is given
     * it; startUpload replaces it with a shallow copy of its list, so the patient objects stay
     * shared with the caller's list.
     */
    private static CopyOnWriteArrayList<PatientInfo> uploadList = new CopyOnWriteArrayList<>();

    public static CopyOnWriteArrayList<PatientInfo> getUploadList() {
        return uploadList;
    }

    /**
     * Starts a fresh batch unless one is running. The flag is set and uploadList replaced on the
     * calling thread before the background thread starts, so a second call in the meantime is
     * refused. The thread collects and sends all tasks in one DicomSender call, and the message
     * then shows how many tasks were queued.
     */
    private void startUpload(CopyOnWriteArrayList<PatientInfo> list, boolean appointed, boolean editImage) {
        if (isUploading()) {
            showErrorDialog(ResourceUtils.getString(R.string.patient_Invalid_Upload), false);
            return;
        }
        updateUploadState(true);
        uploadList = new CopyOnWriteArrayList<>(list);
        new Thread() {
            @Override
            public void run() {
                CopyOnWriteArrayList<DicomSender.DicomSendInfo> sendInfoArray = new CopyOnWriteArrayList<>();
                Handler.Callback callback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (!isDestroyed())
                            runOnUiThread(() -> {
                                if (tvDicomMsg.getVisibility() != View.VISIBLE)
                                    tvDicomMsg.setVisibility(View.VISIBLE);
                                tvDicomMsg.setText(ResourceUtils.getString(R.string.dicom_send_init_num, sendInfoArray.size()));
                            });
                        return false;
                    }
                };
                // Called with list rather than uploadList; both hold the same patient objects, so
                // progress counted here shows up in rows built from uploadList.
                boolean success = sendTasks(sendInfoArray, list, appointed, editImage, callback, sendListener);
                if (success) {
                    if (!isDestroyed())
                        runOnUiThread(() -> {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            tvDicomMsg.setText(ResourceUtils.getString(R.string.dicom_send_approved_num, sendInfoArray.size()));
                        });
                } else {
                    updateUploadState(false);
                    showErrorDialog(ResourceUtils.getString(R.string.patient_Available), false);
                }
            }
        }.start();
    }

    /**
     * Queues one image, merging it into uploadList by UUID at three levels. While uploading, a
     * patient with the same UUID is reused; otherwise a serialized copy with zeroed progress is
     * appended. The exam and the image are likewise found by UUID or copied in. For example, two
     * images of one exam sent back to back while uploading give one patient entry whose
     * maxProgress goes from 1 to 2. Returns false for null arguments or when copying fails.
     */
    public static boolean sendImage(Handler.Callback callback, PatientInfo patientInfoTemp, CheckInfoItem checkInfoItemTemp, DicomImage imageInofTemp, SendListener sendListener) {
        if (patientInfoTemp == null || checkInfoItemTemp == null || imageInofTemp == null) {
            LogUtils.logInfo(logTag, "sendDicom    : 数据为空1");
            return false;
        }
        try {
            PatientInfo patientInfo = null;
            CheckInfoItem checkInfoKey = null;
            CopyOnWriteArrayList<PatientInfo> patientInfoCopyOnWriteArrayList = getUploadList();
            if (isUploading() && patientInfoCopyOnWriteArrayList != null)
                for (PatientInfo patient : patientInfoCopyOnWriteArrayList) {
                    if (Objects.equals(patient.getUUID(), patientInfoTemp.getUUID())) {
                        patientInfo = patient;
                        break;
                    }
                }
            if (patientInfo == null) {
                patientInfo = PatientsInfoActivity.serializeCopy(patientInfoTemp);
                patientInfo.progress = 0;
                patientInfo.maxProgress = 0;
                for (CheckInfoItem checkInfoItem : patientInfo.getCheckInfoItem()) {
                    checkInfoItem.progress = 0;
                    checkInfoItem.maxProgress = 0;
                    if (Objects.equals(checkInfoItem.getUUID(), checkInfoItemTemp.getUUID())) {
                        checkInfoKey = checkInfoItem;
                    }
                }
                patientInfoCopyOnWriteArrayList.add(patientInfo);
                LogUtils.logInfo(logTag, "onSendStatusChange  createDicom 1:   " + patientInfo.hashCode() + "    " + checkInfoKey.hashCode());
                LogUtils.logInfo(logTag, "onSendStatusChange  createDicom 1:   " + patientInfo.getProgress() + "/" + patientInfo.getMaxProgress()
                        + "    " + checkInfoKey.getProgress() + "/" + checkInfoKey.getMaxProgress());
            }
            for (CheckInfoItem checkInfoItem : patientInfo.getCheckInfoItem()) {
                if (Objects.equals(checkInfoItem.getUUID(), checkInfoItemTemp.getUUID()))
                    checkInfoKey = checkInfoItem;
            }
            if (checkInfoKey == null) {
                checkInfoKey = PatientsInfoActivity.serializeCopy(checkInfoItemTemp);
                checkInfoKey.progress = 0;
                checkInfoKey.maxProgress = 0;
                patientInfo.addCheckInfoItem(checkInfoKey);
                LogUtils.logInfo(logTag, "onSendStatusChange  createDicom   ：  deepCopy(checkInfoItem):");
            }
            LogUtils.logInfo(logTag, "onSendStatusChange  createDicom 2:   " + patientInfo.hashCode() + "    " + checkInfoKey.hashCode());
            LogUtils.logInfo(logTag, "onSendStatusChange  createDicom 2:   " + patientInfo.getProgress() + "/" + patientInfo.getMaxProgress()
                    + "    " + checkInfoKey.getProgress() + "/" + checkInfoKey.getMaxProgress());
            DicomImage imageInofKey = null;
            for (DicomImage imageInof : checkInfoKey.getImg()) {
                if (Objects.equals(imageInof.getUUID(), imageInofTemp.getUUID())) {
                    imageInofKey = imageInof;
                    break;
                }
            }
            if (imageInofKey == null) {
                imageInofKey = PatientsInfoActivity.serializeCopy(imageInofTemp);
                checkInfoKey.addImageInof(imageInofKey);
                LogUtils.logInfo(logTag, "onSendStatusChange  createDicom   ：  deepCopy(imageInof):");
            }
            // Totals rise only when DicomSender does not report the instance as already sending,
            // so re-queueing an image still in flight leaves them unchanged.
            if (!DicomSender.isInstanceSending(imageInofKey, true)) {
                patientInfo.maxProgress++;
                checkInfoKey.maxProgress++;
            }
            String path = FileUtils.getDicomSavePath(patientInfo, checkInfoKey, imageInofKey);
            DicomSender.DicomSendInfo sendInfo = new DicomSender.DicomSendInfo(patientInfo, checkInfoKey, imageInofKey, path);
            LogUtils.logInfo(logTag, "onSendStatusChange  createDicom 2:   " + patientInfo.hashCode() + "    " + checkInfoKey.hashCode());
            LogUtils.logInfo(logTag, "onSendStatusChange  createDicom 3:   " + patientInfo.getProgress() + "/" + patientInfo.getMaxProgress()
                    + "    " + checkInfoKey.getProgress() + "/" + checkInfoKey.getMaxProgress());
            // Sent as a single-task list; the destination settings are read again here rather than
            // taken from the caller.
            DicomSender.sendDicom(PreferenceUtils.getNetworkName(),
                    PreferenceUtils.getNetworkAddress(), PreferenceUtils.getNetworkPort(), new CopyOnWriteArrayList<DicomSender.DicomSendInfo>(Collections.singleton(sendInfo)), sendListener);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Collects tasks and, when there is at least one, sends them all in one DicomSender call;
     * returns false when nothing qualified, leaving the caller to report it.
     */
    public static boolean sendTasks(CopyOnWriteArrayList<DicomSender.DicomSendInfo> sendInfoArray, CopyOnWriteArrayList<PatientInfo> list, boolean appointed, boolean editImage, Handler.Callback callback, SendListener sendListener) {
        collectSendTasks(sendInfoArray, list, appointed, editImage, callback);
        if (sendInfoArray != null && sendInfoArray.size() > 0) {
            DicomSender.sendDicom(PreferenceUtils.getNetworkName(),
                    PreferenceUtils.getNetworkAddress(), PreferenceUtils.getNetworkPort(), sendInfoArray, sendListener);
            return true;
        }
        LogUtils.logInfo(logTag, "sendDicom    : 数据为空2");
        return false;
    }

    /**
     * Walks every patient, exam and image and appends a task for each image that is checked (or
     * for any image when editImage is true), has no video path, has a version of at least 1 or a
     * SOP instance UID, passes isImageReady, and has not been sent to the current AE title,
     * address and port. Rejected images are unchecked. When appointed is false, patient and exam
     * totals are reset and recounted and rejected images add to notSupportFileNum; when it is true
     * those counters are left as they are. Returns sendInfoArray itself.
     */
    private static CopyOnWriteArrayList<DicomSender.DicomSendInfo> collectSendTasks(CopyOnWriteArrayList<DicomSender.DicomSendInfo> sendInfoArray, CopyOnWriteArrayList<PatientInfo> list, boolean appointed, boolean editImage, Handler.Callback callback) {
        String dicomName = PreferenceUtils.getNetworkName();
        String dicomIP = PreferenceUtils.getNetworkAddress();
        int dicomPort = PreferenceUtils.getNetworkPort();
        // Start of the one-second throttle for progress callbacks.
        long lastTime = System.currentTimeMillis();
        for (int indexPatient = 0; indexPatient < list.size(); indexPatient++) {
            PatientInfo patientInfo = list.get(indexPatient);
            if (patientInfo == null)
                continue;
            if (!appointed) {
                patientInfo.maxProgress = 0;
            }
            List<CheckInfoItem> checkInfoItems = patientInfo.getCheckInfoItem();
            if (checkInfoItems == null) {
                continue;
            }

            for (CheckInfoItem checkInfoItem : checkInfoItems) {
                if (!appointed) {
                    checkInfoItem.maxProgress = 0;
                }
                for (DicomImage imageInof : checkInfoItem.getImg()) {
                    if (imageInof.isCheck() || editImage) {
                        String path = imageInof.getPath();

                        if (TextUtils.isEmpty(imageInof.getVideoPath())) {
                            // A version below 1 without a SOP instance UID cannot be sent, while a
                            // version of 0 that has a UID still goes on.
                            if (imageInof.getVersion() < 1 && TextUtils.isEmpty(imageInof.getSOPInstanceUID())) {
                                imageInof.setCheck(false);
                                if (!appointed) {
                                    checkInfoItem.notSupportFileNum++;
                                }
                            } else {
                                if (isImageReady(imageInof, path)) {
                                    // Skips images whose recorded send went to the same
                                    // destination: a send time of 0 or less means never sent, and
                                    // any change of AE title, address or port sends the image
                                    // again. For example, an image recorded against port 104 is
                                    // resent once the port setting becomes 105.
                                    if (imageInof.getSendDicomTime() <= 0 ||
                                            (!Objects.equals(imageInof.getSendDicomName(), dicomName)
                                                    || !Objects.equals(imageInof.getSendDicomIP(), dicomIP)
                                                    || !Objects.equals(imageInof.getSendDicomPort(), Integer.valueOf(dicomPort)))
                                    ) {
                                        String pathSend = FileUtils.getDicomSavePath(patientInfo, checkInfoItem, imageInof);
                                        sendInfoArray.add(new DicomSender.DicomSendInfo(patientInfo, checkInfoItem, imageInof, pathSend));
                                        if (!appointed) {
                                            patientInfo.maxProgress++;
                                            checkInfoItem.maxProgress++;
                                        }
                                        // At most one callback per second of scanning: once 1.2 s
                                        // have passed the callback fires and the timer restarts,
                                        // and a null callback reports nothing.
                                        if (System.currentTimeMillis() - lastTime > 1000) {
                                            lastTime = System.currentTimeMillis();
                                            if (callback != null)
                                                callback.handleMessage(null);
                                        }
                                    }
                                } else {
                                    imageInof.setCheck(false);
                                    if (!appointed) {
                                        checkInfoItem.notSupportFileNum++;
                                    }
                                }
                            }
                        } else {
                            // Images with a video path are never sent here; they are unchecked and
                            // counted as unsupported.
                            imageInof.setCheck(false);
                            if (!appointed) {
                                checkInfoItem.notSupportFileNum++;
                            }
                        }
                    }
                }
            }
        }
        return sendInfoArray;
    }

    /**
     * Ready means a non-empty path to an existing, non-empty file, positive width and height, and
     * at least one ImageInfoItem entry; anything else returns false.
     */
    private static boolean isImageReady(DicomImage imageInof, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() > 0
                    && imageInof.getWidth() > 0 && imageInof.getHeight() > 0
                    && imageInof.getImageInfoItem() != null && imageInof.getImageInfoItem().size() > 0
            )
                return true;
        } else
            return false;
        return false;
    }

    @Override
    protected void onDestroy() {
        // Static state such as uploadList and the uploading flag is kept, so a later instance can
        // show an upload still marked as running.
        super.onDestroy();
        pendingList = null;
        adapter = null;
        rvDicomSend.setAdapter(null);
        // This pairs with addListenerToAll in setupRecyclerView, so senders stop calling
        // into a dead activity.
        DicomSender.removeListenerFromAll(sendListener);
    }
}
