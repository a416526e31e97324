package jni.bean;

/**
 * Per-frame values reported with each image. Image size and frame size are kept as separate
 * fields, and fResolution is millimetres per pixel.
 */
public class FrameInfo {

    public int nFrameNumber;                       // 帧号
    public int nHour;                              // 时
    public int nMinute;                            // 分
    public int nSecond;                            // 秒
    public int nMilliseconds;                      // 毫秒

    public int nImageWidthPixels;              // 当前图像宽度
    public int nImageHeightPixels;             // 当前图像高度
    public int nFrameWidthPixels;	                // Frame宽度
    public int nFrameHeightPixels;                 // Frame高度
    public int nDepth;					           // 当前图像深度

    public float fFrameRate;				       // 当前显示帧率
    public float fResolution;					   // 分辨率 像素对应的mm距离
}
