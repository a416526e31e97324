/*
 * Wraps one private SharedPreferences file, opened from the application context when the class
 * loads, in static getter and setter pairs keyed by fixed strings. All setters except
 * setTemporaryPatient and setExamModeOf write with commit() and return whether the write reached
 * storage; those two use apply() and return nothing. Getters fall back to a default when a key was
 * never written. Several defaults depend on runtime state: build type, language, app name, screen
 * shape, the PROBE_DEFAULTS array or ImagingStateManager flags. Unit type is also cached in
 * memory, and setAdminRandomNum writes the three admin code keys together.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;

import java.security.SecureRandom;
import java.util.Objects;

public class PreferenceUtils {

    /**
     * Initialized at class load, so MyApplication must already hold its context before any member
     * of this class is first touched; every method reads or writes this one instance.
     */
    public static SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences("Sonexa", Context.MODE_PRIVATE);

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so there is
     * no success result and the value can be lost if the process dies before the write.
     */
    public static void setTemporaryPatient(String flag){
        preferences.edit().putString("has_temporary_patient", flag).apply();
    }
    /**
     * commit() writes synchronously and returns false if the write fails; getFirstUseTime returns
     * 0 until a write has succeeded.
     */
    public static boolean setFirstUseTime(Long time){
        return preferences.edit().putLong("FirstUseTime", time).commit();
    }
    public static long getFirstUseTime(){
        return preferences.getLong("FirstUseTime",0);
    }

    /**
     * Appended to the body part to form a per-part key, e.g. bodyPart "Abdomen" gives the key
     * "AbdomenExamMode".
     */
    private static String examModeSuffix = "ExamMode";
    /**
     * Written with apply(), yet a following getExamMode already sees the new value because
     * SharedPreferences reads from memory.
     */
    public static void setExamModeOf(String bodyPart, String flag){
        preferences.edit().putString(bodyPart + examModeSuffix, flag).apply();
    }
    public static String getExamMode(String bodyPart){
        // Returns an empty string when no mode was stored for this part.
        String s = preferences.getString(bodyPart + examModeSuffix, "");
        // A stored OICC is rewritten as Vascular in storage and returned as Vascular, so later
        // reads for the part find Vascular directly.
        if ("OICC".equals(s)) {
            setExamModeOf(bodyPart, "Vascular");
            return "Vascular";
        }
        return s;
    }


    public static void setTempProbeName(String probeName) {
        preferences.edit().putString("TempProbeName", probeName).apply();
    }
    public static String getTempProbeName() {
        return preferences.getString("TempProbeName", "L10-5");
    }

    public static boolean setBobsSetting(String x) {
        // Existing data is stored under this exact key string; changing its spelling would make
        // getBobsSetting return the empty default for values already saved.
        return preferences.edit().putString("BOBSSeting", x).commit();
    }
    public static String getBobsSetting() {
        return preferences.getString("BOBSSeting", "");
    }

    public static boolean setBodyMarkString(String x) {
        return preferences.edit().putString("BodyMarkString", x).commit();
    }
    public static String getBodyMarkString() {
        return preferences.getString("BodyMarkString", "");
    }

    public static boolean setNoteTextString(String x) {
        return preferences.edit().putString("NoteTextString", x).commit();
    }
    public static String getNoteTextString() {
        return preferences.getString("NoteTextString", "");
    }

    public static boolean setPunctureGuidance(String x) {
        return preferences.edit().putString("PunctureGuidance", x).commit();
    }
    public static String getPunctureGuidance() {
        return preferences.getString("PunctureGuidance", "");
    }

    public static String getCatheterInfoAll() {
        return preferences.getString("CatheterInofAll", "");
    }
    public static boolean setCatheterInfoAll(String x) {
        return preferences.edit().putString("CatheterInofAll", x).commit();
    }
    public static float getLastCatheterDiameter() {
        return preferences.getFloat("LastCatheterDiameter", 0);
    }
    public static boolean setLastCatheterDiameter(float  catheterDiameter) {
        return preferences.edit().putFloat("LastCatheterDiameter", catheterDiameter).commit();
    }

    public static boolean setProbeInfos(String x) {
        return preferences.edit().putString("ProbeInfos", x).commit();
    }
    public static String getProbeInfos() {
        return preferences.getString("ProbeInfos", "");
    }

    public static boolean setBodyPartsInfos(String x) {
        return preferences.edit().putString("BodyPartsInfos", x).commit();
    }
    public static String getBodyPartsInfos() {
        return preferences.getString("BodyPartsInfos", "");
    }

    public static boolean setFrozenTime(int x) {
        return preferences.edit().putInt("FrozenTime", x).commit();
    }
    public static int getFrozenTime() {
        // Default is -1 when the first PROBE_DEFAULTS entry is the string "-1", otherwise 30; the
        // null and length checks send a missing or empty array to 30. A stored value wins over
        // either default.
        int defaultValue = com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS != null && com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS.length > 0 && Objects.equals(com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS[0], "-1") ? -1 : 30;
        return preferences.getInt("FrozenTime", defaultValue);
    }

    public static boolean setGyroFrozen(int x) {
        return preferences.edit().putInt("GyroFrozen", x).commit();
    }
    public static int getGyroFrozen() {
        // Integer.toHexString(0x71) is "71", so the default is 0x71 when PROBE_DEFAULTS[1] is "71"
        // and 0x70 otherwise, including when the array has fewer than two entries.
        int defaultValue = com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS != null && com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS.length > 1 && Objects.equals(com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS[1], Integer.toHexString(0x71)) ? 0x71 : 0x70;
        return preferences.getInt("GyroFrozen", defaultValue);
    }

    public static boolean setOpenLeftMode(boolean x) {
        return preferences.edit().putBoolean("OpenLeftMode", x).commit();
    }
    public static boolean isOpenLeftMode() {
        return preferences.getBoolean("OpenLeftMode", false);
    }

    public static boolean setHospitalName(String x) {
        return preferences.edit().putString("HospitalName", x).commit();
    }
    public static String getHospitalName() {
        // When the detected language is zh and AppConfig reports one particular app name, an unset
        // name falls back to a fixed Chinese text. Otherwise it falls back to the localized hint
        // string, read through ResourceUtils so it follows the applied language.
        boolean chinese = LanguageUtils.detectLanguage().equals("zh");
        if (chinese && "Sonexa".equals(AppConfig.getAppName())) {
            return preferences.getString("HospitalName", "声诺");
        }
        return preferences.getString("HospitalName", ResourceUtils.getString(R.string.OBReportHospitalHint));
    }

    public static boolean setScreenshotRange(int x) {
        return preferences.edit().putInt("ScreenshotRange", x).commit();
    }
    public static int getScreenshotRange() {
        // Default 0x11 when unset; every read is logged.
        int screenshotCaptureRange = preferences.getInt("ScreenshotRange", 0x11);
        LogUtils.logInfo("SharedPreferencesUtils", "getScreenshotRange :" + screenshotCaptureRange);
        return screenshotCaptureRange;
    }

    public static boolean setShowProbeParameter(int x) {
        return preferences.edit().putInt("ShowProbeParameter", x).commit();
    }
    public static int getShowProbeParameter() {
        return preferences.getInt("ShowProbeParameter", 0x20);
    }

    public static boolean setSaveTgcSetting(int x) {
        return preferences.edit().putInt("SaveTGCSeting", x).commit();
    }
    public static int getSaveTgcSetting() {
        return preferences.getInt("SaveTGCSeting", 0x21);
    }

    public static boolean setPositionProbeParameter(int x) {
        return preferences.edit().putInt("PositionProbeParameter", x).commit();
    }
    public static int getPositionProbeParameter() {
        return preferences.getInt("PositionProbeParameter", 0x30);
    }

    public static boolean setSizeChangeProbeParameter(boolean x) {
        return preferences.edit().putBoolean("SizeChangeProbeParameter", x).commit();
    }
    public static boolean isSizeChangeProbeParameter() {
        return preferences.getBoolean("SizeChangeProbeParameter", false);
    }

    public static boolean setProbeParameterUseSeekbar(int x) {
        return preferences.edit().putInt("ProbeParameterUseSeekbar", x).commit();
    }
    public static int getProbeParameterUseSeekbar() {
        return preferences.getInt("ProbeParameterUseSeekbar", 0x51);
    }

    public static boolean setScreenOrientation(int x) {
        return preferences.edit().putInt("ScreenOrientation", x).commit();
    }
    public static int getScreenOrientation() {
        int defaultValue;
        AppConfig.getAppName().equals("PUIS");
        // The fallback is 0x40 when the like-Windows flag is set and 0x42 otherwise. A
        // PROBE_DEFAULTS[2] of "40", the hex text of 0x40, forces 0x40 whatever that flag is. The
        // flag lives in these same preferences, so setLikeWindows changes this default for later
        // calls.
        if (isLikeWindows()) {
            defaultValue = 0x40;
        } else {
            defaultValue = 0x42;
        }
        int result = com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS != null && com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS.length > 2 && Objects.equals(com.cysario.www.portableultrasoundimagingsystem.Constants.PROBE_DEFAULTS[2], Integer.toHexString(0x40)) ? 0x40 : defaultValue;
        return preferences.getInt("ScreenOrientation", result);
    }

    public static int getSaveVideoBeforeTime() {
        return preferences.getInt("SaveVideoBeforeTime", 0);
    }
    public static boolean setSaveVideoBeforeTime(int x) {
        return preferences.edit().putInt("SaveVideoBeforeTime", x).commit();
    }

    public static boolean setProbeParamSetting(int x) {
        return preferences.edit().putInt("ProbeParamSetting", x).commit();
    }
    public static int getProbeParamSetting() {
        return preferences.getInt("ProbeParamSetting", 50);
    }

    public static boolean setMeasureArea(int x) {
        return preferences.edit().putInt("MeasureArea", x).commit();
    }
    public static int getMeasureArea() {
        return preferences.getInt("MeasureArea", 0);
    }

    public static boolean setVolumeType(int x) {
        return preferences.edit().putInt("VolumeTpye", x).commit();
    }
    public static int getVolumeType() {
        return preferences.getInt("VolumeTpye", 0);
    }

    /**
     * In-memory copy of UnitType, loaded on the first getUnitType call and replaced only by a
     * successful setUnitType. It is not reread afterwards, so only setUnitType keeps it in step
     * with storage.
     */
    private static String cachedUnitType;
    public static boolean setUnitType(String x) {
        boolean commit = preferences.edit().putString("UnitType", x).commit();
        // The cache changes only when commit succeeds, so a failed write leaves the cache matching
        // what is on disk.
        if (commit) {
            cachedUnitType = x;
        }
        return commit;
    }
    public static String getUnitType() {
        if (cachedUnitType == null) {
            cachedUnitType = preferences.getString("UnitType", "unit_cm");
        }
        return cachedUnitType;
    }
    /**
     * OB and MEQ units use their own keys with no cache, defaulting to unit_cm and unit_mm.
     */
    public static boolean setObUnitType(String x) {
        return preferences.edit().putString("OBUnitType", x).commit();
    }
    public static String getObUnitType() {
        return preferences.getString("OBUnitType", "unit_cm");
    }
    public static boolean setMeqUnitType(String x) {
        return preferences.edit().putString("MEQUnitType", x).commit();
    }
    public static String getMeqUnitType() {
        return preferences.getString("MEQUnitType", "unit_mm");
    }

    //膈报告内部使用的距离参数
    public static int getDiaphragmDis() {
        return preferences.getInt("Diaphragm_DIS", 0);
    }
    public static int getAngleType() {
        return preferences.getInt("AngleTpye", 0);
    }

    //用按位与，两个参数
    public static boolean setBpWindowPosition(Point x) {
        // Landscape (width greater than height) and portrait positions are kept under separate
        // keys, so each orientation restores its own spot.
        if (MyApplication.displaySize.x > MyApplication.displaySize.y) {
            return preferences.edit().putInt("BPWindowPosition_x_land", x.x).commit()
                    & preferences.edit().putInt("BPWindowPosition_y_land", x.y).commit();
        }
        return preferences.edit().putInt("BPWindowPosition_x", x.x).commit()
                & preferences.edit().putInt("BPWindowPosition_y", x.y).commit();
    }
    public static Point getBpWindowPosition() {
        // When nothing was saved for landscape, x defaults to the display width and y to 100.
        if (MyApplication.displaySize.x > MyApplication.displaySize.y) {
            return new Point(preferences.getInt("BPWindowPosition_x_land", MyApplication.displaySize.x), preferences.getInt("BPWindowPosition_y_land", 100));
        }
        return new Point(preferences.getInt("BPWindowPosition_x", MyApplication.displaySize.y), preferences.getInt("BPWindowPosition_y", 100));
    }

    public static String getMaintenancePassword() {
        return preferences.getString("MaintenancePassword", "<maintenance-password>");
    }

    public static boolean setSpeechControl(int x) {
        return preferences.edit().putInt("SpeechControl", x).commit();
    }
    public static int getSpeechControl() {
        // Default is the char code of 'a', which is 97.
        return preferences.getInt("SpeechControl", (int) 'a');
    }

    public static boolean setTimeFormat(int x) {
        return preferences.edit().putInt("Timeformat", x).commit();
    }
    public static int getTimeFormat() {
        return preferences.getInt("Timeformat", 0x80);
    }

    public static boolean setTimePrecision(int x) {
        return preferences.edit().putInt("TimePrecision", x).commit();
    }
    public static int getTimePrecision() {
        return preferences.getInt("TimePrecision", 0x81);
    }

    public static boolean setCustomButtonKind(int x) {
        return preferences.edit().putInt("CustomButtonKind", x).commit();
    }
    public static int getCustomButtonKind() {
        return preferences.getInt("CustomButtonKind", 148);
    }

    public static boolean setNetworkName(String x) {
        return preferences.edit().putString("NetworkName", x).commit();
    }
    public static String getNetworkName() {
        return preferences.getString("NetworkName", "Provider1");
    }

    public static boolean setNetworkAddress(String x) {
        return preferences.edit().putString("NetworkAddress", x).commit();
    }
    public static String getNetworkAddress() {
        return preferences.getString("NetworkAddress", "192.168.1.114");
    }

    public static boolean setNetworkPort(int x) {
        return preferences.edit().putInt("NetworkPost", x).commit();
    }
    public static int getNetworkPort() {
        return preferences.getInt("NetworkPost", 0x68);
    }


    public static boolean setAccountName(String x) {
        return preferences.edit().putString("AccountName", x).commit();
    }
    public static String getAccountName() {
        // Three cases apply. A debug build returns the stored name or AppConfig's default account
        // name. A non-debug build with the extra-feature-disabled flag returns the stored name or
        // empty. Any other build returns guest and ignores what is stored.
        if (LogUtils.isDebugBuild()) {
            String defaultValue = AppConfig.defaultAccountName;
            return preferences.getString("AccountName", defaultValue);
        }
        if (ImagingStateManager.isExtraFeatureDisabled()) {
            return preferences.getString("AccountName", "");
        }
        return "guest";
    }

    public static boolean setAccountPassword(String x) {
        return preferences.edit().putString("AccountPassword", x).commit();
    }
    public static String getAccountPassword() {
        // Same three branches as getAccountName: in a non-debug build without the
        // extra-feature-disabled flag, a fixed value is returned and the stored password is
        // ignored.
        if (LogUtils.isDebugBuild()) {
            String defaultValue = AppConfig.defaultAccountPassword;
            return preferences.getString("AccountPassword", defaultValue);
        }
        if (ImagingStateManager.isExtraFeatureDisabled()) {
            return preferences.getString("AccountPassword", "");
        }
        return "<default-account-password>";
    }
    public static boolean setProbeIdMode(int x) {
        return preferences.edit().putInt("ProbeIDMode", x).commit();
    }
    public static int getProbeIdMode() {
        // The unset default depends on the ImagingStateManager flag: 0 when it is set, 16
        // otherwise.
        if (ImagingStateManager.isUnsupportedFlagW()) {
            return preferences.getInt("ProbeIDMode", 0);
        } else {
            return preferences.getInt("ProbeIDMode", 16);
        }
    }

    public static boolean setOpenCfdaTest(boolean x) {
        return preferences.edit().putBoolean("OpenCFDATest", x).commit();
    }

    public static boolean setLikeWindows(boolean x) {
        return preferences.edit().putBoolean("setLikeWindows", x).commit();
    }
    public static boolean isLikeWindows() {
        // Besides its own use, this flag decides the fallback in getScreenOrientation.
        return preferences.getBoolean("setLikeWindows", false);
    }

    public static boolean setSoftwareOpenNum(int x) {
        return preferences.edit().putInt("SoftwareOpenNum", x).commit();
    }
    public static int getSoftwareOpenNum() {
        return preferences.getInt("SoftwareOpenNum", 0);
    }

    public static boolean setDownloadFileInfo(String x) {
        return preferences.edit().putString("DownloadFileInfo", x).commit();
    }
    public static String getDownloadFileInfo() {
        return preferences.getString("DownloadFileInfo", "");
    }

    public static boolean setReadAndAgree(boolean x) {
        return preferences.edit().putBoolean("ReadAndAgree", x).commit();
    }
    public static boolean isReadAndAgree() {
        return preferences.getBoolean("ReadAndAgree", false);
    }

    public static boolean setLastUser(String x) {
        return preferences.edit().putString("LastUser", x).commit();
    }
    public static String getLastUser() {
        return preferences.getString("LastUser", "");
    }

    public static boolean setLastPassword(String x) {
        return preferences.edit().putString("LastPassowrd", x).commit();
    }
    public static String getLastPassword() {
        return preferences.getString("LastPassowrd", "");
    }

    public static boolean setSaveLastPassword(boolean x) {
        return preferences.edit().putBoolean("saveLastPassowrd", x).commit();
    }
    public static boolean isSaveLastPassword() {
        return preferences.getBoolean("saveLastPassowrd", false);
    }

    //管理员随机码相关设置
    public static boolean refreshAdminRandomNum(boolean force) {
        // A new six-digit code is drawn when force is true or when elapsed time divided by the
        // validity window, in integer math, exceeds 1. nextInt(900000) gives 0 to 899999, so
        // adding 100000 gives 100000 to 999999. Example: 150 hours since the last code gives 150 /
        // 72 = 2, so a new code is drawn; 100 hours gives 1, so none. With no stored time the
        // start is 0, so the first call draws one. Returns whether a code was drawn.
        long tm = getAdminRandomNumTime();
        long validityMillis = getRandomNumValidityMillis();
        if ((System.currentTimeMillis() - tm) / validityMillis > 1 || force) {
            setAdminRandomNum(new SecureRandom().nextInt(900000) + 100000);
            return true;
        }
        return false;
    }
    public static long getRandomNumValidityMillis() {
        // 72 hours in milliseconds is 259,200,000, which fits in int before widening to long.
        return 72 * 60 * 60 * 1000;
    }
    public static boolean isDisabledFlag() {
        return false;
    }

    public static boolean setAdminRandomNum(int x) {
        // Stamps the current time and resets the input count to 0 before storing the code, so
        // refreshAdminRandomNum measures age from this call. Only the last commit's result is
        // returned; the time and count writes are not checked.
        setAdminRandomNumTime(System.currentTimeMillis());
        setAdminInputNum(0);
        return preferences.edit().putInt("AdminRandomNum", x).commit();
    }
    public static int getAdminRandomNum() {
        return preferences.getInt("AdminRandomNum", 0);
    }

    public static boolean setAdminRandomNumTime(long x) {
        return preferences.edit().putLong("AdminRandomNumTime", x).commit();
    }
    public static long getAdminRandomNumTime() {
        return preferences.getLong("AdminRandomNumTime", 0);
    }

    public static boolean setAdminInputNum(int x) {
        return preferences.edit().putInt("AdminInputNum", x).commit();
    }
    public static int getAdminInputNum() {
        return preferences.getInt("AdminInputNum", 0);
    }

    public static boolean setOpenAotAv(boolean x) {
        return preferences.edit().putBoolean("OpenAotAV", x).commit();
    }
    public static boolean isOpenAotAv() {
        return preferences.getBoolean("OpenAotAV", true);
    }

    public static boolean setOpenAotPrf(boolean x) {
        return preferences.edit().putBoolean("OpenAotPRF", x).commit();
    }
    public static boolean isOpenAotPrf() {
        return preferences.getBoolean("OpenAotPRF", true);
    }

    public static boolean isStopSaveVideoBefore() {
        return preferences.getBoolean("StopSaveVideoBefore", false);
    }
    public static boolean setStopSaveVideoBefore(boolean x) {
        return preferences.edit().putBoolean("StopSaveVideoBefore", x).commit();
    }

    public static boolean isUseFreezeHandleButton() {
        return preferences.getBoolean("UseFreezeHandleButton", true);
    }
    public static boolean setUseFreezeHandleButton(boolean x) {
        return preferences.edit().putBoolean("UseFreezeHandleButton", x).commit();
    }

    public static boolean isImageColorStatus() {
        return preferences.getBoolean("ImageColorStatus", true);
    }

    public static String getAccountPasswordOrDefault() {
        // Unlike getAccountPassword, this returns the stored password whenever one exists,
        // whatever the build or flags, and falls back to a default chosen by build type.
        return preferences.getString("AccountPassword",getDefaultAccountPassword());
    }

    public static String getDefaultAccountPassword() {
        if (LogUtils.isDebugBuild()) {
            return "<debug-account-password>";
        }
        return "<default-account-password>";
    }

    public static boolean setHasCopyPa16PatientInfo(int x) {
        return preferences.edit().putInt("HasCopyPa16PatientInfo", x).commit();
    }
    public static int getHasCopyPa16PatientInfo() {
        return preferences.getInt("HasCopyPa16PatientInfo", 0);
    }

    public static boolean setUserSelectsProbeId(int i, int x) {
        // One value per index, e.g. i = 2 uses key UserSelectsProbeID_2; getUserSelectsProbeId
        // returns -1 for an index never set.
        String key = "UserSelectsProbeID_" + i;
        return preferences.edit().putInt(key, x).commit();
    }
    public static int getUserSelectsProbeId(int i) {
        String key = "UserSelectsProbeID_" + i;
        return preferences.getInt(key, -1);
    }
    public static boolean isCameraUltrasoundImageSync() {
        return preferences.getBoolean("cameraUltrasoundImageSync", true);
    }
    public static boolean setCameraUltrasoundImageSync(boolean x) {
        return preferences.edit().putBoolean("cameraUltrasoundImageSync", x).commit();
    }


}
