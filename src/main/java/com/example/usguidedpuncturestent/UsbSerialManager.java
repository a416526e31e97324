/*
 * Finds one USB serial device by vendor and product ID and obtains user permission for it. It
 * opens the device's first port at 115200 baud, 8 data bits, 1 stop bit and no parity, and streams
 * received bytes to a DataListener. checkDevices and the permission receiver lead to connect,
 * which starts a SerialInputOutputManager on a single-thread executor whose new data goes to
 * dispatchData. A disconnect, whether explicit, on detach of the connected device or after an I/O
 * run error, stops that manager, closes the port and clears driver.
 */
package com.example.usguidedpuncturestent;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.Cp21xxSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbSerialManager {
    private static UsbSerialManager instance=null;

    public UsbSerialDriver driver = null;
    public UsbSerialPort port = null;

    private final ExecutorService executor;
    private boolean permissionRequested;
    private SerialInputOutputManager ioManager;
    private StateListener stateListener;
    private Context context=null;
    private UsbManager usbManager=null;
    private PendingIntent permissionIntent=null;
    private static final String LOG_TAG = "SerialPort";
    private static final String ACTION_USB_PERMISSION = "com.example.serial.USB_PERMISSION";
    private DataListener dataListener;
    private boolean useCp21xx = false;

    private UsbSerialManager(Context ctx) {
        super();
        executor = Executors.newSingleThreadExecutor();
        this.context = ctx;
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // The PendingIntent broadcasts ACTION_USB_PERMISSION, which the receiver registered below
        // handles, so the user's answer comes back to usbReceiver.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        this.context.registerReceiver(usbReceiver,filter);
    }
    /**
     * Not synchronized, and the first context is kept. ioListener calls getInstance(null), which
     * relies on the instance already existing.
     */
    public static UsbSerialManager getInstance(Context context) {
        if(instance==null) instance = new UsbSerialManager(context);
        return instance;
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // permissionRequested is cleared before findDriver so ensurePermission skips
                    // its pending-request branch. When permission is granted, hasPermission is
                    // then true and the device connects.
                    permissionRequested = false;
                    Log.d(LOG_TAG, "usbSerial  ACTION_USB_PERMISSION用户操作反馈");
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
                            false)) {
                        //用户同意
                        UsbSerialDriver usbSerialDriver = findDriver();
                        if(usbSerialDriver != null)
                        {
                            driver = usbSerialDriver;
                            connect(usbSerialDriver);
                        }
                    } else {
                        //用户未同意
                        Log.d(LOG_TAG, "usbSerial EXTRA_PERMISSION_GRANTED null");
                    }
                    permissionRequested = false;
                }
            }
        }
    };

    /**
     * Matches by device name, so only the detach of the connected device disconnects. Returns
     * false when nothing is connected or the name differs.
     */
    public synchronized boolean onDeviceDisconnected(UsbDevice device) {
        if((driver == null) || (device == null)) return false;
        String str = "USBSerial Device: " + device.getDeviceName() + " had disconnected!";
        Log.d(LOG_TAG, str);
        if (driver.getDevice().getDeviceName().equals(device.getDeviceName())) {
            disconnect();
            return true;
        }
        return false;
    }
    /**
     * Returns true whenever a permitted device is found, even if it was already connected or
     * connect then failed. It returns false when no device is found or permission is missing, in
     * which case a request may just have been sent.
     */
    public boolean checkDevices() {
        Log.i(LOG_TAG, "toCheckUsbSerialDevices");
        UsbSerialDriver d = findDriver();
        if(d != null) {   // this device has been authorized
            if(driver == null) {
                this.connect(d);
            } else if(!driver.getDevice().getDeviceName().equals(d.getDevice().getDeviceName())) {
                this.disconnect();
                this.connect(d);
            }

            return true;
        }
        return false;
    }

    public UsbSerialDriver findDriver() {
        UsbSerialDriver d = probeDriver();
        if((d != null) && ensurePermission(d)) {
            Log.d(LOG_TAG, "checkSerialPortDevices: " + d.getDevice().getDeviceName());
            return d;
        }
        Log.d(LOG_TAG, "checkUsbSerialDevices :usbSerialDriver==null ");
        return null;
    }
    public UsbSerialDriver probeDriver()
    {
        // The custom table maps the single ID pair to the CDC-ACM driver, or to the CP21xx driver
        // when useCp21xx is set, and the first device with that pair is returned.
        ProbeTable customTable = new ProbeTable();
        if(useCp21xx)
            customTable.addProduct(0x0483, 0x5740, Cp21xxSerialDriver.class);
        else customTable.addProduct(0x0483, 0x5740, CdcAcmSerialDriver.class);

        UsbSerialProber prober = new UsbSerialProber(customTable);
        List<UsbSerialDriver> drivers = prober.findAllDrivers(usbManager);

        for (UsbSerialDriver d : drivers) {
            if (d.getDevice().getVendorId() == 0x0483 && d.getDevice().getProductId() == 0x5740 ) {
                return d;
            }
        }
        return null;
    }
    /**
     * Takes the first port. If the device cannot be opened, both port and driver are reset, while
     * an IOException from open or setParameters resets only port.
     */
    private boolean connect(UsbSerialDriver driver) {
        this.driver = driver;
        List<UsbSerialPort> ports = driver.getPorts();

            if(ports.size() >= 1)port = ports.get(0);

        UsbDeviceConnection connection = usbManager.openDevice(port.getDriver().getDevice());
        if(connection == null){
            Log.i(LOG_TAG,"openDevice   USBSerial对象mUsbDeviceConnection 为空");
            port = null;
            this.driver = null;
            return false;
        }
        try {
            port.open(connection);
            port.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

        } catch(IOException e) {
            Log.e(LOG_TAG, "Error setting up device: " + e.getMessage(), e);
            try {
                port.close();
            } catch (IOException e2) {
                // Ignore.
            }
            port = null;
            return false;
        }
        // I/O starts only after the port is configured, and the state listener hears true only on
        // this success path.
        this.startIo();


        if(stateListener != null) stateListener.onStateChanged(true);

        return true;
    }

    /**
     * Stops the reader before closing the port, and notifies the state listener of false even when
     * nothing was connected.
     */
    public void disconnect() {
        this.stopIo();
        if(this.port != null) {
            try {
                this.port.close();
            } catch(IOException ignored) {
            }
            this.port = null;
        }
        this.driver = null;

        if(stateListener != null) stateListener.onStateChanged(false);
    }
    /**
     * Returns true only for the expected IDs with permission already held. The first call without
     * permission sends a request and returns false, and later calls return false until usbReceiver
     * clears permissionRequested.
     */
    private boolean ensurePermission(UsbSerialDriver driver) {
        int pid = driver.getDevice().getProductId();
        if(driver.getDevice().getVendorId() != 0x0483 || pid != 0x5740)
        {
            Log.e(LOG_TAG,"ID Error");
            return false;
        }
        if(!permissionRequested)
        {
            if(!usbManager.hasPermission(driver.getDevice())) {
                usbManager.requestPermission(driver.getDevice(), permissionIntent);
                Log.e(LOG_TAG,"!hasPermission");
                permissionRequested = true;
                return false;
            }
        }
        else {
            Log.e(LOG_TAG,"Have applied for permission, but no result has yet been obtained");
            Log.e(LOG_TAG,"ID Error");
            return false;
        }
        return true;
    }
    private void startIo() {
       // Calling stopIo first keeps at most one SerialInputOutputManager current; on the
       // single-thread executor a new one runs only after the previous one's run returns.
       this.stopIo();
       this.startIoManager();
    }
    private void stopIo() {
        if (ioManager != null) {
            Log.i(LOG_TAG, "Stopping io manager ..");
            ioManager.stop();
            ioManager = null;
        }
    }
    private void startIoManager() {
        if (this.port != null) {
            Log.i(LOG_TAG, "Starting io manager ..");
            ioManager = new SerialInputOutputManager(port, ioListener);
            executor.submit(ioManager);
        }
    }
    private final SerialInputOutputManager.Listener ioListener
            = new SerialInputOutputManager.Listener() {
        @Override
        public void onNewData(byte[] data) {
            // Runs on the executor thread, so the data listener is called off the main thread.
            UsbSerialManager.getInstance(null).dispatchData(data);
        }
        @Override
        public void onRunError(Exception e) {
            Log.d(LOG_TAG,"Runner stopped.");
            synchronized (UsbSerialManager.this) {
                // Skips the disconnect when stopIo has already cleared ioManager.
                if (ioManager != null) disconnect();
            }
        }
    };

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }
    private void dispatchData(byte[] data) {
        try {
            String str = new String(data, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The bytes reach the listener unchanged; with no listener set they are dropped.
        if(dataListener != null) dataListener.onData(data);
    }
    /**
     * Waits up to 100 ms for the write. Returns 0 on success, -3 with no port open and -2 if the
     * write throws.
     */
    public int write(byte[] data) {

        if(port  == null) return -3;
        try {
            port.write(data, 100);
           
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        return 0;
    }

    public interface DataListener {
        void onData(byte[] data);
    }
    public interface StateListener {
        void onStateChanged(boolean connected);
    }
}
