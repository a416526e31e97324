/*
 * Manages one USB imaging probe. It finds a matching device by vendor and product id, gets
 * permission, opens and power-cycles it, claims interface 0 and maps its endpoints, then passes
 * the bulk image stream and message packets to the native bridge. A read thread keeps 64
 * UsbRequest buffers of 16384 bytes queued on the data endpoint. A message thread parses
 * hardware-info, gyro and key packets, and an interrupt thread and, for the legacy product id, a
 * watchdog thread run beside them. Query and gyro commands go out through WriteCmdData. closeProbe
 * stops the threads, releases the requests and connection, and broadcasts that the probe was
 * detached.
 */
package com.cysario.www.imageengine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cysario.www.config.AppConfig;
import com.cysario.www.config.ProbeTypeTable;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LanguageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.StringValidator;
import com.cysario.www.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import jni.USB_JNI;
import jni.bean.HardWareInfo;
import jni.bean.ProductInfo;
import jni.config.Config;

/**
 * Singleton that is also the body of the data read thread (run) and the native bridge's command
 * writer, so native code sends commands through WriteCmdData. Most state is shared between the UI,
 * the read, message, interrupt and watchdog threads, with the instance monitor guarding transfers
 * and teardown.
 */
public class UsbProbeManager implements Runnable, USB_JNI.onWriteCmdData {

    private static final String TAG = "Probe";
    private static final String ACTION_USB_PERMISSION = "com.cysario.www.USB_PERMISSION";
    /**
     * Message code for the state update that the power-on sequence posts; the handler ignores any
     * other code.
     */
    private final int statusWhat = 0x01;
    /**
     * Held until release() sets it to null.
     */
    private static UsbProbeManager instance;
    private ImageEngineController dataManager = null;
    private Context context = null;
    private UsbManager usbManager = null;
    private PendingIntent permissionIntent = null;
    /**
     * 64 data buffers of 16384 bytes, so up to 1 MiB can be in flight. They are allocated in the
     * constructor and bound to the data endpoint in openProbe. Each buffer's index is its tag, so
     * a completed request maps back to it.
     */
    private TransferBuffer[] buffers = new TransferBuffer[64];
    public UsbDevice usbDevice = null;  //usb主设备
    public UsbDeviceConnection usbConnection = null;
    private UsbInterface usbInterface = null;
    private UsbEndpoint writeEndpoint = null;
    private UsbEndpoint readEndpoint = null;
    private UsbEndpoint msgEndpoint = null;
    private UsbEndpoint interruptEndpoint = null;
    private Thread readThread = null;
    /**
     * Loop flag of the read thread. closeProbe sets it before cancelling requests, and both
     * closeProbe and openProbe reset it to false.
     */
    private boolean stopReading = false;
    /**
     * True from the moment run() has queued its buffers until it leaves its loop. It is part of
     * the isProbeAlive test, so commands are refused while it is false.
     */
    private Boolean probeThreadAlive = false;
    private ReadMsgThread readMsgThread = null;
    public boolean cancleSpinner;
    /**
     * Loop flag of the message thread, set by closeProbe and when a device has no message
     * endpoint.
     */
    private boolean stopReadMsg = false;
    private InterruptThread interruptThread = null;
    /**
     * Loop flag of the interrupt thread, set by closeProbe and when a device has no interrupt
     * endpoint.
     */
    private boolean stopInterrupt = false;
    private WatchdogThread watchdogThread = null;
    private boolean watchdogStopped;
    /**
     * Time of the last checkUsbDevices call.
     */
    public long lastCheckTime;
    private ProbeStateListener stateListener = null;


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that first builds
     * the singleton. It also carries the retry runnables for power-on, gyro start and the hardware
     * and id queries.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == statusWhat) {
                if (stateListener != null) {
                    // msg.obj carries hardwareReady as it was read at the end of the power-on
                    // sequence.
                    stateListener.onProbeStateChanged((Boolean) msg.obj);
                }
            }
        }
    };

    public interface ProbeStateListener {
        void onProbeStateChanged(boolean stateOk);
    }


    /**
     * Product ids the probe may report. The static block below may overwrite three of them, and
     * openProbe uses them to choose the endpoint layout.
     */
    public static int productIdPrimary = 130;
    public static int productIdSecondary = 241;
    public static int productIdTertiary = 10;
    public static int productIdLegacy = 240;
    public static int productIdExtended = 17937;
    public static int productIdAlt = 4099;

    /**
     * openProbe sets this back to 1800 on every open.
     */
    public static long watchdogPeriod = 1800L;

    static {
        // When ImagingStateManager reports a physical device or no supported probes, the usual ids
        // are kept (the same values as above, written in hex). Otherwise the primary, secondary
        // and tertiary ids all become productIdAlt, so a device with that id takes the first
        // endpoint layout in openProbe.
        if (ImagingStateManager.isPhysicalOrNoSupportedProbes()) {
            productIdPrimary = 0x82;//130
            productIdSecondary = 0xF1;//241
            productIdTertiary = 0x0A;//10
            productIdLegacy = 0xF0;//240
        } else {
            productIdPrimary = productIdAlt;
            productIdSecondary = productIdAlt;
            productIdTertiary = productIdAlt;
        }
    }

    /**
     * Set in openProbe from the OEM id that the device reports; cleared at the start of
     * closeProbe.
     */
    private static boolean oemCustomer;
    /**
     * Starts true. powerOffDevice clears it on success, and WriteCmdData refuses every command
     * while it is false.
     */
    private boolean powerOn = true;
    /**
     * Time of the last successful power-on, used by isPowerOnStable.
     */
    private long powerOnTime;
    /**
     * Set from outside through setHardwareReady and reported to the state listener at the end of
     * the power-on sequence.
     */
    private boolean hardwareReady;
    private boolean gyroStarted;


    /**
     * Static and filled by the constructor with addAll and add, so an instance built after release
     * appends the ids again. Duplicates do not change contains(), which is the only way it is read
     * here.
     */
    public static final ArrayList<Integer> supportedProductIds = new ArrayList<Integer>();

    /**
     * While true, the read thread waits up to 500 ms on each completed buffer, which slows
     * streaming.
     */
    public static boolean cameraOpen = false;

    /**
     * Transfer statistics shared with the stats task, which runs once a second. elapsedSeconds and
     * bytesTotal give the average rate. bytesPerSecond and packetCount cover the last second.
     * errorCount counts buffers that fail compareData or arrive short.
     */
    public static int elapsedSeconds = 1;
    public static float bytesTotal;
    public static long transferCount;
    public static int errorCount;
    public static int packetCount = 1;
    public static long bytesPerSecond;
    /**
     * Set elsewhere to zero the running totals at the next stats tick.
     */
    public static boolean resetStats;
    /**
     * Set by probeInfoTask. The stats task then resets the hardware once more, as soon as more
     * than 1024 bytes arrive within one second.
     */
    public static boolean reconnectPending;
    /**
     * Counts the calls that get past WriteCmdData's checks.
     */
    private int writeCount;

    /**
     * Static handler, bound to the looper of the thread that loads this class.
     */
    public static Handler statsHandler = new Handler();
    /**
     * Posted by the constructor. It reposts itself at the end of every run, so it keeps ticking
     * after release. The constructor removes any pending copy before posting, so a new instance
     * does not double it.
     */
    public static Runnable statsTask = new Runnable() {
        @Override
        public void run() {
            // Average rate in MiB per second. For example, 10485760 bytes after 5 ticks gives
            // 10485760 / (5 × 1048576) = 2.0 M.
            String avgRate = "平均速率 :" + bytesTotal / (elapsedSeconds * 1048576L) + " M";
            String totalData = "获取的数据总量:" + bytesTotal / (1024.0F * 1024.0F) + " M ";
            String interval = "上一秒钟的数据量 :" + bytesPerSecond / 1048576.0F + " M " + " 包数: " + packetCount;
            // Completes the reset that probeInfoTask started: the second reset happens only after
            // data flows again, and only once.
            if (reconnectPending && bytesPerSecond > 1024) {
                ImageEngineController.getInstance().resetHardware();
                reconnectPending = false;
            }
            LogUtils.logDebug(TAG, avgRate);
            LogUtils.logDebug(TAG, interval);
            if (dataListener != null) {
                dataListener.onStatsUpdate(avgRate, totalData, interval);
            }
            // elapsedSeconds starts at 1 and grows by one each tick, so the first average divides
            // by one second.
            elapsedSeconds += 1;
            if (resetStats) {
                elapsedSeconds = 1;
                bytesTotal = 0;
                transferCount = 0;
                resetStats = false;
                errorCount = 0;
            }
            // The per-second counters restart every tick. packetCount restarts at 1, matching its
            // initial value.
            packetCount = 1;
            bytesPerSecond = 0;
            statsHandler.postDelayed(statsTask, 1000);
        }
    };

    /**
     * Static receiver of stats text, per-buffer continuity results, interrupt version words and
     * parsed serial numbers. It is called from the stats handler and from the read, interrupt and
     * message threads.
     */
    public interface DataListener {
        void onDataRead(int numBytes, int errors, long frames);

        void onVersionRead(String hexString);

        void onStatsUpdate(String avgRate, String totalData, String interval);

        void onSerialRead(String[] serial);
    }

    /**
     * Called from the interrupt thread (onInterrupt) and from the message thread (onGyroData),
     * only when the logic version supports the gyroscope.
     */
    public interface GyroListener {
        void onInterrupt();

        void onGyroData(short[] accAndGyr);
    }

    /**
     * Called from the message thread: key presses after the power-on deadline, and the temperature
     * from every hardware-info packet.
     */
    public interface KeyListener {
        void onKeyPressed(int keyInfo);

        void onTemperatureChanged(float temperature);
    }

    /**
     * Receives each parsed hardware-info packet, and null whenever probe info is cleared.
     */
    private HardWareInfoListener hardWareInfoListener;
    public interface HardWareInfoListener {
        /**
         * 硬件信息更新回调
         */
        void onHardWareInfo(HardWareInfo hardWareInfo);
    }


    /**
     * Static, so it survives release and is shared with the static stats task.
     */
    private static DataListener dataListener;
    private GyroListener gyroListener;
    private KeyListener keyListener;

    /**
     * Native bridge. It receives data and message bytes and probe connect and disconnect events,
     * and it calls back into WriteCmdData to send commands.
     */
    private USB_JNI jniBridge;
    private HardWareInfoCallback hardWareCallback;


    /**
     * Single callback set by setHardWareCallback; it is notified before the entries of
     * hardWareCallbacks.
     */
    public interface HardWareInfoCallback {
        /**
         * 硬件信息更新回调
         *
         * @param hardWareInfo
         */
        void onHardWareInfoUpdate(HardWareInfo hardWareInfo);
    }



    /**
     * Wires the native bridge back to this object, builds the supported-id list, registers the
     * permission receiver, registers with the native side, starts the stats task and allocates the
     * 64 data buffers. No device is opened here.
     */
    private UsbProbeManager() {
        jniBridge = new USB_JNI();
        jniBridge.setWriteCmdData(this);
        dataManager = ImageEngineController.getInstance();

        // The physical-device case adds five fixed ids to those ImagingStateManager supplies.
        supportedProductIds.addAll(ImagingStateManager.getSupportedProbeIds());
        if (ImagingStateManager.isPhysicalOrNoSupportedProbes()) {
            supportedProductIds.add(productIdPrimary);
            supportedProductIds.add(productIdSecondary);
            supportedProductIds.add(productIdExtended);
            supportedProductIds.add(productIdTertiary);
            supportedProductIds.add(productIdLegacy);
        }
        // Get USB manager
        context = MyApplication.getAppContext();
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE); //得到usbManager

        //接收授权
        IntentFilter iFilter = new IntentFilter(ACTION_USB_PERMISSION);
        // The PendingIntent broadcasts ACTION_USB_PERMISSION. permissionReceiver handles it, and
        // checkPermission passes it to requestPermission.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        context.registerReceiver(permissionReceiver, iFilter);

        registerProbe();

        // Removing first keeps a single ticking stats task when the singleton is rebuilt.
        statsHandler.removeCallbacks(statsTask);
        statsHandler.postDelayed(statsTask, 1000);
        // The buffers get no UsbRequest yet; initRequest binds them to the endpoint when a device
        // opens.
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new TransferBuffer(TransferType.DATA, i, 16384);
        }
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /**
     * Lazy singleton with no lock. The first call runs the constructor and all its registrations
     * on the calling thread.
     */
    public static UsbProbeManager getInstance() {
        if (instance == null) {
            instance = new UsbProbeManager();
        }
        return instance;
    }

    /**
     * Needs an existing instance. It closes the probe, unregisters the receiver and drops the
     * singleton, so the next getInstance builds a fresh one and registers again.
     */
    public static void release() {
        instance.closeProbe();
        try {
            instance.context.unregisterReceiver(instance.permissionReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is already gone, e.g. with the context it was registered on.
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * The log shows the value before the change.
     */
    public static void setCameraOpen(boolean open) {
        Log.i(TAG, "摄像头  setOpenCamera:" + cameraOpen);
        if (cameraOpen != open) {
            cameraOpen = open;
        }
    }



    public void setStateListener(@Nullable UsbProbeManager.ProbeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Returns true whenever a matching device with permission exists, even if opening it fails. If
     * the found device has a different name from the open one, the current probe is closed and the
     * new one opened. If the name is the same, the probe stays open and other matching devices are
     * powered off.
     */
    public boolean checkUsbDevices() {
        lastCheckTime = System.currentTimeMillis();
        LogUtils.logInfo(TAG,"toCheckUsbDevices");
        UsbDevice usbDevices = findUsbDevice();
        if (usbDevices != null) {
            if (usbDevice == null) {
                openProbe(usbDevices);
            } else {
                if (!usbDevice.getDeviceName().equals(usbDevices.getDeviceName())) {
                    closeProbe();
                    openProbe(usbDevices);
                } else {
                    closeOtherDevices(usbDevice);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when no candidate exists or when permission is missing. In the second case
     * checkPermission has started a permission request, and the answer arrives in
     * permissionReceiver.
     */
    public UsbDevice findUsbDevice() {
        UsbDevice usbDevices = findCandidateDevice();
        if (usbDevices != null && checkPermission(usbDevices)) {
            LogUtils.logDebug(TAG, "checkUsbDevices: " + usbDevices.getDeviceName());
            return usbDevices;
        } else {
            LogUtils.logDebug(TAG, "checkUsbDevices :usbDevices==null ");
            return null;
        }
    }

    /**
     * Scans the attached devices whose vendor id is 0x04B4 and whose product id is 0xF3 or in
     * supportedProductIds, and keeps one of them. The result depends on the order of the device
     * list.
     */
    public UsbDevice findCandidateDevice() {
        UsbDevice candidateDevice = null;
        for (UsbDevice candidates : usbManager.getDeviceList().values()) {
            if (0x04B4 == candidates.getVendorId() &&
                    ((candidates.getProductId() == 0xF3
                            || supportedProductIds.contains(candidates.getProductId())))) {

                if(candidateDevice == null){
                    candidateDevice = candidates;
                    continue;
                }
                // A kept legacy device gives way to any non-legacy device or to a higher device
                // number. Any other kept device gives way only to a higher number, and a legacy
                // device can have that. Example: legacy 10002 then non-legacy 10001 keeps 10001,
                // and a later legacy 10005 would replace it.
                if(candidateDevice.getProductId() == productIdLegacy ) {
                    if(candidates.getProductId() != productIdLegacy || getDeviceNumber(candidates) >getDeviceNumber(candidateDevice)){
                        candidateDevice = candidates;
                        continue;
                    }
                }else if(getDeviceNumber(candidates) > getDeviceNumber(candidateDevice)){
                    candidateDevice = candidates;
                    continue;
                }
            }

        }
        return candidateDevice;
    }

    /**
     * Combines the two three-digit groups at the end of the device path into one comparable
     * number. For /dev/bus/usb/001/005 the digits at length-7..length-4 give 1 and the last three
     * give 5, so the result is 1 × 10000 + 5 = 10005. Returns -1 if either group is not an
     * integer. The name needs at least seven characters.
     */
    public int getDeviceNumber(UsbDevice usbDevice) {
        String deviceName = usbDevice.getDeviceName();
        String devicesNameTwo = deviceName.substring(deviceName.length() - 7, deviceName.length() - 4);
        String deviceNAme = deviceName.substring(deviceName.length() - 3);
        LogUtils.logInfo(TAG, "getDevicesNum: " + deviceNAme);
        if (StringValidator.isInteger(devicesNameTwo) && StringValidator.isInteger(deviceNAme)) {
            Integer DevicesNum2 = Integer.valueOf(devicesNameTwo) * 10000;
            Integer DevicesNum = Integer.valueOf(deviceNAme);
            return DevicesNum2 + DevicesNum;

        } else {
            return -1;
        }
    }

    /**
     * Closes the probe only when a device is open, the detached device has a supported product id,
     * and its name equals the open device's name. Returns whether it closed anything. Product 0xF3
     * is not in the list, so it never matches here.
     */
    public synchronized boolean handleDeviceDetached(UsbDevice usbDevice) {
        if (this.usbDevice != null && supportedProductIds.contains(usbDevice.getProductId())) {
            LogUtils.logDebug(TAG, "testusb USB Device: " + usbDevice.getDeviceName() + " had disconnected!");
            if (this.usbDevice.getDeviceName().equals(usbDevice.getDeviceName())) {
                closeProbe();
                return true;
            }
        }
        return false;
    }

    /**
     * While MyApplication.ready is set, every liveness check succeeds, and with it every
     * WriteCmdData call, without touching USB.
     */
    public boolean isProbeAlive() {
        if(MyApplication.ready){
            return true;
        }
        Log.d("Probe", "testusb " + (usbDevice != null ? "mUsbDevice!= null " : " mUsbDevice == null ") + " mStopThread " + stopReading + " mProbeThreadIsAlive " + probeThreadAlive);
        return (usbDevice != null && !stopReading && probeThreadAlive);
    }

    /**
     * Goes through WriteCmdData, so it fails while the probe is not alive, power is off or a write
     * has timed out.
     */
    public boolean sendStartTestCmd() {
        return WriteCmdData(Config.getStartTestUSBDataCmdMsg());
    }


    /**
     * Sends a command as one bulk transfer on the write endpoint and waits up to 2000 ms. It
     * refuses when the probe is not alive, power is off or an earlier write timed out. The timeout
     * flag stays set until openProbe opens a device again, so a single timeout blocks all later
     * commands.
     */
    @Override
    public boolean WriteCmdData(byte[] datas) {
        if(MyApplication.ready){
            return true;
        }
        if (isProbeAlive() == false) {
            Log.d("Probe", "WriteCmdData Fail !ProbeAlive");
            return false;
        } else if (powerOn == false){
            Log.d("Probe", "WriteCmdData Fail PowerON:" +powerOn);
            return false;
        } else if (writeTimedOut){
            Log.d("Probe", "WriteCmdData Fail, hasTimeOut=true");
            return false;
        }
        writeCount++;
        // Holds the instance monitor, so commands do not overlap each other or the read thread's
        // buffer handling, and closeProbe cannot close the connection in the middle of a write.
        synchronized (this) {
            if (writeEndpoint != null) {
                long time = System.currentTimeMillis();
                int result = usbConnection.bulkTransfer(writeEndpoint, datas, datas.length, 2000);
                long timeLength = System.currentTimeMillis() - time;
                // bulkTransfer returns a negative or short count both for errors and for timeouts,
                // so the elapsed time decides which one it was. Only a failure that lasted the
                // full 2000 ms sets the timeout flag and shows the communication-failure screen.
                if (result != datas.length) {
                    //手动判断是不是TimeOut
                    if(timeLength >= 2000){
                        writeTimedOut = true;
                        if(cysaRioImageShowMainActivity.instance!=null) {
                            cysaRioImageShowMainActivity.instance.showUsbCommFailure();
                        }
                        Log.d("Probe", "WriteCmdData Fail 2 TimeOut:" + timeLength);
                    }else {
                        Log.d("Probe", "WriteCmdData Fail 2");
                    }
                    return false;
                } else {
                    Log.d("Probe", "WriteCmdData Success  Time:" + timeLength);
                    return true;
                }
            } else {
                Log.d("Probe", "WriteCmdData Fail 3");
                return false;
            }
        }
    }

    /**
     * Reset only in openProbe.
     */
    boolean writeTimedOut;

    public void setHardwareReady(boolean hardwareReady) {
        this.hardwareReady = hardwareReady;
    }

    /**
     * Body of the data read thread that openProbe starts. It queues every buffer, then repeatedly
     * waits for any completed request and handles and requeues it under the instance monitor. It
     * leaves on a null request, on stopReading, or when a buffer fails to requeue. On exit it
     * unregisters from the native side, clears probe info and wakes closeProbe, which may be
     * waiting for it.
     */
    @Override
    public void run() {
        // Set thread priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        // Queue all buffers
        boolean requestsOk = true;
        // &= keeps queueing the remaining buffers after one fails. Any failure sets stopReading,
        // so the loop below does not run, although probeThreadAlive still becomes true briefly.
        for (int i = 0; i < buffers.length; i++) {
            requestsOk &= buffers[i].queueRequest();
        }
        if (requestsOk == false) {
            stopReading = true;
            Log.e("Probe", "Failed to queue USB buffers");
        }
        // Set thread running state
        probeThreadAlive = true;
        // Read loop
        while (!stopReading && usbConnection != null) {
            // Wait for complete buffers
            UsbRequest usbRequest = usbConnection.requestWait();
            // Handle timeout
            if ((usbRequest == null) || stopReading) {
                // Cancelled requests also come back from requestWait. closeProbe sets stopReading
                // before cancelling, so that check ends the loop here.
                Log.d("Probe", "Probe thread stopping due to null request/stop thread");
                break;
            }
            // Handle transfer
            synchronized (this) {
                // Resubmit buffer
                TransferTag bufferTag = (TransferTag) usbRequest.getClientData();
                // wait releases the monitor for up to 500 ms, so writes and closeProbe can run
                // while the camera is open.
                if (cameraOpen) {
                    try {
                        wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A false result means the buffer could not be requeued, and streaming stops.
                if (handleTransfer(bufferTag) != true) {
                    Log.d("Probe", "Probe thread stopping due to failing to process complete buffer");
                    break;
                }

            }
        }
        // Set thread stopped state
        probeThreadAlive = false;
        // Native unregistration and clearing of probe info happen here as well as in closeProbe,
        // so a read thread that stops by itself still leaves no probe registered.
        unregisterProbe();
        clearProbeInfo();
        // Signal thread stopped
        synchronized (this) {
            // Wakes closeProbe's bounded wait.
            notifyAll();
        }
    }

    /**
     * True between requestPermission and the receiver's answer. While it is set, checkPermission
     * does not ask again and reports no permission.
     */
    private boolean permissionPending;

    /**
     * Returns true only for a matching vendor and product id that already has permission. A
     * missing permission starts one request and returns false. Non-matching ids and a request
     * still pending also return false.
     */
    private boolean checkPermission(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        if ((0x04B4 == vendorId) && ((productId == 0xF3) || supportedProductIds.contains(productId))) {
            if (!permissionPending) {
                // One permission dialog at a time: later calls return false until
                // permissionReceiver clears the pending flag.
                if (!(usbManager.hasPermission(usbDevice))) {
                    usbManager.requestPermission(usbDevice, permissionIntent);
                    Log.e("Probe", "!hasPermission");
                    permissionPending = true;
                    return false;
                }
                Log.d("Probe", "USB连接时间 openDevice time: " + System.currentTimeMillis());
                return true;
            } else {
                Log.e("Probe", "Have applied for permission, but no result has yet been obtained");
            }
        }
        Log.e("Probe", "ID Error");
        return false;
    }


    /**
     * Sends the watchdog keep-alive over the open connection and returns false when there is none.
     * WatchdogThread calls it every 6 s.
     */
    public boolean feedWatchdog() {
        if (usbConnection == null) {
            return false;
        } else {
            return Config.WatchdogTimer(usbConnection);
        }
    }

    public void startWatchdog() {
        Config.getStartWatchdogTimer();

        Log.d("Probe", "StartWatchdogTimer 1 " + false);
    }


    public void stopWatchdog() {
        Config.getStopWatchdogTimer();

        Log.d("Probe", "StopWatchdogTimer 1 " + false);
    }


    /**
     * 失败时每500ms重试一次
     */
    public void startGyro() {
        // Retries every 500 ms on the handler for as long as the write fails, with no limit on the
        // number of attempts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] startCmd = Config.getStartGyro();
                boolean success = WriteCmdData(startCmd);
                Log.d(TAG, "startGyro " + success);
                if (!success) {
                    startGyro();
                }
            }
        }, 500);
    }

    public void stopGyro() {
        Log.d(TAG, "stopGyro  " + WriteCmdData(Config.getStopGyro()));
    }

    /**
     * On success it clears powerOn, which makes WriteCmdData refuse every command until
     * powerOnDevice succeeds.
     */
    public boolean powerOffDevice() {
        if (usbConnection == null && usbDevice != null) {
            return false;
        }
        boolean success = powerOffConnection(usbConnection);
        if (success) powerOn = false;
        return success;
    }

    public boolean powerOffConnection(UsbDeviceConnection connection) {
        return Config.PowerOFF(connection);
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    /**
     * 3e3 is 3000 ms: power counts as stable once it has been on for more than three seconds.
     */
    public boolean isPowerOnStable() {
        return isPowerOn() && System.currentTimeMillis() - powerOnTime > 3e3;
    }

    /**
     * Sends the power-on control command. On success it runs the start-up sequence on a new
     * thread. On failure with an open connection it retries every 200 ms on the handler. The
     * return value reflects only this first attempt.
     */
    public boolean powerOnDevice() {
        if (usbConnection == null) {
            return false;
        }
        final boolean success = Config.PowerON(usbConnection);
        // Captures the device so the sequence can later tell whether the same device is still
        // open.
        final UsbDevice usbDevice = this.usbDevice;
        if (success && usbDevice != null) {
            // A deadline of -2 stops the message thread from populating the probe id and from
            // passing key presses, until the sequence sets a real deadline.
            if (readMsgThread != null)
                readMsgThread.setDeadline(-2);
            powerOn = true;
            powerOnTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                // Written by the filter on the message thread and read by this start-up thread.
                private boolean filterReceived;
                long receivedTime;

                @Override
                public void run() {
                    try {
                        // The filter marks the arrival of the first hardware-info packet and
                        // returns true, so the message thread removes it after one hit.
                        final HardWareInfoFilter filter = new HardWareInfoFilter() {
                            @Override
                            public boolean filterInfo(HardWareInfo hardWareInfo) {
                                filterReceived = true;
                                receivedTime = System.currentTimeMillis();
                                return true;
                            }
                        };
                        addInfoFilter(filter);
                        long beforeSendTime = System.currentTimeMillis();
                        // 940 ms of settling. By then openProbe has created the message thread
                        // object that is started below.
                        Thread.sleep(940);
                        sendHardwareQuery(1);
                        Thread.sleep(50);
                        // The message thread is started here, not in openProbe, so message packets
                        // are read only after power-on. On later power-ons the thread is already
                        // alive and this is skipped.
                        if (readMsgThread != null && !readMsgThread.isAlive()) {
                            readMsgThread.start();
                        }
                        Thread.sleep(10);

                        // Up to 20 queries 100 ms apart, about 2 s in all, stopping once a reply
                        // has reached the filter.
                        for (int i = 0; i < 20; i++) {
                            sendHardwareQuery(1);
                            Thread.sleep(100);
                            if (filterReceived) {
                                break;
                            }
                            LogUtils.logDebug(TAG, "setHardWareInfoNew " +
                                    "PowerON : " +
                                    "  stopSendCmd :" + filterReceived);
                        }
                        // Time from just before the first query to the first reply, at least 700
                        // ms. Without a reply the current time is used. Example: a reply after
                        // 1230 ms gives 1230, and a reply after 600 ms gives 700.
                        long receivingMsgTime = receivedTime == 0 ? System.currentTimeMillis() : receivedTime;
                        long intervalTime_abs = receivingMsgTime - beforeSendTime;
                        long intervalTime = Math.max(intervalTime_abs, 700);
                        LogUtils.logDebug(TAG, "setHardWareInfoNew " +
                                "PowerON : " +
                                "  stopSendCmd :" + filterReceived +
                                "   beforeSendTime :" + beforeSendTime +
                                "   receivingMsgTime :" + receivingMsgTime
                                + "   intervalTime :" + intervalTime
                        );
                        // Only if the same device is still open are the two skip commands sent and
                        // the message deadline set to now plus the interval.
                        if (readMsgThread != null && UsbProbeManager.this.usbDevice != null) {
                            if (UsbProbeManager.this.usbDevice == usbDevice) {
                                WriteCmdData(Config.skipGoldenVersion(0, true));
                                // The second skip command (argument 1) is sent while this log text
                                // is built, so removing this log call would also drop that
                                // command.
                                LogUtils.logDebug(TAG, "setHardWareInfoNew " +
                                        "PowerON " +
                                        " skipGoldenVersion :" + WriteCmdData(Config.skipGoldenVersion(1, true))
                                );
                                // From this time on the message thread populates the probe id,
                                // registers the probe with the native side and answers keys a
                                // second later.
                                readMsgThread.setDeadline(System.currentTimeMillis() + intervalTime);
                            }
                        }
                        removeInfoFilter(filter);
                        // probeInfoTask runs after the same interval and may reset the hardware.
                        scheduleProbeInfo(intervalTime);
                        // Clamped to the range 1200–2800 ms: an interval of 700 sleeps 1200, 1230
                        // sleeps 1230, and 3500 sleeps 2800.
                        long sleepTime = Math.min(Math.max(intervalTime, 1200), 2800);
                        LogUtils.logDebug(TAG, "setHardWareInfoNew " +
                                "PowerON : " +
                                "  intervalTime :" + intervalTime

                        );

                        Thread.sleep(sleepTime);

                        // After the wait it asks for the probe id, queries hardware info again and
                        // starts the gyro, with short pauses between these steps.
                        queryProbeId();

                        Thread.sleep(500);

                        sendHardwareQuery(1);

                        Thread.sleep(200);
                        startGyro();
                        // Posted to the handler, so the state listener runs on the handler's
                        // looper rather than on this thread.
                        Message msg = new Message();
                        msg.what = statusWhat;
                        msg.obj = hardwareReady;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(runnable).start();
        } else if (usbConnection != null) {
            Log.e(TAG, "PowerON命令下发失败，重新下发");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    powerOnDevice();
                }
            }, 200);

        }
        return success;
    }

    public boolean isGyroStarted() {
        return gyroStarted;
    }

    public void setGyroStarted(boolean gyroStarted) {
        this.gyroStarted = gyroStarted;
    }


    /**
     * If either stored probe id is positive, it resets the hardware now and sets reconnectPending,
     * so the stats task resets it once more after data flows again.
     */
    Runnable probeInfoTask = new Runnable() {
        @Override
        public void run() {
            ProductInfo probeInfo = Config.getProbeInfo();
            if (probeInfo != null) {
                int probeID = probeInfo.getProbeID();
                int probeID2 = probeInfo.getProbeID2();
                if (probeID > 0 || probeID2 > 0) {
                    reconnectPending = true;
                    dataManager.resetHardware();
                }
            }
        }
    };

    /**
     * Removing first keeps only one pending run, with the delay of the latest call.
     */
    public void scheduleProbeInfo(long delay) {
        handler.removeCallbacks(probeInfoTask);
        handler.postDelayed(probeInfoTask, delay);
    }

    public static boolean isOemCustomer() {
        return oemCustomer;
    }

    /**
     * Checks that four 16-bit counters sampled from one buffer continue the previous buffer and
     * step by num. Returns -1 when the first counter neither follows the previous buffer's last
     * counter nor fits the wrap case, 2 when the second counter is off, and 0 otherwise.
     * Mismatches at the third and fourth counters are only logged.
     */
    public int compareData(int[] lastData, int[] datas, int num, int fullNum) {
        if (datas[0] - lastData[lastData.length - 1] != 1) {
            // Wrap case: with a previous last counter of 65530 and a fullNum of 8188, the first
            // counter must be 8188 - 5 = 8183.
            if ((datas[0] + (65535 - lastData[lastData.length - 1])) != fullNum) {
                Log.e(TAG, "compareData:  数据缺失 data" + datas[0] + " : lastData" + lastData[lastData.length - 1]);
                return -1;
            } else {
                Log.e(TAG, "compareData:  首尾不连续" + (datas[0] + (65535 - lastData[lastData.length - 1])));
            }
        }
        // The expected value wraps above 65535 as (sum % 65535) - 1. For example, a first counter
        // of 65530 with num 2048 gives 67578 % 65535 - 1 = 2042.
        if (datas[1] != (datas[0] + num > 65535 ? (datas[0] + num) % 65535 - 1 : datas[0] + num)) {
            Log.e(TAG, "compareData  数据错误data[1]:" + (datas[1] - (datas[0] + num > 65535 ? (datas[0] + num) % 65535 - 1 : datas[0] + num)));
            return 2;
        }
        if (datas[2] != (datas[0] + num * 2 > 65535 ? (datas[0] + num * 2) % 65535 - 1 : datas[0] + num * 2)) {
            Log.e(TAG, "compareData  数据错误data[2]:" + (datas[2] - (datas[0] + num * 2 > 65535 ? (datas[0] + num * 2) % 65535 - 1 : datas[0] + num * 2)));
        }
        if (datas[3] != (datas[0] + num * 3 > 65535 ? (datas[0] + num * 3) % 65535 - 1 : datas[0] + num * 3)) {
            Log.e(TAG, "compareData  数据错误data[3]:" + (datas[3] - (datas[0] + num * 3 > 65535 ? (datas[0] + num * 3) % 65535 - 1 : datas[0] + num * 3)));
        }
        return 0;
    }

    /**
     * Counters of the previous checked buffer; the last slot holds its end counter.
     */
    public int[] preData;

    /**
     * Raw buffers recorded for replay, capped at CACHE_LENGTH by dropping the oldest. Static, so
     * it is shared with whatever code sets replay and recordFrames.
     */
    public static ArrayList<byte[]> frameBuffers = new ArrayList<>();
    public static final int CACHE_LENGTH = 1000;
    public static boolean replay;
    public static boolean recordFrames;
    public static int frameIndex;
    /**
     * Counts recorded buffers and restarts at 0 on reaching CACHE_LENGTH while the list is full.
     */
    public static int frames;
    public static boolean concatEnabled;

    /**
     * Handles one completed data request and then requeues it. The result of the requeue decides
     * whether the read thread keeps running. The buffer's position is taken as the received byte
     * count for the statistics and for the native bridge.
     */
    private boolean handleTransfer(TransferTag bufferTag) {
        boolean requeued = false;
        switch (bufferTag.transferType) {
            case DATA:
                // Process probe data
                int[] data;
                TransferBuffer buffer = buffers[bufferTag.bufferIndex];
                bytesReceived += buffer.getBuffer().position();
                transferCount++;
                packetCount++;
                bytesTotal += buffer.getBuffer().position();
                bytesPerSecond += buffer.getBuffer().position();
                // With checkType 0 and imaging mode 34 or 36, the received bytes are not
                // forwarded. Only when conversion is enabled is a fresh zero-filled 16384-byte
                // buffer passed, with length 0.
                if (MyApplication.checkType == 0 && (ImagingStateManager.getCurrentMode() == 34
                        || ImagingStateManager.getCurrentMode() == 36)) {
                    if (isConvertEnabled()) {
                        handleDataRead(ByteBuffer.allocateDirect(16384), 0);
                    }
                } else {
                    ByteBuffer data1 = buffer.getBuffer();
                    // With conversion enabled, it samples little-endian 16-bit counters at byte 4,
                    // at each quarter of the array and near its end, to check continuity against
                    // the previous buffer.
                    if (isConvertEnabled()) {
                        byte[] data0 = data1.array();
                        if (data0.length >= 10) {
                            data = new int[10];
                            // The bytes are swapped before bytesToShort, which reads big-endian,
                            // so this yields the little-endian value at offset 4. & 0xFFFF keeps
                            // it in 0–65535.
                            byte[] firstPair = {data0[5], data0[4]};
                            data[0] = bytesToShort(firstPair) & 0xFFFF;
                            // Read little-endian at offset length-5 and stored in the last slot,
                            // which the next check uses as the previous buffer's end.
                            byte[] lastPair = {data0[data0.length - 4], data0[data0.length - 4 - 1]};
                            data[data.length - 1] = bytesToShort(lastPair) & 0xFFFF;
                            // For a 16384-byte array num is 2048, so the next counters come from
                            // offsets 4100, 8196 and 12292, each num 16-bit words apart.
                            int num = data0.length / 8;
                            byte[] secondPair = {data0[num * 2 + 4 + 1], data0[num * 2 + 4]};
                            data[1] = bytesToShort(secondPair) & 0xFFFF;
                            byte[] thirdPair = {data0[num * 2 * 2 + 4 + 1], data0[num * 2 * 2 + 4]};
                            data[2] = bytesToShort(thirdPair) & 0xFFFF;
                            byte[] fourthPair = {data0[num * 3 * 2 + 4 + 1], data0[num * 3 * 2 + 4]};
                            data[3] = bytesToShort(fourthPair) & 0xFFFF;
                            if (preData != null && preData.length > 0 && data.length > 0) {
                                // fullNum is (16384 - 8) / 2 = 8188 for a full array. A transfer
                                // shorter than 16384 bytes also counts as an error, even when its
                                // counters match.
                                if (compareData(preData, data, num, (data0.length - 8) / 2) != 0 || data1.position() != 16384) {
                                    errorCount++;
                                }
                                if (dataListener != null) {
                                    dataListener.onDataRead(data1.position(), errorCount, transferCount);
                                }
                            }
                            // Saved even when errors were found, so the next buffer is checked
                            // against this one.
                            preData = data;
                        }
                    }

                    // In live mode the received bytes go to the native bridge first, and recording
                    // copies them afterwards.
                    if (!replay) {
                        handleDataRead(data1, data1.position());

                        if (recordFrames) {
                            // flip makes the received bytes readable from offset 0. The loop
                            // copies them into one array of limit bytes, so each transfer becomes
                            // one recorded entry.
                            data1.flip();
                            while (data1.remaining() > 0) {
                                try {
                                    byte[] frameBytes = new byte[data1.limit()];
                                    data1.get(frameBytes);
                                    frames++;
                                    frameBuffers.add(frameBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Once the list holds CACHE_LENGTH entries, the oldest is dropped
                                // after each addition.
                                if (frameBuffers.size() >= CACHE_LENGTH) {//如果列表满了就抛弃头部再加
                                    frameBuffers.remove(0);
                                    if (frames >= CACHE_LENGTH) {
                                        frames = 0;
                                    }
                                }
                            }
                        }

                        // Live streaming resets the replay index, so replay begins at entry 1.
                        frameIndex = 0;
                    } else {
                        // Replay ignores the new transfer and feeds the next recorded buffer,
                        // wrapping to 0 at the end of the list. The list must not be empty here.
                        frameIndex++;
                        if (frameIndex >= frameBuffers.size()) {
                            frameIndex = 0;
                        }
                        byte[] frame = frameBuffers.get(frameIndex);
                        int len = frame.length;
                        ByteBuffer replayBuffer = ByteBuffer.allocateDirect(len);
                        replayBuffer.put(frame, 0, len);
                        handleDataRead(replayBuffer, len);
                    }
                }
                // Re-queue buffer
                requeued = buffer.queueRequest();
                break;
            default:
                Log.e("Probe", "Unknown transfer");
                break;
        }
        return requeued;
    }

    public boolean isStreamingPaused() {
        return false;
    }


    /**
     * Big-endian: {0x01, 0x02, 0x03, 0x04} gives 0x01020304. Needs at least four bytes.
     */
    public int bytesToInt(byte[] src) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result += (src[i] & 0xff) << (3 - i) * 8;
        }
        return result;
    }

    /**
     * Big-endian into a short: {0x12, 0x34} gives 0x1234. The compound += narrows the result, so
     * values from 0x8000 upward come out negative, which is why callers mask them with 0xFFFF.
     */
    public short bytesToShort(byte[] src) {
        short result = 0;
        for (int i = 0; i < 2; i++) {
            result += (src[i] & 0xff) << (1 - i) * 8;
        }
        return result;
    }


    /**
     * Set when a device opens. The message thread calls notifyProbeConnected(true) once, after the
     * power-on deadline has passed, and then clears it.
     */
    boolean probeRegisterPending;

    private void registerProbe() {
        jniBridge.registerUsbProbe();
    }

    private void unregisterProbe() {
        jniBridge.probeDisconnected();
    }

    /**
     * Refreshes the stored probe info from the open device and its connection, filling a buffer of
     * 8 bytes and one of 32 bytes. Only when register is true are these handed to the native
     * bridge and the probe id stored. openProbe calls it with false, and the message thread later
     * calls it with true.
     */
    public void notifyProbeConnected(boolean register) {
        if (usbDevice != null) {
            byte[] bishu = new byte[8];
            byte[] name = new byte[32];
            ProductInfo probeInfo = Config.getProbeInfo();
            final UsbDevice usbDevice = this.usbDevice;
            int probeID = Config.refreshProbeinof(probeInfo, usbDevice.getProductId(), usbDevice.getVendorId(), usbConnection, bishu, name);
            if (register) {
                jniBridge.probeConnected(bishu, name);
                probeInfo.setProbeID(probeID);
            }
        }
    }


    /**
     * After a failed write, while a device is open and powered, it schedules one retry in 200 ms.
     * removeCallbacks keeps at most one retry pending. useFlag only appears in the log.
     */
    public boolean sendHardwareQuery(int useFlag) {
        byte[] cmd = Config.getHardWareParameterCmd();
        Log.i(TAG, "命令下发setHardWareInfoNew " +
                "  SendGetHardWareParameterCmd :" + useFlag
        );
        boolean success = WriteCmdData(cmd);
        if (!success && getUsbDevice() != null) {
            if (isPowerOn()) {
                handler.removeCallbacks(hardwareQueryTask);
                handler.postDelayed(hardwareQueryTask, 200);
            }
        }
        return success;
    }

    private Runnable hardwareQueryTask = new Runnable() {
        @Override
        public void run() {
            sendHardwareQuery(3);
        }
    };

    /**
     * Retries every 100 ms while writes fail and the device is open and powered. Unlike
     * sendHardwareQuery, each failure posts a new runnable.
     */
    public boolean queryProbeId() {
        byte[] cmd = Config.getIDCmd();

        boolean success = WriteCmdData(cmd);
        Log.i(TAG, "命令下发setHardWareInfoNew " +
                "  SendGetIDCmd 命令下发 :"
        );
        if (!success) {
            if (getUsbDevice() != null) {
                if (isPowerOn()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryProbeId();
                        }
                    }, 100);
                }
            }
        }
        return success;
    }

    public void setHardWareCallback(HardWareInfoCallback listener) {
        hardWareCallback = listener;
    }

    /**
     * Notified on each hardware-info packet, after hardWareCallback. Null entries are skipped.
     */
    ArrayList<HardWareInfoCallback> hardWareCallbacks = new ArrayList<>();


    /**
     * Called on every teardown path. A null info tells the listener that no probe is connected.
     */
    private void clearProbeInfo() {
        Config.cleanProbeInof();
        if (hardWareInfoListener != null) {
            hardWareInfoListener.onHardWareInfo(null);
        }
    }

    public synchronized void setHardWareInfoListener(HardWareInfoListener listener) {
        this.hardWareInfoListener = listener;
    }

    /**
     * Copy-on-write, so the message thread can remove a filter while iterating and other threads
     * can add or remove filters without a lock.
     */
    private final CopyOnWriteArrayList<HardWareInfoFilter> infoFilters = new CopyOnWriteArrayList<>();

    public void addInfoFilter(HardWareInfoFilter infoFilter) {
        if (infoFilter != null)
            infoFilters.add(infoFilter);
    }

    public void removeInfoFilter(HardWareInfoFilter infoFilter) {
        if (infoFilter != null && infoFilters != null)
            infoFilters.remove(infoFilter);
    }

    /**
     * 返回 true 时该过滤器被移除
     */
    public interface HardWareInfoFilter {
        boolean filterInfo(HardWareInfo hardWareInfo);
    }

    /**
     * Checks and decodes a 30-byte serial frame into result[0], a 12-digit serial, and result[1],
     * a 3-digit card number. Returns 0 on success, -1 for a wrong start or end byte (2 and 3), -2
     * or -3 for a failed check byte, and -4 or -5 when ASCII decoding is unsupported.
     */
    int parseSerial(byte[] serialData, String[] result) {
        if (serialData[0] != 2 || serialData[29] != 3) {
            return -1;
        }
        //check xor and checksum
        byte xorcheck = serialData[1];
        // The XOR of bytes 1 to 26 must equal byte 27, and its bitwise complement must equal byte
        // 28.
        for (int i = 2; i < 27; i++) {
            xorcheck ^= serialData[i];
        }

        if (xorcheck != serialData[27]) {
            return -2;
        }

        if ((byte) ~xorcheck != serialData[28]) {
            return -3;
        }

        // Bytes 1–10, reversed, are ten ASCII hex digits. For example, reversed text 00000000FF is
        // 255 and becomes 000000000255. Characters that are not hex make parseLong throw.
        byte[] serialByte = new byte[10];
        for (int i = 0, j = 9; i < 10; i++, j--) {//转序列号
            serialByte[j] = serialData[i + 1];
        }

        String serialStr;
        try {
            serialStr = new String(serialByte, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -4;//序列号转ascii失败
        }
        long produceSerial = Long.parseLong(serialStr, 16);

        String correctSerialStr = String.format("%012d", produceSerial);

        // Bytes 11–14, reversed, are four ASCII hex digits. For example, 000A is 10 and becomes
        // 010.
        byte[] cardByte = new byte[4];
        for (int i = 0, j = 3; i < 4; i++, j--) {
            cardByte[j] = serialData[i + 11];
        }
        String cardStr;
        try {
            cardStr = new String(cardByte, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -5;//卡号转ascii失败
        }
        int cardNum = Integer.parseInt(cardStr, 16);
        String correctCardSNum = String.format("%03d", cardNum);

        result[0] = correctSerialStr;
        result[1] = correctCardSNum;

        return 0;
    }

    /**
     * Static, so the listener outlives release().
     */
    public static void setDataListener(DataListener dataListener) {
        UsbProbeManager.dataListener = dataListener;
    }

    public void setGyroListener(GyroListener gyroListener) {
        this.gyroListener = gyroListener;
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Opens every other matching device that already has permission, sends it the power-off
     * command and closes it, so only the given device stays powered. For a device without
     * permission, checkPermission starts a permission request instead.
     */
    public void closeOtherDevices(final UsbDevice usbDevice) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getDeviceName().equals(usbDevice.getDeviceName())) {
                //当前设备略过
            } else if (0x04B4 == device.getVendorId() && ((device.getProductId() == 0xF3
                    || supportedProductIds.contains(device.getProductId())))) {
                if (checkPermission(device)) {
                    UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
                    if (usbDeviceConnection != null) {
                        powerOffConnection(usbDeviceConnection);//其他探头断电
                        usbDeviceConnection.close();
                    }
                }
            }
        }
    }


    /**
     * Stops the read, message, interrupt and watchdog threads, releases all requests, the
     * interface and the connection, clears device state and probe info, and broadcasts
     * PROBE_DETACHED. It holds the instance monitor throughout, except while waiting for the read
     * thread. openProbe's failure paths call it too, so they also broadcast detachment.
     */
    public void closeProbe() {
        synchronized (this) {

            // Cleared first, so OEM status never outlives the device.
            oemCustomer = false;
            if (readThread != null) {
                //判断线程是否是活着
                boolean isDie = false;
                try {
                    // The stop commands go out first, while the connection is still open.
                    stopWatchdog();
                    stopGyro();
                    // A 10 ms join only tests whether the thread has already ended.
                    readThread.join(10L);
                    isDie = !readThread.isAlive();
                    Log.d(TAG, "Thread already stopped= " + isDie);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Thread already stopped Error");
                    // If the join is interrupted, device state is cleared at once; the full
                    // release below repeats this.
                    usbInterface = null;
                    Log.e(TAG, "mUsbDeviceConnection    = null");
                    usbConnection = null;
                    writeEndpoint = null;
                    readEndpoint = null;
                    msgEndpoint = null;
                    usbDevice = null;
                    unregisterProbe();
                    clearProbeInfo();
                }
                if (!isDie) {
                    Log.d("Probe", "Trying to stop probe thread");
                    // The flag is set before cancelling, so the read thread, woken by a cancelled
                    // request, sees it and leaves.
                    stopReading = true;

                    for (int i = 0; i < buffers.length; i++) {
                        buffers[i].cancelRequest();
                    }
                    try {
                        // Waiting releases the monitor, so the read thread can finish its
                        // synchronized step and reach notifyAll. The wait is bounded at 10 s
                        // before the join.
                        this.wait(10000);
                    } catch (Exception e) {
                        Log.e("Probe", "Failed to wait for thread");
                    }
                    try {
                        readThread.join();
                    } catch (Exception e) {
                        Log.e("Probe", "Failed to join thread");
                    }
                }
                // Reset so the next openProbe starts with a clear flag.
                stopReading = false;
                Log.d("Probe", "Probe thread joined.");
                readThread = null;
            }


            if (readMsgThread != null) {
                //判断线程是否是活着
                boolean isDie = false;
                try {
                    readMsgThread.join(10L);
                    isDie = !readMsgThread.isAlive();
                    Log.d(TAG, "Thread already stopped= " + isDie);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Thread already stopped Error");
                    usbInterface = null;
                    usbConnection = null;
                    writeEndpoint = null;
                    readEndpoint = null;
                    msgEndpoint = null;
                    usbDevice = null;
                    unregisterProbe();
                    clearProbeInfo();
                }
                // The message and interrupt threads block at most 200 ms per bulk read, so setting
                // the flag and joining ends each of them within about that time.
                if (!isDie) {
                    stopReadMsg = true;
                    try {
                        readMsgThread.join();
                    } catch (Exception e) {
                        Log.e("Probe", "Failed to join thread");
                    }
                }
                stopReadMsg = false;
                readMsgThread = null;
            }


            if (interruptThread != null) {
                //判断线程是否是活着
                boolean isDie = false;
                try {
                    interruptThread.join(10L);
                    isDie = !interruptThread.isAlive();
                    Log.d(TAG, "Thread already stopped= " + isDie);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Thread already stopped Error");
                    usbInterface = null;
                    usbConnection = null;
                    writeEndpoint = null;
                    readEndpoint = null;
                    msgEndpoint = null;
                    usbDevice = null;
                    interruptEndpoint = null;
                    unregisterProbe();
                    clearProbeInfo();
                }
                if (!isDie) {
                    stopInterrupt = true;
                    try {
                        interruptThread.join();
                    } catch (Exception e) {
                        Log.e("Probe", "Failed to join thread");
                    }
                }
                stopInterrupt = false;
                interruptThread = null;
            }

            if (watchdogThread != null) {
                //判断线程是否是活着
                boolean isDie = false;
                try {
                    watchdogThread.join(10L);
                    isDie = !watchdogThread.isAlive();
                    Log.d(TAG, "watchdogTimerThread already stopped= " + isDie);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "watchdogTimerThread already stopped Error");
                    usbInterface = null;
                    usbConnection = null;
                    writeEndpoint = null;
                    readEndpoint = null;
                    msgEndpoint = null;
                    usbDevice = null;
                    interruptEndpoint = null;
                    unregisterProbe();
                    clearProbeInfo();
                }
                // The watchdog thread is only flagged, not joined, since it may be sleeping for up
                // to 6 s. It may call feedWatchdog once more after this.
                if (!isDie) {
                    watchdogStopped = true;
                    try {
                        watchdogThread.requestStop();
                    } catch (Exception e) {
                        Log.e("Probe", "Failed to join thread");
                    }
                }
                watchdogThread = null;
            }


            // Release all buffers
            for (int i = 0; i < buffers.length; i++) {
                // Cancels and closes every request. The buffers themselves stay allocated for the
                // next open.
                buffers[i].releaseRequest();
            }
            // Release device
            if (usbConnection != null) {
                if (usbInterface != null) {
                    usbConnection.releaseInterface(usbInterface);
                }
                usbConnection.close();
            }
            usbInterface = null;
            usbConnection = null;
            writeEndpoint = null;
            readEndpoint = null;
            msgEndpoint = null;
            interruptEndpoint = null;
            usbDevice = null;
            unregisterProbe();
            clearProbeInfo();
            //发送广播
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_DETACHED");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Handles the user's answer to requestPermission. permissionPending is cleared first because
     * findUsbDevice calls checkPermission, which would otherwise still report no permission.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks the receiver object, not the manager.
                synchronized (this) {
                    permissionPending = false;
                    Log.d("Probe", "usb ACTION_USB_PERMISSION用户操作反馈");
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        UsbDevice usbDevice = findUsbDevice();
                        if (usbDevice != null) {
                            // With nothing open, the main activity is told to attach the device,
                            // and other matching devices are powered off.
                            if (UsbProbeManager.this.usbDevice == null) {
                                cysaRioImageShowMainActivity.instance.onUsbStateChanged(true, usbDevice);
                                closeOtherDevices(usbDevice);

                            } else if (ImagingStateManager.getDefaultChildNumber() == 1) {
                                // When the default child number is 1 and the open device has the
                                // legacy id while the new one does not, the activity detaches the
                                // old device and attaches the new one. In every other case under
                                // child number 1, only the other devices are powered off.
                                if (UsbProbeManager.this.usbDevice.getProductId() == productIdLegacy && usbDevice.getProductId() != productIdLegacy) {
                                    cysaRioImageShowMainActivity.instance.onUsbStateChanged(false, UsbProbeManager.this.usbDevice);
                                    cysaRioImageShowMainActivity.instance.onUsbStateChanged(true, usbDevice);
                                    closeOtherDevices(usbDevice);
                                } else {
                                    closeOtherDevices(usbDevice);
                                }
                            }
                        }

                    } else {
                        Log.d("Probe", "usb EXTRA_PERMISSION_GRANTED null");
                    }

                    permissionPending = false;
                }
            }
        }
    };


    /**
     * Byte count since the last open, reset by openProbe and resetBytesReceived.
     */
    private long bytesReceived = 0;
    private Date lastConnectTime = new Date();

    /**
     * Opens the device and sets up everything streaming needs, in this order: connection, power
     * cycle, device control bytes, interface, endpoints, data requests, then the threads. Each
     * failure after the device is opened goes through closeProbe and returns false. Product 0xF3
     * is refused with a toast before anything is opened.
     */
    private boolean openProbe(UsbDevice usbDevices) {
        synchronized (this) {
            if (usbDevices.getProductId() == 0xF3) {
                Log.d(TAG, "testusb usb open success openDevice processBootloader");
                ToastUtils.showToast("没有找到固件");

                return false;
            }
            usbConnection = usbManager.openDevice(usbDevices);
            writeTimedOut = false;
            // usbDevice is set before the null check, so powerOffDevice and powerOnDevice below
            // see an open device.
            usbDevice = usbDevices;
            if (usbConnection == null) {
                LogUtils.logInfo(TAG, "openDevice   USB对象mUsbDeviceConnection 为空");
                usbDevice = null;
                return false;
            }
            // Forced true so that a power-off state left from an earlier device does not carry
            // over when the power-off below fails.
            powerOn = true;

            // Power off, wait 10 ms, power on. powerOnDevice starts the start-up thread, which
            // later starts the message thread created below.
            UsbProbeManager.getInstance().powerOffDevice();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            UsbProbeManager.getInstance().powerOnDevice();

            byte[] others = new byte[8];
            // Eight device control bytes. Byte 0 selects the language mode on PUIS devices, and
            // bytes 1 and 2 form the OEM id on standalone devices.
            Config.readOtherCtrl(others, usbConnection);
            if (ImagingStateManager.isPuisDevice()) {
                StringBuffer otherStr = new StringBuffer();
                for (int i = 0; i < others.length; i++) {
                    if (others[i] == (byte) 0xff || others[i] == 0) break;
                    otherStr.append(others[i]);
                }
                // Byte 0 equal to 1 with a zh system language selects mode 1. Byte 0 other than 1
                // with a non-zh system language and a zh app version selects mode 2. Both rebuild
                // the main activity's titles. Otherwise, byte 0 other than 1 selects mode 0
                // without a rebuild.
                if ((others[0] == 0x01) && "zh".equals(LanguageUtils.detectLanguage())) {
                    LanguageUtils.setLanguageMode(1);
                    cysaRioImageShowMainActivity.instance.initTitleAndFragments();
                } else if ((others[0] != 0x01) && (!"zh".equals(LanguageUtils.detectLanguage())) && "zh".equals(MyApplication.getAppVersion())) {
                    LanguageUtils.setLanguageMode(2);
                    cysaRioImageShowMainActivity.instance.initTitleAndFragments();
                } else {
                    if(others[0] != 0x01){
                        LanguageUtils.setLanguageMode(0);
                    }
                }
            }

            if (ImagingStateManager.isStandaloneDevice()) {
                // For example, bytes 1 and 2 of 0x01 and 0x02 give 1 × 255 + 2 = 257.
                int oemId = ((others[1] & 0xFF) * 0xFF) + (others[2] & 0xFF);
                LogUtils.logInfo(TAG, " OEM客户ID:  id :" + oemId);
                ProbeTypeTable.ProbeType probeType = ProbeTypeTable.getProbeTypes().get(oemId);
                String appName = AppConfig.getAppName();
                // OEM only when the id maps to a probe type marked OEM, the app name is not PUIS,
                // and the app name equals the first English or Chinese probe name.
                oemCustomer = (probeType != null && probeType.isOem()) &&
                        !appName.equals("PUIS") && ((appName.equals(ProbeTypeTable.getProbeNames()[0])) ||
                        (appName.equals(ProbeTypeTable.getProbeNamesCn()[0])));
            }
            // Get USB interface
            usbInterface = usbDevice.getInterface(0);
            // Interface 0 is claimed with force set to true, so any kernel driver bound to it is
            // detached.
            if (usbConnection.claimInterface(usbInterface, true) != true) {
                Log.d("Probe", "Failed to claim USB device interface for " + usbDevice.toString());
                closeProbe();
                return false;
            }
            // Get USB endpoints
            int numEndpoints = usbInterface.getEndpointCount();
            // Check number of endpoints
            if (numEndpoints < 2) {
                // At least two endpoints are needed, for the write stream and the data stream.
                Log.e("Probe", "Unexpected number of endpoints " + numEndpoints + " " + usbInterface.toString() + " Device " + usbDevice.toString());
                closeProbe();
                return false;
            }
            // Setup transfer endpoints
            for (int i = 0; i < numEndpoints; i++) {
                UsbEndpoint ep = usbInterface.getEndpoint(i);
                // Endpoint addresses depend on the product id. The primary, extended and tertiary
                // ids use 0x02 out, 0x81 interrupt in, 0x86 data in and 0x88 message in. The
                // secondary id uses 1, 129 and 130, and the legacy id adds 131 for interrupt. An
                // address counts only if its direction matches.
                if (usbDevice.getProductId() == productIdPrimary || usbDevice.getProductId() == productIdExtended
                        || usbDevice.getProductId() == productIdTertiary
                ) {
                    switch (ep.getAddress()) {
                        case (0x02)://写
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                writeEndpoint = ep;
                            }
                            break;
                        case (0x81):
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                interruptEndpoint = ep;
                            }
                            break;
                        case (0x86)://数据流
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                readEndpoint = ep;
                            }
                            break;
                        case (0x88)://消息流
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                msgEndpoint = ep;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (usbDevice.getProductId() == productIdSecondary) {
                    switch (ep.getAddress()) {
                        case (1)://写
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                writeEndpoint = ep;
                            }
                            break;
                        case (129)://数据流
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                readEndpoint = ep;
                            }
                            break;
                        case (130)://消息流
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                msgEndpoint = ep;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (usbDevice.getProductId() == productIdLegacy) {
                    switch (ep.getAddress()) {
                        case (0):
                            break;
                        case (1)://写
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                writeEndpoint = ep;
                            }
                            break;
                        case (129)://数据流
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                readEndpoint = ep;
                            }
                            break;
                        case (130)://消息流
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                msgEndpoint = ep;
                            }
                            break;
                        case (131)://Interupt
                            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                interruptEndpoint = ep;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // The write and data endpoints are required. The message and interrupt endpoints are
            // optional, and their threads are skipped when they are absent.
            if (writeEndpoint == null || readEndpoint == null) {
                Log.e("Probe", "Failed to open all endpoints and USB requests");
                closeProbe();
                return false;
            }
            Log.d(TAG, "testusb usb open success openDevice 4");
            // Start log buffers
            for (int i = 0; i < buffers.length; i++) {
                // Each buffer gets a new request bound to the data endpoint; one failure aborts
                // the whole open.
                if (!buffers[i].initRequest(readEndpoint, usbConnection)) {
                    Log.e("Probe", "Failed to setup all the data request buffers");
                    closeProbe();
                    return false;
                }
            }
            stopReading = false;
            // The read thread runs this object's run().
            readThread = new Thread(this, "AndroidUSB:Read");
            readThread.start();

            // 消息线程在上电流程中启动
            if (msgEndpoint != null) {
                // The message thread is created but not started here; the power-on sequence starts
                // it. A still-running old thread is only flagged to stop.
                stopReadMsg = false;
                if (readMsgThread != null && readMsgThread.isAlive()) {
                    readMsgThread.requestStop();
                }
                readMsgThread = new ReadMsgThread();
            } else {
                stopReadMsg = true;
            }

            // The interrupt thread starts at once, unlike the message thread. A still-running old
            // one is only flagged to stop.
            if (interruptEndpoint != null) {
                stopInterrupt = false;
                if (interruptThread != null && interruptThread.isAlive()) {
                    interruptThread.requestStop();
                }
                interruptThread = new InterruptThread();
                interruptThread.start();
            } else {
                stopInterrupt = true;
            }
            /*
            只有Legacy 才有 主控软件看门狗
             */
            watchdogPeriod = 1800;
            // Only the legacy product id gets the watchdog thread and the start-watchdog call.
            if ((usbDevice.getProductId() == productIdLegacy)) {
                watchdogStopped = false;
                if (watchdogThread != null && watchdogThread.isAlive()) {
                    watchdogThread.requestStop();
                }
                watchdogThread = new WatchdogThread();
                watchdogThread.start();


                startWatchdog();

                byte[] pcb = new byte[6];
                Config.readPCB_32(pcb, usbConnection);
                if (pcb[0] == 0x01) {
                    watchdogPeriod = 1800;
                } else {
                    watchdogPeriod = 1800;
                }
            }
        }

        // Signal new probe connected
        Log.i("Probe", "Probe connected with USB ID " + usbDevice.getProductId());
        // Runs after the monitor has been released.
        bytesReceived = 0;
        closeOtherDevices(usbDevice);
        // Refresh only. Native registration waits for the message thread, through
        // probeRegisterPending.
        notifyProbeConnected(false);
        //发送广播
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.cysario.www.portableultrasoundimagingsystem.PROBE_ATTACHED");
        context.sendBroadcast(intent);
        probeRegisterPending = true;
        return true;
    }

    /**
     * Picks the second stored id for the legacy product, or for the extended product when the
     * hardware reports that its id comes from the probe; otherwise it picks the first. Because &&
     * binds tighter than ||, the legacy id alone is enough.
     */
    public static int getProbeId() {
        int probe = Config.getProbeInfo().getProbeID();
        UsbDevice usbDevice = getInstance().usbDevice;
        if (usbDevice != null && usbDevice.getVendorId() == 0x04B4) {
            if ((usbDevice.getProductId() == productIdLegacy)
                    || (usbDevice.getProductId() == productIdExtended) && Config.getProbeInfo().getHardWareInfo().isIDFromProbe()) {
                probe = Config.getProbeInfo().getProbeID2();
            }
        }
        // With child number seventeen and an open device, the activity's stored id wins. Otherwise
        // a positive result is stored into the activity.
        if (ImagingStateManager.isChildNumberSeventeen() && usbDevice != null) {
            probe = cysaRioImageShowMainActivity.productId;
        } else {
            if (probe > 0) cysaRioImageShowMainActivity.productId = probe;
        }
        // The color-mode support is updated on every call, from the stored color type and the
        // chosen id.
        ImagingStateManager.updateSupportColorMode( Config.getProbeInfo().getHardWareInfo().colorType,probe);
        Log.i(TAG, "getProbeid() :" + probe);
        return probe;
    }


    public boolean isConvertEnabled() {
        return convertEnabled;
    }

    public void setConvertEnabled(boolean convertEnabled) {
        this.convertEnabled = convertEnabled;
    }

    private boolean convertEnabled = false;


    /**
     * Passes the buffer to the native bridge. With concatEnabled it first copies the readable
     * bytes into a new direct buffer and passes that, with its position as the length. If nothing
     * was readable, the original buffer and length are passed instead.
     */
    public void handleDataRead(ByteBuffer buffer, int len) {
        if (concatEnabled) {
            ByteBuffer concatenated = concatBuffers(buffer);
            if (concatenated != null) {
                jniBridge.handleDataRead(concatenated, concatenated.position());
            } else {
                jniBridge.handleDataRead(buffer, len);
            }
        } else {
            jniBridge.handleDataRead(buffer, len);
        }
    }


    private boolean pendingFlag = false;


    /**
     * Flips the buffer, so position must mark the end of the data, then copies bytes 0 to limit
     * into one direct buffer whose position ends at the copied length. A buffer holding 16384
     * received bytes gives a result with capacity and position 16384. Returns null when there is
     * nothing to read.
     */
    public static ByteBuffer concatBuffers(ByteBuffer mvDataRead) {
        mvDataRead.flip();
        ArrayList<byte[]> mycatch = new ArrayList<>();
        while (mvDataRead.remaining() > 0) {
            try {
                byte[] frames = new byte[mvDataRead.limit()];
                mvDataRead.get(frames);
                mycatch.add(frames);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ByteBuffer buf = null;
        for (int i = 0; i < mycatch.size(); i++) {
            byte[] frames = mycatch.get(i);

            int length = frames.length;

            if (buf == null || length != buf.capacity()) {
                buf = ByteBuffer.allocateDirect(length);
                LogUtils.logInfo(TAG, "buf == null || length != buf.capacity()");
            }
            buf.put(frames, 0, length);
        }
        return buf;
    }


    private void handleMessageRead(byte[] data, int len) {
        jniBridge.handleMessageRead(data, len);
    }


    public int setLogicVersion(int logicTypeCombine) {
        return jniBridge.setProcessLogicVer(logicTypeCombine);
    }




    public void resetBytesReceived() {
        bytesReceived = 0;
    }

    private enum TransferType {
        DATA
    }

    /**
     * Attached to each UsbRequest as client data, so run() can find which buffer has completed.
     */
    private static class TransferTag {

        private TransferType transferType;
        private int bufferIndex = 0;
    }

    /**
     * One direct ByteBuffer with its UsbRequest. The buffer lives as long as the manager, and the
     * request is recreated on each open.
     */
    private static class TransferBuffer {

        private TransferTag tag = new TransferTag();
        private ByteBuffer buffer = null;
        private UsbRequest request = null;

        public TransferBuffer(TransferType transferType, int bufferIndex, int bufferSize) {
            tag.transferType = transferType;
            tag.bufferIndex = bufferIndex;
            buffer = ByteBuffer.allocateDirect(bufferSize);
            request = null;
        }

        /**
         * Releases any previous request first, so a reopen leaves no request bound to a closed
         * connection.
         */
        public boolean initRequest(UsbEndpoint endpoint, UsbDeviceConnection connection) {
            if (request != null) {
                releaseRequest();
            }
            request = new UsbRequest();
            request.setClientData(tag);
            return request.initialize(connection, endpoint);
        }

        public boolean queueRequest() {
            if (buffer==null && LogUtils.refreshDebugFlag(MyApplication.getAppContext())&&LogUtils.isDebugBuild()) {
                new Thread("queue") {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Looper.loop();
                    }
                }.start();
            }
            // Rewinds so the transfer fills the buffer from offset 0, and queues it for its full
            // capacity.
            buffer.rewind();
            return request.queue(buffer, buffer.capacity());
        }

        /**
         * Cancel leaves the request open for reuse; releaseRequest also closes it.
         */
        public void cancelRequest() {
            if (request != null) {
                request.cancel();
            }
        }

        public void releaseRequest() {
            if (request != null) {
                request.cancel();
                request.close();
                request = null;
            }
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

    }


    /**
     * Polls the interrupt endpoint with 200 ms bulk reads until stopInterrupt or requestStop. Each
     * non-empty read reports its first four bytes, read big-endian, as an upper-case hex string.
     * It signals a gyro interrupt when that word is non-zero and the logic version supports the
     * gyroscope for this product.
     */
    public class InterruptThread extends Thread {
        private boolean stopRequested = false;

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

            // Read loop
            while (!stopInterrupt && !stopRequested) {
                // Read message data
                synchronized (this) {
                    // Runs inside a lock on the thread object itself, not the manager, so it does
                    // not block commands or the read thread.
                    if (interruptEndpoint != null) {
                        byte[] data = new byte[1024];
                        int len = usbConnection.bulkTransfer(interruptEndpoint, data, 1024, 200);
                        if (len > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < data.length; i++) {
                                stringBuilder.append(data[i]).append(",");
                            }
                            // For example, first bytes 0x00, 0x01, 0x02, 0x0A give 0x0001020A,
                            // reported as 1020A.
                            int verDel = bytesToInt(data);
                            String versionValue = Integer.toHexString(verDel);
                            versionValue = versionValue.toUpperCase();
                            if (dataListener != null) {
                                dataListener.onVersionRead(versionValue);
                            }
                            HardWareInfo hardWareInfo = Config.getProbeInfo().getHardWareInfo();
                            if (usbDevice != null && hardWareInfo != null) {
                                int i = Config.isSupportGyroscope(hardWareInfo.nLogicVersion_Major, hardWareInfo.nLogicVersion_Minor, usbDevice.getProductId());
                                if (gyroListener != null && verDel != 0 && i == 0) {
                                    gyroListener.onInterrupt();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "RunnableInterruptMsgThread.run  mInterruptEp==null");
                    }
                }
            }
            // Signal thread stopped
            synchronized (this) {
                notifyAll();
            }
        }

        public void requestStop() {
            stopRequested = true;
        }
    }

    /**
     * Feeds the watchdog every 6 s until it is stopped. Because of the sleep, it can run for up to
     * 6 s after its flag is set.
     */
    public class WatchdogThread extends Thread {
        private boolean stopRequested = false;

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

            while (!watchdogStopped && !stopRequested) {
                synchronized (this) {
                    try {
                        Thread.sleep(6000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    feedWatchdog();
                    Log.e("Probe", "RunnableWatchdogTimerThread.run  mInterruptEp!=null");
                }
            }
            // Signal thread stopped
            synchronized (this) {
                notifyAll();
            }
        }

        public void requestStop() {
            stopRequested = true;
        }
    }

    /**
     * Reads 512-byte packets from the message endpoint with 200 ms timeouts and dispatches them by
     * PID: 0 is hardware info, 1 is accelerometer and gyroscope data, and among the rest, message
     * type 2 is a key press. The deadline set by the power-on sequence gates id population, key
     * handling and checksum retries.
     */
    public class ReadMsgThread extends Thread {
        private boolean stopRequested = false;

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        /**
         * -1 before any power-on and -2 during one. After that it is the time from which the probe
         * id may be populated; keys are answered from one second later.
         */
        private long deadline = -1;

        int bulkCount = 0;

        @Override
        public void run() {
            // Set thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            // Read loop
            byte[] data = new byte[512];
            int len;
            byte[] serialData = new byte[30];
            short[] data1 = new short[32];
            short MASK_SERIALNUM_LOW = (short) 0xFF00;
            short MASK_SERIALNUM_HIGH = (short) 0x00FF;
            // Marks a packet that carries a serial frame at byte 32.
            short HEADER_SERIALNUM = (short) 0x5A5A;
            int lastVersion = 0;
            int lastLowPower = 0;


            // Queries the id and hardware info again; posted after a packet fails the header
            // check.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    queryProbeId();
                    sendHardwareQuery(9);
                }
            };

            while (!stopReadMsg && !stopRequested) {
                // Read message data
                synchronized (this) {
                    // Runs inside a lock on the thread object. Each bulk read waits at most 200
                    // ms, so a stop flag is seen within about that time.
                    if (msgEndpoint != null) {
                        //在消息层读数据
                        len = usbConnection.bulkTransfer(msgEndpoint, data, 512, 200);
                        if (len > 0) {
                            bulkCount++;
                            if (ImagingStateManager.isRunning()) {
                                // Views the first 64 bytes as 32 little-endian shorts; only the
                                // first one is checked.
                                ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data1, 0, 32);
                                if (data1[0] == HEADER_SERIALNUM) {
                                    String[] serial = new String[2];
                                    // Bytes 32–61 of the packet form the 30-byte serial frame.
                                    for (int i = 0; i < serialData.length; i++) {
                                        serialData[i] = data[i + 32];
                                    }
                                    //check & xor
                                    if (parseSerial(serialData, serial) == 0) {
                                        if (!TextUtils.isEmpty(serial[0]) && !TextUtils.isEmpty(serial[1])) {
                                            if (dataListener != null) {
                                                dataListener.onSerialRead(serial);
                                            }
                                        }
                                    }
                                }
                            }
                            HardWareInfo hardWareInfo = Config.GetHardWareParameter(data);

                            // A packet whose header or tail constant does not match is retried
                            // while the time is before the deadline or less than 8 s after it: a
                            // fresh id and hardware query, due in 500 ms, replaces any pending
                            // one, and the packet is skipped. With a deadline of -1 or -2 the
                            // difference is huge, so the failure is reported instead.
                            if (hardWareInfo.unMsgHeader != 0x5A5A5A5A || hardWareInfo.unMsgPTail != ~0x5A5A5A5A) {
                                if (System.currentTimeMillis() - deadline < 8000) {
                                    Log.e(TAG, "setHardWareInfoNew " + "校验位错误 ：" + " "
                                            + " Header: " + Integer.toHexString(hardWareInfo.unMsgHeader) + "  Tail: " + Integer.toHexString(hardWareInfo.unMsgPTail)
                                    );
                                    if (hardWareInfo.unMsgHeader != 0x5A5AA5A5) {
                                        int unMsgPTail = hardWareInfo.unMsgPTail;
                                    }
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 500);
                                    continue;
                                } else {
                                    if (cysaRioImageShowMainActivity.instance != null) {
                                        HardWareInfo hardWareInfoData = null;
                                        // When the header or tail match the values of a packet
                                        // shifted by four bytes, the first four bytes are moved to
                                        // the end and the packet is parsed again for the report.
                                        // After reporting, the packet is still processed below.
                                        if (hardWareInfo.unMsgHeader == 0x5A5AA5A5 || hardWareInfo.unMsgPTail == 0xA5A50000) {
                                            // 把前4个字节移到末尾后重新解析
                                            byte[] newData = Arrays.copyOf(data, data.length);
                                            byte[] serialData1headPtr = new byte[4];
                                            System.arraycopy(newData, 0, serialData1headPtr, 0, 4);
                                            System.arraycopy(newData, 4, newData, 0, newData.length - 4);
                                            System.arraycopy(serialData1headPtr, 0, newData, newData.length - 4, 4);
                                            hardWareInfoData = Config.GetHardWareParameter(newData);
                                        }
                                        cysaRioImageShowMainActivity.instance.showDataVerificationFailure(hardWareInfoData);
                                    }
                                }
                            }

                            // Packets that say their id comes from the probe but carry id 0 are
                            // dropped before any deadline is set, and until 1 s after it.
                            if (hardWareInfo.isIDFromProbe() && hardWareInfo.getUnProbeID() == 0 &&
                                    (deadline <= 0 || System.currentTimeMillis() - deadline < 1000)
                            ) {
                                continue;
                            }

                            if (hardWareInfo.unMsgPID == 0) {
                                if (infoFilters != null) {
                                    // Each filter that returns true is removed. Copy-on-write
                                    // iteration allows removal inside the loop.
                                    for (HardWareInfoFilter filter : infoFilters) {
                                        if (filter != null)
                                            if (filter.filterInfo(hardWareInfo))
                                                infoFilters.remove(filter);
                                    }
                                }


                                int logicVersion = hardWareInfo.unLogicCompileVersion;
                                int logicLowPower = hardWareInfo.nLowPower;
                                // The logic version goes to the controller only when the version
                                // or the low-power value changes. A non-zero logic type also
                                // schedules probeInfoTask in 500 ms.
                                if (lastVersion != logicVersion || lastLowPower != logicLowPower) {
                                    dataManager.setLogicVersion(logicVersion, logicLowPower);

                                    if (hardWareInfo.getLogicType() != 0) {
                                        scheduleProbeInfo(500);
                                    }
                                    lastVersion = logicVersion;
                                    lastLowPower = logicLowPower;
                                }
                                Log.i(TAG, "setHardWareInfoNew " +
                                        " Version :" + hardWareInfo.getShowLogicCompileVersion() +
                                        "     getUnProbeID: " + hardWareInfo.getUnProbeID() +
                                        "     isIDFromProbe: " + hardWareInfo.isIDFromProbe() +
                                        "     bulkTransferNum: " + bulkCount
                                );

                                // True only once a positive deadline has passed. Before that the
                                // hardware info is stored without populating the id.
                                boolean populateId = System.currentTimeMillis() > deadline && deadline > 0;
                                Config.getProbeInfo().setHardWareInfoNew(hardWareInfo, populateId);
                                if (hardWareInfoListener != null) {
                                    hardWareInfoListener.onHardWareInfo(hardWareInfo);
                                }
                                // Native registration happens once per open, at the first packet
                                // after the deadline.
                                if (probeRegisterPending && populateId) {
                                    notifyProbeConnected(true);
                                    probeRegisterPending = false;
                                }
                                if (hardWareInfo.unTemperature > 0) {
                                    dataManager.setTemperature(hardWareInfo.unTemperature);
                                }

                                if (hardWareCallback != null) {
                                    hardWareCallback.onHardWareInfoUpdate(hardWareInfo);
                                }
                                if (keyListener != null) {
                                    keyListener.onTemperatureChanged(hardWareInfo.unTemperature);
                                }


                                for (int i = 0; i < hardWareCallbacks.size(); i++) {
                                    HardWareInfoCallback hardWareInfoCallback = hardWareCallbacks.get(i);
                                    if (hardWareInfoCallback != null)
                                        hardWareInfoCallback.onHardWareInfoUpdate(hardWareInfo);
                                }


                                // The processing-logic version for the native side comes from the
                                // logic version and the open device's product id.
                                if (usbDevice != null) {
                                    final int type = Config.GetSWProcessLogicVer(hardWareInfo.nLogicVersion_Major, hardWareInfo.nLogicVersion_Minor, usbDevice.getProductId());
                                    setLogicVersion(type);
                                }

                                // The raw 512 bytes go to the native side after all the listeners
                                // have run.
                                handleMessageRead(data, 512);
                                Log.i(TAG, "Read msg result1 :" + hardWareInfo.toString());
                            } else if (hardWareInfo.unMsgPID == 1) {
                                // The six sensor values are narrowed to short.
                                short[] accAndGyr = new short[]{
                                        (short) hardWareInfo.acc_x_data,
                                        (short) hardWareInfo.acc_y_data,
                                        (short) hardWareInfo.acc_z_data,
                                        (short) hardWareInfo.gyr_x_data,
                                        (short) hardWareInfo.gyr_y_data,
                                        (short) hardWareInfo.gyr_z_data};
                                // Keeps the stored temperature current from gyro packets.
                                if (Config.getProbeInfo() != null
                                        && Config.getProbeInfo().getHardWareInfo() != null)
                                    Config.getProbeInfo().getHardWareInfo().unTemperature = hardWareInfo.unTemperature;
                                // Gyro data goes to the listener only when isSupportGyroscope
                                // returns 0 for this logic version and product.
                                int i = Config.isSupportGyroscope(hardWareInfo.nLogicVersion_Major, hardWareInfo.nLogicVersion_Minor, usbDevice.getProductId());
                                if (gyroListener != null && i == 0)
                                    gyroListener.onGyroData(accAndGyr);
                            } else {
                                if (hardWareInfo.unMsgType == 2) {
                                    Log.i(TAG, "Read msg 物理按键 "
                                            + " unMsgValue:" + hardWareInfo.unMsgValue
                                    );

                                    //上电后1秒内不响应按键
                                    if (keyListener != null) {
                                        // A deadline of -1 or -2 also blocks keys, as does the
                                        // first second after a real deadline.
                                        if (deadline > 0
                                                && System.currentTimeMillis() - deadline > 1000) {
                                            keyListener.onKeyPressed(hardWareInfo.unMsgValue);
                                        } else {
                                            Log.i(TAG, "Read msg 不响应物理按键 "
                                                    + " unMsgValue:" + hardWareInfo.unMsgValue
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e("Probe", "RunnableReadMsgThread.run  mReadCMDEp==null");
                    }
                }
            }
            // Signal thread stopped
            synchronized (this) {
                notifyAll();
            }
        }

        public void requestStop() {
            stopRequested = true;
        }
    }


}
