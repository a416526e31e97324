/*
 * Holds catheter display settings: catheterMap maps a string key to a Catheter, and each Catheter
 * bundles show flags, a center-line flag and tick spacing. Both classes only store values; nothing
 * here fills the map or checks the settings against each other.
 */
package com.cysario.www.bean;

import java.util.Arrays;
import java.util.HashMap;

public class CatheterInfo {

    /**
     * Stays null until code outside this class assigns it; no entries are created here.
     */
    public HashMap<String, Catheter> catheterMap;


    public static class Catheter {
        /**
         * The constructor replaces this seven-slot array with the caller's array reference, so its
         * length is whatever is passed and unset elements are null.
         */
        public Boolean[] catheterShowStatus = new Boolean[7];
         public boolean showCircle; //显示圈数
        public boolean showCenterLine;  // 显示中心线
        public int distanceRatio;           // 刻画间隔
        public boolean useDistanceRatio; //是否使用刻画间隔

        public Catheter(Boolean[] catheterShowStatus, boolean showCircle, int distanceRatio, boolean useDistanceRatio, boolean showCenterLine) {
            this.catheterShowStatus = catheterShowStatus;
            this.showCircle = showCircle;
            this.distanceRatio = distanceRatio;
            this.useDistanceRatio = useDistanceRatio;
            this.showCenterLine = showCenterLine;
        }

        @Override
        public String toString() {
            return "Catheter{" +
                    "catheterShowStatus=" + Arrays.toString(catheterShowStatus) +
                    ", showCircle=" + showCircle +
                    ", showCenterLine=" + showCenterLine +
                    ", distanceRatio=" + distanceRatio +
                    ", useDistanceRatio=" + useDistanceRatio +
                    '}';
        }
    }
}
