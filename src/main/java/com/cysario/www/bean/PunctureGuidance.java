/*
 * Holds puncture guide line data: a list of manufacturer line sets per probe, and a string-keyed
 * map of each probe's default line. ProbePGInfo groups a probe's lines under Float keys,
 * ProbeDefaultPGInfo keeps one chosen PGInfo plus an on/off flag, and PGInfo stores the figures
 * for a single line. All classes are plain holders; nothing here picks a default or checks that
 * the two collections agree.
 */
package com.cysario.www.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

//穿刺线关键数据
public class PunctureGuidance {
    private ArrayList<ProbePGInfo> manufacturerPGInfos; //厂家给的穿刺线
    /**
     * The LinkedHashMap keeps insertion order, so iteration and toString list entries in the order
     * they were added; putting an existing key again replaces the earlier entry.
     */
    private LinkedHashMap<String , ProbeDefaultPGInfo> probeDefaultPGInfos; //各探头的默认穿刺线

    public ArrayList<ProbePGInfo> getManufacturerPGInfos() {
        return manufacturerPGInfos;
    }

    public void setManufacturerPGInfos(ArrayList<ProbePGInfo> manufacturerPGInfos) {
        this.manufacturerPGInfos = manufacturerPGInfos;
    }

    public LinkedHashMap<String, ProbeDefaultPGInfo> getProbeDefaultPGInfos() {
        return probeDefaultPGInfos;
    }

    public void setProbeDefaultPGInfos(LinkedHashMap<String, ProbeDefaultPGInfo> probeDefaultPGInfos) {
        this.probeDefaultPGInfos = probeDefaultPGInfos;
    }
    //每根穿刺线的关键数据
    public static class PGInfo {
        /**
         * All six values are floats that are 0.0 until set; the class does no unit conversion and
         * no range check on them.
         */
        private float PGAngle; //角度
        private float PGDis; //距离
        private float PGDia; //尺寸
        private float DeltaXDis; //位移
        private float YCalibrationDis; //穿刺线校正后Y距离
        private float XCalibrationDis; //穿刺线校正后X距离

        public float getPGAngle() {
            return PGAngle;
        }

        public void setPGAngle(float PGAngle) {
            this.PGAngle = PGAngle;
        }

        public float getPGDia() {
            return PGDia;
        }

        public void setPGDia(float PGDia) {
            this.PGDia = PGDia;
        }

        public float getPGDis() {
            return PGDis;
        }

        public void setPGDis(float PGDis) {
            this.PGDis = PGDis;
        }

        public float getDeltaXDis() {
            return DeltaXDis;
        }

        public void setDeltaXDis(float deltaXDis) {
            DeltaXDis = deltaXDis;
        }

        public float getYCalibrationDis() {
            return YCalibrationDis;
        }

        public void setYCalibrationDis(float YCalibrationDis) {
            this.YCalibrationDis = YCalibrationDis;
        }

        public float getXCalibrationDis() {
            return XCalibrationDis;
        }

        public void setXCalibrationDis(float XCalibrationDis) {
            this.XCalibrationDis = XCalibrationDis;
        }

        /**
         * ProbePGInfo and ProbeDefaultPGInfo embed this text in their own toString output.
         */
        @Override
        public String toString() {
            return "PGInfo{" +
                    "PGAngle=" + PGAngle +
                    ", PGDis=" + PGDis +
                    ", PGDia=" + PGDia +
                    ", DeltaXDis=" + DeltaXDis +
                    ", YCalibrationDis=" + YCalibrationDis +
                    ", XCalibrationDis=" + XCalibrationDis +
                    '}';
        }
    }
    public static class ProbePGInfo { //各个探头的所有穿刺线信息
        private String ProberName;
        private String PunctureFrameModel;
        /**
         * Keys are Float objects, so lookup compares exact float bits: a key stored as 30.0f is
         * found with 30.0f, but a computed 29.999998f misses it. The field is package-private and
         * null until setPGInfos is called.
         */
        LinkedHashMap<Float, PGInfo> PGInfos;

        public String getProberName() {
            return ProberName;
        }

        public void setProberName(String proberName) {
            ProberName = proberName;
        }

        public String getPunctureFrameModel() {
            return PunctureFrameModel;
        }

        public void setPunctureFrameModel(String punctureFrameModel) {
            PunctureFrameModel = punctureFrameModel;
        }

        public LinkedHashMap<Float, PGInfo> getPGInfos() {
            return PGInfos;
        }

        public void setPGInfos(LinkedHashMap<Float, PGInfo> PGInfos) {
            this.PGInfos = PGInfos;
        }

        @Override
        public String toString() {
            return "ProbePGInfo{" +
                    "ProberName='" + ProberName + '\'' +
                    ", PunctureFrameModel='" + PunctureFrameModel + '\'' +
                    ", PGInfos=" + PGInfos +
                    '}';
        }
    }

    public static class ProbeDefaultPGInfo { //各个探头的默认穿刺线信息
        /**
         * Starts false, and the default line is stored whatever this flag holds.
         */
        private boolean TurnON;
        private String ProberName;
        private String PunctureFrameModel;
        /**
         * Held by reference, so when the same PGInfo also sits in a ProbePGInfo map, setter calls
         * made through either holder show up in both.
         */
        private PGInfo defaultPGInfo;

        public boolean isTurnON() {
            return TurnON;
        }

        public void setTurnON(boolean turnON) {
            TurnON = turnON;
        }

        public String getProberName() {
            return ProberName;
        }

        public void setProberName(String proberName) {
            ProberName = proberName;
        }

        public String getPunctureFrameModel() {
            return PunctureFrameModel;
        }

        public void setPunctureFrameModel(String punctureFrameModel) {
            PunctureFrameModel = punctureFrameModel;
        }

        public PGInfo getDefaultPGInfo() {
            return defaultPGInfo;
        }

        public void setDefaultPGInfo(PGInfo defaultPGInfo) {
            this.defaultPGInfo = defaultPGInfo;
        }

        @Override
        public String toString() {
            return "ProbeDefaultPGInfo{" +
                    "TurnON=" + TurnON +
                    ", ProberName='" + ProberName + '\'' +
                    ", PunctureFrameModel='" + PunctureFrameModel + '\'' +
                    ", defaultPGInfo=" + defaultPGInfo +
                    '}';
        }
    }



}
