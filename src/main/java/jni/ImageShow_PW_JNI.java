/*
 * Declares natives for PW image filling, history redraw, cache clearing and envelope results,
 * several keyed by a bufferType int; initialization only logs and loads no library.
 */
package jni;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageShow_PW_JNI {


    public native boolean cleanDoppler();


    /**
     * 绘制即时图
     * @param bitmap 图片
     * @param m_imagePixel_B 缓存
     */
    public native boolean fillPWImagePixels(Bitmap bitmap, int[] m_imagePixel_B);

    public native boolean fillPWHistoryImagePixels(Bitmap bitmap, int[] m_imagePixel_B, int[] a);
    public native boolean cleanDopplerCache();

    public native int getDopplerCacheData(int bufferType,int barLineStrat,int barLineWidth);

    public native int resetDopplerCacheData_By_BaseLine(int bufferType,int baseline);

    /**
     * Results come back as the returned int[] rather than in a caller-supplied array, and Java
     * does not null-check it; pwEnvelopePeakDetect below works the same way.
     */
    public native int[] pwEnvelopeMeasure(int bufferType,int seconds);

    public native int[] pwEnvelopePeakDetect(int bufferType,int seconds);

    public native boolean setDopplerImageInfo(int bufferType,int dataLength);


    static {
        Log.i("jni loading", "ImageShow_PW_JNI");
    }

}
