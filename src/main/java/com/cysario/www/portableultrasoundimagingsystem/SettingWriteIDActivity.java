/*
 * Shows a fixed grid of probe IDs and writes the tapped one to an attached probe over USB, then
 * reads the ID back to confirm it. It also shows the USB, probe and battery state and keeps a
 * timestamped colour log. A tap passes precondition checks and then starts a worker thread. That
 * thread wakes the probe from low power if needed, stops imaging, records targetId and sends the
 * ID bytes, and the main handler then queues a read command and a timeout. The read-back arrives
 * through the hardware-info listener, and refreshHardwareInfo compares it with targetId and the
 * previous ID. The shared writeStatus code tells the timeout and the refresh which phase the
 * attempt is in.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.RecyclerViewBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import jni.bean.HardWareInfo;
import jni.bean.ProductInfo;
import jni.config.Config;

public class SettingWriteIDActivity extends BaseActivity {
    public String logTag = "SettingWriteIDActivity";

    @BindView(R.id.rv_probe_ID)
    MyRecvclerView rvProbeID;
    /**
     * Created on first registration and reused; onDestroy unregisters this same instance, so it
     * must be set once onCreate has run.
     */
    ProbeStatusReceiver statusReceiver;
    @BindView(R.id.tv_show_message)
    TextView tvShowMessage;
    @BindView(R.id.tv_hardware_show_info)
    TextView tvHardwareShowInfo;
    @BindView(R.id.iv_usbConnView)
    ImageView ivUsbConnView;
    @BindView(R.id.tv_probe_msg)
    TextView tvProbeMsg;
    @BindView(R.id.tv_probe_ID)
    TextView tvProbeID;
    @BindView(R.id.sv_probe_ID)
    ScrollView svProbeID;
    @BindView(R.id.bt_read_info)
    Button btReadInfo;
    @BindView(R.id.tv_id_show_info)
    TextView tvIdShowInfo;
    /**
     * The ID seen on the last hardware-info refresh. A read-back is compared against it, and a tap
     * on the same ID is skipped.
     */
    int originalId;
    HardWareInfo hardWareInfo;
    @BindView(R.id.tv_usb_status)
    TextView tvUsbStatus;
    /**
     * The last code passed to showWritingStatus. The worker thread and the main thread both write
     * it, and the timeout and refreshHardwareInfo read it.
     */
    int writeStatus;
    @BindView(R.id.tv_batteryLevel)
    TextView tvBatteryLevel;
    @BindView(R.id.iv_batteryView)
    ImageView ivBatteryView;
    /**
     * The ID the current attempt asked for, set just before the write command is sent; a read-back
     * equal to it counts as success.
     */
    int targetId;
    /**
     * Built lazily and then reused, so removeCallbacks on this one instance cancels any pending
     * timeout.
     */
    private Runnable timeoutRunnable;
    @BindView(R.id.ll_speech_control)
    LinearLayout llSpeechControl;
    /**
     * Shown as Ref and incremented on every refresh that has hardware info, so each new report is
     * visible on screen.
     */
    int refCount;
    private LoadingDialogFragment loadingDialog;

    // 状态码
    final int statusExitingLowPower = 1000;        // 退出低功耗模式
    final int statusProbeNotFound = 1001;          // 探头未发现

    final int statusWriteFailed = 2001;            // 写入失败
    final int statusWriteFailedStatus = 2002;      // 写入失败-状态
    final int statusWriteSent = 2003;              // 写入已发送
    final int statusWriteSuccess = 2004;           // 写入成功

    final int statusWaitingId = 3000;              // 等待接收ID
    final int statusIdReceived = 3001;             // ID读取成功
    final int statusIdReadFailed = 3002;           // ID读取失败
    final int statusIdTimeout = 3003;              // ID获取超时

    /**
     * Codes rise with the phase of an attempt. The timeout treats any code below statusReading
     * (4000) as "no reply yet", so new codes must keep this ordering.
     */
    final int statusReading = 4000;                // 开始读取
    final int statusIdUnchanged = 4001;            // ID未变化
    final int statusIdReadException = 4002;        // 获取ID异常
    final int statusIdWritten = 4003;              // ID已写入

    /**
     * Keeps at most 50 entries. Being copy-on-write, it lets worker-thread appends run while the
     * UI thread copies it for display.
     */
    private final CopyOnWriteArrayList<SpannableStringBuilder> messageList = new CopyOnWriteArrayList<>();
    // 硬件信息回调
    UsbProbeManager.HardWareInfoListener engineListener = new UsbProbeManager.HardWareInfoListener() {
        @Override
        public void onHardWareInfo(HardWareInfo info) {
            if (hardWareInfo != null && info != null && info.isEquals(hardWareInfo)) {
                isFinishing();
            }
            // Store the report first, because refreshHardwareInfo reads the field rather than this
            // argument.
            setHardWareInfo(info);
            refreshHardwareInfo();
        }
    };

    /**
     * Created together with the activity on the main thread. Runnables posted to it, such as the
     * read command, the timeout and the hardware query, therefore run on the main looper even when
     * posted from the worker thread.
     */
    Handler handler = new Handler();

    public void setHardWareInfo(HardWareInfo hardWareInfo) {
        this.hardWareInfo = hardWareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_write_id);
        // Fills the @BindView fields; the status updates below write to these views.
        ButterKnife.bind(this);
        showBackButton();
        setActionBarTitle(getString(R.string.WriteIDInfo));

        // Matched by setGyroStarted(false) in onDestroy.
        getImageEngine().setGyroStarted(true);
        hideNavBar();
        // Until onDestroy clears this listener, every hardware-info report reaches
        // refreshHardwareInfo.
        getImageEngine().setHardWareInfoListener(engineListener);
        boolean isConnect = getImageEngine().getUsbDevice() != null;
        updateUsbStatus(isConnect);
        boolean isProbeAlive = getImageEngine().isProbeAlive();
        updateProbeStatus(isProbeAlive);

        // With a live probe, the stored probe info seeds the screen, so an ID shows without
        // waiting for a new report.
        if (getImageEngine().isProbeAlive()) {
            HardWareInfo probeInfo = Config.getProbeInfo().getHardWareInfo();
            setHardWareInfo(probeInfo);
        }
        // Runs before showNavBar builds the grid; refreshHardwareInfo only toggles the grid's
        // enabled state, which needs no adapter.
        refreshHardwareInfo();
        showNavBar();
    }

    private void hideNavBar() {
        // 注册探头、USB和电池状态广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED");
        intentFilter.addAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        //监听电池
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and fills the battery view right away.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (statusReceiver == null) {
            statusReceiver = new ProbeStatusReceiver();
        }
        // Registered once per onCreate; the single unregisterReceiver call in onDestroy undoes it.
        registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * The USB icon powers the probe off. The read button only sends the ID query, and the answer
     * arrives later through the hardware-info listener.
     */
    @OnClick({R.id.iv_usbConnView, R.id.bt_read_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_usbConnView:
                UsbProbeManager.getInstance().powerOffDevice();
                break;
            case R.id.bt_read_info:
                byte[] idCmd = Config.getIDCmd();
                boolean cmdData = getImageEngine().WriteCmdData(idCmd);
                if (cmdData) { //状态发送成功
                    // Type 0 logs in black with no dialog; the failure branch logs in red and also
                    // opens a dialog.
                    showMessage(0, false, getString(R.string.send_get_id_success));
                } else {
                    showMessage(1, true, getString(R.string.send_get_id_failed));
                }
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rvProbeID != null) {
            // Waits 20 ms so the display size reflects the new orientation. Example: a width of
            // 1920 px with dpToPx(200) = 400 gives 4 columns in landscape; 1080 px in portrait
            // gives max(2, 2) = 2.
            rvProbeID.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Point point = new Point();
                    Display defaultDisplay = getWindowManager().getDefaultDisplay();
                    defaultDisplay.getSize(point);
                    int spanCount;
                    if (point.x > point.y) {//横屏
                        spanCount = Math.max(4, point.x / ImageUtils.dpToPx(200.0F));
                    } else {
                        spanCount = Math.max(2, point.x / ImageUtils.dpToPx(200.0F));
                    }
                    rvProbeID.setLayoutManager(new GridLayoutManager(SettingWriteIDActivity.this, spanCount, LinearLayoutManager.VERTICAL, false));
                }
            }, 20L);
        }
    }


    /**
     * Builds the grid only when no adapter is set, so a repeat call leaves the existing adapter
     * and its click state untouched.
     */
    private void showNavBar() {
        if (rvProbeID.getAdapter() == null) {
            ArrayList<ProbeItem> probeItems = new ArrayList<>();
            // The fixed list of IDs that can be written; each row shows its ID, name and image.
            probeItems.add(new ProbeItem(1150, "UL8-4TE_16P", R.drawable.ic_ul8_4te_16p));
            probeItems.add(new ProbeItem(1151, "UC5-2ET_16P", R.drawable.ic_uc5_2et_16p));
            probeItems.add(new ProbeItem(1152, "UC5-2S_16P", R.drawable.ic_uc5_2s_16p));
            probeItems.add(new ProbeItem(1153, "UL10-5E_16P", R.drawable.ic_ul10_5e_16p));
            probeItems.add(new ProbeItem(1154, "UC9-5E_16P", R.drawable.ic_uc9_5e_16p));
            SettingWriteIDAdapter writeScribeIDAdapter = new SettingWriteIDAdapter(this, probeItems);
            writeScribeIDAdapter.setItemClickListener(new RecyclerViewBaseAdapter.ItemClickListener() {
                // Shared by all rows of this listener: while the last clicked row is still
                // disabled, taps on any row are refused.
                private View lastClickedView; // 记录上次点击的视图

                @Override
                public void onItemClick(final View clickedView, final int position, final Object data) {
                    if (data instanceof ProbeItem) {
                        final ProbeItem item = (ProbeItem) data;
                        //前提条件检查,避免不必要的状态显示
                        int currentId = getTopActivityClassName();
                        final ProductInfo info = Config.getProbeInfo();
                        int productId = info.getProductId();
                        int vendorId = info.getVendorId();
                        final HardWareInfo hardWareInfo = info.getHardWareInfo();
                        // && binds tighter than ||, so the probe counts as absent when both PID
                        // and VID are 0, or when no USB device is open.
                        if (productId == 0 && vendorId == 0 || (UsbProbeManager.getInstance().getUsbDevice() == null)) {
                            //探头没有连接
                            showWritingStatus(statusProbeNotFound, getString(R.string.probe_not_found));
                            return;
                        }
                        //仅扩展探头可直接写入
                        else if (!(productId == UsbProbeManager.productIdExtended) || hardWareInfo == null || !hardWareInfo.isIDFromProbe()) {//探头类型不匹配
                            // Reached when the PID is not the extended one, or there is no
                            // hardware info, or the ID did not come from the probe;
                            // refreshHardwareInfo disables the grid in these same cases.
                            showWritingStatus(statusProbeNotFound, getString(R.string.probe_type_mismatch));
                            return;
                        } else if (item.probeId == currentId) {//当前id相同,直接返回
                            showWritingStatus(statusProbeNotFound, getString(R.string.id_same_skip_write, item.probeId, currentId));
                            return;
                        }

                        if (getImageEngine().isProbeAlive()) {
                            // A clicked row stays disabled from the tap until 2 s after its worker
                            // thread ends.
                            if (lastClickedView != null && !lastClickedView.isEnabled()) { //禁用后不在重复点击
                                showMessage(0, false, getString(R.string.write_pending));
                                return;
                            }
                            //清空之前的消息
                            clearMessages();
                            clickedView.setEnabled(false);  // 禁用局部点击 设定时间后,自动恢复
                            lastClickedView = clickedView;  // 记录当前点击的视图
                            // The write runs off the UI thread because it sleeps; UI changes go
                            // through runOnUiThread, View.post or the main handler.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Already powered: showStatus with no message only opens
                                        // the loading dialog, and the write follows at once.
                                        if (getImageEngine().isPowerOn()) { //考虑低功耗下,
                                            showStatus(statusExitingLowPower);
                                            try {
                                                writeAndVerify(item);
                                                // Sets 2004 right after the write command is sent.
                                                // The read-back or the timeout moves the status on
                                                // later, and the loading dialog stays until a
                                                // terminal status hides it.
                                                showStatus(statusWriteSuccess);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                showWritingStatus(statusWriteFailed, getString(R.string.write_id_failed_with_code) + e.getMessage());
                                            }
                                        } else {//低功耗状态
                                            showWritingStatus(statusExitingLowPower, getString(R.string.exiting_low_power_mode));
                                            boolean success = getImageEngine().powerOnDevice();//进行开机
                                            // If powerOnDevice reports failure, wait 1.5 s and
                                            // read the power state again before giving up.
                                            if (!success) {//结果不是期望的,等待一段时间
                                                Thread.sleep(1500L);
                                                success = getImageEngine().isPowerOn();
                                            }
                                            if (success) {
                                                showWritingStatus(statusExitingLowPower, getString(R.string.exit_low_power_success));
                                                try {
                                                    Thread.sleep(1000); // 延长等待时间
                                                    writeAndVerify(item);
                                                    showStatus(statusWriteSuccess);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                    showWritingStatus(statusWriteFailed, getString(R.string.write_id_failed) + e.getMessage());
                                                }
                                            } else {
                                                showWritingStatus(statusWriteFailed, getString(R.string.write_id_failed_due_to_power));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showWritingStatus(statusWriteFailed, getString(R.string.write_id_failed) + e.getMessage());
                                    } finally {
                                        // Re-enables the row 2 s after the attempt ends, whatever
                                        // the outcome.
                                        clickedView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                clickedView.setEnabled(true);
                                            }
                                        }, 2000);
                                    }
                                }

                                // The read command is queued at 1200 ms and the timeout at 3000
                                // ms, both posted at about the same moment, so the timeout fires
                                // about 1.8 s after the read command is sent.
                                private void writeAndVerify(final ProbeItem data) throws InterruptedException {
                                    // On a worker thread: freezing changes the main screen's views.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cysaRioImageShowMainActivity.instance.stopImaging();
                                        }
                                    });
                                    // Gives the stop request posted to the UI thread time to run
                                    // before the write.
                                    Thread.sleep(500); //起码休息下
                                    final int probeId = data.probeId;
                                    // targetId must be set before the write so that
                                    // refreshHardwareInfo can match the read-back against it.
                                    sendNavStatus(probeId);
                                    boolean writeNewID = writeProbeId(probeId);
                                    if (writeNewID) {
                                        showWritingStatus(statusWriteSent, getString(R.string.write_command_sent_success) + probeId);
                                        // 延迟读取ID
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Moves to 3000, then to 3001 when the query is
                                                // sent; only 3001 makes the next hardware-info
                                                // refresh verify the ID.
                                                showStatus(statusWaitingId);
                                                byte[] idCmd = Config.getIDCmd();
                                                boolean cmdData = getImageEngine().WriteCmdData(idCmd);
                                                if (cmdData) { //状态发送成功
                                                    showWritingStatus(statusIdReceived, getString(R.string.send_get_id_success) + probeId);
                                                } else {
                                                    showWritingStatus(statusIdReadFailed, getString(R.string.send_get_id_failed) + probeId);
                                                }
                                            }
                                        }, 1200);
                                        // Starts or restarts the 3 s read timeout.
                                        getSystemProperty();//超时机制
                                    } else {
                                        showWritingStatus(statusWriteFailedStatus, getString(R.string.write_id_failed_with_status,
                                                String.valueOf(getImageEngine().isProbeAlive()),
                                                String.valueOf(getImageEngine().isPowerOnStable())));
                                    }
                                }
                            }.start();
                        } else {//用户轻点Adapter,应该提示USB没有连接到App
                            // A tap while no probe is alive gives a red log entry and a dialog.
                            showMessage(1, true, getString(R.string.probe_connection_error));
                        }
                    }
                }
            });
            // The starting column count comes from the launching Intent, defaulting to 2;
            // onConfigurationChanged recomputes it later.
            int spanCount = getIntent().getIntExtra("spanCount", 2);
            initRecyclerView(rvProbeID);
            rvProbeID.setLayoutManager(new GridLayoutManager(this, spanCount, LinearLayoutManager.VERTICAL, false));
            rvProbeID.setCanRecvTouchEvent(true);//在ScrollView进行滚动,嵌套RecyclerView的特殊处理
            rvProbeID.setAdapter(writeScribeIDAdapter);
        }
    }

    /**
     * Cancels a pending read timeout; runs on every failure status and when a read-back is
     * checked.
     */
    private void restoreNavBarIfNeeded() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * One grid entry: the ID to write, the name shown beside it and its image resource.
     */
    public static class ProbeItem {
        int probeId;
        String probeName;
        int imageResId;

        public ProbeItem(int probeId, String probeName, int imageResId) {
            this.probeId = probeId;
            this.probeName = probeName;
            this.imageResId = imageResId;
        }
    }

    /**
     * Shows each ProbeItem as an image and a button and forwards taps with the item to the shared
     * item click listener.
     */
    public static class SettingWriteIDAdapter extends RecyclerViewBaseAdapter {
        private ArrayList<ProbeItem> items;  // 保存数据项列表

        public SettingWriteIDAdapter(SettingWriteIDActivity activity, ArrayList<ProbeItem> data) {
            this.activity = activity;
            this.items = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent view.
            View itemView = View.inflate(activity, R.layout.item_setting_write_id, null);
            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder myHolder = (MyViewHolder) holder;

            // The holder's adapter position is captured at bind time and passed to the listener
            // together with its item.
            final int layoutPosition = myHolder.getAdapterPosition();
            final ProbeItem item = items.get(layoutPosition);

            // For example, ID 1150 with name UL8-4TE_16P shows as "1150(UL8-4TE_16P)".
            myHolder.btSettingWriteId.setText(String.format("%s(%s)", item.probeId, item.probeName));
            myHolder.ivSettingWriteId.setImageResource(item.imageResId);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, layoutPosition, item);
                    }
                }
            };
            // The row and its button share one listener, so tapping either starts the same write.
            myHolder.llSettingWriteId.setOnClickListener(onClickListener);
            myHolder.btSettingWriteId.setOnClickListener(onClickListener);
        }
    }

    private UsbProbeManager getImageEngine() {
        return UsbProbeManager.getInstance();
    }


    /**
     * Returns originalId, the ID from the last refresh.
     */
    public int getTopActivityClassName() {
        return originalId;
    }

    /**
     * Makes the ID read on the latest refresh the baseline for unchanged-ID checks and same-ID
     * skipping.
     */
    public void disableStatusBarFlags(int id) {
        originalId = id;
        LogUtils.logInfo(logTag, "setOriginalID  originalID :" + id);
    }

    /**
     * Records the ID the current attempt expects to read back.
     */
    public void sendNavStatus(int probeId) {
        targetId = probeId;
    }

    /**
     * Returns the current writeStatus code.
     */
    public int expandStatusBar() {
        return writeStatus;
    }

    // 执行发送命令的方法
    public boolean writeProbeId(int probeId) {
        // Encodes the ID with Config.getIDByte and sends it. True means only that WriteCmdData
        // reported success; the ID itself is checked later through the read-back.
        byte[] idByte = Config.getIDByte(probeId);
        final boolean openWriteUSBF = getImageEngine().WriteCmdData(idByte);
        LogUtils.logInfo(logTag, " writeID_FromProbe :  id :" + probeId + "  openWriteUSBF " + openWriteUSBF);
        return openWriteUSBF;
    }

    // 启动读取ID的超时检测
    private void getSystemProperty() {
        // Arms the timeout for the read-back. The Runnable is created once and reused.
        if (timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    int status = expandStatusBar();
                    // Any code below 4000, such as 3001 when no report came back, counts as a
                    // timeout. Once refreshHardwareInfo moves the status to 4000 or higher, the
                    // timeout does nothing.
                    if (status < statusReading) {//超时处理
                        showWritingStatus(statusIdTimeout, getString(R.string.get_id_timeout));
                    }
                }
            };
        }
        // 启动超时检测
        handler.removeCallbacks(timeoutRunnable);
        // The preceding removeCallbacks keeps a single timeout pending when writes repeat.
        handler.postDelayed(timeoutRunnable, 3000);  // 3秒无数据也认为失败
    }

    /**
     * Changes only the status and the loading dialog, because showMessage ignores a null message.
     */
    private void showStatus(int status) {
        showWritingStatus(status, null);
    }

    /**
     * Records the status first, so the timeout and the refresh see it. It then logs the message,
     * maybe opening a dialog, and finally shows or hides the loading dialog.
     */
    private void showWritingStatus(int status, String msg) {
        writeStatus = status;
        LogUtils.logInfo(logTag, "showWritingStatus" + "  status :" + status + "  msg:" + msg);
        switch (status) {
            // Failures log in red with a dialog, cancel the timeout, then log the same text in
            // black, so each failure appears twice.
            case statusProbeNotFound:
            case statusWriteFailed:
            case statusWriteFailedStatus:
            case statusIdReadFailed:
            case statusIdTimeout:
            case statusIdUnchanged:
            case statusIdReadException:
                showMessage(1, true, msg);
                restoreNavBarIfNeeded();
                // 再以黑色记录一次
                showMessage(0, false, msg);
                break;
            // A confirmed write logs in black and opens a dialog.
            case statusIdWritten:
                showMessage(0, true, msg);
                break;
            default:
                showMessage(0, false, msg);
                break;
        }

        // Terminal codes hide the loading dialog and statusExitingLowPower shows it; every other
        // code leaves it as it is.
        switch (status) {
            case statusProbeNotFound:     // 探头未发现
            case statusWriteFailed:       // 写入失败
            case statusWriteFailedStatus: // 写入失败-状态
            case statusIdReadFailed:      // ID读取失败
            case statusIdTimeout:         // 获取超时
            case statusIdUnchanged:       // ID未变化
            case statusIdReadException:   // 获取ID异常
            case statusIdWritten:         // 已写入
                // 隐藏加载指示器
                hideLoadingDialog();
                break;
            case statusExitingLowPower:   // 退出低功耗模式
                // 显示加载动画
                showLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 is black and type 1 is red; a null message or any other type changes nothing.
     */
    private void showMessage(final int type, final boolean showDialog, final String msg) {
        LogUtils.logInfo(logTag, "  showMsg :" + msg);
        if (msg != null) {
            final SpannableString spanMsg = new SpannableString(msg);
            if (type == 0) {
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                spanMsg.setSpan(blackSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                appendText(spanMsg, tvShowMessage, messageList);
            } else if (type == 1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                spanMsg.setSpan(redSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                appendText(spanMsg, tvShowMessage, messageList);
            }
            if (showDialog) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (type == 1) {
                                CentralAlertDialogViewHolder holder = showCentralDialog("", msg, null, "", null);
                                // Failure dialogs get larger red text; type 0 dialogs keep the
                                // default style.
                                holder.mTvListDialogIDescribe.setTextSize(20.0F);
                                holder.mTvListDialogIDescribe.setTextColor(Color.RED);
                            } else if (type == 0) {
                                showCentralDialog("", msg, null, "", null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Empties the list; the null entry then makes appendLog redraw the view as empty.
     */
    private void clearMessages() {
        messageList.clear();
        appendLog(null, tvShowMessage, messageList);
    }

    private void appendText(CharSequence text, TextView textView, List<SpannableStringBuilder> logList) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        appendLog(spannableStringBuilder, textView, logList);
    }

    /**
     * Prefixes each entry with local time, for example "14-03-07-125 :text", and keeps the newest
     * 50 entries. It then posts a full redraw to the TextView's thread; a null TextView means
     * nothing is logged.
     */
    private void appendLog(SpannableStringBuilder spannableStringBuilder, final TextView textView, final List<SpannableStringBuilder> logList) {
        if (textView != null) {
            if (spannableStringBuilder != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH-mm-ss-SSS", Locale.getDefault());
                String time = simpleDateFormat.format(new Date());
                SpannableStringBuilder info = new SpannableStringBuilder(time + " :");
                info.append(spannableStringBuilder);
                logList.add(info);
                // Drops the oldest entries first.
                while (logList.size() > 50) {
                    logList.remove(0);
                }
            }
            textView.post(new Runnable() {
                @Override
                public void run() {
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    // Iterates a copy, so appends from other threads cannot change the list while
                    // it is being drawn.
                    ArrayList<SpannableStringBuilder> clone = new ArrayList<>(logList);
                    for (CharSequence item : clone) {
                        sb.append(item).append("\n");
                    }
                    clone.clear();
                    if (!isFinishing()) {
                        textView.setText(sb);
                    }
                }
            });
        }
    }

    /**
     * On the UI thread, chooses which ID to trust for the product type and enables the grid only
     * for writable probes. It also checks any pending read-back and records the shown ID as the
     * new baseline.
     */
    private void refreshHardwareInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field once, so a report stored mid-run does not mix two infos.
                final HardWareInfo mHardWareInfo = hardWareInfo;
                if (mHardWareInfo != null) {
                    int status = expandStatusBar();
                    // A report arriving while the status is 3001 is the read-back. The status
                    // moves to 4000 so the timeout stands down, while the local status still holds
                    // 3001 for the check below.
                    if (statusIdReceived == status) {
                        showStatus(statusReading);//赋值,进入正式接收
                    }
                    final ProductInfo info = Config.getProbeInfo();
                    int productId = info.getProductId();
                    int vendorId = info.getVendorId();
                    String logcompileVersion = mHardWareInfo.getShowLogicCompileVersion();
                    // PID and VID are shown in hex, for example 4660 as "1234"; Ref shows the
                    // refresh count.
                    String showShow = "PID :" + Integer.toHexString(productId) + ",   VID:" + Integer.toHexString(vendorId) + "  ,   FPGA：" + logcompileVersion
                            + ",   From ：" + (mHardWareInfo.isIDFromProbe() ? "P" : "B") + ",  NO：" + Config.getProbeInfo().getsNNo() + "  , Ref ：" + (refCount++);
                    // The stored probe ID is the default; the hardware-reported ID replaces it for
                    // legacy probes, writable extended probes and when there is no PID or VID.
                    int intID = info.getProbeID();
                    if (productId == UsbProbeManager.productIdLegacy) {
                        rvProbeID.setEnabled(false);
                        updateProbeKind(0);
                        intID = mHardWareInfo.getUnProbeID();//获取实际的ID  特殊的处理
                    } else if (productId == UsbProbeManager.productIdExtended) {
                        boolean isProbeEnable = mHardWareInfo.isIDFromProbe();
                        if (isProbeEnable) {
                            rvProbeID.setEnabled(true);
                            updateProbeKind(1);
                            intID = mHardWareInfo.getUnProbeID();//获取实际的ID  特殊的处理
                        } else {
                            rvProbeID.setEnabled(false);
                            updateProbeKind(0);
                        }
                    } else if (productId == 0 && vendorId == 0) { //产品PID和VID没有,一般没有USB连接
                        rvProbeID.setEnabled(false);
                        updateProbeKind(2);
                        intID = mHardWareInfo.getUnProbeID();//获取实际的ID 特殊的处理
                    } else {
                        rvProbeID.setEnabled(false);
                        updateProbeKind(0);
                    }

                    // 根据当前状态和结果更新显示
                    if (statusIdReceived == status) {
                        restoreNavBarIfNeeded(); //取消超时检测
                        // Checked before originalId is updated below, so originalId still holds
                        // the previous refresh's ID. A match with targetId is success, a match
                        // with the old ID means unchanged, and anything else is an exception.
                        if (intID == targetId) {// ID写入成功
                            showWritingStatus(statusIdWritten, getString(R.string.id_write_success));
                        } else if (intID == originalId) {
                            showWritingStatus(statusIdUnchanged, getString(R.string.id_not_changed));
                        } else {
                            showWritingStatus(statusIdReadException, getString(R.string.get_id_exception));
                        }
                    }
                    tvHardwareShowInfo.setText(showShow);
                    // 0xFFFF/3 = 21845, 2*0xFFFF/3 = 43690 and -1 are shown in red, each with its
                    // own error text; any other ID is shown plainly.
                    if (intID == 0xFFFF / 3) {
                        SpannableString redWarnSpan = new SpannableString(intID + "(" + getString(R.string.ProbeIDError5) + ")");
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        redWarnSpan.setSpan(redSpan, 0, redWarnSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvIdShowInfo.setText(redWarnSpan);
                    } else if (intID == 2 * 0xFFFF / 3) {
                        SpannableString redWarnSpan = new SpannableString(intID + "(" + getString(R.string.ProbeIDError6) + ")");
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        redWarnSpan.setSpan(redSpan, 0, redWarnSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvIdShowInfo.setText(redWarnSpan);
                    } else if (intID == -1) {//没有获取到ID
                        SpannableString redWarnSpan = new SpannableString(intID + "(" + getString(R.string.ProbeIDError) + ")");
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                        redWarnSpan.setSpan(redSpan, 0, redWarnSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvIdShowInfo.setText(redWarnSpan);
                    } else {
                        tvIdShowInfo.setText(String.valueOf(intID));
                    }

                    // Logs both the stored and the hardware-reported ID for comparison.
                    String info2 = getString(R.string.hw_info_received, info.getProbeID(), mHardWareInfo.getUnProbeID());
                    LogUtils.logInfo(logTag, info2);
                    showMessage(0, false, info2);
                    // Reads the field again; while it is set, the shown ID becomes the baseline
                    // for the next check.
                    if (hardWareInfo != null) {
                        disableStatusBarFlags(intID);
                    }
                } else {
                    // With no hardware info, only the info line is cleared.
                    tvHardwareShowInfo.setText("");
                }
            }
        });
    }

    /**
     * 状态栏显示状态
     */
    private void updateProbeKind(int kind) {
        // Kind 0 shows the red mismatch text, 1 an empty green label and 2 an empty red label; any
        // other value leaves the label as it is.
        if (tvProbeMsg != null) {
            LogUtils.logInfo(logTag, "  changeProbeKind :" + kind);
            if (kind == 0) {
                tvProbeMsg.setText("探头类型不匹配");
                tvProbeMsg.setTextColor(Color.RED);
            } else if (kind == 1) {
                tvProbeMsg.setText("");
                tvProbeMsg.setTextColor(Color.GREEN);
            } else if (kind == 2) {
                tvProbeMsg.setText("");
                tvProbeMsg.setTextColor(Color.RED);
            }
        }
    }

    /**
     * 状态栏显示状态
     */
    private void updateProbeStatus(boolean state) {
        if (tvUsbStatus != null) {
            LogUtils.logInfo(logTag, "  changeProbeStatus :" + state);
            if (state) {
                tvUsbStatus.setText(ResourceUtils.getString(R.string.MaintenanceUSBAttached));
                tvUsbStatus.setTextColor(Color.GREEN);
            } else {
                tvUsbStatus.setText(ResourceUtils.getString(R.string.MaintenanceUSBDetached));
                tvUsbStatus.setTextColor(Color.RED);
                // A detach also blanks the ID shown on screen.
                tvIdShowInfo.setText(""); //置空处理
            }
        }
    }

    /**
     * 状态栏显示状态
     */
    private void updateUsbStatus(boolean state) {
        // Only the icon changes; a null view is skipped.
        if (ivUsbConnView != null) {
            LogUtils.logInfo(logTag, "  changeUSBStatus :" + state);
            if (state) {
                ivUsbConnView.setImageResource(R.drawable.ic_usb_connect);
            } else {
                ivUsbConnView.setImageResource(R.drawable.ic_usb_disconnect);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the keyboard and the screen.
        if (item.getItemId() == android.R.id.home) {
            hideSoftInput();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends hardware query 15 and returns whether it was sent. The info line shows a reading
     * notice only on success and is cleared otherwise.
     */
    public boolean hideStatusBar() {
        boolean uiUpsideDown = getImageEngine().sendHardwareQuery(15);
        if (uiUpsideDown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvHardwareShowInfo.setText("正在读取硬件版本");
                }
            });
            return true;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvHardwareShowInfo.setText("");
                }
            });
            return false;
        }
    }

    /**
     * An attach clears the log. The icon shows connected if the event was an attach or
     * findUsbDevice still finds a device, so a detach shows disconnected only when no device is
     * found.
     */
    private void refreshUsbState(boolean isAttached) {
        if (isAttached) {
            clearMessages();
        }

        UsbDevice usbDevice = UsbProbeManager.getInstance().findUsbDevice();
        boolean connect = false;
        if (isAttached || usbDevice != null) {
            connect = true;
        }
        if (!connect) {
            tvHardwareShowInfo.setText("");
        }
        updateUsbStatus(connect);
    }

    /**
     * Registered in hideNavBar; it handles USB, probe and battery events on the main thread.
     */
    public final class ProbeStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(logTag, "USABroadcastReceiver onReceive ：  action : " + action);
            boolean isConnect = false;
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Only supported product IDs update the USB state; other USB devices are ignored.
                if (UsbProbeManager.supportedProductIds.contains(usbDevice.getProductId())) {
                    refreshUsbState(isConnect);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                isConnect = true;
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (UsbProbeManager.supportedProductIds.contains(usbDevice.getProductId())) {
                    refreshUsbState(isConnect);
                }
            }
            if ("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED".equals(action)) {
                updateProbeStatus(false);
            } else if ("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED".equals(action)) {
                // Besides the label, an attach schedules hideStatusBar on the main handler 100 ms
                // later.
                updateProbeStatus(true);
                // 延迟查询硬件版本
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideStatusBar();
                    }
                }, 100);
            }

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // 获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // Missing extras default to -1.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // 获取充电状态
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                updateBattery(level, scale, status);//进行UI 显示
            }
        }
    }

    /**
     * The level is shown as a percent as given, and scale is not used. Example: level 65, not
     * charging, falls in 50 < 65 ≤ 80 and gets the plain 80 icon.
     */
    public void updateBattery(int level, int scale, int status) {
        int batteryProgress = level;
        tvBatteryLevel.setText(batteryProgress + "%");
        boolean isCharging = false;
        // Only BATTERY_STATUS_CHARGING counts as charging; full, discharging and unknown states
        // use the plain icons.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                isCharging = true;
                break;
        }

        int drawableId = -1;
        // A missing level (-1) also falls in this lowest band.
        if (batteryProgress <= 20) {
            drawableId = !isCharging ? R.drawable.ic_battery_20 : R.drawable.ic_battery_charging_20;
        } else if (batteryProgress > 20 && batteryProgress <= 50) {
            drawableId = !isCharging ? R.drawable.ic_battery_50 : R.drawable.ic_battery_charging_50;
        } else if (batteryProgress > 50 && batteryProgress <= 80) {
            drawableId = !isCharging ? R.drawable.ic_battery_80 : R.drawable.ic_battery_charging_80;
        } else if (batteryProgress > 80 && batteryProgress <= 100) {
            drawableId = !isCharging ? R.drawable.ic_battery_full : R.drawable.ic_battery_charging_full;
        }
        Drawable drawable = getDrawable(drawableId);
        ivBatteryView.setImageDrawable(drawable);
    }

    /**
     * Undoes onCreate: the gyro is stopped, the listener is cleared so reports no longer reach
     * this screen, and the receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getImageEngine().setGyroStarted(false);
        getImageEngine().setHardWareInfoListener(null);
        unregisterReceiver(statusReceiver);
    }

    /**
     * Checked on the calling thread and again on the UI thread, where the field is assigned and
     * the dialog is shown.
     */
    private void showLoadingDialog() {
        LogUtils.logInfo(logTag, "showWritingStatus" + "  showLoadingDialog :" + (loadingDialog == null)
                + "  isAdded:" + (loadingDialog == null || !loadingDialog.isAdded()));
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null || !loadingDialog.isAdded()) {
                        loadingDialog = LoadingDialogFragment.newInstance();
                        loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
                    }
                }
            });
        }
    }

    /**
     * Posted to the UI thread. dismissAllowingStateLoss also works after the activity state was
     * saved, and clearing the field lets the next show create a new fragment.
     */
    private void hideLoadingDialog() {
        LogUtils.logInfo(logTag, "showWritingStatus" + "  hideLoadingDialog :" + (loadingDialog == null)
                + "  isAdded:" + (loadingDialog == null || !loadingDialog.isAdded()));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                    loadingDialog = null;
                }
            }
        });

    }

    /**
     * Holds one grid row's image, button and container, filled by ButterKnife in the constructor.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_setting_write_id)
        ImageView ivSettingWriteId;
        @BindView(R.id.bt_setting_write_id)
        Button btSettingWriteId;
        @BindView(R.id.ll_setting_write_id)
        LinearLayout llSettingWriteId;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A full-screen loading dialog that back presses and outside taps cannot close, so only
     * hideLoadingDialog removes it.
     */
    public static class LoadingDialogFragment extends DialogFragment {
        private ProgressBar progressBar;
        private TextView loadingText;

        public static LoadingDialogFragment newInstance() {
            return new LoadingDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), R.style.LoadingDialogTheme);
            dialog.setContentView(R.layout.item_dialog_loading_circle); //实现复用
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            progressBar = (ProgressBar) dialog.findViewById(R.id.pb_loading);
            loadingText = (TextView) dialog.findViewById(R.id.tv_loading);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            // 设置Dialog大小
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Stretched in onStart to fill the window.
                getDialog().getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
            }
        }
    }
}
