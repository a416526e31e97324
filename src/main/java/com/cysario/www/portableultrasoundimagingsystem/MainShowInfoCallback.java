/*
 * Handles a set of numbered debug actions for the main activity. They toggle the preview image,
 * save data, log screen metrics, reinitialise the algorithm or hardware, zero some engine
 * settings, send a hardware query, power the probe on or off, and run a CSV temperature and
 * frame-rate recording. Recording works through shared state: onLeft17 creates logFile and
 * registers a HardWareLogCallback that reads it, and onLeft18 clears it. onLeft12 starts a
 * self-reposting random probe switch through refreshTask on the activity's UI handler.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.view.View;

import com.cysario.www.config.AppConfig;
import com.cysario.www.customercontrol.MyShowInofTool;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ToastUtils;

import java.io.File;

import jni.config.Config;

class MainShowInfoCallback extends MyShowInofTool.ShowInfoCallback {
    final cysaRioImageShowMainActivity activity;
    /**
     * Null when no recording is active. onLeft17 sets it, onLeft18 clears it, and
     * HardWareLogCallback checks it on every hardware report.
     */
    File logFile;
    /**
     * Created once in the constructor. The same instance is what onLeft12 removes and
     * RandomRefreshTask reposts.
     */
    Runnable refreshTask;

    MainShowInfoCallback(cysaRioImageShowMainActivity activity) {
        this.activity = activity;
        refreshTask = new RandomRefreshTask(this);
    }

    @Override
    public void onLeft5() {

    }

    @Override
    public void onLeft6() {

    }

    @Override
    public void onLeft7() {
        // Toggles between VISIBLE and INVISIBLE; an image that is GONE counts as not visible and
        // becomes VISIBLE.
        if (cysaRioImageShowMainActivity.previewImage.getVisibility() != View.VISIBLE) {
            cysaRioImageShowMainActivity.previewImage.setVisibility(View.VISIBLE);
        } else {
            cysaRioImageShowMainActivity.previewImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLeft8() {
        activity.saveData();
    }

    @Override
    public void onLeft9() {
        LogUtils.logInfo("ImageShowMainActivity", "屏幕 getDisplayMetrics :" +
                MyApplication.getAppContext().getResources().getDisplayMetrics().density + "  x:" + activity.screenSize.x + "  y:" + activity.screenSize.y);
        // Logs the pixel length of the screen diagonal divided by a fixed 10.1, e.g. 1920 by 1200
        // gives sqrt(5126400) ≈ 2264.2, and 2264.2 / 10.1 ≈ 224.2.
        LogUtils.logInfo("ImageShowMainActivity", "屏幕 getDisplayMetrics dpi:" +
                Math.sqrt(activity.screenSize.x * activity.screenSize.x + activity.screenSize.y * activity.screenSize.y) / 10.1);
    }

    @Override
    public void onLeft10() {
        ToastUtils.showToast("更新算法参数 " + cysaRioImageShowMainActivity.imageEngine.reinitAlgorithm());
    }

    @Override
    public void onLeft11() {
        // The bytes from Config are written to the probe first; the engine's hardware reset result
        // is then shown in a toast.
        byte[] hardwareParams = Config.skipGoldenVersion(1, true);
        UsbProbeManager.getInstance().WriteCmdData(hardwareParams);
        ToastUtils.showToast("更新硬件参数 " + cysaRioImageShowMainActivity.imageEngine.resetHardware());
    }

    @Override
    public void onLeft12() {
        // Removing before posting leaves at most one pending copy of refreshTask, so repeated
        // presses restart the 500 ms delay instead of stacking runs.
        activity.uiHandler.removeCallbacks(refreshTask);
        activity.uiHandler.postDelayed(refreshTask, 500);
    }

    @Override
    public void onLeft13() {
        cysaRioImageShowMainActivity.imageEngine.setSingleArrayElementNum(0);
    }

    @Override
    public void onLeft14() {
        cysaRioImageShowMainActivity.imageEngine.txapo(0);
    }

    @Override
    public void onLeft15() {
        // Flips the flag on each call. onLeft17 also sets it to true.
        activity.isDestroyed = !activity.isDestroyed;
    }

    @Override
    public void onLeft16() {
        cysaRioImageShowMainActivity.probeManager.resetBytesReceived();
        cysaRioImageShowMainActivity.probeManager.sendHardwareQuery(7);
    }

    private UsbProbeManager.HardWareInfoCallback createHardWareCallback() {
        return new HardWareLogCallback(this);
    }

    @Override
    public void onLeft17() {
        // A new HardWareLogCallback is created and registered on every call, even when a recording
        // is already running.
        UsbProbeManager.getInstance().setHardWareCallback(createHardWareCallback());
        // A new file is created only when none is set or the previous one no longer exists;
        // otherwise the current recording continues.
        if (logFile == null || !logFile.exists()) {
            // The file name joins the timestamp, probe name and exam name and ends in _T_REC.csv,
            // under the DCIM directory from AppConfig.
            logFile = FileUtils.ensureFile(AppConfig.dcimDir + DateUtils.getCurrentTimestampMillis() + "_" + MyApplication.getCurrentProberName(1) +
                    "_" + MyApplication.getExamNameByType(1) + "_T_REC" + ".csv");
            activity.isDestroyed = true;
            StringBuffer sb = new StringBuffer(200);
            sb.append("The time stamp").append(",").append("Time").append(",").append("Temperature")
                    .append(",").append("According FPS").append(",").append("setFpsNum FPS").append(",").append("Design FPS");
            // The header is written once per file; HardWareLogCallback rows follow in the same
            // six-column order.
            FileUtils.appendLineWithCharset(logFile.getAbsolutePath(), sb.toString(), "utf-8", true);
            ToastUtils.showToast("文件保存位置 ：" + logFile.getAbsolutePath());

        }
    }

    @Override
    public void onLeft18() {
        // Only drops the reference: the file stays on disk and the hardware callback stays
        // registered, but no more rows are written because logFile is null. A later onLeft17
        // starts a new file.
        logFile = null;
    }

    @Override
    public void onLeft19() {
        UsbProbeManager.getInstance().powerOffDevice();
    }

    @Override
    public void onLeft20() {
        UsbProbeManager.getInstance().powerOnDevice();
    }

}
