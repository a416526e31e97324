/*
 * Declares the Java entry points of a native image engine: every method except nm_write is native,
 * so Java does nothing but forward arguments. Arrays, Bitmap and PWInfo objects reach native code
 * as references, so native code can read or fill them in place, and Java runs no length, size or
 * null checks first. The class loads no library; Message_JNI's static initializer holds the only
 * loadLibrary call shown. Native methods bind by package, class and method name, so renaming any
 * of them needs a matching native change.
 */
package jni;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

import jni.bean.PWInfo;

/**
 * ImageEngine核心OperateJNI类接口
 *
 * 管理底层接口
 */
public class ImageEngine_JNI {
    static {
        // Runs once at class initialization and only logs; calling a native method here before a
        // library providing it is loaded throws UnsatisfiedLinkError.
        Log.i("jni loading", "ImageEngine_JNI");
    }

    private int[] intData;
    private float[] floatData;


    /**
     * Returns a String rather than the int most methods here return; saveMRawData below does the
     * same.
     */
    public native String saveBRawData(int rawDataType, String path, int a, int b, int c, int d, int e, boolean f, int[] value_A);

    public native String saveMRawData(String path, int a, int b, int c, int d, int e, int f, int g, int[] value_B);

    public native int saveBitmap2AIBin(Bitmap bitmap, String streamPath, int streamSize);

    /**
     * Eleven arrays then a String; the caller allocates each array, and Java checks none of their
     * lengths against what the native side expects.
     */
    public native int getProbeInfo(float[] a, int[] b, boolean[] c, int[] d, int[] e, int[] f, int[] g, float[] h, float[] i, float[] j, float[] k, String l);

    /**
     * Java enforces no order among initImageEngineServer, startImageEngineServer and
     * stopImageEngineServer; any required sequence is left to callers.
     */
    public native int startImageEngineServer();

    public native int stopImageEngineServer();

    public native int startSaveData(int a, int b);

    public native int stopSaveData(int a);

    public native int getImageWidth();

    public native int getImageHeight();

    public native int getImageIndex(int a, int[] b, int[] c);

    public native int getImageHistoryDisplayDataCount();

    public native String hello();

    public native int initImageEngineServer();

    public native void sendStartCmd();

    public native void sendFreezeCmd();

    public native void freezeHighPressure();

    public native int resetHardWareParamter();

    private String lastProbeFilePath;

    /**
     * Static, unlike the rest, so it needs no instance and its native counterpart receives the
     * class instead of an object; toggleusbRead below likewise.
     */
    public static native int toggleusb(int data);

    public static native int toggleusbRead(int ret);

    public native float getCurrentFrameRate();

    public native int getColorMap_B(int[] rImageColorMap, int[] gImageColorMap);

    public native int getNewColorMap_B(int[] rImageColorMap, int[] gImageColorMap, int a, int[] b, int c);

    public native int getColorMap_C(int[] rColorMap, int[] gColorMap);

    public native int GetCurrentFocusArea(float[] focusArea);

    /**
     * This and cancleSingleArrayElementNum, like txapo and cancleTxapo, are separate calls, and
     * Java records nothing about which was made last.
     */
    public native int setSingleArrayElementNum(int a);

    /**
     * The four fill variants share the leading Bitmap, Bitmap, int[], int[], boolean[] parameters
     * and differ only in the arrays appended after them.
     */
    public native int fillImagePixels(Bitmap bitmap, Bitmap bitmap2, int[] a, int[] b, boolean[] c);

    public native int fillImagePixels2(Bitmap bitmap, Bitmap bitmap2, int[] a, int[] b, boolean[] c, int[] d, int[] e, int[] f, int[] g);

    public native int fillImagePixelsBM(Bitmap bitmap, Bitmap bitmap2, int[] a, int[] b, boolean[] c, int[] d);

    public native int fillImagePixelsBMA(Bitmap bitmap, Bitmap bitmap2, int[] a, int[] b, boolean[] c, int[] d);

    public native int automaticSV(float[] values);

    public native int automaticTGC(float[] values);

    public native int cancleSingleArrayElementNum();

    /**
     * Returns boolean, whereas the live fill methods above return int.
     */
    public native boolean fillHistoryImagePixels(Bitmap bitmap, Bitmap bitmap2, int[] a, int b, int[] c);

    public native boolean fillHistoryImagePixelsBM(Bitmap bitmap, Bitmap bitmap2, int a, int b, int c, boolean d, double e, int[] f);

    public native int initAI(int a);

    public native int releaseAI(int a);

    public native int automaticDiameterMeasurement(float a, float b, float[] c, int d);

    /**
     * Static and not final, so assigning it redirects the nm_write of every instance.
     */
    private static String path="/sys/devices/platform/nm_otg/nm_otg_attr";

    /**
     * Writes msg to the file at path, overwriting rather than appending, in the platform default
     * charset; IOExceptions are printed and swallowed, so callers get no sign whether the write
     * landed.
     */
    public void nm_write(String msg) {
        FileWriter mFileWriter = null;
        try {
            mFileWriter = new FileWriter(path);
            mFileWriter.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Null when the FileWriter constructor threw, for example because the file is missing
            // or not writable, so close runs only on an opened writer.
            if (mFileWriter != null) {
                try {
                    // Closing flushes FileWriter's buffer, so the text may first reach the file
                    // here; a failure at this point is printed like a write failure.
                    mFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public native void initReadAssets(AssetManager assets);
    public native int setFPSNum(int fpsNum);
    public native int setFrameRate(int frameRate);



    public native int reInitAlgorithm();

    /**
     * processLogicVersion is also a parameter of setUseImageHistoryCache, setLogicCompileVersion,
     * setDataProcessParamFilePath and USB_JNI.setProcessLogicVer; Java stores none of them, so
     * each such call must supply it.
     */
    public native void setIsUseSimulateData(boolean useSimulateData,int processLogicVersion);

    public native void setUseImageHistoryCache(boolean useCache,int processLogicVersion);

    public native int acousticPowerTest(int deviceType);

    public native int diameterCalibrationCIMT(int a,int[] b,int d,float e);

    /**
     * The PWInfo object is passed by reference, so native code can read or set its fields during
     * the call.
     */
    public native int getPWShowInfo(PWInfo pwInfo,String path);

    public native int automaticDiameterMeasurementAI2(Bitmap bitmap, int type,float[] pointability_downsample);

    /**
     * Twenty-four arrays follow the Bitmap and two scalars, and their order breaks the Near/Far
     * grouping: downSample_Near_FilterResult sits after the four Far box arrays, and the plaque
     * group uses X, Y, Z, W, so pass arguments strictly by position.
     */
    public native int automaticCIMT(Bitmap bitmap,
                                    int geatMuitplyFactor,
                                    float gain,
                                    int[] downSample_Near_X,
                                    int[] downSample_Near_Y,
                                    int[] downSample_Near_W,
                                    int[] downSample_Near_H,
                                    float[] downSample_Near_Pointability,
                                    int[] downSample_Far_X,
                                    int[] downSample_Far_Y,
                                    int[] downSample_Far_W,
                                    int[] downSample_Far_H,
                                    int[] downSample_Near_FilterResult,
                                    float[] downSample_Far_Pointability,
                                    int[] downSample_Far_FilterResult,
                                    int[] downSample_BifurcationClassify_TopX,
                                    int[] downSample_BifurcationClassify_TopY,
                                    int[] downSample_BifurcationClassify_TopW,
                                    int[] downSample_BifurcationClassify_TopH,
                                    float[] downSample_BifurcationClassify_Pointability,
                                    int[] downSample_BifurcationClassify_FilterResult,
                                    int[] downSample_PlaqueClassify_X,
                                    int[] downSample_PlaqueClassify_Y,
                                    int[] downSample_PlaqueClassify_Z,
                                    int[] downSample_PlaqueClassify_W,
                                    float[] downSample_PlaqueClassify_Pointability,
                                    int[] downSample_PlaqueClassify_FilterResult);


    public native int setLogicCompileVersion(int processLogicVersion,int version);

    public native int mEnvelopePeakDetect(int[] mEnvelopePeaks);

    public native int get_MEnvelope(int[] xs, int[] ys);


    /**
     * 升级板卡
     */
    public native int downLoadFW(String filePath);


    /**
     * All seven parameters are int, so arguments in the wrong order still compile; match them to
     * the parameter names.
     */
    public native int setDataProcessParam_M(int bitDepth,int imageMaxDepth,int displayFps,int displayHeight,
                                            int displayWidth,int dspSendScanlineCountPerChannel,int displayOffsetLines);


    /**
     * Java checks neither the Bitmap's config nor its dimensions before this or the two
     * recognition calls below.
     */
    public native int autoDiaphragmExcursion(Bitmap colorformat_32_BitMap,
                                             int sampling_gate_left_width,
                                             int sampling_gate_right_width,
                                             int[] contourCornerPoints_X,
                                             int[] contourCornerPoints_Y,
                                             int[] contourBandROI_X,
                                             int[] contourBandROI_Y,
                                             int[] contourBandROI_Width,
                                             int[] contourBandROI_Height,
                                             float[] extremePoints_Y);

    public native int autoDiaphragmRecognition(Bitmap mImageBitMap,
                                               int sub_sampling_factor,
                                               int inclusion_degree,
                                               double gain,
                                               int[] Auto_Diaphragm_Contour_CornerPoint_X,
                                               int[] Auto_Diaphragm_Contour_CornerPoint_Y,
                                               int[] Auto_Diaphragm_Contour_HorizontalLength,
                                               int[] Auto_Diaphragm_Contour_Vertical_Length,
                                               int[] Auto_Diaphragm_Contour_SamplePoint_X,
                                               int[] Auto_Diaphragm_Contour_SamplePoint_Y,
                                               float[] Auto_Diaphragm_Contour_SamplePoint_Point_Ability);

    public native int automaticBladderRecognition_AI(Bitmap m_origin_bitMap_32_argb,
                                                     int multiple_factor,
                                                     double gain,
                                                     int[] Auto_Bladder_Contour_RectangleROI_X,
                                                     int[] Auto_Bladder_Contour_RectangleROI_Y,
                                                     int[] Auto_Bladder_Contour_RectangleROI_W,
                                                     int[] Auto_Bladder_Contour_RectangleROI_H);


    public native int GetCurrentFocusArray(float[] focus_array);

    public native int SetCurrentFocus(float value);

    public native int SetTemperature(float temperature);

    /**
     * Takes an explicit size alongside resultData, and Java does not check that size against the
     * array length.
     */
    public native int GetCurrentFocusArrayByParamPath(String paramPath,int size,int hardwareDepth,float[] resultData);

    /**
     * Sets one entry by index and value; Java does no range check on index.
     */
    public native void setColorMap(int index, int value);


    public native int automaticPRF(int[] mPRF);

    public native int get_C_PRFList_Sector(int a, double b, double c, double d, double[] e, double[] f);

    /**
     * Same as the Sector form plus one int before the two trailing double arrays, mirroring how
     * setCSamplingFrameParam_Quadrangle extends its Sector form with a trailing int.
     */
    public native int get_C_PRFList_Quadrangle(int a,double b,double c,double d,int e,double[] f,double[] g);



    public native int get_D_PRFList_Line(float x0, float x1, float xS, int size, double[] f, double[] g);



    /**
     * get_D_PRFList_Convex_PA below has exactly this parameter list, as the three
     * setSamplingLineParam methods do with each other, so calling the wrong one still compiles.
     */
    public native int get_D_PRFList_Convex(float x0, float x1, float a, float x2, float xS, double[] f, double[] g);

    public native int get_D_PRFList_Convex_PA(float x0,float x1,float a,float x2,float xS,double[] f,double[] g);


    public native int setSamplingLineParam_Convex_M(float a, float b, float c, float d);

    public native int setSamplingLineParam_Line_M(float a, float b, float c, float d);

    public native int setSamplingLineParam_Phased_M(float a, float b, float c, float d);

    public native int setSamplingGateParam_Line(float a, float b, float c, float d, float e, int f, int data);

    public native int setSamplingGateParam_Convex(float a, float b, float c, float d, float e, float startLine, int i);

    /**
     * Shares setSamplingGateParam_Convex's signature but starts with a capital S, which every call
     * must keep.
     */
    public native int SetSamplingGateParam_Convex_PA(float a,float b,float c,float d,float e,float startLine,int i);


    /**
     * Eleven int parameters precede gain, so misordered ints compile silently; calculationType is
     * the only value after the float.
     */
    public native int setDopplerParam(int data, int doppkerGPP1, int doppkerGPP, int fft_points, int doppker_gpp2, int whallPRF, int sva, int svb, int powerSetting, int line, int start_fix, float gain, int calculationType);

    public native int setDataProcessParamFilePath(String path, int processLogicVersion);

    /**
     * Seventeen positional values, including a float[] of delay factors and a trailing boolean,
     * all handed over in one call.
     */
    public native int setDataProcessParam_B(int displayWidth,int displayHeight,int lineCountPerFrame,
                                            int receiveCh,int displayFps,int bitDepth,int receiveBandWidth,int bitRate,
                                            float[] rxSamplingDelayFactors,int maxFocusCount,
                                            int cyclePerPackage,int lineCountPerPackage,int activeCrystalCountPerEmission,
                                            int processingThreadCount, int samplingPointCountPerLine,int drawCrystalCount,
                                            boolean isEnableRxCompensation);


    /**
     * Parameters are named by letter only, so nothing in Java guards their order; match position
     * exactly.
     */
    public native int setDataProcessParam_C(int a,float b,int c,int d,int e,int f,int g,int h,int i,float j,boolean k, int l);


    public native int setCSamplingFrameParam_Sector(int a, double b, double c, double d, double e, double f, double g, double h, double i);

    public native int setCSamplingFrameParam_Quadrangle(int a, double b, double c, double d, double e, double f, double g, double h, double i, int j);

    public native int cancleTxapo();

    public native int txapo(int a);

    /**
     * automaticVesselRecognitionAI3 has the identical parameter list; size is passed separately
     * from src_rectin_bluidingbox and is not checked against its length.
     */
    public native int automaticVesselRecognitionAI2(Bitmap bitmap, int index,float[] src_rectin_bluidingbox,int size,float length_to_leftedge,int hardwareType);


    public native int automaticVesselRecognitionAI3(Bitmap bitmap, int index,float[] src_rectin_bluidingbox,int size,float length_to_leftedge,int hardwareType);

    public native int setSyntheticApertureLevel(int level);

    /**
     * size travels next to rImageColorMap, and Java does not check it against the array length.
     */
    public native int setColorMap_B(int[] rImageColorMap, int size);

}
