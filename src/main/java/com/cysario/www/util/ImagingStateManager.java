/*
 * Holds process-wide imaging and measurement state in static fields: current scan mode, measure
 * types, child number, colour support, and the running and measuring flags. It also wraps several
 * PreferenceUtils settings and exposes fixed feature flags. setCurrentMode, updateSupportColorMode
 * and setRunning each notify a single registered listener, and registering a new one replaces the
 * previous one. The probe type, child number and badge flag are read lazily and cached. Exam-mode
 * checks compare MyApplication.getExamNameByType(1) with fixed names, and numeric mode codes map
 * to names and labels through getModeName and getModeShortLabel.
 */
package com.cysario.www.util;

import android.text.TextUtils;
import android.util.Log;

import com.cysario.www.config.AppConfig;
import com.cysario.www.config.ProbeRegistry;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.imageengine.UsbProbeManager;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.Constants;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jni.config.Config;

public class ImagingStateManager {

    /**
     * 0 means not yet loaded, so a stored value of 0 is read again from preferences on every call.
     */
    public static int cachedProbeType;

    // reads the stored value once and caches it
    public static boolean isType32() {
        if (cachedProbeType == 0) {
            cachedProbeType = PreferenceUtils.getSaveTgcSetting();
        }

        // True only when the cached value is exactly 0x20.
        return cachedProbeType == 0x20;
    }

    /**
     * The numbered settings pass straight through to PreferenceUtils, so they persist and each
     * getter reads the stored value anew.
     */
    public static void setFirstSetting(boolean isUse) {
        PreferenceUtils.setOpenAotAv(isUse);
    }

    public static boolean getFirstSetting() {
        return PreferenceUtils.isOpenAotAv();
    }

    public static void setSecondSetting(boolean isUse) {
        PreferenceUtils.setOpenAotPrf(isUse);
    }

    public static boolean getSecondSetting() {
        return PreferenceUtils.isOpenAotPrf();
    }

    public static void setThirdSetting(boolean isUse) {
        PreferenceUtils.setStopSaveVideoBefore(isUse);
    }

    public static boolean getThirdSetting() {
        return PreferenceUtils.isStopSaveVideoBefore();
    }

    public interface ColorModeListener {
        void onColorModeChanged(boolean isColor);
    }
    /**
     * Only one listener is kept, and it is called only when updateSupportColorMode actually
     * changes the flag.
     */
    private static ColorModeListener colorModeListener;

    /**
     * -1 marks "not loaded". Setting -1 through setChildNumber forces the next getChildNumber to
     * read the preference again.
     */
    private static int cachedChildNumber = -1;

    /**
     * Starts true, so the first update that resolves to true causes no callback.
     */
    private static boolean supportColorMode = true;

    public static boolean isUroMode() {
        // Exact, case-sensitive match against the exam name of type 1. The other exam checks below
        // work the same way.
        return MyApplication.getExamNameByType(1).equals("Uro");
    }

    public static boolean isChestMode() {
        return MyApplication.getExamNameByType(1).equals("Chest");
    }
    public static boolean isLaborMode() {
        return MyApplication.getExamNameByType(1).equals("Labor");
    }
    public static boolean isAvfMode() {
        return MyApplication.getExamNameByType(1).equals("AVF");
    }

    public static boolean isDiaphragmMode() {
        // isDiaphragmSupported returns false, so no exam name is read here and the result is
        // false.
        if (isDiaphragmSupported()) {
            return MyApplication.getExamNameByType(1).equals("Diaphragm");
        }
        return false;
    }

    public static boolean isSpecialMode() {
        // isSupportedFeature() returns true, so the || short-circuits and the exam name is not
        // consulted.
        return isSupportedFeature() || isUroMode() || isChestMode() || isAvfMode();
    }

    public static void setChildNumber(int childNumber) {
        // Changes only the in-memory value; the preference read by getChildNumber is not written.
        cachedChildNumber = childNumber;
    }

    public static int getChildNumber() {
        if (cachedChildNumber == -1) {
            cachedChildNumber = PreferenceUtils.getProbeIdMode();
        }
        return cachedChildNumber;
    }

    public static long[] getTimeoutDurations() {
        // A new array is built on each call, so changes by a caller do not reach others.
        return new long[]{35000, 40000, 600, 200};

    }
    public static boolean isChildNumberSeventeen() {
        return getChildNumber() == 17;
    }

    public static boolean isChildTypeSeventeen() {
        if (isChildNumberSeventeen()) {
            return true;
        }
        return false;
    }

    private static MeasureType currentMeasureType = MeasureType.NONE;

    public static MeasureType getCurrentMeasureType() {
        return currentMeasureType;
    }

    public static void setCurrentMeasureType(MeasureType type) {
        ImagingStateManager.currentMeasureType = type;
    }

    private static ModeChangeListener modeChangeListener;
    public static boolean isMeasuring;

    /**
     * Starts at 1, which getModeName maps to MODE_B.
     */
    private static int currentMode = 1;

    private static MeasureType ordinaryMeasureType = MeasureType.Measure_Ordinary;
    public static void setOrdinaryMeasureType(MeasureType type) {
        ImagingStateManager.ordinaryMeasureType = type;
    }
    public static MeasureType getOrdinaryMeasureType() {
        return ordinaryMeasureType;
    }

    private static MeasureType previousMeasureType = MeasureType.NONE;
    public static void setPreviousMeasureType(MeasureType type) {
        ImagingStateManager.previousMeasureType = type;
    }
    public static MeasureType getPreviousMeasureType() {
        return previousMeasureType;
    }

    public static boolean isCurrentProbe(String filePath) {
        String examName = MyApplication.getExamNameByType(1);
        return isProbeOfMode(filePath, examName);
    }

    public static boolean isProbeOfMode(String filePath, String examName) {
        // An empty path or exam name returns false before any probe file is resolved or loaded.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(examName)) {
            return false;
        }

        // Resolves the parameter file for this path and exam, loads it into a fresh ProbeInfo, and
        // treats probe type 0 as the main type.
        String probePath = ProbeParamStorage.getInstance().getParamFilePath(filePath, examName);
        ProbeInfo probeInfo = new ProbeInfo();
        ImageEngineController.getInstance().loadProbeInfo(probeInfo, probePath);
        return isMainProbeType(probeInfo);
    }

    public static boolean isMainProbeType(ProbeInfo probeInfo) {
        return probeInfo != null && probeInfo.m_nProbe_type == 0;
    }

    public static void setCurrentMode(int mode) {
       // The listener gets both the old and the new mode, and is called even when they are equal.
       int previousMode = currentMode;
        ImagingStateManager.currentMode=mode;
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(previousMode, currentMode);
        }

    }

    public static int getCurrentMode() {
        return currentMode;
    }

    /**
     * The show mode of the image on screen, the one its fragment gives its image, gate and
     * measure views: 4144 for the B/BC colour image, 50 for the image of every other mode.
     */
    public static int getImageMode() {
        return currentMode == 4144 ? 4144 : 50;
    }

    public static String getCurrentModeName() {
        return getModeName(currentMode);
    }

    public static String getCurrentModeShortLabel() {
        return getModeShortLabel(currentMode);
    }
    /**
     * Codes that are not listed give "". Codes 33 to 36 show "PW" when the app name is "Eacenic"
     * and "D" otherwise, so 35 gives "D" in the cysaRio app.
     */
    public static String getModeShortLabel(int mode) {
        String modeShortStr = "";
        switch (mode) {
            case 1:
                modeShortStr = "B";
                break;
            case 33:
            case 34:
            case 35:
            case 36:
                if ("Eacenic".equals(AppConfig.getAppName())) {
                    modeShortStr = "PW";
                } else {
                    modeShortStr = "D";
                }

                break;

            case 64:
            case 65:
            case 66:
                modeShortStr = "M";
                break;

            case 4145:
            case 4144:
                modeShortStr = "C";
                break;

            case 49:
            case 50:
                modeShortStr = "B|B";
                break;
        }
        return modeShortStr;
    }

    public static void setColorModeListener(ColorModeListener listener) {
        ImagingStateManager.colorModeListener = listener;
    }

    public static void updateSupportColorMode(int colorSetting, int probeModel) {
        // The probe's own support is the default. The listener fires only if the final value
        // differs from the stored one. For example, an unsupported probe with colorSetting 1
        // resolves to true, and if support was already true nothing is called.
        boolean showProperty = ProbeRegistry.isProbeSupported(probeModel);
        // 1 forces color support on, 2 forces it off, anything else keeps the probe's default
        if(colorSetting==1) {
            showProperty = true;
        } else if(colorSetting == 2) {
            showProperty = false;
        }

        Log.i("setSupportColorMode", "setSupportColorMode:"+colorSetting +"  "+probeModel+"   "+ProbeRegistry.isProbeSupported(probeModel));

        if (showProperty != supportColorMode) {
            supportColorMode = showProperty;
            if (colorModeListener != null) {
                colorModeListener.onColorModeChanged(showProperty);
            }
        }
    }

    public static boolean isSupportColorMode() {
        return supportColorMode;
    }

    public static boolean isAnimalOrUroOrChestMeasure(MeasureType type) {
        // Uses type.equals, so a null type throws NullPointerException.
        return type.equals(MeasureType.Measure_Animal_OB) ||
                type.equals(MeasureType.Measure_Animal_MQE) ||
                type.equals(MeasureType.Measure_Uro)||
                type.equals(MeasureType.Measure_Chest);
    }

    public interface ModeChangeListener {
        void onModeChanged(int oldMode, int newMode);
    }

    public static void setModeChangeListener(ModeChangeListener listener) {
        ImagingStateManager.modeChangeListener = listener;
    }

    /**
     * Unknown codes give "". 49 and 50 are the left and right halves of the two-B layout.
     */
    public static String getModeName(int mode) {
        String modeName = "";

        switch (mode) {
            case 1:
                modeName = "MODE_B";
                break;
            case 33:
                modeName = "MODE_PW_B";
                break;
            case 35:
                modeName = "MODE_PW_BC";
                break;
            case 34:
                modeName = "MODE_PW_D";
                break;
            case 36:
                modeName = "MODE_PW_BC_D";
                break;
            case 4145:
                modeName = "MODE_COLOR_BC";
                break;
            case 4144:
                modeName = "MODE_COLOR_B_BC";
                break;
            case 64:
                modeName = "MODE_M";
                break;
            case 65:
                modeName = "MODE_M_B";
                break;
            case 66:
                modeName = "MODE_M_D";
                break;
            case 49:
                modeName = "MODE_TWO_B_LEFT";
                break;
            case 50:
                modeName = "MODE_TWO_B_RIGHT";
                break;
            default:
                break;
        }
        return modeName;
    }

    public static boolean isColorMode() {
        // The three codes are MODE_COLOR_BC, MODE_COLOR_B_BC and MODE_PW_BC in getModeName.
        return currentMode == 4145 || currentMode == 4144 || currentMode == 35;
    }

    private static boolean isRunning;
    /**
     * null means "not yet known"; see hasCustomBadge.
     */
    private static Boolean customBadgeCache;

    public static boolean isPuisDevice() {
        return "PUIS".equals(AppConfig.getAppName());
    }

    public static boolean isStandaloneDevice() {
        if (isCysarioDevice() && !isTabletClient()) {
            return false;
        }
        return false;
    }

    /**
     * Read from preferences once, when the class loads. setPhysicalButtonEnabled changes it only
     * for this process.
     */
    static boolean blacklistUsbObserver = PreferenceUtils.isUseFreezeHandleButton();

    public static boolean hasPhysicalButton() {
        // True when the flag is on and the loaded probe reports a physical button, or when the
        // handle button is marked as shown. Config.getProbeInfo() is checked for null before use.
        return (blacklistUsbObserver&&Config.getProbeInfo()!=null&&Config.getProbeInfo().isSupportPhysicalButton()) || isHandleButtonShown();
    }
    public static void setPhysicalButtonEnabled(boolean isUse) {
        blacklistUsbObserver = isUse;
    }

    static boolean handleButtonShown;

    public static boolean isHandleButtonShown() {
        return handleButtonShown;
    }

    public static void setHandleButtonShown(boolean isShow) {
        LogUtils.logInfo("setShowHandleButton" , "物理按键信息：" + isShow);
        handleButtonShown = isShow;
    }

    public static boolean isAvfOrVascularMode() {
        // isDeviceFeatureSupported returns true, so only the cysaRio app-name check and the exam
        // name decide this.
        if (!isDeviceFeatureSupported()) return false;
        if (!isCysarioDevice()) return false;

        String mode = MyApplication.getExamNameByType(1);
        return "AVF".equals(mode) || "Vascular".equals(mode);
    }
    public static boolean isStandardDeviceReady() {
        if (!isDeviceFeatureSupported()) return false;
        if (!isCysarioDevice()) return false;

         return true;
    }

    public static boolean isTouchEnabled() {
        if(isPhysicalKeyboardConnected()){
            return true;
        }
        return true;
    }

    public static boolean isDemoMode;

    public static boolean isDemoMode() {
        return isDemoMode;
    }

    public static boolean isPhysicalDeviceAvailable() {
        if (isPhysicalKeyboardConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isPhysicalOrNoSupportedProbes() {
        // True in debug builds, or when getSupportedProbeIds is empty. That list holds two
        // entries.
        return isPhysicalKeyboardConnected() || getSupportedProbeIds().size() == 0;
    }

    public static boolean isCysarioDevice() {
        return "cysaRio".equals(AppConfig.getAppName());
    }

    public static boolean isPhysicalKeyboardConnected() {
        // Follows only the debug-build flag; no device is queried.
        if(LogUtils.isDebugBuild()){
            return true;
        }
        return false;
    }

    private static boolean liveScanEnabled = true;

    public static void setLiveScanEnabled(boolean isActive) {
        liveScanEnabled = isActive;
    }

    public static boolean isLiveScanEnabled() {
        return liveScanEnabled;
    }

    public static boolean isNotDisabled() {
        return !isDisabledFeature();
    }

    public static ArrayList<Integer> getSupportedProbeIds() {
        // Builds a fresh list on each call, legacy id first and extended id second.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(UsbProbeManager.productIdLegacy);
        list.add(UsbProbeManager.productIdExtended);
        return list;
    }
    /**
     * Starts from the stored preference read at class load. The setter does not persist its
     * change.
     */
    private static boolean featureEnabled = PreferenceUtils.isDisabledFlag();

    public static void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public static boolean isPortableSystemOne() {
        // Depends only on the build constant Constants.VERSION_CODE being 1.
        return Constants.VERSION_CODE == 1;
    }

    public interface StatusListener {
        void onStatusChanged(boolean isSupported);
    }

    private static StatusListener statusListener;

    public static boolean isRunning() {
        return isRunning;
    }

    public static boolean isMeasuring() {
        return isMeasuring;
    }

    public static void setMeasuring(boolean isMeasure) {
        isMeasuring = isMeasure;
    }

    public static boolean isScanningActive() {
        // True in every debug build, whatever the measuring flag holds.
        return LogUtils.isDebugBuild() || isMeasuring;
    }

    public static boolean isPhysicalConnected() {
        if(LogUtils.isDebugBuild()){
            return true;
        }
        return false;
    }

    public static String[] getPortableNames() {
        // Returns the Constants array itself rather than a copy, so changes made by a caller are
        // seen by everyone.
        return Constants.GAIN_DEFAULTS;
    }

    public static boolean hasFirstOption() {
        return isOptionEnabled(0);
    }

    public static boolean hasSecondOption() {
        return isOptionEnabled(1);
    }

    private static boolean isOptionEnabled(int index) {
        String[] flags = Constants.FLAG_DEFAULTS;
        // An index past the end counts as off, and only the exact lowercase string "true" counts
        // as on. With {"true", "false"}, the first option is on and the second is off.
        return flags.length > index && "true".equals(flags[index]);
    }

    // only a positive result is cached
    public static boolean hasCustomBadge() {
        if (customBadgeCache == null) {
            // An empty or missing label 1150 in the activity's labelMap returns false without
            // caching, so it is checked again on the next call.
            if (TextUtils.isEmpty(cysaRioImageShowMainActivity.labelMap.get(1150))) {
                return false;
            }
            customBadgeCache = true;
        }
        return customBadgeCache;
    }

    public static boolean isExtraFeatureDisabled() {
        if(isLegacyHardware()){
            return false;
        }
        return false;
    }

    public static boolean isModernHardwareActive() {
        if(isModernHardware()){
            return true;
        }
        return false;
    }

    public static void applyProbeModel(int vid) {
        HashMap<Integer, String> map = new HashMap<>();

        map.put(1100, "UL8-4T");
        map.put(1102, "UC5-2ME");
        map.put(1103, "UL8-4");
        map.put(1104, "UC4-2");
        map.put(1105, "UC8-4T");
        map.put(1106, "UL5-2");

        if (map.containsKey(vid)) {
            setRunning(true);
        }else{
            setRunning(true);
        }

    }

    public static void setRunning( boolean isRun){
        // Stores the flag and notifies the status listener on every call, even when the value does
        // not change.
        ImagingStateManager.isRunning=isRun;

        if(statusListener!=null) {
            statusListener.onStatusChanged(isRun);
        }
    }
    public static void setStatusListener(StatusListener listener) {
        ImagingStateManager.statusListener = listener;
    }

    /**
     * From here on, each flag returns a constant, so every caller that branches on one takes the
     * same path in this build.
     */
    public static boolean isFeatureSets() {
        return false;
    }

    public static boolean isLegacyFeatureDisabled() {
        return false;
    }

    public static int getDefaultChildNumber() {
        return 1;
    }

    public static boolean isDefaultTrue() {
        return true;
    }

    public static boolean isTabletClient() {
        return false;
    }

    public static boolean isDisabledFeature() {
        return false;
    }

    public static boolean isType31() {
        return false;
    }

    public static boolean isSevenInchDevice() {
        return false;
    }

    public static boolean isDefaultEnabled() {
        return true;
    }

    public static boolean isExtendedPresetEnabled() {
        return false;
    }

    public static boolean isSupportedFeature() {
        return true;
    }

    public static boolean isSupportedFeature(String filePath) {
        return true;
    }

    public static boolean isAvailabilityQualifying() {
        return false;
    }

    public static boolean isLegacyHardware() {
        return false;
    }

    public static boolean isModernHardware() {
        return true;
    }

    public static boolean isProbeFeatureDisabled() {
        return false;
    }

    public static boolean isAnimalType() {
        return false;
    }

    public static boolean isDiaphragmSupported() {
        return false;
    }

    public static boolean isDefault() {
        return true;
    }

    public static boolean isStandardBuild() {
        return true;
    }

    public static boolean isDefaultUnlocked() {
        return false;
    }

    public static boolean isAvailabilityNoQualification() {
        return false;
    }

    public static boolean isLiteVersion() {
        return false;
    }

    public static boolean isDeviceFeatureSupported() {
        return true;
    }

    public static boolean isMeasureEnabled() {
        return true;
    }

    public static boolean isReportEnabled() {
        return true;
    }

    public static boolean isCineEnabled() {
        return true;
    }

    public static boolean isTablet() {
        return false;
    }

    /**
     * Fixed feature flags of this build: every job they guard is on (the kiosk mode of isCustomTab
     * still needs the app to be the default home). The layout choices keep the standard title bar
     * and the single mode button.
     */
    public static boolean isLoginEnabled() { return true; }
    public static boolean isAdmin() { return true; }
    public static boolean isUserManagementEnabled() { return true; }
    public static boolean isCustomTab() { return true; }
    public static boolean useTitlebar820() { return false; }
    public static boolean isModelTabMode() { return false; }
    public static boolean isUpDataSupported() { return true; }
    public static boolean hasMeasureMenu() { return true; }
    public static boolean isPwFMeasureSupported() { return true; }
    public static boolean isMModeSupported() { return true; }
    public static boolean isDualFrameDisabled() { return false; }
    public static boolean isSupportedFlagX() { return true; }
    public static boolean isUnsupportedFlagAx() { return true; }
    public static boolean isUnsupportedFlagAn() { return true; }
    public static boolean isUnsupportedFlagAs() { return true; }
    public static boolean isUnsupportedFlagW() { return false; }
    public static boolean isUnsupportedFlagZ() { return false; }
    public static boolean isProbeReplaceSupported() { return true; }
    public static boolean isGyroFrozenSupported() { return true; }
    public static boolean isNetworkSettingEnabled() { return true; }
    public static boolean isExitEnabled() { return true; }
    public static boolean isShutDownAllowed() { return false; }
    public static boolean isDicomEnabled() { return true; }
    public static boolean isUploadEnabled() { return true; }
    public static boolean isBackgroundUploadEnabled() { return true; }
    public static boolean isVideoUploadEnabled() { return true; }
    public static boolean isShareSupported() { return true; }
    public static boolean isShareRestricted() { return false; }
    public static boolean isShareHiddenInSelection() { return false; }
    public static boolean isExpandInSelectMode() { return false; }
    public static boolean isCfdaEnabled() { return false; }

}
