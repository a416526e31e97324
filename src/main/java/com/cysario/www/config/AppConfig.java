/*
 * Holds app-wide constants: the display name, logo resource ids, brand and model strings, the
 * default cloud account and the on-device folder paths. The paths build on each other from the
 * external storage root, so dcimDir, dataDir and logDir all nest under a folder named after
 * modelName.
 */
package com.cysario.www.config;

import android.os.Environment;

import com.animal.www.PUISColour_32_Animal.R;

import java.io.File;

public class AppConfig {
    public static String getAppName() {
        return "Northvale Scan";
    }
    public static int getManufacturerLogo(){
        return R.mipmap.manufacturer_logo;
    };
    public static int getLogoMan() {
        return R.mipmap.cysario_logo_man;
    }
    public static int getLogoManGray() {
        return R.mipmap.cysario_logo_man_gray;
    }
    public static int getSplashLogo() {
        return R.mipmap.splash_screen_logo;
    }

    public static String modelName = "PA16_Animal";
    public static String logFileName = "LOG.txt";
    public static String testPrefix = "test615";
    public static String testSuffix = "test615";

    public static String brandName = "Acmesono";
    public static String productName = "PUIS";
    // The cloud account that debug builds start with (PreferenceUtils.getAccountName/Password).
    public static String defaultAccountName = "guest";
    public static String defaultAccountPassword = "<default-account-password>";

    /**
     * Static fields are set once when the class loads. Changing modelName or storageRoot later
     * does not move any of the derived folders below.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();
    public static String dcimDir = storageRoot + File.separator + "DCIM" + File.separator + modelName + File.separator;
    /**
     * For a root R, this gives R/DCIM/PA16_Animal/Date/PA16_Animal/.
     */
    public static String dataDir = dcimDir + "Date" + File.separator + modelName + File.separator;
    public static String paramDir = AppConfig.storageRoot + File.separator+"/cysaRioParam/animalOBbean";
    public static String apkDir = AppConfig.storageRoot + File.separator+"/apk";
    public static String logDir = dcimDir + "LOG" + File.separator;
}
