/*
 * Receives hardware status reports from the USB probe manager once onLeft17 registers it. Each
 * report is formatted into a multi-line text block in infoBuffer: versions, probe ids, FPGA
 * identifier bytes, supply voltage, current, temperature and emission voltage. While the owning
 * callback has a recording file set, one CSV row of timing, temperature and frame-rate figures is
 * also appended to that file.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.FileUtils;

import jni.bean.HardWareInfo;

class HardWareLogCallback implements UsbProbeManager.HardWareInfoCallback {
    private StringBuffer infoBuffer;
    final MainShowInfoCallback owner;

    HardWareLogCallback(MainShowInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onHardWareInfoUpdate(HardWareInfo hardWareInfo) {
        // Rebuilt from scratch on every report, so it holds only the latest one.
        infoBuffer = new StringBuffer(200);
        infoBuffer.append("时间 :").append(DateUtils.getCurrentTimestampMillis());
        // Versions are joined as major.minor, e.g. major 2 and minor 5 give "2.5".
        infoBuffer.append("\n逻辑版本号 :").append(hardWareInfo.nLogicVersion_Major + "." + hardWareInfo.nLogicVersion_Minor);
        infoBuffer.append("\n硬件版本号 :").append(hardWareInfo.nHWVersion_Major + "." + hardWareInfo.nHWVersion_Minor);
        infoBuffer.append("\n逻辑编译号:").append(hardWareInfo.unLogicCompileVersion);
        infoBuffer.append("\nunProbeID:").append(hardWareInfo.getUnProbeID());
        // The backup probe id is written twice, in decimal and as a binary string without leading
        // zeros, e.g. 5 appears as "5 : 101".
        infoBuffer.append("\nunProbeIDBak:").append(hardWareInfo.unProbeIDBak).append(" : ").append(Integer.toBinaryString(hardWareInfo.unProbeIDBak));
        infoBuffer.append("\nFPGA NDA :");
        // The four identifier values are printed from DNA4 down to DNA1, each as at least two
        // lowercase hex digits, so 10 becomes "0a".
        infoBuffer.append(String.format("%02x", hardWareInfo.DNA4));
        infoBuffer.append(String.format("%02x", hardWareInfo.DNA3));
        infoBuffer.append(String.format("%02x", hardWareInfo.DNA2));
        infoBuffer.append(String.format("%02x", hardWareInfo.DNA1));

        infoBuffer.append("\nUSB供电电压:").append(hardWareInfo.unUSBSupplyVoltage);
        infoBuffer.append("\n总电流:").append(hardWareInfo.unTotalCurrent);

        infoBuffer.append("\n温度:").append(hardWareInfo.unTemperature);
        infoBuffer.append("\n发射电压:").append(hardWareInfo.unEmissionVoltage);
        // Rows are written only after onLeft17 (start recording) set logFile and while that file still exists.
        // Once onLeft18 (stop recording) nulls it, rows stop.
        if (owner.logFile != null && owner.logFile.exists()) {
            StringBuffer row = new StringBuffer(200);
            // Column order must match the header from onLeft17: millis, time, temperature,
            // frame rate truncated to int, set FPS, design FPS.
            row.append(System.currentTimeMillis()).append(",")
                    .append(DateUtils.getCurrentTime()).append(",")
                    .append(hardWareInfo.unTemperature).append(",")
                    .append((int) owner.activity.frameRate).append(",")
                    .append(cysaRioImageShowMainActivity.imageEngine.getFpsNum()).append(",")
                    .append(cysaRioImageShowMainActivity.imageEngine.getFrameRate());
            // Uses the same path, charset and flag as the header write in onLeft17, so rows land
            // under that header line.
            FileUtils.appendLineWithCharset(owner.logFile.getAbsolutePath(), row.toString(), "utf-8", true);
        }
    }
}
