/*
 * Wraps one native imaging engine in a lazily created singleton, and most methods forward their
 * arguments to a logged JNI call and return the engine's status, with 0 treated as success.
 * Callers first load a parameter file with setProcessParamFile. That call records the scan mode
 * and re-arms a one-time deflection step that setProcessParamC later performs. The B, M, C and
 * Doppler setters unpack a parameter object into the native argument list, and successful B
 * updates and qualifying C updates notify the registered ParamListener. Probe data from the engine
 * is cached per probe ID in reusable arrays, and the image-filling and envelope calls are
 * serialized on the class lock.
 */
package com.cysario.www.imageengine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;

import java.util.Arrays;

import jni.ImageEngine_JNI;

public class ImageEngineController {
    /**
     * Created by the first getInstance call and cleared by releaseInstance. A later getInstance
     * then builds a fresh controller with a new engine object and empty caches.
     */
    private static ImageEngineController instance;
    /**
     * The one JNI handle that every native call in this class goes through; it is created in the
     * constructor.
     */
    private ImageEngine_JNI engine = null;
    /**
     * Gates only logIfEnabled and logValue. logPair and the direct LogUtils calls in the setters
     * log whatever this flag is.
     */
    public static boolean debugLogEnabled;
    /**
     * Probe ID whose data currently sits in the probe arrays. It stays null until the first
     * successful getProbeInfo, so the first loadProbeInfo always goes to the engine.
     */
    private String cachedProbeKey;

    // 插拔探头后需先下发一次偏转参数，成功后置为 false
    boolean cParamPending = true;

    /**
     * Probe arrays that native getProbeInfo fills in place and that are handed by reference to
     * every ProbeInfo loaded from them, so loading another probe changes what earlier ProbeInfo
     * objects see. probeIntParams holds the focus count, frequency type, probe type and depth
     * count at indices 0 to 3, followed by the depth values.
     */
    int[] probeIntParams;
    float[] probeFloatParams;
    boolean[] deflectionFlags;
    int[] txAngleB;
    int[] txAngleC;
    int[] txAngleD;
    int[] enAngle;
    float[] fundFreqB;
    float[] harmFreqB;
    float[] freqC;
    float[] freqD;


    /**
     * Set by the first requestReinit call; nothing in this class clears it.
     */
    private boolean reinitRequested = false;
    /**
     * Last focus array that getCurrentFocusArray returned successfully; a failed call leaves it
     * unchanged.
     */
    float[] focusArray;

    /**
     * Scan mode from the last setProcessParamFile call, and 0 until then. setProcessParamC runs
     * its deflection step only when this is 2 or 3.
     */
    int scanMode;
    /**
     * Receives notifications after parameter updates. When it is null nothing is sent, and every
     * notification site checks for null.
     */
    public ParamListener callback;

    /**
     * 算法参数下发完成的回调
     */
    public void setCallback(ParamListener callback) {
        this.callback = callback;
    }

    /**
     * Callbacks run synchronously on the thread that called the setter, after the native call has
     * returned.
     */
    public interface ParamListener {
        /**
         * 下发B参数
         *
         * @param iecControlParam
         */
        void onProcessParamApplied(IEControlParam iecControlParam);

        /**
         * 下发改变B模式时的后期处理等一系列操作
         */
        void onBModeApplied();

        /**
         * 下发改变C模式时的后期处理等一系列操作
         */
        void onCModeApplied();
    }

    /**
     * Holds the rate last given to setFpsNum or applyFpsNum; a successful setProcessParamB resets
     * it to -1.
     */
    private int fpsNum;

    public void setFpsNum(int fps) {
        fpsNum = fps;
    }


    public int getFpsNum() {
        return fpsNum;
    }

    /**
     * Unlike setFpsNum, this also stamps the process timer and forwards the value to the engine,
     * returning the engine's status.
     */
    public int applyFpsNum(int fpsNum) {
        this.fpsNum = fpsNum;
        // The field and the timestamp are updated before the native call, so both change even if
        // the engine rejects the rate.
        getTimer().setTimestamp(System.currentTimeMillis());
        int retval = engine.setFPSNum(fpsNum);
        logValue(fpsNum, "调用 native方法 setFPSNum() :" + fpsNum + "   :" + retval);
        return retval;
    }

    /**
     * Private, so instances come only from getInstance. The result of initImageEngineServer is
     * only logged, so a failed init does not stop construction.
     */
    private ImageEngineController() {
        engine = new ImageEngine_JNI();
        logValue(engine.initImageEngineServer(), "调用 native方法 ImageEngineCtrl()  :  ");
    }

    /**
     * Appends the value after the message, so the number appears at the end of the logged text.
     */
    private void logValue(int val, String str) {
        logIfEnabled(str + val);
    }

    private void logIfEnabled(String str) {
        if (debugLogEnabled)
            logInfo(str);
    }

    /**
     * Always logs, ignoring debugLogEnabled.
     */
    private void logPair(String tag, String message) {
        logInfo(tag + message);
    }

    private static void logInfo(String msg) {
        LogUtils.logDebug("ContentValues", msg);
    }

    /**
     * 单例
     *
     * @return
     */
    public static ImageEngineController getInstance() {
        // Creates the controller on first use; later calls return the same object until
        // releaseInstance runs.
        if (instance == null) {
            instance = new ImageEngineController();
        }
        return instance;
    }

    /**
     * Only drops the static reference; no native stop or release call is made here.
     */
    public static void releaseInstance() {
        instance = null;
        logInfo("ReleaseInstance: singleInstance");
    }

    /**
     * 启动算法线程
     */
    public int startServer() {
        logIfEnabled("调用 native方法 startImageEngineServer()");
        return engine.startImageEngineServer();
    }

    /**
     * 停止算法线程
     */
    public int stopServer() {
        logIfEnabled("调用 native方法 stopImageEngineServer()");
        return engine.stopImageEngineServer();
    }

    /**
     * Cine数据个数
     */
    public int getHistoryDataCount() {
        logIfEnabled("调用 native方法 getImageHistoryDisplayDataCount()");
        return engine.getImageHistoryDisplayDataCount();
    }

    /**
     * 获取算法所需参数 并设置给算法
     */
    public int setProcessParamFile(String paramFilePath, int scanMode) {
        // Re-arms the one-time deflection step in setProcessParamC, so the next qualifying C
        // update after a new parameter file sends it again. This happens even if the file fails to
        // load.
        cParamPending = true;
        // Stored before the native call, so the scan mode changes even when the engine rejects the
        // file.
        this.scanMode = scanMode;
        logIfEnabled("调用 native方法 setDataProcessParamFilePath() 设置算法参数:  paramFilePath:" + paramFilePath + " scanMode: " + scanMode);

        // A result of 0 is logged as success and any other value as an error, and the code is
        // returned unchanged.
        int retval = engine.setDataProcessParamFilePath(paramFilePath, scanMode);
        if (retval == 0)
            LogUtils.logInfo("ContentValues", "setDataProcessParamFilePath() 设置算法参数成功:" + retval + "  paramFilePath:" + paramFilePath + " scanMode: " + scanMode);
        else
            LogUtils.logError("ContentValues", "setDataProcessParamFilePath 设置算法参数失败   返回值" + retval + "   paramFilePath : " + paramFilePath + "  scanMode:" + scanMode);
        return retval;
    }

    /**
     * 参数下发
     */
    public int setProcessParamB(IEControlParam iecParam) {
        logIfEnabled("调用 native方法 setDataProcessParam_B()");
        // The argument order must match the native signature. The last argument comes from
        // ImagingStateManager, not from the parameter object.
        int retval = engine.setDataProcessParam_B(
                iecParam.getControlParamType(),
                iecParam.getDepthLevel(),
                iecParam.getImageShowWidth(),
                iecParam.getImageShowHigh(),
                iecParam.getGainLevel(),
                iecParam.getDrLevel(),
                iecParam.getImageEnhancementLevel(),
                iecParam.getCorrelationLevel(),
                iecParam.getTgcArray(),
                iecParam.getGrayColorMapLevel(),
                iecParam.getPseudoColorMapLevel(),
                iecParam.getHarmonic(),
                iecParam.getFrequency(),
                iecParam.getFocusAreaLevel(),
                iecParam.getNeedleEnhancementLevel(),
                iecParam.getNeedleEnhancementAngle(),
                ImagingStateManager.isFeatureEnabled());


        // Only on success does this stamp the timer, reset fpsNum to -1 without telling the
        // engine, and notify the listener. A failed call only logs and changes no state.
        if (retval == 0) {
            getTimer().setTimestamp(System.currentTimeMillis());

            setFpsNum(-1);
            LogUtils.logDebug("ContentValues", "下发参数 setDataProcessParam_B() 结果返回值: param" + retval + "   ieControlParam" + iecParam);
            // For control type 32767, 256 or 512, onBModeApplied runs first, and
            // onProcessParamApplied follows for every successful type. For example, type 256
            // triggers both callbacks, while any other type triggers only the second.
            if (callback != null)
                if (iecParam.getControlParamType() == 32767
                        || iecParam.getControlParamType() == 256
                        || iecParam.getControlParamType() == 512)
                    callback.onBModeApplied();
            if (callback != null)
                callback.onProcessParamApplied(iecParam);
        } else {
            LogUtils.logError("ContentValues", "下发参数失败 setDataProcessParam_B() 结果返回值: param" + retval + "   ieControlParam" + iecParam);


        }
        return retval;
    }

    /**
     * Package-visible and not final, so getTimer recreates it if it has been set to null.
     */
    ProcessTimer timer = new ProcessTimer();

    /**
     * 记录最近一次参数下发的时间
     */
    public static class ProcessTimer {

        private long timestamp;
        private boolean active;

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            setActive(true);
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    public ProcessTimer getTimer() {
        if (timer == null) timer = new ProcessTimer();
        return timer;
    }


    /**
     * M模式 调节参数 通过AB窗口
     */
    public int setProcessParamM(IEMControlParam iecParam) {
        logIfEnabled("调用 native方法 setDataProcessParam_M()");


        // Unlike the B setter, no timer, fps or listener side effect follows, whatever the result.
        int retval = engine.setDataProcessParam_M(
                iecParam.getControlParamType(),
                iecParam.getTimeScale(),
                iecParam.getGainLevel(),
                iecParam.getNWidth(),
                iecParam.getNHeight(),
                iecParam.getGrayColorMapLevel(),
                iecParam.getPseudoColorMapLevel()
        );
        if (retval == 0)
            LogUtils.logDebug("ContentValues", "下发参数 setDataProcessParam_M() 结果返回值: param" + retval + "   ieControlParam" + iecParam);
        else
            LogUtils.logError("ContentValues", "下发参数失败 setDataProcessParam_M() 结果返回值: param" + retval + "   ieControlParam" + iecParam);
        return retval;
    }

    /**
     * C模式参数下发
     */
    public int setProcessParamC(IECControlParam iecParam) {
        // The extra call happens only when the scan mode from setProcessParamFile is 3 or 2 and
        // this update's type is 0x07FF or 0x100. It succeeds at most once per setProcessParamFile
        // call.
        if ((scanMode == 3
                || scanMode == 2)
                && (iecParam.getImageParamType() == 0x07FF || iecParam.getImageParamType() == 0x100)) {
            if (cParamPending) {
                logIfEnabled("调用 native方法 setDataProcessParam_C()  偏转参数2  解决拔插探头后C图像与B图像不重合问题 :");

                // The fixed values are sent as given. cParamPending clears only on a 0 result, so
                // a failed attempt is retried on the next qualifying update, and its result never
                // affects the value this method returns.
                int i = engine.setDataProcessParam_C(256, -999.0f, -999, -999, -999, -999, -999,
                        -999, -999, 0.0f, false, -999);
                if (i == 0)
                    cParamPending = false;
            }
        }
        logIfEnabled("调用 native方法 setDataProcessParam_C()");
        // Wall filter, priority, frame correlation and color map levels each go to the engine one
        // lower. For example, a wall filter level of 1 is sent as 0.
        int retval = engine.setDataProcessParam_C(
                iecParam.getImageParamType(),
                iecParam.getGain(),
                iecParam.getWallFilterLevel() - 1,
                iecParam.getColorPriorityLevel() - 1,
                iecParam.getFrameCorrelationLevel() - 1,
                iecParam.getColorMode(),
                iecParam.getColorMapLevel() - 1,
                iecParam.getColorMapInversion(),
                iecParam.getPrfLevel(),
                iecParam.getTheta(),
                iecParam.isUseBBcMode(),
                iecParam.getSpeed());
        // The success log appends theta after the parameter object.
        if (retval == 0)
            LogUtils.logDebug("ContentValues", "下发参数 setDataProcessParam_C() 结果返回值: param" + retval + "   ieControlParam" + iecParam + iecParam.getTheta());
        else
            LogUtils.logError("ContentValues", "下发参数失败 setDataProcessParam_C() 结果返回值: param" + retval + "   ieControlParam" + iecParam);

        // Unlike setProcessParamB, onCModeApplied fires for types 0x07FF, 0x0010, 0x0040 and
        // 0x0020 whether or not the native call returned 0.
        if (callback != null)
            if (iecParam.getImageParamType() == 0x07FF
                    || iecParam.getImageParamType() == 0x0010
                    || iecParam.getImageParamType() == 0x0040
                    || iecParam.getImageParamType() == 0x0020)
                callback.onCModeApplied();
        return retval;
    }

    public float[] getCurrentFocusArray() {
        // A fresh 8-element buffer is created for the engine to fill. It is logged before the
        // status check, so a failed call still logs its contents.
        float[] m_fFocusArray = new float[8];
        int retval = engine.GetCurrentFocusArray(m_fFocusArray);
        logPair("GetCurrentFocusArray: ", Arrays.toString(m_fFocusArray));
        // Any non-zero status returns null. On success the same array is both cached in focusArray
        // and returned, so later changes by the caller also show in the cached copy.
        if (retval != 0)
            return null;
        else
            focusArray = m_fFocusArray;
        return m_fFocusArray;
    }

    /**
     * Uses the same 8-float protocol as getCurrentFocusArray, but for the given parameter path,
     * depth level and harmonic, and it never touches focusArray.
     */
    public float[] getCurrentFocusArrayByParamPath(String checkModeParamPath, int m_nDepth_level, int m_nHarmonic) {
        float[] m_fFocusArray = new float[8];
        int retval = engine.GetCurrentFocusArrayByParamPath(checkModeParamPath, m_nDepth_level, m_nHarmonic, m_fFocusArray);
        logPair("GetCurrentFocusArrayByParamPath: ", Arrays.toString(m_fFocusArray) + " checkModeParamPath: " + checkModeParamPath + "  m_nDepth_level: " + m_nDepth_level + "  m_nHarmonic" + m_nHarmonic);
        if (retval != 0)
            return null;
        else
            return m_fFocusArray;
    }

    /**
     * 聚焦点
     */
    public int setCurrentFocus(float fCurrentFocusDepth) {
        logPair("setDataProcessParam_B  SetCurrentFocus: ", String.valueOf(fCurrentFocusDepth));
        // The engine's status is returned without any check or log of the result.
        return engine.SetCurrentFocus(fCurrentFocusDepth);
    }


    /**
     * Probe Module
     */
    public int loadProbeInfo(ProbeInfo probeInfo, String probeID) {
        // Each buffer is allocated once and reused for every later probe. The float and angle
        // arrays start at -1, while the int and boolean arrays start at 0 and false.
        if (probeFloatParams == null) probeFloatParams = new float[]{-1, -1, -1};
        if (probeIntParams == null) probeIntParams = new int[23];
        if (deflectionFlags == null) deflectionFlags = new boolean[4];
        if (txAngleB == null) txAngleB = new int[]{-1, -1, -1, -1, -1};
        if (txAngleC == null) txAngleC = new int[]{-1, -1, -1, -1, -1};
        if (txAngleD == null) txAngleD = new int[]{-1, -1, -1, -1, -1};
        if (enAngle == null) enAngle = new int[]{-1, -1, -1, -1};
        if (fundFreqB == null) fundFreqB = new float[]{-1, -1, -1};
        if (harmFreqB == null) harmFreqB = new float[]{-1, -1, -1};
        if (freqC == null) freqC = new float[]{-1, -1};
        if (freqD == null) freqD = new float[]{-1, -1};

        int retval = 0;
        // On a cache hit the values are copied from the arrays without calling the engine, and the
        // method returns 0. probeID must not be null, because equals is called on it.
        if (probeID.equals(cachedProbeKey)) {
            probeInfo.pith = probeFloatParams[0];
            probeInfo.radiusCurvature = probeFloatParams[1];
            probeInfo.m_fImageAngle = probeFloatParams[2];
            probeInfo.focusNum = probeIntParams[0];
            probeInfo.frequencyType = probeIntParams[1];
            probeInfo.m_nProbe_type = probeIntParams[2];
            probeInfo.showDepthNum = probeIntParams[3];
            // showDepthNum entries are read from probeIntParams starting at index 4. For example,
            // a count of 3 reads indices 4, 5 and 6, and with 23 ints the list can hold at most 19
            // depths.
            probeInfo.showDepthList = new Double[(int) probeInfo.showDepthNum];
            for (int i = 0; i < probeInfo.showDepthNum; i++) {
                probeInfo.showDepthList[i] = (double) probeIntParams[4 + i];
            }
            probeInfo.m_bB_Tx_deflectionflag = deflectionFlags[0];
            probeInfo.m_bC_Tx_deflectionflag = deflectionFlags[1];
            probeInfo.m_bD_Tx_deflectionflag = deflectionFlags[2];
            probeInfo.m_pB_EN_deflectionflag = deflectionFlags[3];
            // These assign the shared arrays themselves, not copies.
            probeInfo.m_pB_Tx_angle = txAngleB;
            probeInfo.m_pC_Tx_angle = txAngleC;
            probeInfo.m_pD_Tx_angle = txAngleD;
            probeInfo.m_pB_EN_angle = enAngle;
            probeInfo.m_fB_fund_Tx_freq = fundFreqB;
            probeInfo.m_fB_harm_Tx_freq = harmFreqB;
            probeInfo.m_fC_Tx_freq = freqC;
            probeInfo.m_fD_Tx_freq = freqD;
        } else {
            logIfEnabled("调用 native方法 getProbeInfo()");
            // The engine receives the cached arrays and the probe ID. The key is recorded only on
            // status 0, so a failed load leaves probeInfo as passed in, and the next call for that
            // ID goes to the engine again.
            retval = engine.getProbeInfo(probeFloatParams, probeIntParams, deflectionFlags, txAngleB, txAngleC, txAngleD, enAngle, fundFreqB, harmFreqB, freqC, freqD, probeID);
            if (retval == 0) {
                cachedProbeKey = probeID;
                probeInfo.pith = probeFloatParams[0];
                probeInfo.radiusCurvature = probeFloatParams[1];
                probeInfo.m_fImageAngle = probeFloatParams[2];
                probeInfo.focusNum = probeIntParams[0];
                probeInfo.frequencyType = probeIntParams[1];
                probeInfo.m_nProbe_type = probeIntParams[2];
                probeInfo.showDepthNum = probeIntParams[3];
                probeInfo.showDepthList = new Double[(int) probeInfo.showDepthNum];
                for (int i = 0; i < probeInfo.showDepthNum; i++) {
                    probeInfo.showDepthList[i] = (double) probeIntParams[4 + i];
                }
                probeInfo.m_bB_Tx_deflectionflag = deflectionFlags[0];
                probeInfo.m_bC_Tx_deflectionflag = deflectionFlags[1];
                probeInfo.m_bD_Tx_deflectionflag = deflectionFlags[2];
                probeInfo.m_pB_EN_deflectionflag = deflectionFlags[3];
                probeInfo.m_pB_Tx_angle = txAngleB;
                probeInfo.m_pC_Tx_angle = txAngleC;
                probeInfo.m_pD_Tx_angle = txAngleD;
                probeInfo.m_pB_EN_angle = enAngle;
                probeInfo.m_pB_EN_angle = enAngle;
                probeInfo.m_fB_fund_Tx_freq = fundFreqB;
                probeInfo.m_fB_harm_Tx_freq = harmFreqB;
                probeInfo.m_fC_Tx_freq = freqC;
                probeInfo.m_fD_Tx_freq = freqD;
            }
        }
        // Always logs probeInfo, including after a failure that left it as passed in.
        logPair("调用 native方法 getProbeInfo() :", probeInfo.toString());
        return retval;
    }

    /**
     * 计算帧率
     */
    public float getFrameRate() {
        return engine.getCurrentFrameRate();
    }

    /**
     * 命令 start
     */
    public void sendStart() {
        logIfEnabled("调用 native方法 sendStartCmd()");
        engine.sendStartCmd();
    }

    /**
     * freeze
     */
    public void sendFreeze() {
        logIfEnabled("调用 native方法 sendFreezeCmd()");
        engine.sendFreezeCmd();
    }

    /**
     * 冻结高压值
     */
    public void freezeHighPressure() {
        logIfEnabled("调用 native方法 freezeHighPressure()");
        engine.freezeHighPressure();
    }


    /******** 获取图像信息 ********/

    /**
     * 历史图像数据是否需要刷新
     *
     * @param bNeedUpdata 是否需要刷新
     * @param nCacheSize  传给算法的缓存参数
     */
    public void setUseImageHistoryCache(boolean bNeedUpdata, int nCacheSize) {
        logIfEnabled("调用 native方法 setUseImageHistoryCache()");
        engine.setUseImageHistoryCache(bNeedUpdata, nCacheSize);
    }

    /**
     * 读取算法模块（so）里的config等文件
     */
    public void initReadAssets(AssetManager mgr) {
        logIfEnabled("调用 native方法 initReadAssets()");
        engine.initReadAssets(mgr);
    }


    /**
     * 开始存储图像
     */
    public int startSaveData(int opType) {
        logIfEnabled("调用 native方法 startSaveData()");
        // The second argument is always 100; opType is passed through unchanged.
        return engine.startSaveData(opType, 100);
    }

    /**
     * 停止存储图像
     */
    public int stopSaveData(int opType) {
        logIfEnabled("调用 native方法 stopSaveData()");
        return engine.stopSaveData(opType);
    }

    /**
     * 声功率测试
     */
    public void acousticPowerTest(int nErrorNo) {
        logIfEnabled("调用 native方法 acousticPowerTest()");
        engine.acousticPowerTest(nErrorNo);
    }

    public int getImageWidth() {
        logIfEnabled("调用 native方法 getImageWidth()");
        // The engine's size is multiplied by the display coefficient and truncated toward zero.
        // For example, 641 × 0.5 = 320.5 becomes 320.
        return (int) (engine.getImageWidth() * ImageShowView.getImageCoeffcient_Y());
    }

    public int getImageHeight() {
        logIfEnabled("调用 native方法 getImageHeight()");
        return (int) (engine.getImageHeight() * ImageShowView.getImageCoeffcient_Y());
    }

    /**
     * 记录重新初始化请求，始终返回 -2
     */
    public int requestReinit() {
        int result;
        // Only the first call changes state, by setting reinitRequested; both branches produce the
        // same result.
        if (!reinitRequested) {
            result = -2;
            reinitRequested = true;
        } else {
            result = -2;
        }
        return result;
    }

    /**
     * 用于算法内部参数重新初始化
     */
    public int reinitAlgorithm() {
        logIfEnabled("调用 native方法 reInitAlgorithm()");
        return engine.reInitAlgorithm();
    }

    /**
     * 对算法硬件参数进行重置
     */
    public int resetHardware() {
        logIfEnabled("调用 native方法 resetHardWareParamter()");
        return engine.resetHardWareParamter();
    }

    /**
     * 温度参数的传递
     */
    public int setTemperature(float fTemperatureValue) {
        logIfEnabled("调用 native方法 SetTemperature()");
        return engine.SetTemperature(fTemperatureValue);
    }

    /**
     * 设置单阵元数量
     *
     * @param nElementCounts
     */
    public int setSingleArrayElementNum(int nElementCounts) {
        logIfEnabled("调用 native方法 setSingleArrayElementNum():" + nElementCounts);

        return engine.setSingleArrayElementNum(nElementCounts);
    }

    /**
     * 取消单阵元设置
     */
    public int cancelSingleArrayElementNum() {
        logIfEnabled("调用 native方法 resetHardWareParamter()");

        return engine.cancleSingleArrayElementNum();
    }

    /**
     * 功率控制
     *
     * @param value
     */
    public int txapo(int value) {
        logIfEnabled("调用 native方法 txapo()");

        return engine.txapo(value);
    }

    /**
     * 取消功率控制
     */
    public int cancelTxapo() {
        logIfEnabled("调用 native方法 cancleTxapo()");

        return engine.cancleTxapo();
    }

    /**
     * 初始化编译版本码及低功耗模式
     */
    public void setLogicVersion(int nCurrVersion, int nLowPower) {
        logIfEnabled("调用 native方法 GetScanCtrlNodeList OnProbID1Change setLogicCompileVersion() :" +
                nCurrVersion + "    nLowPower： " + nLowPower);
        engine.setLogicCompileVersion(nCurrVersion, nLowPower);
    }


    /*****测量  *****/

    public int automaticDiameterMeasurement(float fD, float fE, float[] fReslut, int nCount) {
        logIfEnabled("调用 native方法 automaticDiameterMeasurement()");

        return engine.automaticDiameterMeasurement(fD, fE, fReslut, nCount);
    }

    /**
     * 仅记录日志，不调用算法，始终返回 0
     */
    public int saveAutomaticDiameterMeasurementData(int orgPathCode, int eventNo, int opera, String tracktxtPath) {
        logIfEnabled("调用 native方法 saveAutomaticDiameterMeasurementData()");
        return 0;
    }

    public int automaticTGC(float[] fTGCArray) {
        logIfEnabled("调用 native方法 automaticTGC()");
        return engine.automaticTGC(fTGCArray);

    }

    public int toggleUsb(int mode) {
        logIfEnabled("调用 native方法 toggleusb()");

        // Two values are read from the engine with fixed codes. If the requested mode equals both,
        // nothing is written and -2 is returned: mode 1 with reads of 1 and 1 returns -2, while
        // reads of 1 and 0 go on to write.
        int hasLicConfig = toggleUsbRead(0x56);
        int hasLicInitParam = toggleUsbRead(0x49);

        if (mode == hasLicConfig && mode == hasLicInitParam) {
            return -2;
        }

        // The mode is written as a decimal string before the static toggle call, and that call's
        // result is returned.
        engine.nm_write(String.valueOf(mode));
        return ImageEngine_JNI.toggleusb(mode);
    }

    public int toggleUsbRead(int mode) {
        logIfEnabled("调用 native方法 toggleusbRead()");

        return ImageEngine_JNI.toggleusbRead(mode);
    }


    public int automaticSV(float[] sv) {
        logIfEnabled("调用 native方法 toggleusbRead()");

        return engine.automaticSV(sv);
    }

    public int automaticPRF(int[] prf) {
        logIfEnabled("调用 native方法 toggleusbRead()");

        return engine.automaticPRF(prf);
    }

    public int setDopplerParam(IEPWControlParam param) {
        logIfEnabled("调用 native方法 setDopplerParam()");
        // The PRF rate is sent one lower, so a rate of 1 reaches the engine as 0. All other fields
        // pass through unchanged.
        int retval = engine.setDopplerParam(
                param.getPwControlParamType(),
                param.getGainLevel(),
                param.getSamplingVolume(),
                param.getBaseLineLevel(),
                param.getWallLevel(),
                param.getSpeed(),
                param.getPrfRate() - 1,
                param.getPwImageShowWidth(),
                param.getPwImageShowHigh(),
                param.getDrLevel(),
                param.getInversion(),
                param.getFrequency(),
                param.getTime());

        if (retval == 0)
            LogUtils.logDebug("ContentValues", "下发参数 setDopplerParam() 结果返回值: param" + retval + "   pwControParam" + param);
        else
            LogUtils.logError("ContentValues", "下发参数失败 setDopplerParam() 结果返回值: param" + retval + "   pwControParam" + param);
        return retval;

    }

    /**
     * 获取图像信息（确定取样门的位置）
     */
    public int setSamplingGateParamLine(float ParaMap, float AngleMap, float SampleY, float SampleX,
                                        float RayAngle, int nWidth, int D) {
        logIfEnabled("调用 native方法 setSamplingGateParam_Line()");

        return engine.setSamplingGateParam_Line(ParaMap, AngleMap, SampleY, SampleX, RayAngle, nWidth, D);

    }

    /**
     * 获取图像信息（确定取样门的位置）
     */
    public int setSamplingGateParamConvex(float dSamplinglineangle, float dRL, float dRLN,
                                          float dRay, float dD, float fCorr, int nPRFM) {
        logIfEnabled("调用 native方法 setSamplingGateParam_Convex()");
        return engine.setSamplingGateParam_Convex(dSamplinglineangle,  dRL, dRLN,  dRay,
                 dD,  fCorr,  nPRFM);
    }


    /**
     * 获取图像信息（确定取样门的位置）
     */
    public int setSamplingGateParamConvexPA(float dRL, float dRLN, float dD, float fCorr,
                                            float fUSoundSpeed, float DAngleLineAngle, int nPRFM) {
        logIfEnabled("调用 native方法 setSamplingGateParam_Convex()");
        return engine.SetSamplingGateParam_Convex_PA(dRL,  dRLN,  dD,  fCorr,
                fUSoundSpeed,  DAngleLineAngle,  nPRFM);
    }

    /**
     * Returns the engine's status unchanged; both double arrays go to the engine as given.
     */
    public int getDPRFListConvex(float ParamMap, float Depth, float dRay, float dRL,
                                 float dRLN, double[] NPrfList, double[] NPrfListN) {
        logIfEnabled("调用 native方法 get_D_PRFList_Convex()");
        return engine.get_D_PRFList_Convex(ParamMap,Depth, dRay, dRL, dRLN,NPrfList,NPrfListN);
    }


    public int getDPRFListConvexPA(float nFWidthP, float dIHeightP, float dFHeightP, float dFSRi,
                                   float ConvexPA, double[] NPrfList, double[] NPrfListN) {
        logIfEnabled("调用 native方法 get_D_PRFList_Convex()");
        return engine.get_D_PRFList_Convex_PA(nFWidthP,  dIHeightP,  dFHeightP,  dFSRi,
                 ConvexPA,  NPrfList,  NPrfListN);
    }


    public int getDPRFListLine(float nFWidthP, float dIHeightP, float dFHeightP,
                               int sInternalMeasureType, double[] NPrfList, double[] NPrfListN) {

        logIfEnabled("调用 native方法 get_D_PRFList_Line()");

       return engine.get_D_PRFList_Line(nFWidthP,  dIHeightP,  dFHeightP,
               sInternalMeasureType,  NPrfList,  NPrfListN);
    }

    public int getColorMapB(int[] colorMap, int[] colorMapN) {
        logIfEnabled("调用 native方法 getColorMap_B()");
        return engine.getColorMap_B(colorMap, colorMapN);
    }

    public int getColorMapC(int[] colorMap, int[] colorMapN) {
        logIfEnabled("调用 native方法 getColorMap_C()");
        return engine.getColorMap_C(colorMap, colorMapN);
    }



    /*  CModule  */

    public int setQuadrangleSamplingGate(int Depth, double nFWidthP, double nFHeightP,
                                         double nIWidthP, double nIHeightP, double dSX,
                                         double dSY, double dSW, double dSH, int nLDAngle) {
        // Logs every argument at debug level regardless of debugLogEnabled, then forwards them in
        // the same order.
        LogUtils.logDebug("ContentValues", "refresh_C_SamplingGateInof_Q 设置矩形取样门参数 : Depth" + Depth + "   nFWidthP" + nFWidthP + " nFHeightP:" + nFHeightP + " nIWidthP:" + nIWidthP + " nIHeightP:" + nIHeightP + " SX:" + dSX + " SY:" + dSY + " sW:" + dSW + " sH:" + dSH + " LDAngle:" + nLDAngle);
        logIfEnabled("调用 native方法 setCSamplingFrameParam_Quadrangle()");
        return engine.setCSamplingFrameParam_Quadrangle(Depth, nFWidthP, nFHeightP, nIWidthP,
                nIHeightP, dSX, dSY, dSW, dSH, nLDAngle);
    }

    public int getCPRFListQuadrangle(int Depth, double nFWidthP, double nFHeightP, double nIWidthP,
                                     int nCFADAngle, double[] NPrfList, double[] NPrfListN) {
        logIfEnabled("调用 native方法 get_C_PRFList_Quadrangle()");
        return engine.get_C_PRFList_Quadrangle(Depth, nFWidthP,  nFHeightP, nIWidthP,
                nCFADAngle, NPrfList, NPrfListN);
    }

    public int setSectorSamplingFrame(int Depth, double nFWidthP, double nFHeightP,
                                      double nIWidthP, double nIHeightP, double dSCToPCCP,
                                      double dSHeight, double dSectorAngle,
                                      double dSectorCentreAngle) {
        // Like the quadrangle setter, this logs all arguments unconditionally before forwarding
        // them in order.
        LogUtils.logDebug("ContentValues", "setCSamplingFrameParam_Sector 设置扇形取样门参数:  Depth" + Depth + " nFWidthP:" + nFWidthP + " nFHeightP:" + nFHeightP + " nIWidthP:" + nIWidthP + " nIHeightP:" + nIHeightP + " SCToPCCP:" + dSCToPCCP + " SHeight:" + dSHeight + " SectorAngle:" + dSectorAngle + " SectorCenterAngle:" + dSectorCentreAngle);
        logIfEnabled("调用 native方法 setCSamplingFrameParam_Sector()");
        return engine.setCSamplingFrameParam_Sector(Depth,nFWidthP, nFHeightP,
                nIWidthP,  nIHeightP, dSCToPCCP, dSHeight,
                dSectorAngle,  dSectorCentreAngle);
    }

    public int getCPRFListSector(int Depth, double nFWidthP, double nFHeightP, double nIWidthP,
                                 double[] NPrfList, double[] NPrfListN) {
        logIfEnabled("调用 native方法 get_C_PRFList_Sector()");
        return engine.get_C_PRFList_Sector(Depth,  nFWidthP,  nFHeightP,  nIWidthP,
                NPrfList,  NPrfListN);
    }


    /*  Image Show 图像显示填充  */

    public int fillImagePixels(Bitmap mBitmapImageB, Bitmap mBitmapImageC, int[] mImage_pixels,
                               int[] mImage_pixels_B,boolean[] bDrawColor) {
        // A missing or recycled bitmap returns -1 before any native call. Only the two bitmaps are
        // checked; the arrays are passed as given.
        if (mBitmapImageB == null || mBitmapImageB.isRecycled() || mBitmapImageC == null
                || mBitmapImageC.isRecycled())
            return -1;
        // Holding the class lock serializes this call with the other fill and envelope calls, so
        // only one of them is inside the engine at a time.
        synchronized (ImageEngineController.class) {
            return engine.fillImagePixels(mBitmapImageB, mBitmapImageC, mImage_pixels,
                    mImage_pixels_B,bDrawColor);
        }
    }


    public int fillImagePixelsBMA(Bitmap mBitmapImageB, Bitmap mBitmapImageC, int[] mImage_pixels,
                                  int[] mImage_pixels_B,boolean[] bDrawColor,int[] mPwImageWH_p) {
        // Same bitmap check and lock as fillImagePixels, with the extra size array passed through.
        if (mBitmapImageB == null || mBitmapImageB.isRecycled() || mBitmapImageC == null
                || mBitmapImageC.isRecycled()){
            return -1;
        }
        synchronized (ImageEngineController.class){
            return engine.fillImagePixelsBMA(mBitmapImageB, mBitmapImageC, mImage_pixels,
                    mImage_pixels_B,bDrawColor,mPwImageWH_p);
        }
    }

    public boolean fillHistoryImagePixels(Bitmap mBitmapImageB, Bitmap mBitmapImageC,
                                          int[] mImage_pixels, int mImage_pixels_B,
                                          int[] nPwImageWH_p) {
        logIfEnabled("调用 native方法 fillHistoryImagePixels()");
        // Here a bad bitmap yields false rather than -1, because the native result is a boolean.
        if (mBitmapImageB == null || mBitmapImageB.isRecycled() || mBitmapImageC == null
                || mBitmapImageC.isRecycled())
            return false;
        synchronized (ImageEngineController.class) {
            return engine.fillHistoryImagePixels(mBitmapImageB, mBitmapImageC, mImage_pixels,
                    mImage_pixels_B,nPwImageWH_p);
        }
    }

    public boolean fillHistoryImagePixelsBM(Bitmap mBitmapImageB, Bitmap mBitmapImageC,
                                            int mImage_pixels, int mImage_pixels_B,
                                            int nDisplayMode, boolean bUseHistoryCache,
                                            double m_dM_ChartWidth, int[] mSectionImageWH_p) {
        logIfEnabled("调用 native方法 fillHistoryImagePixelsBM()");
        if (mBitmapImageB == null || mBitmapImageB.isRecycled() || mBitmapImageC == null
                || mBitmapImageC.isRecycled())
            return false;
        synchronized (ImageEngineController.class) {
            return engine.fillHistoryImagePixelsBM(mBitmapImageB, mBitmapImageC,mImage_pixels,
                    mImage_pixels_B,nDisplayMode,bUseHistoryCache,m_dM_ChartWidth,mSectionImageWH_p);
        }
}

    public int getMEnvelope(int[] width, int[] envelope) {
        logIfEnabled("调用 native方法 get_MEnvelope()");
        // Null arrays return -2 without touching the engine or taking the lock.
        if (envelope == null || width == null)
            return -2;
        synchronized (ImageEngineController.class) {
            return engine.get_MEnvelope(width, envelope);
        }
    }


    public int mEnvelopePeakDetect(int[] envelope) {
        logIfEnabled("调用 native方法 mEnvelopePeakDetect()");
        // Same null rule as getMEnvelope: a null envelope returns -2 before the lock is taken.
        if (envelope == null)
            return -2;
        synchronized (ImageEngineController.class) {
            return engine.mEnvelopePeakDetect(envelope);
        }
    }



    /******  M  图像显示采样方式  *****/

    public int setSamplingLineParamConvexM(float ConvexRl, float ConvexRLN, float Depth, float SF) {
        logIfEnabled("调用 native方法 setSamplingLineParam_Convex_M()");

        return engine.setSamplingLineParam_Convex_M(ConvexRl, ConvexRLN, Depth, SF);

    }

    public int setSamplingLineParamLineM(float HeightP, float WidthP, float Depth, float SF) {
        logIfEnabled("调用 native方法 setSamplingLineParam_Line_M()");

        return engine.setSamplingLineParam_Line_M(HeightP, WidthP,  Depth,  SF);

    }

    /**
     * Like the convex and line variants, this forwards the values in order and returns the
     * engine's status unchanged.
     */
    public int setSamplingLineParamPhasedM(float PhasedRl, float PhasedSHeight,
                                           float Depth, float SF) {
        logIfEnabled("调用 native方法 setSamplingLineParam_Phased_M()");
        return engine.setSamplingLineParam_Phased_M(PhasedRl, PhasedSHeight, Depth,  SF);
    }
}
