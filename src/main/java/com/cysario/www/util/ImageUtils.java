/*
 * Static Android helpers for bitmaps and canvas drawing: decoding and rescaling bitmaps,
 * rasterizing drawables, joining or layering bitmaps, dp/px conversion, and drawing overlays. The
 * overlays are a depth ruler with an angle indicator, a time ruler, sampling-gate outlines and
 * per-pixel colour fills. Two pieces of static state are shared by every caller: one Paint reused
 * by drawBorder, and a cached 1×1 placeholder bitmap that is rebuilt after it is recycled.
 * Resource lookups and dp conversions go through the application context from MyApplication.
 * Gate-drawing methods divide each gate coordinate by the given x and y ratios to map it into
 * canvas pixels, and drawDepthScale draws the angle indicator before its ruler.
 */
package com.cysario.www.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextPaint;
import android.widget.ImageView;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.AngleSamplingGate;
import com.cysario.www.imageengine.Common.ConvexSamplingGate;
import com.cysario.www.imageengine.Common.LinearSamplingGate;
import com.cysario.www.imageengine.Common.LinearSamplingGatePath;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter;

public class ImageUtils {

    /**
     * Shared by all callers; drawBorder resets colour, style and stroke width before each use, so
     * no other setting on it should be relied upon.
     */
    private static Paint paint = new Paint();
    /**
     * ARGB_4444 1×1 bitmap handed out by getPlaceholderBitmap; a caller may recycle it, which is
     * why that method checks it before returning it.
     */
    private static Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);


    /**
     * Returns whatever BitmapFactory decodes at full size, which is null when the file cannot be
     * decoded.
     */
    public static Bitmap loadBitmap(String bitmapPath) {
        return BitmapFactory.decodeFile(bitmapPath);
    }

    /**
     * Recycles the source whenever a different bitmap is produced, so callers must not use
     * srcBitmap afterwards unless scale was 1.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, float scale) {
        return scaleBitmapAndRecycle(srcBitmap, scale, true);
    }

    /**
     * Null gives null, and a scale of exactly 1.0 returns the same instance untouched. Otherwise
     * both axes are scaled by the same factor with filtering off, e.g. 200×100 at 0.5 yields
     * 100×50. The source is recycled only when recycle is true and a new object was created.
     */
    public static Bitmap scaleBitmapAndRecycle(Bitmap srcBitmap, float scale, boolean recycle) {
        if (srcBitmap == null)
            return null;
        if (scale == 1.0f)
            return srcBitmap;
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Matrix m = new Matrix();
        m.preScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                width, height, m, false);
        // Bitmap.createBitmap can hand back the source object itself, and recycling it then would
        // destroy the result being returned.
        if (newBitmap.equals(srcBitmap)) {
            return newBitmap;
        }
        if (recycle)
            srcBitmap.recycle();
        return newBitmap;
    }

    /**
     * Draws a black 2 px outline along the canvas clip bounds, which for a fresh Canvas are the
     * whole bitmap. The stroke is centred on the edges, so only its inner half lands inside. The
     * bitmap must be mutable, or the Canvas constructor throws.
     */
    public static void drawBorder(Bitmap image) {
        Canvas canvas = new Canvas(image);
        Rect clopRect = canvas.getClipBounds();
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawRect(clopRect, paint);
    }

    /**
     * Decodes through the application context's Resources, scaled for the density of the
     * resource's folder.
     */
    public static Bitmap loadBitmapResource(int resId) {
        return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resId);
    }

    /**
     * Rasterizes d at its intrinsic size, then stretches each axis independently to w×h with
     * filtering. For example, a 48×24 drawable scaled to 96×96 uses factors 2 and 4. Intrinsic
     * width and height must be positive.
     */
    public static Drawable scaleDrawable(Resources res, Drawable d, int w, int h) {
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(d);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * Renders the drawable at its intrinsic size. Opaque drawables get RGB_565 (2 bytes per pixel,
     * no alpha); all others get ARGB_8888 so transparency survives.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // draw() paints into the drawable's bounds, so they are set to the full bitmap first;
        // otherwise stale or empty bounds would shift or hide the content.
        drawable.setBounds(0, 0, width, height);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncation rounds to nearest for positive inputs. For example, 10 dp
        // at density 1.5 gives 15 + 0.5 → 15, and 7 dp at density 2.75 gives 19.25 + 0.5 → 19.
        final float scale = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(float pxValue) {
        // Same rounding in reverse: 45 px at density 3 gives 15 + 0.5 → 15, and 50 px gives 16.67
        // + 0.5 → 17.
        final float scale = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // 获取占位图像
    public static Bitmap getPlaceholderBitmap() {
        // Rebuilds the placeholder if it is missing or a caller recycled the shared instance.
        if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
            placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        }
        return placeholderBitmap;
    }

    // 水平拼接图片
    public static Bitmap concatHorizontal(Bitmap bitmap1, Bitmap bitmap2) {
        // Height comes from bitmap1 alone, so a taller bitmap2 is cut off at the bottom and a
        // shorter one leaves unpainted space below it; the output config is bitmap1's. bitmap2
        // starts right after bitmap1, so inputs 100 px and 80 px wide give a 180 px result.
        int width = bitmap1.getWidth() + bitmap2.getWidth();
        int height = bitmap1.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, bitmap1.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, (float) bitmap1.getWidth(), 0.0f, null);
        return outputBitmap;
    }

    // 垂直方向拼接图片
    public static Bitmap concatVertical(Bitmap bitmap1, Bitmap bitmap2) {
        // Width is that of the wider input and height is the sum, e.g. 100×50 over 80×40 gives
        // 100×90. Any area beside the narrower bitmap stays unpainted, and bitmap2 is placed
        // directly below bitmap1.
        int width = Math.max(bitmap1.getWidth(), bitmap2.getWidth());
        int height = bitmap1.getHeight() + bitmap2.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, bitmap1.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, 0.0f, (float)bitmap1.getHeight(), null);
        return outputBitmap;
    }

    /**
     * Passes 0 for scaledDepth, so the output keeps the greyscale image's exact size.
     */
    public static Bitmap conformBitmap(Bitmap greyScaleImage, Bitmap processedImage) {
        return conformBitmapSized(greyScaleImage, processedImage, 0, 0);
    }

    // 长度向下4保持对齐
    public static Bitmap conformBitmapSized(Bitmap greyScaleImage, Bitmap processedImage, int scaledDepth, int n) {
        // Builds an ARGB_8888 image with greyScaleImage as the background and processedImage
        // stretched over it; a null for either input gives null. With scaledDepth 0 the output
        // matches the greyscale size. Otherwise the height still matches, but the width becomes
        // the processed width times the vertical factor, rounded down to a multiple of 4, and the
        // greyscale image is centred horizontally in it.
        if (greyScaleImage == null || processedImage == null)
            return null;
        int outputW = greyScaleImage.getWidth();
        int outputH = greyScaleImage.getHeight();
        float scaleH = greyScaleImage.getHeight() * 1.0f / processedImage.getHeight();
        float scaleW = greyScaleImage.getWidth() * 1.0f / processedImage.getWidth();
        Bitmap tarGet;
        Canvas canvas;
        if (scaledDepth != 0) {
            // Example: greyscale 640×480 and processed 200×300 give scaleH 1.6, forW 320 and
            // scaleW 1.6. The greyscale is then drawn at x = (320 − 640)/2 = −160, cropping 160 px
            // from each side.
            int forW = (int) (processedImage.getWidth() * scaleH);
            // Clearing the two low bits floors the width to a multiple of 4, e.g. 323 → 320.
            forW = (forW >> 2) << 2;
            scaleW = forW * 1.0f / processedImage.getWidth();
            tarGet = Bitmap.createBitmap(forW, outputH, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(tarGet);
            canvas.drawBitmap(greyScaleImage, (forW - greyScaleImage.getWidth()) / 2, 0, null);
        } else {
            tarGet = Bitmap.createBitmap(outputW, outputH, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(tarGet);
            canvas.drawBitmap(greyScaleImage, 0, 0, null);
        }
        // In both branches, scaleW × processed width equals the output width and scaleH ×
        // processed height equals the output height, so the processed image exactly covers the
        // target. Drawn last, it sits on top, and the greyscale shows only through its transparent
        // pixels.
        Matrix matrix = new Matrix();
        LogUtils.logInfo("toConformBitmap", "图像大小  矩阵参数:  " + scaleW + ":" + scaleH);
        matrix.preScale(scaleW, scaleH);
        canvas.drawBitmap(processedImage, matrix, null);
        return tarGet;
    }

    // 在原始图像上描绘处理过的图像
    public static void overlayBitmap(Bitmap baseBitmap, Bitmap overlayBitmap) {
        // baseBitmap is drawn into in place, so it must be mutable. The overlay is placed at the
        // origin unscaled, and anything beyond the base's edges is clipped.
        if (baseBitmap == null || overlayBitmap == null)
            return;
        Canvas canvas = new Canvas(baseBitmap);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    /**
     * Inputs for drawDepthScale and drawAngleIndicator. range is the depth printed with "cm"; step
     * and unit are the major-tick and minor-dot spacings in those same units; offset is the pixels
     * skipped at the top; scale multiplies tick sizes; left and bottom anchor the ruler and its
     * label. angle, radius, image and the image dimensions drive the angle indicator.
     */
    public static class ScaleParams{
        double range;
        float step;
        float unit;
        float offset;
        float scale;
        int length;
        int height;
        int textSize;
        float x;
        boolean inverted;

        float left;
        float bottom;
        float angle = 0;
        float radius = 0;
        float imageWidth;
        float imageHeight;
        Bitmap image;
        boolean hasImage;

        public ScaleParams(double range, float step, float unit, float offset, float scale, int length, int height, int textSize, boolean inverted, float x, float left, float bottom,float imageWidth, float imageHeight, float angle, float radius, Bitmap image, boolean hasImage){
            this.range = range;
            this.step = step;
            this.unit = unit;
            this.offset = offset;
            this.scale = scale;
            this.length = length;
            this.height = height;
            this.textSize = textSize;
            this.x = x;
            this.inverted = inverted;
            this.left = left;
            this.bottom = bottom;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.angle = angle;
            this.radius = radius;
            this.image = image;
            this.hasImage = hasImage;
        }


    }
    // 绘制深度标尺

    public static void drawDepthScale(Canvas canvas, ScaleParams scaleParams, boolean inverted, int scaleX, int scaleY){
        // Draws the angle indicator first, then a vertical ruler: major ticks are bars with round
        // end dots, minor positions are single dots, and the range text is drawn near the bottom.
        // Pixel spacing comes from (height − offset) / range. For example, height 600, offset 0,
        // range 12, step 2 and unit 0.5 give 50 px per cm, a major tick every 100 px and a dot
        // position every 25 px.
        drawAngleIndicator(canvas, scaleParams, scaleX, scaleY);

        double range = scaleParams.range;
        float step = scaleParams.step;
        float unit = scaleParams.unit;
        float offset = scaleParams.offset;
        float scale = scaleParams.scale;
        int length = scaleParams.length;
        int height = scaleParams.height;
        int textSize = scaleParams.textSize;
        boolean inverted1 = scaleParams.inverted;
        float left = scaleParams.left;
        float bottom = scaleParams.bottom;
        Paint paint;
        canvas.drawColor(Color.TRANSPARENT);
        // isShowEveryStep stays true only when range divides exactly by step: 12 % 2 = 0 keeps the
        // bottom major tick, while 10 % 3 = 1 drops it.
        boolean isShowEveryStep = true;
        // 如果余数不为0 不显示尺子上的最后一个数值
        if (range % step != 0)
            isShowEveryStep = false;
        float scaleTotalH = height - offset;
        double resolution = scaleTotalH / range;
        // 绘制最大单位
        float bigDeltaHeightStep = (float) (step * resolution);
        // 长边的长度，线条长度
        int transbigY = (int) (30 * scale);
        // 短边的长度，线条长度
        int transsmallY = (int) (15 * scale);
        // At scale 1 the major bar reaches 30 px from left, the stroke is 15 px wide, and the end
        // dots have radius 7 after integer halving.
        paint = new Paint();
        paint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_tick_mark1));
        paint.setStrokeWidth(transsmallY);
        int transsmall = transsmallY/ 2;
        int transbig = transbigY;
        float x = 0.0f;
        float y;
        // 最后一个刻度的纵坐标
        float yStart = 0.0f;

        // 绘制左侧标尺
        float xStart = transsmall/2 + left;
        float xEnd = transbig + left;
        // Major ticks start at the top offset and repeat every bigDeltaHeightStep pixels while y
        // stays below scaleTotalH. xStart sits transsmall/2 (3 px at scale 1) right of left.
        for (y = 0; y < scaleTotalH; y += bigDeltaHeightStep) {
            yStart = y + offset;
            canvas.drawLine(xStart, yStart, xEnd, yStart, paint);
            // 画端点
            canvas.drawCircle(xStart, yStart, transsmall, paint);
            canvas.drawCircle(xEnd, yStart, transsmall, paint);
        }
        // 绘制终点
        if (isShowEveryStep) {
            // The closing tick goes on the last pixel row, height − 1, so it stays inside the
            // bitmap.
            yStart = height - 1;
            canvas.drawLine(x + xStart, yStart, x + xEnd, yStart, paint);
            canvas.drawCircle(xStart, yStart, transsmall, paint);
            canvas.drawCircle(xEnd, yStart, transsmall, paint);
        }
        // 添加文字
        TextPaint textPaint;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_tick_mark1));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dpToPx(textSize));
        String text = ParameterPageAdapter.depthFormat.format(range) + " cm";
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // 绘制左侧分割线
        paint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_tick_mark));
        // Minor spacing in pixels, e.g. 0.5 × 50 = 25 px.
        float deltaHeight = (float) (unit * resolution);
        paint.setStrokeWidth(transsmallY);
        // The inverted flag moves the dots 30·scale to the right of left, to the far end of the
        // major bars, instead of leaving them at left.
        if (inverted1)
            xStart = left + 30 * scale;
        else
            xStart = left;
        int i = 0;
        for (y = 0; y < scaleTotalH; y += deltaHeight) {
            // A dot is skipped wherever i × unit is a multiple of step, since a major tick already
            // marks that spot. With unit 0.5 and step 2, i = 0, 4, 8, … are skipped.
            if (i * unit % step != 0) {
                canvas.drawCircle(xStart, y + offset, transsmall, paint);
            }
            i++;
        }
        // After the loop, i counts one past the last dot. If that next position is not a major
        // value and no closing major tick was drawn, a dot marks the bottom row instead.
        if (i * unit % step != 0 && yStart != height - 1)
            canvas.drawCircle(xStart, height - 1, transsmall, paint);
        float xText = 0.0f;
        // The label is placed so its right edge lines up with the end of the major bars, at left +
        // transbig.
        if (length - left > textBounds.right - textBounds.left)
            xText = left - (textBounds.right - textBounds.left) + transbig;
        else
            xText = left - (textBounds.right - textBounds.left) + transbig;
        Matrix matrix = new Matrix();
        // setScale pivots on the label's horizontal centre, at a point just above its baseline, so
        // a factor of −1 flips the text in place instead of moving it off-screen.
        matrix.setScale(scaleX, scaleY,
                xText + (textBounds.right - textBounds.left) / 2, bottom - transsmallY * 2 - dpToPx(2.5f));
        // setMatrix replaces the whole canvas matrix, and it is reset to null right after drawText
        // so later drawing on this canvas is not scaled.
        canvas.setMatrix(matrix);
        canvas.drawText(text, xText, bottom - transsmallY - dpToPx(2.5f), textPaint);
        canvas.setMatrix(null);
    }

    /**
     * Inputs for drawTimeScale. value and period set the vertical ruler's range and major spacing,
     * tickSpacing the minor spacing, and height the ruler's pixel length. x is both the ruler's
     * left edge and the width shared by the bottom labels, and labelCount is how many columns
     * those labels divide it into.
     */
    public static class TimeScaleParams{
        int rangeMax;
        int height;
        double value;
        float period;
        float scale;

        int textColor;
        float x;
        int y;
        int lineColor;
        float tickSpacing;
        int labelSize;

        int labelColor;
        int labelCount;

        public TimeScaleParams(int rangeMax, int height, double value, float period, float scale, int textColor, float x, int y, int lineColor, float tickSpacing, int labelCount, int labelColor, int labelSize){
            this.rangeMax = rangeMax;
            this.height = height;
            this.value = value;
            this.period = period;
            this.scale = scale;
            this.textColor = textColor;
            this.x = x;
            this.y = y;
            this.lineColor = lineColor;
            this.tickSpacing = tickSpacing;
            this.labelCount = labelCount;
            this.labelColor = labelColor;
            this.labelSize = labelSize;
        }
    }

    // 绘制时间标尺
    public static void drawTimeScale(Canvas canvas, TimeScaleParams timeScaleParams, float yTransRatio) {
        // Draws a vertical ruler of major and minor lines with its value label at (x, y), then a
        // row of time labels along the bottom. Returns without drawing when value or height is not
        // positive, which also keeps the pixels-per-unit division finite.
        int rangeMax = timeScaleParams.rangeMax;
        int height = timeScaleParams.height;
        double value = timeScaleParams.value;
        float period = timeScaleParams.period;
        float scale = timeScaleParams.scale;
        int textColor = timeScaleParams.textColor;
        int labelColor = timeScaleParams.labelColor;
        float x = timeScaleParams.x;
        int y = timeScaleParams.y;
        int lineColor = timeScaleParams.lineColor;
        float tickSpacing = timeScaleParams.tickSpacing;
        float labelCount = timeScaleParams.labelCount;
        float labelSize = timeScaleParams.labelSize;

        if (value <= 0 || height <= 0)
            return;
        canvas.drawColor(Color.TRANSPARENT);
        boolean isShowEveryStep = true;
        // 如果余数不为0 不显示尺子上的最后一个数值
        if (value % period != 0)
            isShowEveryStep = false;

        // Pixels per unit is height / value. For example, height 500 and value 10 give 50 px, so
        // period 2 places major lines every 100 px.
        int screenRes = height;
        float scaleTotalW = x;
        // 确定像素/单位厘米
        double resolution = screenRes / value;
        // 绘制最大单位
        float bigDeltaHeightStep = (float) (period * resolution);
        // 长刻度线的长度
        int transbigY = (int) (60 * scale);
        // 字体短边的偏移量
        int transsmallY = (int) (4 * scale);
        // 添加文字
        String text = value + " cm";
        // Whole values are printed without a decimal: 5.0 → "5 cm", while 5.5 stays "5.5 cm".
        if (value%1 == 0)
            text = (int) value + " cm";
        TextPaint textPaint;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dpToPx(20));
        // 减5是 text y轴的偏移量
        canvas.drawText(text, x,  y - transsmallY - dpToPx(5), textPaint);

        Paint paint;
        paint = new Paint();
        // Stroke width below is transsmallY divided by yTransRatio, e.g. scale 1 gives 4 px and a
        // ratio of 2 thins it to 2 px.
        paint.setColor(lineColor);
        // 绘制厘米标尺
        paint.setStrokeWidth(transsmallY/ yTransRatio);
        float x1;
        float y1;
        // 绘制左侧标尺
        x1 = x;
        float xEnd = transbigY + x;
        // Major lines are 60·scale long, start at x, and run from the top row down every
        // bigDeltaHeightStep pixels.
        for (y1 = 0; y1 < screenRes; y1 += bigDeltaHeightStep) {
            canvas.drawLine(x1, y1, xEnd, y1, paint);
        }
        // 绘制终点
        if (isShowEveryStep) {
            // As on the depth ruler, the closing major line goes on row height − 1, and only when
            // value divides exactly by period.
            y1 = height - 1;
            canvas.drawLine(x1, y1, xEnd, y1, paint);
        }


        // 绘制时间标尺
        float deltaHeight = (float) (tickSpacing * resolution);
        // Minor lines are half the major length (30·scale) and skip every position where j ×
        // tickSpacing is a multiple of period.
        int transbigX = (int) (30 * scale);
        paint.setStrokeWidth(transsmallY/yTransRatio);
        float xEndSmall = x + transbigX;
        int j = 0;
        for (y1 = 0; y1 < screenRes; y1 += deltaHeight) {
            if (j * tickSpacing % period != 0)
                canvas.drawLine(x1, y1, xEndSmall, y1, paint);
            j++;
        }
        // Here j is one past the last minor position, so a minor line is added on the bottom row
        // when that position is not a major value.
        if (j * tickSpacing % period != 0)
            canvas.drawLine(x1, height - 1, xEndSmall, height - 1, paint);
        // 添加下方数字
        paint.setTextSize(labelSize);
        paint.setColor(labelColor);
        // Bottom labels split the width 0..x into labelCount columns; with 10 or more columns,
        // only every second boundary is drawn.
        float columnWidth = scaleTotalW / labelCount;
        // Boundary lines run from row height − 2 up to labelSize/2 above the bottom. The labels
        // use the same paint, sit with their baseline on row height − 2, and are offset 10 px
        // right of each line.
        float y2 = height - 2;
        float yEndr = screenRes - labelSize / 2;
        int interval = labelCount >= 10 ? 2 : 1;
        // Example: labelCount 5 and x 500 draw boundary lines at 0, 100, …, 500 with labels
        // "-5.0s" to "-1.0s", and the final boundary has no label. labelCount is a float here, so
        // the labels carry ".0".
        for (int i = 0; i <= labelCount; i += interval) {
            float x3 = columnWidth * i;
            canvas.drawLine(x3, y2, x3, yEndr, paint);
            if (i != labelCount) {
                String it = (i - labelCount) + "s";
                canvas.drawText(it, x3 + 10, y2, paint);
            }
        }
    }

    // 画角度指示辅助线
    private static void drawAngleIndicator(Canvas canvas, ScaleParams scaleParams, int scaleX, int scaleY) {
        // Draws a white line slanted by angle across the image region and, when an image is
        // supplied and not recycled, that image rotated about a pivot. Nothing is drawn when
        // radius is 0, hasImage is false or angle is 0. The canvas state saved here is restored
        // after the image is drawn.
        canvas.save();
        Point2 midPoint0 = new Point2();
        Point2 midPoint1 = new Point2();
        Bitmap image = scaleParams.image;
        int imageWidth = (int) scaleParams.imageWidth;
        int imageHeight = (int) scaleParams.imageHeight;
        int length = scaleParams.length;
        float radius = scaleParams.radius;
        float angle = scaleParams.angle;
        boolean hasImage = scaleParams.hasImage;
        float x = scaleParams.x;
        float left = scaleParams.left;
        if (radius == 0.0f || !hasImage ) {
            return;
        }
        double angleRadians = (angle * Math.PI / 180);
        double tan = Math.tan(angleRadians);
        // 判断方向
        int signum = angle < 0 ? -1 : angle == 0 ? 0 : 1;
        // Take an image of width imageWidth centred in length. The line starts at its right edge
        // for negative angles and its left edge for positive ones, then moves imageHeight ×
        // tan(angle) sideways over imageHeight pixels. Example: length 800, imageWidth 400,
        // imageHeight 300 and angle 45 give (200, 0) to (500, 300); angle −45 gives (600, 0) to
        // (300, 300).
        if (signum < 0) {
            midPoint0.x = (length / 2 + imageWidth / 2);
            midPoint0.y = 0;
            midPoint1.x = (float)(midPoint0.x + imageHeight * tan);
            midPoint1.y = imageHeight;
        } else if (angle > 0) {
            midPoint0.x = (length / 2 - imageWidth / 2);
            midPoint0.y = 0;
            midPoint1.x = (float)(midPoint0.x + imageHeight * tan);
            midPoint1.y = imageHeight;
        } else {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawLine(midPoint0.x, midPoint0.y, midPoint1.x, midPoint1.y, paint);

        int x0;
        int y0;
        if (image != null && !image.isRecycled()) {
            if (signum < 0) {
                // For negative angles the image is mirrored horizontally about (x0, y0) before
                // rotating, and x0 is at least the image's width. The image's vertical centre is
                // placed at y0 = width/2 + height.
                x0 = (int)x < image.getWidth() ? image.getWidth() : (int)x;
                y0 = image.getWidth() / 2 + image.getHeight();
                // 以此旋转
                canvas.scale(-1, 1, x0, y0);
                canvas.rotate(angle, x0, y0);
                canvas.drawBitmap(image, x0, y0 - image.getHeight() / 2, paint);
            } else if (angle > 0) {
                // For positive angles x0 is left, capped so the image's left edge is no further
                // right than length − image width. The image is then rotated by −angle about (x0,
                // y0).
                x0 = (int)left > length - image.getWidth() ? length - image.getWidth() : (int)left;
                y0 = image.getWidth() / 2 + image.getHeight();
                canvas.rotate(-angle, x0, y0);
                canvas.drawBitmap(image, x0, y0 - image.getHeight() / 2, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Outlines a ring sector from gate handles divided by the ratios into canvas pixels. Handles 3
     * and 7 are nudged 2 px right, handles 4 and 10 2 px left, and handles 3 and 4 also 2 px down.
     * The path runs A → E → C, along the outer arc to D's angle, then → F → B, and back along the
     * inner arc to A's angle. Both radii use the y ratio only. The gate's own Paint is
     * reconfigured in place, so its 2 px stroke and colour persist on it.
     */
    public static void drawCurvedSector(Canvas canvas, ConvexSamplingGate cur, double xTransRatio, double yTransRatio) {
        Paint paint = cur.getPaint();
        int color = cur.getColor();
        Point2 pointA = cur.getHandle1();
        Point2 pointAScaled = new Point2(pointA.x / xTransRatio, pointA.y / yTransRatio);
        Point2 pointB = cur.getHandle2();
        Point2 pointBScaled = new Point2(pointB.x / xTransRatio, pointB.y / yTransRatio);
        Point2 pointC = cur.getHandle3();
        Point2 pointCScaled = new Point2(pointC.x / xTransRatio + 2, pointC.y / yTransRatio + 2);
        Point2 pointD = cur.getHandle4();
        Point2 pointDScaled = new Point2(pointD.x / xTransRatio - 2, pointD.y / yTransRatio + 2);
        Point2 pointE = cur.getHandle7();
        Point2 pointEScaled = new Point2(pointE.x / xTransRatio + 2, pointE.y / yTransRatio);
        Point2 pointF = cur.getHandle10();
        Point2 pointFScaled = new Point2(pointF.x / xTransRatio - 2, pointF.y / yTransRatio);
        Point2 center = cur.getCenter();
        Point2 centerScaled = new Point2(center.x / xTransRatio, center.y / yTransRatio);
        double angleRange = cur.getAngleRange();
        float lowerRadius = (float) (cur.getInnerRadius() / yTransRatio);
        float upperRadius = (float) (cur.getOuterRadius() / yTransRatio);
        if (cur != null) {
            paint.setPathEffect(null);
            paint.setStrokeWidth(2);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            Path path = new Path();
            path.moveTo(pointAScaled.x, pointAScaled.y);
            path.lineTo(pointEScaled.x, pointEScaled.y);
            path.lineTo(pointCScaled.x, pointCScaled.y);
            // 计算开始角度
            double isLeftAngle = Math.atan((pointCScaled.x - centerScaled.x) / (pointCScaled.y - centerScaled.y)) * 180 / Math.PI;
            // atan(dx/dy) in degrees is the handle's angle from the vertical through the centre,
            // clamped to ±angleRange/2; 90 − angle turns it into Android's arc angle (0° along +x,
            // clockwise positive). Example: with angleRange 60, C clamped to −30 starts at 120°
            // and D clamped to +30 ends at 60°, so the outer arc sweeps −60°.
            isLeftAngle = isLeftAngle > angleRange / 2 ? angleRange / 2 : isLeftAngle < -angleRange/2 ? -angleRange / 2 : isLeftAngle;
            // -(angle - 90)：可以取得顺时针夹角到逆时针（负角度）
            float startAngle = -(float)(isLeftAngle - 90);
            // 计算右侧角度
            double isRightAngle = Math.atan((pointDScaled.x - centerScaled.x) / (pointDScaled.y - centerScaled.y)) * 180 / Math.PI;
            isRightAngle = isRightAngle > angleRange / 2 ? angleRange / 2 : isRightAngle < -angleRange/2 ? -angleRange / 2 : isRightAngle;
            float endAngle = -(float)(isRightAngle - 90) - startAngle;

            RectF outerArcRange = new RectF(centerScaled.x - upperRadius,
                    centerScaled.y - upperRadius,
                    centerScaled.x + upperRadius,
                    centerScaled.y + upperRadius);
            // arcTo adds a straight segment from the current point to the arc's start when they
            // differ, then traces the arc.
            path.arcTo(outerArcRange, startAngle, endAngle);
            path.lineTo(pointFScaled.x - 1, pointFScaled.y);
            path.lineTo(pointBScaled.x, pointBScaled.y);

            double is6Angle = Math.atan((pointAScaled.x - centerScaled.x) / (pointAScaled.y - centerScaled.y)) * 180 / Math.PI;
            is6Angle = is6Angle > angleRange / 2 ?  angleRange / 2 :  is6Angle < -angleRange/2 ? -angleRange / 2 : is6Angle;
            float iStartAngle = -(float)(is6Angle - 90);
            double is0Angle = Math.atan((pointBScaled.x - centerScaled.x) / (pointBScaled.y - centerScaled.y)) * 180 / Math.PI;
            is0Angle = is0Angle > angleRange / 2 ?  angleRange / 2 :  is0Angle < -angleRange/2 ? -angleRange / 2 : is0Angle;
            float iEndAngle = -(float)(is0Angle - 90);
            float iEndAngle1 = iEndAngle - iStartAngle;
            RectF inArcRange = new RectF(centerScaled.x - lowerRadius,
                    centerScaled.y - lowerRadius,
                    centerScaled.x + lowerRadius,
                    centerScaled.y + lowerRadius);
            // The inner arc starts at B's angle and sweeps back by the same span to A's angle, the
            // reverse direction of the outer arc, so the outline ends back near A.
            path.arcTo(inArcRange, iEndAngle, -iEndAngle1);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Handles are scaled by the ratios, while the left and right bounds are compared directly with
     * the scaled x values, so the bounds are taken as canvas pixels. As in drawCurvedSector, the
     * gate's own Paint is changed in place.
     */
    public static void drawAnglePath(Canvas canvas, LinearSamplingGatePath cur, double xTransRatio, double yTransRatio) {
        Paint paint = cur.getPaint();
        int color = cur.getColor();
        double startDepth = cur.getLeftBound();
        double endDepth = cur.getRightBound();
        double mAngle = cur.getAngle();

        Point2 pointA = cur.getHandle1();
        Point2 pointAScaled = new Point2(pointA.x / xTransRatio, pointA.y / yTransRatio);
        Point2 pointB = cur.getHandle2();
        Point2 pointBScaled = new Point2(pointB.x / xTransRatio, pointB.y / yTransRatio);
        Point2 pointC = cur.getHandle3();
        Point2 pointCScaled = new Point2(pointC.x / xTransRatio, pointC.y / yTransRatio);
        Point2 pointD = cur.getHandle4();
        Point2 pointDScaled = new Point2(pointD.x / xTransRatio, pointD.y / yTransRatio);
        Point2 pointE = cur.getHandle7();
        Point2 pointEScaled = new Point2(pointE.x / xTransRatio, pointE.y / yTransRatio);
        Point2 pointF = cur.getHandle8();
        Point2 pointFScaled = new Point2(pointF.x / xTransRatio, pointF.y / yTransRatio);
        Point2 pointG = cur.getHandle10();
        Point2 pointGScaled = new Point2(pointG.x / xTransRatio, pointG.y / yTransRatio);
        Point2 pointH = cur.getHandle9();
        Point2 pointHScaled = new Point2(pointH.x / xTransRatio, pointH.y / yTransRatio);
        paint.setPathEffect(null);
        paint.setStrokeWidth(2);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // For a negative angle the path goes to A, then to E only if E is above C. It then goes to
        // C and D when C is at or right of the left bound. If only D reaches the bound, C is
        // replaced by a point on the bound at C's height; if neither does, F is used instead. The
        // path then goes to B and back to A. Zero and positive angles take the mirrored branch,
        // using B, G, D, C, H and the right bound.
        if(mAngle < 0){
            path.moveTo(pointAScaled.x, pointAScaled.y);
            if (pointEScaled.y < pointCScaled.y){
                path.lineTo(pointEScaled.x, pointEScaled.y);
            }
            if (pointCScaled.x >= startDepth) {
                path.lineTo(pointCScaled.x, pointCScaled.y);
                path.lineTo(pointDScaled.x, pointDScaled.y);
            } else if (pointDScaled.x >= startDepth) {
                path.lineTo((float) startDepth, pointCScaled.y);
                path.lineTo(pointDScaled.x, pointDScaled.y);
            } else {
                path.lineTo(pointFScaled.x, pointFScaled.y);
            }
            path.lineTo(pointBScaled.x, pointBScaled.y);
            path.lineTo(pointAScaled.x, pointAScaled.y);
        } else {
            path.moveTo(pointBScaled.x, pointBScaled.y);
            if (pointGScaled.y < pointDScaled.y){
                path.lineTo(pointGScaled.x, pointGScaled.y);
            }
            if (pointDScaled.x <= endDepth) {
                path.lineTo(pointDScaled.x, pointDScaled.y);
                path.lineTo(pointCScaled.x, pointCScaled.y);
            } else if (pointCScaled.x <= endDepth) {
                path.lineTo((float) endDepth, pointDScaled.y);
                path.lineTo(pointCScaled.x, pointCScaled.y);
            } else {
                path.lineTo(pointHScaled.x, pointHScaled.y);
            }
            path.lineTo(pointAScaled.x, pointAScaled.y);
            path.lineTo(pointBScaled.x, pointBScaled.y);
        }
        canvas.drawPath(path, paint);
    }

    // 绘制配直线
    public static void drawMeasureLine(Canvas canvas, AngleSamplingGate measureLine, double xTransRatio, double yTransRatio) {
        // The gate's Paint is copied, so the colour and stroke changes here leave the gate's own
        // Paint untouched. The line joins the two scaled endpoints.
        Paint paint = measureLine.getPaint();
        int color = measureLine.getColor();
        Paint mPaint = new Paint(paint);
        mPaint.setColor(color);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(2);
        Point2 start = measureLine.getStartLine();
        Point2 end = measureLine.getEndLine();
        Point2 p0 = new Point2(start.x / xTransRatio, start.y / yTransRatio);
        Point2 p1 = new Point2(end.x / xTransRatio, end.y / yTransRatio);
        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, mPaint);
    }
     public static void drawVerticalLine(Canvas canvas, LinearSamplingGate verticalLine, double xTransRatio, double yTransRatio) {
        // Draws a vertical line at the gate centre's scaled x, from the top row down to value /
        // yTransRatio; e.g. value 300 and ratio 1.5 end it at y 200. A copied Paint leaves the
        // gate's Paint unchanged.
        Paint paint = verticalLine.getPaint();
        int color = verticalLine.getColor();
        double y0 = verticalLine.getValue();
        y0 = y0 / yTransRatio;
        Point2 linePoint = verticalLine.getCenterPoint();
        linePoint = new Point2(linePoint.x / xTransRatio, linePoint.y / yTransRatio);
        Paint mPaint = new Paint(paint);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setColor(color);
        canvas.drawLine(linePoint.x, 0, linePoint.x, (float)y0, mPaint);
    }

    /**
     * 调整图片,就是重新设置ColorMatrix
     */
    public static void applyColorMatrix(ImageView showimg, float[] array) {

        //创建一个颜色矩阵的对象
        ColorMatrix colorMatrix = new ColorMatrix(array);
        //创建一个颜色矩阵滤镜
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        //为Imageview设置颜色矩阵滤镜
        showimg.setColorFilter(colorMatrixColorFilter);

    }

    /**
     * Writes a 256-row colour bar: column i takes colorMap[i·256 + j] at row 255 − j, so j = 0
     * lands on the bar's bottom row. For example, column 2 with j = 0 reads colorMap[512] into row
     * 255. The bitmap must be mutable and at least 256 rows tall, and colorMap needs width × 256
     * entries.
     */
    public static void applyLookupTable(Bitmap bitmap, int[] colorMap) {
        int hei = bitmap.getWidth();
        for (int i = 0; i < hei; i++) {
            for (int j = 0; j < 256; j++) {
                bitmap.setPixel(i, 255 - j, colorMap[i*256+j]);
            }
        }
    }

    /**
     * Paints row i, counted from the bottom, with colors[i] across the first width_pad columns;
     * e.g. with height 100, colors[0] fills row 99. colors needs one entry per row, and width_pad
     * must not exceed the bitmap's width.
     */
    public static void fillRowsWithColors(Bitmap rgbBitmap, int[] colors, int width_pad) {
        int height = rgbBitmap.getHeight();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width_pad; j++) {
                rgbBitmap.setPixel(j, height - i - 1, colors[i]);
            }
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap unchanged, so the result need not be square and is
     * shared with the drawable. Vector drawables are drawn centred into a new ARGB_8888 square
     * whose side is the larger intrinsic dimension; e.g. 24×48 gets bounds (12, 0, 36, 48) on a
     * 48×48 bitmap. Any other drawable type throws IllegalArgumentException.
     */
    public static Bitmap toSquareBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int width = Math.max(w, h);
        if(drawable != null) {
            if(drawable instanceof BitmapDrawable) {//判断是否为BitmapDrawable
                bitmap = ((BitmapDrawable) drawable).getBitmap();//如果为BitmapDrawabled的话，就将drawable直接转化为bitmap
            }
            else if(drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {//判断是否为图像drawable
                bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);//创建Bitmap（路径、画布填充色）
                Canvas canvas = new Canvas(bitmap);//新建画布，将路径塞进去
                int offsetW = (width-w)/2;
                int offsetH = (width-h)/2;
                drawable.setBounds(offsetW, offsetH, canvas.getWidth()-offsetW, canvas.getHeight()-offsetH);//画布的边界
                drawable.draw(canvas);//将路径画在画布内
            }
            else {
                throw new IllegalArgumentException("unsupported drawable type");
            }
        }
        else {
            bitmap = null;
        }
        return bitmap;
    }

}
