/*
 * Declares natives that fill, redraw from history and clear M image data and its cache; the class
 * only logs when initialized and loads no library.
 */
package jni;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageShow_M_JNI {
    /**
     * 填充M图数据
     * @param mbitmap 需要显示的图片
     * @param m_paramCMap 参数信息
     */
    public native boolean fillMImagePixels_M(Bitmap mbitmap, int[] m_paramCMap);

    /**
     * Takes only the target Bitmap, with no parameter array, unlike fillMImagePixels_M.
     */
    public native boolean fillMHistoryImagePixels_M(Bitmap bitmap);

    public native int getDopplerCacheData_M(int type);

    /**
     * 清除M历史数据
     */
    public native boolean cleanDoppler_M();

    /**
     * M清除cache缓存
     */
    public native boolean cleanDopplerCache_M();

    public native boolean setDopplerImageInfo_M(int BufferWidth,int dataLength);

    static {
        Log.i("jni loading", "ImageShow_M_JNI");
    }

}
