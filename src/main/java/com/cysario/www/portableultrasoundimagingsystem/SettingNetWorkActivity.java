/*
 * Edits the stored DICOM network node (name, address, port) and the share-account credentials, and
 * tests each of them. refresh fills the fields from PreferenceUtils, and onViewClicked handles all
 * four buttons. The network test copies the bundled DcmTest.dcm asset to the image directory and
 * sends it with DicomSender; dicomTestListener writes progress into the dialog held in
 * dialogHolder. The account test logs in on a background thread and writes the result into that
 * same dialog.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.cloudserver.base.UserSettingResult;
import com.cysario.www.cloudserver.net.CloudApiClient;
import com.cysario.www.config.AppConfig;
import com.cysario.www.customercontrol.MyEditText;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.DicomSender;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.NetworkUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.StringValidator;
import com.cysario.www.util.ToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingNetWorkActivity extends BaseActivity {

    @BindView(R.id.atv_network_name)
    EditText atvNetworkName;
    @BindView(R.id.atv_network_address)
    EditText atvNetworkAddress;
    @BindView(R.id.atv_network_port)
    EditText atvNetworkPort;
    @BindView(R.id.bt_network_test)
    Button btNetworkTest;
    @BindView(R.id.ll_network)
    LinearLayout llNetwork;
    @BindView(R.id.bt_network_save)
    Button btNetworkSave;
    @BindView(R.id.atv_account_name)
    MyEditText atvAccountName;
    @BindView(R.id.atv_account_password)
    MyEditText atvAccountPassword;
    @BindView(R.id.bt_account_save)
    Button btAccountSave;
    @BindView(R.id.bt_account_test)
    Button btAccountTest;
    @BindView(R.id.rl_share_account)
    RelativeLayout rlShareAccount;
    /**
     * Holds the dialog most recently opened by a test button. The send callbacks and the login
     * thread write their text into it, and each new test replaces it.
     */
    private CentralAlertDialogViewHolder dialogHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_setting);
        showBackButton();
        setActionBarTitle(getResources().getString(R.string.networkInfo));
        // Binding must come after setContentView, because it looks the views up in the inflated
        // layout. It must also come before refresh, which writes into the bound fields.
        ButterKnife.bind(this);
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        String networkName = PreferenceUtils.getNetworkName();
        String networkAddress = PreferenceUtils.getNetworkAddress();
        int networkPort = PreferenceUtils.getNetworkPort();

        atvNetworkName.setText(networkName);
        atvNetworkAddress.setText(networkAddress);
        // The stored int becomes text by concatenation, so a saved port of 104 shows as "104".
        atvNetworkPort.setText(networkPort + "");


        // The account section is shown and filled only when isExtraFeatureDisabled returns true.
        // Otherwise it is hidden, and its fields are left as they were.
        if (ImagingStateManager.isExtraFeatureDisabled()) {
            rlShareAccount.setVisibility(View.VISIBLE);

            String accountName = PreferenceUtils.getAccountName();
            String accountPassword = PreferenceUtils.getAccountPassword();
            atvAccountName.setText(accountName);
            atvAccountPassword.setText(accountPassword);

        } else {
            rlShareAccount.setVisibility(View.GONE);
        }


    }

    /**
     * Each text update is posted through runOnUiThread, so the view is touched on the main thread
     * whatever thread DicomSender calls back on.
     */
    DicomSender.SendListener dicomTestListener = new DicomSender.SendListener() {

        @Override
        public void onProgress(final int index, final int totalCount, DicomSender.DicomSendInfo dcm) {

            // The combination of -1, -1 and a null dcm is treated as the start signal. Any other
            // progress call is ignored.
            if (index==-1&&totalCount==-1&&dcm==null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogHolder.mTvListDialogIDescribe.setText(ResourceUtils.getString(R.string.NetworkConnectionTestStart));
                    }
                });
            }
        }

        @Override
        public void onSuccess(final int index, final int totalCount, final DicomSender.DicomSendInfo dcm) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Updates happen only while the test dialog is still showing and a file is
                    // reported. After the user closes the dialog, later results are dropped.
                    if (dialogHolder!=null&&dialogHolder.dialog!=null&&dialogHolder.dialog.isShowing()&&dcm!=null) {
                        // Reaching the last file means every file was sent. With the single test
                        // file, index 0 and totalCount 1 give success at once.
                        if ((index + 1) == totalCount) {
                            dialogHolder.mTvListDialogIDescribe.setText(ResourceUtils.getString(R.string.NetworkConnectionTestSuccess));
                        } else {
                            String str = ResourceUtils.getString(R.string.patient_Invalid_Upload);
                            // The percentage uses integer division: index 1 of 3 gives 2 * 100 / 3
                            // = 66.
                            str += " " + ((index + 1) * 100 / totalCount) + "%";
                            dialogHolder.mTvListDialogIDescribe.setText(str);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final String errorMsg, final DicomSender.DicomSendInfo dcm) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error text is shown as given. Unlike onSuccess, this does not check that
                    // the dialog is still showing.
                    dialogHolder.mTvListDialogIDescribe.setText(errorMsg);
                }
            });
        }

        @Override
        public void onFinished() {
            LogUtils.logInfo("onSendDicomFinish :" , "   onAfter");
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button closes the keyboard before finishing, so the keyboard does
        // not stay up over the previous screen.
        if (id == android.R.id.home) {
            hideSoftInput();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.bt_network_test, R.id.bt_network_save, R.id.bt_account_save, R.id.bt_account_test})
    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.bt_network_test:
                String name = atvNetworkName.getText().toString().trim();
                String address = atvNetworkAddress.getText().toString().trim();
                String portStr = atvNetworkPort.getText().toString().trim();
                // All three fields are required after trimming, so input made only of spaces
                // counts as empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(portStr)) {
                    ToastUtils.showToast(getString(R.string.NetworkInofEmpty));
                } else {
                    int testPort;
                    // Text that will not parse, including numbers too big for an int such as
                    // 99999999999, becomes Integer.MAX_VALUE. The range check below then rejects
                    // it like any port above 65535.
                    try {
                        testPort = Integer.valueOf(portStr);
                    } catch (NumberFormatException e) {
                        testPort = Integer.MAX_VALUE;
                    }
                    if (testPort > 65535) {
                        ToastUtils.showToast(getString(R.string.NetworkInofWrong));
                        return;
                    }
                    // The dialog is opened before the copy, so a copy error or the send progress
                    // has somewhere to appear.
                    dialogHolder = showCentralDialog(null, "", ResourceUtils.getString(R.string.NetworkConnectionTestStart), null, ResourceUtils.getString(R.string.ok), null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }
                    });
                    CopyOnWriteArrayList<DicomSender.DicomSendInfo> dcmList = new CopyOnWriteArrayList<>();
                    // The file name is appended to dcimDir as is, with no separator added.
                    File file1 = new File(AppConfig.dcimDir + "DcmTest.dcm");
                    //拷贝测试的Dcm文件
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The asset is copied in 1024-byte chunks until read returns -1. Only len
                        // bytes are written each time, because the last chunk is usually partial.
                        inputStream = getAssets().open("DcmTest.dcm");
                        fileOutputStream = new FileOutputStream(file1);
                        byte[] bytes = new byte[1024];
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, len);
                        }
                        // Closing inside the try lets a failed close reach the IOException
                        // handler. The second close in finally has no effect on a stream that is
                        // already closed.
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        // A failed copy is logged and shown in the dialog, and no send is made.
                        LogUtils.logInfo(tag, "生成测试用的dcm文件失败 :" + e.getMessage());
                        dialogHolder.mTvListDialogIDescribe.setText(e.toString());
                        return;
                    } finally {
                        closeQuietly(inputStream);
                        closeQuietly(fileOutputStream);
                    }
                    // Only the file path is set on the send entry; the other three values are
                    // null.
                    dcmList.add(new DicomSender.DicomSendInfo(null, null, null, file1.getAbsolutePath()));
                    // This parse cannot throw: a port that failed to parse was already turned into
                    // MAX_VALUE and rejected above.
                    DicomSender.sendDicom(name, address, Integer.valueOf(portStr), dcmList, dicomTestListener);
                }
                break;
            case R.id.bt_network_save:
                String name2 = atvNetworkName.getText().toString().trim();
                String address2 = atvNetworkAddress.getText().toString().trim();
                String portStr2 = atvNetworkPort.getText().toString().trim();
                if (TextUtils.isEmpty(name2) || TextUtils.isEmpty(address2) || TextUtils.isEmpty(portStr2)) {
                    ToastUtils.showToast(getString(R.string.NetworkInofEmpty));
                } else {
                    // A port that StringValidator does not accept is saved as 0; for example,
                    // "abc" stores 0. No range check is made when saving.
                    int port = StringValidator.isInteger(portStr2) ? Integer.valueOf(portStr2) : 0;
                    PreferenceUtils.setNetworkName(name2);
                    PreferenceUtils.setNetworkAddress(address2);
                    PreferenceUtils.setNetworkPort(port);
                }
                break;
            case R.id.bt_account_save:
                String accountName = atvAccountName.getText().toString().trim();
                String accountPassword = atvAccountPassword.getText().toString().trim();

                // Both account fields must be non-empty after trimming. If they are, they are
                // saved without any feedback dialog.
                if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountPassword) || TextUtils.isEmpty(accountPassword)) {
                    ToastUtils.showToast(getString(R.string.NetworkInofEmpty));
                } else {
                    PreferenceUtils.setAccountName(accountName);
                    PreferenceUtils.setAccountPassword(accountPassword);
                }
                break;
            case R.id.bt_account_test:
                String accountName1 = atvAccountName.getText().toString().trim();
                String accountPassword1 = atvAccountPassword.getText().toString().trim();
                if (TextUtils.isEmpty(accountName1) || TextUtils.isEmpty(accountName1) || TextUtils.isEmpty(accountPassword1)) {
                    // Missing credentials show only a message, with empty button texts, and no
                    // login is tried.
                    showCentralDialog(null, "",getString(R.string.Share_Upgrade_NotInfo), "", "",null, new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }
                    });
                } else {

                    int netWorkType = NetworkUtils.getNetworkType(MyApplication.getAppContext());
                    // Only the types 1, 3, 4 and 5 skip this dialog, and type 0 picks the first of
                    // the two messages. The method does not return here, so the test dialog and
                    // the login below still run.
                    if (netWorkType != 3 && netWorkType != 4 && netWorkType != 5 && netWorkType != 1) {
                        //没网
                        showCentralDialog(null, "",netWorkType==0 ? getString(R.string.Share_Upgrade_Network_Error):getString(R.string.Share_NetworkUnavailable), "", "",null, new DialogListener() {

                            @Override
                            public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                                dialog.dismiss();
                            }
                        });
                    }


                    // dialogHolder now points at this test dialog, and the login thread writes its
                    // result into it.
                    dialogHolder = showCentralDialog(null, "", ResourceUtils.getString(R.string.NetworkConnectionTestStart), "", "",null , new DialogListener() {
                        @Override
                        public void onCancel(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRetrieve(AlertDialog dialog, CheckBox checkBox) {
                            dialog.dismiss();
                        }
                    });

                    // The login runs off the main thread. Its result text is posted back with
                    // runOnUiThread, because views may only be changed on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            UserSettingResult userSettingResult = CloudApiClient.getInstance().login(accountName1, accountPassword1);
                            final String s;
                            // A result code of 1 counts as success. Any other code shows the
                            // failure text followed by the server's message.
                            if (userSettingResult.getCode() == 1) {
                                s = ResourceUtils.getString(R.string.ShareAccountTestSuccess);
                            } else {
                                s = ResourceUtils.getString(R.string.ShareAccountTestFailed)+"  "+userSettingResult.getMsg();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogHolder.mTvListDialogIDescribe.setText(s);
                                }
                            });
                        }
                    }.start();
                }

                break;
        }
    }

    /**
     * Closes a stream while ignoring null and any IOException. It is used in the finally block
     * above, so a failed close cannot replace the earlier outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
