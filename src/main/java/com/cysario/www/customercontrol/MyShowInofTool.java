/*
 * Builds a debug panel from an inflated layout whose left buttons either show cached parameter
 * tables or forward to a ShowInfoCallback, and whose right-side controls drive a USB probe test.
 * handleFeedback routes numeric arrays into four formatters that store label and value strings;
 * pressing bt_left_1 to bt_left_4 copies one pair into the two right-hand TextViews. During a USB
 * test, listener callbacks push strings into small fixed-size arrays and post Runnables to the
 * activity's UI thread, which join those arrays into TextViews. A hardware callback, made once,
 * shows probe status and, while logFile exists, appends one comma-separated line per update.
 */
package com.cysario.www.customercontrol;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import jni.bean.HardWareInfo;

/**
 * Debug panel for test and log info
 */

public class MyShowInofTool {
    @BindView(R.id.bt_left_1)
    Button btLeft1;
    @BindView(R.id.bt_left_2)
    Button btLeft2;
    @BindView(R.id.bt_left_3)
    Button btLeft3;
    @BindView(R.id.bt_left_4)
    Button btLeft4;
    @BindView(R.id.bt_left_5)
    Button btLeft5;

    @BindView(R.id.bt_left_6)
    Button btLeft6;

    @BindView(R.id.bt_left_7)
    Button btLeft7;
    @BindView(R.id.bt_left_8)
    Button btLeft8;
    @BindView(R.id.bt_left_9)
    Button btLeft9;
    @BindView(R.id.bt_left_10)
    Button btLeft10;
    @BindView(R.id.bt_left_11)
    Button btLeft11;
    @BindView(R.id.bt_left_12)
    Button btLeft12;

    @BindView(R.id.tv_right_num)
    TextView tvRightNum;
    @BindView(R.id.tv_right_name)
    TextView tvRightName;
    @BindView(R.id.bt_right_1)
    Button btRight1;

    View view;
    @BindView(R.id.tv_show_rate)
    TextView tvShowSpeed;
    @BindView(R.id.tv_show_every_gyro)
    TextView tvShowEveryGyro;
    @BindView(R.id.tv_show_pag)
    TextView tvShowBag;
    @BindView(R.id.ll_show_inof_tool)
    LinearLayout llShowInofTool;
    @BindView(R.id.bt_right_2)
    Button btRight2;
    @BindView(R.id.bt_usb_stop)
    Button btUsbStop;
    @BindView(R.id.bt_usb_freshen)
    Button btUsbFreshen;
    @BindView(R.id.bt_usb_start)
    Button btUsbStart;
    @BindView(R.id.ll_usb_test)
    LinearLayout llUsbTest;
    @BindView(R.id.sv_show1)
    ScrollView svShow1;
    @BindView(R.id.sv_show2)
    ScrollView svShow2;
    @BindView(R.id.tv_show_current_and_voltage)
    TextView tvShowCurrentAndVoltage;

    /**
     * Receives the generic button actions; only the bt_left_5 and bt_left_6 branches check it for
     * null, so setController must run before any of bt_left_7 to bt_left_20 is pressed.
     */
    public ShowInfoCallback controller;
    /**
     * Rolling history buffers filled by pushLine, newest entry last; joinLines shows them from
     * index 1, so the four-slot arrays display their three newest lines and rateStr displays only
     * its newest.
     */
    String[] gyroStr = new String[4];
    String[] bagStr = new String[4];
    String[] rateStr = new String[2];


    public View getView() {
        return view;
    }

    /**
     * Used to post view updates with runOnUiThread, since the USB and hardware callbacks update
     * views through it.
     */
    private final cysaRioImageShowMainActivity mActivity;


    public MyShowInofTool(cysaRioImageShowMainActivity mainctivity) {
        this.mActivity = mainctivity;
        // Inflation must come before ButterKnife.bind, because binding resolves each annotated id
        // inside this view; a null parent means the caller attaches the view itself.
        view = View.inflate(mainctivity, R.layout.show_inof_tool, null);
        ButterKnife.bind(this, view);
    }

    /**
     * Dispatches by type: 1 gain, 2 EFD, 3 sampling gate, 4 upload; any other type is only logged.
     * The formatters only cache strings, so nothing changes on screen until the matching left
     * button is pressed.
     */
    public void handleFeedback(int type, double[] parms, int winWidth) {
        LogUtils.logInfo("FeedbackMsg ", "" + type);
        switch (type) {
            case 1: {
                formatGainInfo(parms);
                break;
            }
            case 2: {
                formatEfdInfo(parms);
                break;
            }
            case 3: {
                formatSamplingInfo(parms);
                break;
            }
            case 4: {
                formatUploadInfo(parms);
                break;
            }
            default:
                break;
        }
    }

    @OnClick({R.id.bt_left_1, R.id.bt_left_4, R.id.bt_left_3, R.id.bt_left_2, R.id.bt_left_5, R.id.bt_left_6,
            R.id.bt_left_7, R.id.bt_left_8, R.id.bt_left_9, R.id.bt_left_10, R.id.bt_left_11, R.id.bt_left_12,
            R.id.bt_left_13, R.id.bt_left_14, R.id.bt_left_15, R.id.bt_left_16, R.id.bt_left_17,
            R.id.bt_left_18, R.id.bt_left_19, R.id.bt_left_20, R.id.bt_right_1, R.id.bt_right_2, R.id.bt_usb_freshen,
            R.id.bt_usb_stop, R.id.bt_usb_start, R.id.tv_show_current_and_voltage, 2131297844, 2131297845})
    public void onViewClicked(View view) {
        // Buttons 1 to 4 show cached tables, 5 to 20 forward to the controller, and the right-side
        // and USB buttons toggle the test mode and panel visibility.
        switch (view.getId()) {
            case R.id.tv_show_current_and_voltage:
                // Tapping the current/voltage text refreshes it on demand, which also rereads the
                // battery values.
                mActivity.runOnUiThread(speedRefresher);
                break;
            case R.id.bt_left_1:
                tvRightName.setText(gainName);
                tvRightNum.setText(gainValues);
                break;
            case R.id.bt_left_2:
                tvRightName.setText(efdName);
                tvRightNum.setText(efdValues);
                break;
            case R.id.bt_left_3:
                tvRightName.setText(samplingName);
                tvRightNum.setText(samplingValues);
                break;
            case R.id.bt_left_4:
                tvRightName.setText(uploadName);
                tvRightNum.setText(uploadValues);
                break;
            case R.id.bt_left_5:
                if (controller != null)
                    controller.onLeft5();
                break;
            case R.id.bt_left_6:
                if (controller != null)
                    controller.onLeft6();
                break;
            case R.id.bt_left_7:
                controller.onLeft7();
                break;
            case R.id.bt_left_8:
                controller.onLeft8();
                break;
            case R.id.bt_left_9:
                controller.onLeft9();
                break;
            case R.id.bt_left_10:
                controller.onLeft10();
                break;
            case R.id.bt_left_11:
                controller.onLeft11();
                break;
            case R.id.bt_left_12:
                controller.onLeft12();
                break;
            case R.id.bt_left_13:
                controller.onLeft13();
                break;
            case R.id.bt_left_14:
                controller.onLeft14();
                break;
            case R.id.bt_left_15:
                controller.onLeft15();
                break;
            case R.id.bt_left_16:
                // The hardware callback is registered before the controller action so that updates
                // that action triggers already reach this panel.
                UsbProbeManager.getInstance().setHardWareCallback(getInfoListener());
                controller.onLeft16();
                break;
            case R.id.bt_left_17:
                controller.onLeft17();
                break;
            case R.id.bt_left_18:
                // Clearing logFile stops the hardware callback from appending CSV lines until some
                // code assigns a file again.
                logFile = null;
                controller.onLeft18();
                break;
            case R.id.bt_left_19:
                controller.onLeft19();
                break;
            case R.id.bt_left_20:
                controller.onLeft20();
                break;
            case R.id.bt_right_1:
                // Flips the global test flag and shows its new state on the button label.
                MyApplication.ready = !MyApplication.ready;
                btRight1.setText("isTest :" + MyApplication.ready);
                break;
            case R.id.bt_usb_freshen:
                // Only raises a flag; the probe manager is expected to read it and clear its
                // counters.
                UsbProbeManager.resetStats = true;
                break;
            case R.id.bt_usb_start:
                UsbProbeManager.getInstance().sendStartTestCmd();
                UsbProbeManager.getInstance().setConvertEnabled(true);
                // The toast text shows the result of isStreamingPaused after the start command and
                // conversion are enabled.
                ToastUtils.showToast("命令下发结果: " + UsbProbeManager.getInstance().isStreamingPaused());
                // Each press installs a new listener through the static setter; every callback
                // appends to a history buffer and then posts the matching refresher so the
                // TextView redraw happens on the UI thread.
                UsbProbeManager.setDataListener(new UsbProbeManager.DataListener() {
                    @Override
                    public void onVersionRead(String version) {
                        pushLine(gyroStr, version + " 时间: " + DateUtils.getCurrentTimestampMillis());
                        mActivity.runOnUiThread(gyroRefresher);
                    }

                    @Override
                    public void onSerialRead(String[] serial) {
                    }

                    @Override
                    public void onStatsUpdate(String receiveK, String writeK, String goodRate) {
                        pushLine(rateStr, receiveK + "\n" + writeK + "\n" + goodRate);
                        mActivity.runOnUiThread(speedRefresher);
                    }

                    @Override
                    public void onDataRead(int readLen, int errorFrameAdd, long frameCountAdd) {
                        // Each packet report becomes one history entry with its length, the error
                        // frames added and the running frame count.
                        pushLine(bagStr, "包长度: " + readLen + "  错误数据包数:" + errorFrameAdd + "   \n统计总包数" + frameCountAdd);
                        mActivity.runOnUiThread(bagRefresher);
                    }
                });
                break;
            case R.id.bt_usb_stop:
                ToastUtils.showToast("命令下发结果: " + UsbProbeManager.getInstance().sendStartTestCmd());
                // Leaves test mode by hiding the USB controls and swapping back to the first
                // scroll view, the reverse of bt_right_2.
                llUsbTest.setVisibility(View.GONE);
                svShow1.setVisibility(View.VISIBLE);
                svShow2.setVisibility(View.GONE);
                UsbProbeManager.getInstance().setConvertEnabled(false);
                break;
            case R.id.bt_right_2:
                // Enters test mode: USB controls and the second scroll view become visible and
                // counters are asked to reset so the rates start fresh.
                llUsbTest.setVisibility(View.VISIBLE);
                svShow2.setVisibility(View.VISIBLE);
                svShow1.setVisibility(View.GONE);
                UsbProbeManager.resetStats = true;
                break;
        }
    }

    private UsbProbeManager.HardWareInfoCallback infoListener;

    /**
     * Creates the hardware callback on first use and returns the same instance afterwards, so
     * registering it repeatedly does not stack new objects.
     */
    private UsbProbeManager.HardWareInfoCallback getInfoListener() {
        if (infoListener == null) {
            infoListener = new UsbProbeManager.HardWareInfoCallback() {
                private StringBuffer infoText;

                @Override
                public void onHardWareInfoUpdate(final HardWareInfo info) {
                    // A fresh buffer per update is stored in the field, and the posted Runnable
                    // reads the field when it runs, so if a newer update arrives first the newer
                    // text is shown.
                    infoText = new StringBuffer(200);
                    infoText.append("时间 :").append( DateUtils.getCurrentTimestampMillis())
                            .append("\n逻辑版本号 :").append(info.nLogicVersion_Major + "." + info.nLogicVersion_Minor)
                            .append("\n硬件版本号 :").append(info.nHWVersion_Major + "." + info.nHWVersion_Minor)
                            .append("\n逻辑编译号:").append(info.unLogicCompileVersion)
                            .append("\nunProbeID:").append(info.getUnProbeID())
                            .append("\nunProbeIDBak:").append(info.unProbeIDBak).append(" : ").append(Integer.toBinaryString(info.unProbeIDBak))
                            .append("\nFPGA NDA :").append(String.format("%02x", info.DNA4)).append(String.format("%02x", info.DNA3)).append(String.format("%02x", info.DNA2)).append(String.format("%02x", info.DNA1))
                            .append("\nUSB供电电压:").append(info.unUSBSupplyVoltage)
                            .append("\n总电流:").append(info.unTotalCurrent)
                            .append("\n温度:").append(info.unTemperature)
                            .append("\n发射电压:").append(info.unEmissionVoltage);

                    // Logging only happens when a file was set and still exists; each line is
                    // time, supply voltage, total current, their product and temperature, e.g.
                    // voltage 5 and current 2 give "…,5,2,10,…".
                    if (logFile != null && logFile.exists()) {
                        StringBuffer logBuf = new StringBuffer(200);
                        logBuf.append(DateUtils.getCurrentTime()).append(",")
                                .append(info.unUSBSupplyVoltage).append(",")
                                .append(info.unTotalCurrent).append(",")
                                .append(info.unTotalCurrent * info.unUSBSupplyVoltage).append(",")
                                .append(info.unTemperature);

                        FileUtils.appendLine(logFile.getAbsolutePath(), logBuf.toString(), true);
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvRightNum.setText(infoText.toString());
                            tvRightName.setText("");
                        }
                    });
                }
            };
        }
        return infoListener;
    }

    File logFile;

    /**
     * Reads the hardware name through reflection on android.os.SystemProperties and picks sysfs
     * paths by its prefix; any other prefix, or any exception, leaves the text "null".
     */
    private String getBatteryInfo() {
        String batteryStat = "null";
        try {
            String hwName = (String) Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class)
                    .invoke(null, "ro.hardware");

            if (hwName.startsWith("mt") || hwName.startsWith("MT")) {
                // The mean raw reading is divided by 1000 and rounded; this branch shows the
                // voltage file as read, while the qcom branch divides voltage by 1000.
                int mA = Math.round(getMeanCurrent("/sys/class/power_supply/battery/device/FG_Battery_CurrentConsumption", 10, 1) / 1000.0f);
                batteryStat = "当前电流为：" + mA + "mA";
                int mV = readIntFromFile("/sys/class/power_supply/battery/batt_vol", 0);
                batteryStat += ", 电压为：" + mV + "mV";
            } else if (hwName.startsWith("qcom")) {
                int mA = Math.round(getMeanCurrent("/sys/class/power_supply/battery/current_now", 10, 1) / 1000.0f);
                int mV = readIntFromFile("/sys/class/power_supply/battery/voltage_now", 0) / 1000;
                // A negative current is shown as charging with its sign removed, e.g. a mean of
                // -1234567 gives round(-1234.567) = -1235 and the text shows 1235 mA.
                if (mA < 0) {
                    batteryStat = "充电电流为：" + (-mA) + "mA" + ", 电压为：" + mV + "mV";
                } else {
                    batteryStat = "放电电流为：" + mA + "mA" + ", 电压为：" + mV + "mV";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryStat;
    }

    /**
     * Averages repeat readings of one sysfs file, pausing interval milliseconds between them; with
     * repeat 10 and interval 1 the caller waits at least about 10 ms on the UI thread.
     */
    private float getMeanCurrent(String path, int repeat, int interval) {
        float ret = 0.0f;

        if (repeat <= 0) {
            return 0.0f;
        }

        for (int i = 0; i < repeat; i++) {
            try {
                float value = Float.valueOf(readIntFromFile(path, 0));
                LogUtils.logInfo(" 电流 :", "getMeanCurrentVal  :" + value);
                // Each sample is divided before summing, e.g. readings 100 and 200 with repeat 2
                // give 50 + 100 = 150; an unreadable file yields 0 for that sample but still
                // counts in the divisor.
                ret += value / repeat;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (interval > 0) {
                try {
                    Thread.sleep(interval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Parses the first line of the file as a base-10 int; a missing file, empty file (null line)
     * or non-numeric text all return defValue.
     */
    private int readIntFromFile(String path, int defValue) {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            int value = Integer.parseInt(reader.readLine(), 10);
            reader.close();
            return value;
        } catch (Exception e) {
            return defValue;
        } finally {
            if (reader != null) {
                try {
                    // The reader may already be closed on the success path; closing again here
                    // covers the failure paths, and any error from it is ignored.
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Shifts every entry one slot toward index 0 and writes the new string last, e.g. [a,b,c,d]
     * with e becomes [b,c,d,e]; the oldest value is dropped.
     */
    private void pushLine(String[] arr, String str) {
        int n = arr.length;
        for (int i = 1; i < n; ++i) {
            arr[i - 1] = arr[i];
        }
        arr[n - 1] = str;

    }

    /**
     * Starts at index 1, so slot 0 is never shown; each entry gets its own line, and a slot never
     * filled prints as "null".
     */
    private StringBuffer joinLines(String[] arr) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i < arr.length; ++i) {
            buffer.append(arr[i] + "\n");
        }
        return buffer;
    }

    /**
     * Also re-reads battery current and voltage, so each stats update re-samples the current file
     * ten times on the UI thread.
     */
    private Runnable speedRefresher = new Runnable() {
        @Override
        public void run() {
            tvShowSpeed.setText(joinLines(rateStr));
            tvShowCurrentAndVoltage.setText(getBatteryInfo());
        }
    };
    private Runnable gyroRefresher = new Runnable() {
        @Override
        public void run() {
            tvShowEveryGyro.setText(joinLines(gyroStr));
        }
    };
    private Runnable bagRefresher = new Runnable() {
        @Override
        public void run() {
            tvShowBag.setText(joinLines(bagStr));
        }
    };

    public void setController(ShowInfoCallback callback) {
        this.controller = callback;
    }

    /**
     * Every action has an empty default, so a subclass overrides only the buttons it handles and
     * the rest do nothing.
     */
    public abstract static class ShowInfoCallback {
        public void onLeft5() {
        }

        public void onLeft6() {
        }

        public void onLeft7() {
        }

        public void onLeft8() {
        }

        public void onLeft9() {
        }

        public void onLeft10() {
        }

        public void onLeft11() {
        }

        public void onLeft12() {
        }

        public void onLeft13() {
        }

        public void onLeft14() {
        }

        public void onLeft15() {
        }

        public void onLeft16() {
        }

        public void onLeft17() {
        }

        public void onLeft18() {
        }

        public void onLeft19() {
        }

        public void onLeft20() {
        }

    }

    private String gainName = "";
    private String gainValues = "";
    private String efdName = "";
    private String efdValues = "";
    private String samplingName = "";
    private String samplingValues = "";
    private String uploadName = "";
    private String uploadValues = "";


    /**
     * Needs at least 25 values. Blank lines in gainValues match each blank line and Chinese
     * heading line in gainName, so each number lines up with its label across the two TextViews.
     */
    public void formatGainInfo(double[] parms) {
        gainName = "Gain:\n";
        gainName += "WallFilter:\n";
        gainName += "ColorPriority:\n";
        gainName += "FrameCorrelation:\n";
        gainName += "Color_mode:\n";
        gainName += "ColorMap_level:\n";
        gainName += "ColorMap_Inversion:\n";
        gainName += "\n";
        gainName += "开始线和长度\n";
        gainName += "Rx_start:\n";
        gainName += "Rx_num:\n";
        gainName += "\n";
        gainName += "砍点和上传点\n";
        gainName += "Rx_idx:\n";
        gainName += "Rx_len:\n";
        gainName += "\n";

        gainName += "Rx_scan_cross:\n";
        gainName += "\n";
        gainName += "Width:\n";
        gainName += "Height:\n";
        gainName += "\n";
        gainName += "四边形取样框\n";
        gainName += "W_idx:\n";
        gainName += "W_len:\n";
        gainName += "H_idx:\n";
        gainName += "H_len:\n";
        gainName += "Theta:\n";
        gainName += "\n";
        gainName += "扇形取样框\n";
        gainName += "Phi:\n";
        gainName += "Delta:\n";
        gainName += "Radius:\n";
        gainName += "R_len:\n";
        gainName += "\n";
        gainName += "FrameH_len:\n";
        gainName += "Depth_level:\n";
        gainName += "\n";
        gainName += "\n";

        gainValues = parms[0] + "\n";
        gainValues += parms[1] + "\n";
        gainValues += parms[2] + "\n";
        gainValues += parms[3] + "\n";
        gainValues += parms[4] + "\n";
        gainValues += parms[5] + "\n";
        gainValues += parms[6] + "\n";
        // Two newlines here cover the blank separator and the heading line in gainName that have
        // no value.
        gainValues += "\n\n";
        gainValues += parms[7] + "\n";
        gainValues += parms[8] + "\n";

        gainValues += "\n\n";
        gainValues += parms[9] + "\n";
        gainValues += parms[10] + "\n";
        gainValues += "\n";
        // A single newline matches the one blank line before Rx_scan_cross, which has no heading.
        gainValues += parms[11] + "\n";
        gainValues += "\n";
        gainValues += parms[12] + "\n";
        gainValues += parms[13] + "\n";
        gainValues += "\n\n";
        gainValues += parms[14] + "\n";
        gainValues += parms[15] + "\n";
        gainValues += parms[16] + "\n";
        gainValues += parms[17] + "\n";
        gainValues += parms[18] + "\n";

        gainValues += "\n\n";
        gainValues += parms[19] + "\n";
        gainValues += parms[20] + "\n";
        gainValues += parms[21] + "\n";
        gainValues += parms[22] + "\n";
        gainValues += "\n";
        gainValues += parms[23] + "\n";
        gainValues += parms[24] + "\n";
        gainValues += "\n";
    }

    /**
     * Needs at least 40 values: five labelled arrays of eight entries each.
     */
    public void formatEfdInfo(double[] parms) {
        efdName = "EFDArray[0]:\n";
        efdName += "EFDArray[1]:\n";
        efdName += "EFDArray[2]:\n";
        efdName += "EFDArray[3]:\n";
        efdName += "EFDArray[4]:\n";
        efdName += "EFDArray[5]:\n";
        efdName += "EFDArray[6]:\n";
        efdName += "EFDArray[7]:\n";
        efdName += "\n";
        efdName += "AFDArrayA1[0]:\n";
        efdName += "AFDArrayA1[1]:\n";
        efdName += "AFDArrayA1[2]:\n";
        efdName += "AFDArrayA1[3]:\n";
        efdName += "AFDArrayA1[4]:\n";
        efdName += "AFDArrayA1[5]:\n";
        efdName += "AFDArrayA1[6]:\n";
        efdName += "AFDArrayA1[7]:\n";
        efdName += "\n";
        efdName += "AFDArrayA2[0]:\n";
        efdName += "AFDArrayA2[1]:\n";
        efdName += "AFDArrayA2[2]:\n";
        efdName += "AFDArrayA2[3]:\n";
        efdName += "AFDArrayA2[4]:\n";
        efdName += "AFDArrayA2[5]:\n";
        efdName += "AFDArrayA2[6]:\n";
        efdName += "AFDArrayA2[7]:\n";
        efdName += "\n";
        efdName += "AFDArrayB1[0]:\n";
        efdName += "AFDArrayB1[1]:\n";
        efdName += "AFDArrayB1[2]:\n";
        efdName += "AFDArrayB1[3]:\n";
        efdName += "AFDArrayB1[4]:\n";
        efdName += "AFDArrayB1[5]:\n";
        efdName += "AFDArrayB1[6]:\n";
        efdName += "AFDArrayB1[7]:\n";
        efdName += "\n";
        efdName += "AFDArrayB2[0]:\n";
        efdName += "AFDArrayB2[1]:\n";
        efdName += "AFDArrayB2[2]:\n";
        efdName += "AFDArrayB2[3]:\n";
        efdName += "AFDArrayB2[4]:\n";
        efdName += "AFDArrayB2[5]:\n";
        efdName += "AFDArrayB2[6]:\n";
        efdName += "AFDArrayB2[7]:\n";
        efdName += "\n";

        efdValues = "";
        int cnt = 0;
        for (int i = 0; i < 40; i++) {
            efdValues += parms[cnt] + "\n";
            cnt++;
            // A blank line after every eighth value, e.g. after indexes 7, 15, 23, 31 and 39,
            // keeps each group of eight beside its own array's labels.
            if (cnt % 8 == 0) {
                efdValues += "\n";
            }
        }
    }

    /**
     * Needs at least 12 values; the leading newline in samplingValues matches the heading line at
     * the top of samplingName.
     */
    public void formatSamplingInfo(double[] parms) {
        samplingName = "取样门算法参数\n";
        samplingName += "m_nWidth:\n";
        samplingName += "m_nHeight:\n";
        samplingName += "m_nPrf:\n";
        samplingName += "m_prf_rate:\n";
        samplingName += "m_fGain:\n";
        samplingName += "m_fDR:\n";
        samplingName += "m_fFrequency:\n";
        samplingName += "m_fTime:\n";
        samplingName += "m_nBaseLine\n";
        samplingName += "m_nBaseLineLevel:\n";
        samplingName += "m_nWall_level:\n";
        samplingName += "m_nSamplingVolume\n";

        samplingValues = "\n";
        samplingValues += parms[0] + "\n";
        samplingValues += parms[1] + "\n";
        samplingValues += parms[2] + "\n";
        samplingValues += parms[3] + "\n";
        samplingValues += parms[4] + "\n";
        samplingValues += parms[5] + "\n";
        samplingValues += parms[6] + "\n";
        samplingValues += parms[7] + "\n";
        samplingValues += parms[8] + "\n";
        samplingValues += parms[9] + "\n";
        samplingValues += parms[10] + "\n";
        samplingValues += parms[11] + "\n";

    }

    /**
     * Needs at least 20 values: four single parameters followed by two groups of eight.
     */
    public void formatUploadInfo(double[] parms) {
        uploadName = "取样门参数\n";
        uploadName += "uploadPoints:\n";
        uploadName += "cutPoints:\n";
        uploadName += "lineNumber:\n";
        uploadName += "ATGC:\n";
        uploadName += "\n";
        uploadName += "EFDArray[0]:\n";
        uploadName += "EFDArray[1]:\n";
        uploadName += "EFDArray[2]:\n";
        uploadName += "EFDArray[3]:\n";
        uploadName += "EFDArray[4]:\n";
        uploadName += "EFDArray[5]:\n";
        uploadName += "EFDArray[6]:\n";
        uploadName += "EFDArray[7]:\n";
        uploadName += "\n";
        uploadName += "AFDArray[0]:\n";
        uploadName += "AFDArray[1]:\n";
        uploadName += "AFDArray[2]:\n";
        uploadName += "AFDArray[3]:\n";
        uploadName += "AFDArray[4]:\n";
        uploadName += "AFDArray[5]:\n";
        uploadName += "AFDArray[6]:\n";
        uploadName += "AFDArray[7]:\n";
        uploadName += "\n";
        uploadValues = "\n";
        uploadValues += parms[0] + "\n";
        uploadValues += parms[1] + "\n";
        uploadValues += parms[2] + "\n";
        uploadValues += parms[3] + "\n";
        uploadValues += "\n";
        // cnt starts past the four single values, so cnt - 4 counts the group entries; it reaches
        // 8 and 16 after each group, adding the blank line that matches the label list.
        int cnt = 4;
        for (int i = 0; i < 16; i++) {
            uploadValues += parms[cnt] + "\n";
            cnt++;
            if ((cnt - 4) % 8 == 0) {
                uploadValues += "\n";
            }
        }

    }

}
