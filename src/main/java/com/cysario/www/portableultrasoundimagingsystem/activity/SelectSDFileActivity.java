/*
 * Base screen for exporting data to a folder the user picks. disableStatusBarFlags opens the
 * system folder picker, and onActivityResult saves the chosen tree URI, takes persistent
 * read/write permission and asks for a file name. The name dialog then creates an .xls document
 * and hands it to startCopy. startCopy shows a progress dialog and runs copyFile on a new thread,
 * which reports back through MessageHandler with codes 16 (progress or prompt text), 32 (done), 48
 * (error text) and 64 (file count ready). The progress dialog is updated and dismissed only inside
 * that handler.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ToastUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.lang.ref.WeakReference;

public abstract class SelectSDFileActivity extends BaseActivity {

    /**
     * Request code passed to the picker. onActivityResult acts only on results whose code equals
     * it, compared after unboxing the Short.
     */
    public static Short openTreeRequestCode = 0x1001;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so its
     * messages are handled on that thread's looper and the UI calls in handleMessage run there,
     * not on the copy thread.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    AlertDialog fileNameDialog;
    /**
     * Progress dialog of the running copy; startCopy checks it to refuse a second copy while the
     * dialog is showing.
     */
    private UsbCopyDialog progressHolder;
    
    private class MessageHandler extends Handler {
        private final WeakReference<SelectSDFileActivity> activityRef;

        public MessageHandler(SelectSDFileActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.logInfo(tag, " handleMessage  msg.what" + msg.what);
            SelectSDFileActivity activity = activityRef.get();
            switch (msg.what) {
                // Code 16: an Integer payload is the count of files done. For example, 3 with
                // totalFiles 10 sets the bar to 3 and shows "3/10" plus the prompt string; the
                // count text stays hidden while totalFiles is 0. A String payload replaces the
                // prompt line instead.
                case 16:
                    if (msg.obj instanceof Integer) {//进度
                        int progress = (int) msg.obj;
                        activity.progressHolder.progressBar.setProgress(progress);
                        if (activity.totalFiles != 0 && activity.progressHolder.progressText.getVisibility() != View.VISIBLE) {
                            activity.progressHolder.progressText.setVisibility(View.VISIBLE);
                        }
                        activity.progressHolder.progressText.setText(progress + "/" + activity.totalFiles + "  " + getString(R.string.LoadPatientInfo_ProgressPrompt));
                    } else if (msg.obj instanceof String) {
                        String str = (String) msg.obj;
                        activity.progressHolder.promptText.setText(str);
                    }
                    break;
                // Code 32 closes the progress dialog if it is still open, then calls
                // hideStatusBar, which is empty here.
                case 32://完成
                    if (activity.progressHolder != null && activity.progressHolder.dialog.isShowing())
                        activity.progressHolder.dialog.dismiss();
                    hideStatusBar();
                    break;
                // Code 48: the payload is the exception message sent by startCopy's worker and is
                // appended to the error text. The describe view of the returned dialog is then set
                // to 15 sp.
                case 48://失败
                    if (activity.progressHolder != null && activity.progressHolder.dialog.isShowing())
                        activity.progressHolder.dialog.dismiss();
                    TextView textView = activity.showCentralDialog(activity.getString(R.string.DialogCopyError), activity.getString(R.string.DialogErrorInfo) + (String) msg.obj,
                            null, "", new DialogListener() {
                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRetrieve(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).mTvListDialogIDescribe;
                    textView.setTextSize(15);
                    break;
                // Code 64 reads totalFiles rather than the payload to choose its branch, so the
                // worker must set that field before sending. A positive count sets the bar
                // maximum; a negative one shows the DialogUSBCopyPre text with any String payload
                // appended; zero closes the progress dialog and opens an empty message dialog.
                case 64://总文件数
                    if (activity.totalFiles > 0) {
                        activity.progressHolder.progressBar.setMax(activity.totalFiles);
                        activity.progressHolder.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopy));
                    } else if (activity.totalFiles < 0) {
                        String str = "";
                        if (msg.obj instanceof String) {
                            str = (String) msg.obj;
                        }
                        activity.progressHolder.promptText.setText(ResourceUtils.getString(R.string.DialogUSBCopyPre) + str);
                    } else {
                        if (activity.progressHolder != null && activity.progressHolder.dialog.isShowing())
                            activity.progressHolder.dialog.dismiss();
                        activity.showCentralDialog("", "", "", "", new DialogListener() {
                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Number of files in the current copy. It is the bar maximum and the denominator of the
     * progress text, and its sign picks the branch taken for code 64.
     */
    public int totalFiles;

    /**
     * Shows the navigation bar and records it as shown before launching the system folder picker.
     * The result is processed only when requestCode equals openTreeRequestCode.
     */
    protected void disableStatusBarFlags(int requestCode) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");

        switchNavigationBar(true);
        navigationHidden = false;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes get nothing beyond the super call.
        if (requestCode == openTreeRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                Uri treeUri = data.getData();

                // commit writes synchronously, so the saved "Path" is stored before the permission
                // and dialog steps run.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Path", treeUri.toString()).commit();

                // Only the read and write grant bits of the returned flags are kept, because those
                // are what takePersistableUriPermission accepts. The grant then outlasts this
                // activity and device restarts.
                int takeFlags = data.getFlags();
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                final DocumentFile dir = DocumentFile.fromTreeUri(this, treeUri);
                showFileNameDialog(dir);
            } catch (Exception ex) {
                ex.printStackTrace();
                showCentralDialog(null,
                        ResourceUtils.getString(R.string.AVF_Report_Message3),
                        ex.getMessage(), null, ResourceUtils.getString(R.string.ok), null, null);
            }
        }

    }

    private void showFileNameDialog(final DocumentFile dir) {
        // The timestamp name serves as both hint and default: an entry that is blank after
        // trimming is replaced by the hint.
        String hintStr = FileUtils.generateTimestampName();
        final EditText input = new EditText(this);
        input.setHint(hintStr);

        fileNameDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ShearTitle)
                .setView(input)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null).create();
        fileNameDialog.setCanceledOnTouchOutside(false);
        fileNameDialog.show();
        // The positive listener is attached after show because the button exists only then.
        // Replacing the builder's null listener this way keeps the dialog open until the code
        // below dismisses it.
        fileNameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = input.getText().toString().trim();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = input.getHint().toString().trim();
                }
                try {
                    // The document is created as an Excel file named after the entry plus ".xls",
                    // so "scan" becomes "scan.xls". On failure the exception message is shown and
                    // the dialog still closes.
                    DocumentFile file = dir.createFile("application/vnd.ms-excel", fileName + ".xls");
                    startCopy(file);
                    fileNameDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = e.getMessage();
                    showCentralDialog(null,
                            ResourceUtils.getString(R.string.AVF_Report_Message3),
                            message, null, ResourceUtils.getString(R.string.ok), null, null);
                    fileNameDialog.dismiss();
                }
            }
        });
        // Closing the dialog by either button hides the soft keyboard opened for the name field.
        fileNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        input.requestFocus();
    }


    /**
     * Runs on the worker thread started by startCopy, holding this activity's monitor. The body is
     * empty here. Progress and completion reach the UI only through the given handler, and an
     * exception thrown from it becomes a code-48 message.
     */
    protected synchronized void copyFile(Handler messageHandler, final DocumentFile file) {

    }

    /**
     * Returns 0 on both paths. While a progress dialog is showing, a second request is refused
     * with a toast. Otherwise a new dialog is shown on the calling thread before the worker
     * starts, so handler messages from this copy find progressHolder set.
     */
    public synchronized long startCopy(final DocumentFile file) {
        if (progressHolder != null && progressHolder.dialog.isShowing()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.DialogCopyMessage));
            return 0;
        }
        String progressMessage = ResourceUtils.getString(R.string.DialogUSBCopy);
        progressHolder = showUsbCopyDialog(progressMessage);
        new Thread() {

            @Override
            public void run() {
                try {
                    copyFile(messageHandler, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 48;
                    message.obj = e.getMessage();
                    messageHandler.sendMessage(message);
                }
            }
        }.

                start();

        return (long) 0;
    }

    /**
     * Called by the handler after code 32; does nothing in this class.
     */
    public void hideStatusBar() {
    }


}
