/*
 * Models upgrade data for three parts, software, FPGA and firmware, each in its own nested class,
 * with NetworkUpgradeInfo bundling one of each. The software part holds candidate packages, and
 * getItem walks them and returns the first whose type fits the running device and whose download
 * address and MD5 are both present. The FPGA and firmware parts only store a version, address,
 * priority, time, description and compatible version lists. Every class here implements
 * Serializable, and their fields are primitives, strings or arrays of them, so the bundle can go
 * through Java serialization as one object.
 */
package com.cysario.www.bean;

import android.text.TextUtils;

import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.portableultrasoundimagingsystem.SetingSystemInfoActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用于封装一些升级需要的文件信息
 *
 */

public class NetworkUpgradeInfo implements Serializable {

    private static final String TAG = "NetworkUpgradeInfo";

    public SoftwareUpgradeInfo softwareUpgradeInfo;
    public FpgaUpgradeInfo fpgaUpgradeInfo;
    public FirmwareUpgradeInfo firmwareUpgradeInfo;

    /**
     * Stores the three parts as given, with no null check and no check that their version lists
     * agree.
     */
    public NetworkUpgradeInfo(SoftwareUpgradeInfo softwareUpgradeInfo,
                              FpgaUpgradeInfo fpgaUpgradeInfo,
                              FirmwareUpgradeInfo firmwareUpgradeInfo) {
        this.softwareUpgradeInfo = softwareUpgradeInfo;
        this.fpgaUpgradeInfo = fpgaUpgradeInfo;
        this.firmwareUpgradeInfo = firmwareUpgradeInfo;

    }

    public static class SoftwareUpgradeInfo implements Serializable {
        public int priorityLevel;
        public String[] fpgaNums; //该版本所适配的fpga版本号
        public String[] firmwareNums;//该版本所适配的firmware版本号
        public SoftwareUpgradeItem[] upgradeItems;
        /**
         * Package-private and false unless code in this package changes it; while it is false,
         * getItem ignores the language argument.
         */
        boolean useLanguage = false;


        public SoftwareUpgradeInfo(int priorityLevel,
                                   String[] fpgaNums,
                                   String[] firmwareNums,
                                   SoftwareUpgradeItem[] upgradeItems) {
            this.priorityLevel = priorityLevel;
            this.fpgaNums = fpgaNums;
            this.firmwareNums = firmwareNums;
            this.upgradeItems = upgradeItems;
        }

        //获取当前使用的升级包
        public SoftwareUpgradeItem getItem(String language) {
            // Scans upgradeItems in array order and returns the first match, so earlier entries
            // win over later ones. A null upgradeItems array throws, null entries are skipped, and
            // the method returns null when nothing matches.
            for (int i = 0; i < upgradeItems.length; i++) {
                SoftwareUpgradeItem item = upgradeItems[i];
                if (item == null) continue;
                // This branch applies only when the package name from
                // SetingSystemInfoActivity.getPackageInfo() equals
                // BaseActivity.getLauncherPackageName() and isTablet() is true, and it accepts
                // only "PAD_32" items. A tablet failing the package test matches neither branch,
                // so every item is skipped and null is returned.
                if (SetingSystemInfoActivity.getPackageInfo().packageName.equals(BaseActivity.getLauncherPackageName()) && ImagingStateManager.isTablet()) {
                    if ("PAD_32".equals(upgradeItems[i].type)) {
                        // When useLanguage is true, language must be non-null or equals throws; an
                        // item whose language is null then fails to match.
                        if (!useLanguage || language.equals(upgradeItems[i].language)) {
                            // An item whose type and language match but whose address or MD5 is
                            // empty is logged and skipped, so a later complete item of the same
                            // type can still be returned.
                            if (!TextUtils.isEmpty(item.downloadAddress) && !TextUtils.isEmpty(item.num_md5)) {
                                return item;
                            }
                            LogUtils.logError(TAG, "升级地址或Md5信息不完整");
                            continue;
                        }
                    }
                } else if(!ImagingStateManager.isTablet()){ //是否为USB升级
                    if ("USB_32".equals(upgradeItems[i].type)) {
                        if (!useLanguage || language.equals(upgradeItems[i].language)) {
                            if (!TextUtils.isEmpty(item.downloadAddress) && !TextUtils.isEmpty(item.num_md5)) {
                                return item;
                            }
                            LogUtils.logError(TAG, "升级地址或Md5信息不完整");
                            continue;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * The text lists only the two compatibility arrays; the priority and upgrade items are not
         * included.
         */
        @Override
        public String toString() {
            return "SoftwareUpgradeInfo{"
                    + ", fpgaNums=" + Arrays.toString(fpgaNums)
                    + ", firmwareNums=" + Arrays.toString(firmwareNums)
                    + '}';
        }
    }

    /**
     * One downloadable software package. getItem filters on type and language, and it returns the
     * package only when downloadAddress and num_md5 are both non-empty.
     */
    public static class SoftwareUpgradeItem implements Serializable {
        public  String type; //升级包类型
        public  String language; //语言
        public  long time;
        public  String num_md5;
        public  String description;
        public  String downloadAddress;
        public int versionCode; //版本号
        public String versionName; //版本名


        public SoftwareUpgradeItem(String type, String language, long time, String num_md5, String description, String downloadAddress, int versionCode, String versionName) {
            this.type = type;
            this.language = language;
            this.time = time;
            this.num_md5 = num_md5;
            this.description = description;
            this.downloadAddress = downloadAddress;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }


    }

    /**
     * FPGA image description. softwareNums holds ints while firmwareNums holds strings, the same
     * element types FirmwareUpgradeInfo uses for its own lists.
     */
    public static class FpgaUpgradeInfo implements Serializable {
        public int versionCode; //版本号
        public String versionName; //版本名
        public String downloadAddress;
        public int priorityLevel;
        public long time;
        public String description;
        public int[] softwareNums;
        public String[] firmwareNums;


        public FpgaUpgradeInfo(int versionCode,
                               String versionName,
                               String downloadAddress,
                               int priorityLevel,
                               long time,
                               String description,
                               int[] softwareNums,
                               String[] firmwareNums) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.downloadAddress = downloadAddress;
            this.priorityLevel = priorityLevel;
            this.time = time;
            this.description = description;
            this.softwareNums = softwareNums;
            this.firmwareNums = firmwareNums;
        }

        @Override
        public String toString() {
            return "FpgaUpgradeInfo{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", downloadAddress='" + downloadAddress + '\'' +
                    ", priorityLevel=" + priorityLevel +
                    ", time=" + time +
                    ", description='" + description + '\'' +
                    ", softwareNums=" + Arrays.toString(softwareNums) +
                    ", firmwareNums=" + Arrays.toString(firmwareNums) +
                    '}';
        }
    }

    /**
     * Firmware image description with the same fields as FpgaUpgradeInfo, except that its second
     * compatibility list holds FPGA version strings instead of firmware ones.
     */
    public static class FirmwareUpgradeInfo implements Serializable {
        public int versionCode; //版本号
        public String versionName; //版本名
        public String downloadAddress;
        public int priorityLevel;
        public long time;
        public String description;
        public int[] softwareNums;
        public String[] fpgaNums;



        public FirmwareUpgradeInfo(int versionCode,
                                   String versionName,
                                   String downloadAddress,
                                   int priorityLevel,
                                   long time,
                                   String description,
                                   int[] softwareNums,
                                   String[] fpgaNums) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.downloadAddress = downloadAddress;
            this.priorityLevel = priorityLevel;
            this.time = time;
            this.description = description;
            this.softwareNums = softwareNums;
            this.fpgaNums = fpgaNums;
        }

        @Override
        public String toString() {
            return "FirmwareUpgradeInfo{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", downloadAddress='" + downloadAddress + '\'' +
                    ", priorityLevel=" + priorityLevel +
                    ", time=" + time +
                    ", description='" + description + '\'' +
                    ", softwareNums=" + Arrays.toString(softwareNums) +
                    ", fpgaNums=" + Arrays.toString(fpgaNums) +
                    '}';
        }
    }

}
