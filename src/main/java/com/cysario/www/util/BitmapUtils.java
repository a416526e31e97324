/*
 * Draws a person icon onto ultrasound frames in auto mode, at a horizontal offset that
 * calculateDistance derives from probe geometry, depth offset, gain and zoom. calculateDistance
 * stores its result in cachedDistance and drawMan only reads it. calculateDistance must therefore
 * run first, or the offset stays 0 and no icon is drawn. The inputs of the last calculation are
 * kept so that unchanged inputs skip the work.
 */
package com.cysario.www.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cysario.www.config.AppConfig;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

/**
 * Bitmap处理
 */
public class BitmapUtils {
    /**
     * Together with the next three fields, these are the inputs of the last recomputation; a
     * change in any of them triggers a new calculation.
     */
    private String lastKey = "";
    private double cachedDistance = 0;
    private double lastScale = 0;
    private int lastDepth = 0;
    private int lastGain = 0;
    public Bitmap manBitmap, manBitmapMirror;

    /**
     * 在图片上绘制人形图标
     */
    public void drawMan(Bitmap bitmap, float zoom, boolean isMirror, int iHorizontalFlag, int iVertical) {
        if (null == cysaRioImageShowMainActivity.instance || !cysaRioImageShowMainActivity.autoMode || bitmap == null) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        if (manBitmap == null) {
            manBitmap = ImageUtils.loadBitmapResource(AppConfig.getLogoMan());
        }
        if (manBitmapMirror == null) {
            manBitmapMirror = ImageUtils.loadBitmapResource(AppConfig.getLogoManGray());
        }
        // The cached offset is divided by zoom: 120 at zoom 2 gives x = 60, while 0 or less draws
        // nothing.
        float fx = (float) (cachedDistance / zoom);
        LogUtils.logInfo("BitmapUtils", "drawMan  manX :" + fx);
        if (fx > 0) {
            Bitmap manbmp = manBitmap;
            if (isMirror) {
                manbmp = manBitmapMirror;
            }

            // The icon is drawn at a third of its pixel size, scaled by zoom: a 90-pixel-wide icon
            // at zoom 2 spans x 60 to 75.
            RectF rectF = new RectF(fx, 0, fx + manbmp.getWidth() / 3 / zoom, 0 + manbmp.getHeight() / 3 / zoom);
            if (iHorizontalFlag == -1) {
                // A horizontal flip mirrors the rectangle across the bitmap width, so in a
                // 400-pixel bitmap 60..75 becomes 325..340.
                rectF = new RectF(bitmap.getWidth() - rectF.right, 0, bitmap.getWidth() - rectF.left, 0 + manbmp.getHeight() / 3 / zoom);
            }
            if (iVertical == -1) {
                // A vertical flip likewise moves the rectangle from the top edge to the bottom
                // edge.
                rectF = new RectF(rectF.left, bitmap.getHeight() - rectF.bottom, rectF.right, bitmap.getHeight() - rectF.top);
            }
            LogUtils.logInfo("BitmapUtils", "drawMan  rectF :" + rectF);
            canvas.drawBitmap(manbmp, null, rectF, null);
        }
    }

    /**
     * 计算距离
     */
    public double calculateDistance(int txPointOffset, int gain, double zoom) {
        String probeName = MyApplication.getCurrentProberName(1);
        String key = MyApplication.probeRegistry.getParamFilePath(probeName, MyApplication.getExamNameByType(1));
        // Recomputes only when a cached input differs and all three numeric inputs are non-zero;
        // otherwise the last result is returned unchanged.
        if (!key.equals(lastKey) || lastScale != zoom || lastDepth != txPointOffset || lastGain != gain) {
            if (txPointOffset != 0 && gain != 0 && zoom != 0) {
                lastKey = key;
                lastScale = zoom;
                lastDepth = txPointOffset;
                lastGain = gain;

                ProbeInfo probeInfo = new ProbeInfo();
                ImageEngineController.getInstance().loadProbeInfo(probeInfo, key);
                double ultrasoundLeadArea = 0;
                int ultrasoundDistance;
                // A curvature above 0.001 is treated as convex, and the lead area is the chord
                // 2·R·sin(angle) spanned by focusNum−1 pitches along the arc; otherwise the array
                // is linear and spans pith·(focusNum−1).
                if (probeInfo.radiusCurvature > 0.001F) {//凸阵
                    double angle = (probeInfo.pith / probeInfo.radiusCurvature) * (probeInfo.focusNum - 1) / 2.0f;
                    ultrasoundLeadArea = probeInfo.radiusCurvature * Math.sin(angle) * 2;
                    ultrasoundDistance = 30;
                    if (MyApplication.getCurrentProberName(1).equals("UC7-3M")) {
                        ultrasoundDistance = 50;
                    }
                } else {//线阵
                    ultrasoundLeadArea = probeInfo.pith * (probeInfo.focusNum - 1);
                    ultrasoundDistance = 25;
                }

                // Example: gain 20 at zoom 1 gives gap 2, so a lead area of 38 becomes 76; with
                // txPointOffset 800 the offset is (800−76)/2 = 362, minus the pixel width of 25
                // dp.
                double gap = (double) gain / (zoom * 10);
                if (ultrasoundLeadArea == 0) {
                    // The last* fields were already updated above, so repeated calls with the same
                    // inputs keep returning 0.
                    cachedDistance = 0;
                    return 0;
                }
                double baseNum = txPointOffset;
                double abdominalAuxiliary = (baseNum - ultrasoundLeadArea * gap) / 2.0f - ImageUtils.dpToPx((float) ultrasoundDistance);
                // The offset never falls below 10.
                if (abdominalAuxiliary < 10) {
                    abdominalAuxiliary = 10;
                }
                cachedDistance = abdominalAuxiliary;
                return abdominalAuxiliary;
            }
        }
        return cachedDistance != 0 ? cachedDistance : 0;
    }
}
