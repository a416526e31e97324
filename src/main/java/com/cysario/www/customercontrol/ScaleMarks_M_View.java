/*
 * Draws a depth and time scale over an image. Primary and secondary depth ticks run down the right
 * side, with the current depth printed at the bottom. Optional dashed grid lines can be added, and
 * second ticks along the bottom are labelled counting up from -timeNum s. setViewRange supplies
 * the depth and scale factor. getScaleMarksLeft must run after layout, because drawScale places
 * every mark relative to the lineX it stores. Touches are ignored unless
 * setCanRecvTouchEvent(true) is set; horizontal drags then go to an MTransverseListener and short
 * taps to an MViewClickListener.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.StringValidator;

public class ScaleMarks_M_View extends View {
    private boolean canShow = true;

	/**
	 * setViewRange divides the larger image side by this to get scaleFactor.
	 */
	final int referenceWidth = 2560;
    private int textSize;
	private int paintColor, paintColor2, textPaintColor;
	private float lineX;
	private float lastDragX, lastDragY, curDragX, curDragY;
	/**
	 * Number of seconds the bottom time axis spans; drawScale divides the scale's x position by it
	 * to space the ticks.
	 */
	private int timeNum=4;
	private boolean useDashPath=true;
    private boolean drawDottedLine = false;

	public MTransverseListener transverseListener;

    double currentDepth;
	public float scaleFactor = 1.0f, primaryDepthStep = 1.0f, secondaryDepthStep = 0.5f;
	private boolean canRecvTouchEvent = false;
	private ProbeInfo probeInfo;

	public ScaleMarks_M_View(Context context) {
		super(context);
        textSize = ImageUtils.dpToPx(20);
        initColors();
	}

	public ScaleMarks_M_View(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
        textSize = ImageUtils.dpToPx(20);
        initColors();
	}

	public ScaleMarks_M_View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        textSize = ImageUtils.dpToPx(20);
        initColors();
	}

	public int getTextSize() {
		return textSize;
	}

	public int getmPaintColor() {
		return paintColor;
	}

	public int getmPaintColor2(){
		return paintColor2;
	}

	public int getmTextPaintColor() {
		return textPaintColor;
	}

	public float getLine_X() {
		return lineX;
	}

	public int getTimeNum() {
		return timeNum;
	}
	public void setTimeNum(int timeNum) {
		this.timeNum = timeNum;
		invalidate();

	}

    public void setDrawDottedLine(boolean drawDottedLine) {
        this.drawDottedLine = drawDottedLine;
    }

	/**
	 * An index 0 equal to the string "true" enables dashed grid lines; any other value disables
	 * them. The color at index 2 is read only when at least four entries are given. It must parse
	 * as an integer, and unless it is 0 it replaces both tick colors.
	 */
	public void setGradleConfiguration(String[] configs){
		if(null!=configs){
			if(configs.length>0)
				useDashPath = "true".equals(configs[0]);
			if(configs.length>2){
				StringValidator.isNumeric(configs[1]);
			}
			if(configs.length>3){
				if(StringValidator.isInteger(configs[2])){
					int color = Integer.parseInt(configs[2]);
					if(color!=0){
						paintColor = color;
						paintColor2 = paintColor;
					}
				}
			}
		}
	}
	public void setUseDashPath(boolean useDashPath) {
		this.useDashPath = useDashPath;
	}

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
        invalidate();
    }

    /**
     * Called from every constructor, so the tick and text colors are set before the first draw.
     */
    private void initColors() {
		paintColor = getResources().getColor(R.color.color_tick_mark);
		paintColor2 = paintColor;
		textPaintColor = getResources().getColor(R.color.color_tick_mark1);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canShow) {
            drawScale(canvas);
        }
    }

    /**
     * Puts the scale 50 dp in from the right edge and stores it in lineX, the only place lineX is
     * set. drawScale reads the stored value, so until this runs after layout the marks start at x
     * 0.
     */
    public float getScaleMarksLeft() {
    	int w = getWidth();
		lineX = w - getScaleMarksWidth();
		return lineX;
    }

	public float getScaleMarksWidth() {
		return ImageUtils.dpToPx(50);
	}

    private void drawScale(Canvas canvas) {
        final int originalWidth = getWidth();
        final int originalHeight = getHeight();
		int paddingLeft = getPaddingStart();
		int paddingRight = getPaddingEnd();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int contentWidth = originalWidth - paddingLeft - paddingRight;
		int contentHeight = originalHeight - paddingTop - paddingBottom;

        // Nothing is drawn until a positive depth has been set and the content area has height.
        if (currentDepth <= 0 || contentHeight <= 0) {
            return;
        }

        canvas.drawColor(Color.TRANSPARENT);

		/**
		 * 绘制主刻度
		 */
		boolean isLastLineShowing = false;
		// When the depth is a whole multiple of the primary step, the deepest primary tick falls
		// exactly on the bottom edge. The loop's strict < check skips it, so it is added
		// afterwards at contentHeight - 1.
		if (currentDepth % primaryDepthStep == 0) {
			isLastLineShowing = true;
		}
        // Pixels per primary step. For 1000 px of content at 8 cm with a 1 cm step this is 125 px,
        // so ticks land at 0, 125 ... 875 and the 8 cm tick at 999.
        float depthStepPx = (float) (contentHeight / currentDepth * primaryDepthStep);
		// With a 1280 px image side scaleFactor is 0.5, which gives primary ticks 30 px long and 2
		// px thick.
		final int scaleWidth = (int) (scaleFactor * 60);//刻度图片大小
		final int scaleHeight = (int) (scaleFactor * 4);//刻度图片大小
		// Whole depths print without a decimal, as in 8 cm; other depths print as the double, as
		// in 7.5 cm.
		String depthStr = currentDepth + " cm";
		if(currentDepth %1.0 == 0){
			depthStr = (int)currentDepth+" cm";
		}
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textPaintColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		contentWidth = getWidth();
		paddingRight = getPaddingEnd();
		float textStartX = lineX;
		// The depth label starts at lineX, one tick thickness plus 5 dp above the lower edge.
		float textStartY = getHeight() - scaleHeight -  ImageUtils.dpToPx(5);
		canvas.drawText(depthStr, textStartX, textStartY, textPaint);
		Paint paint = new Paint();
		paint.setColor(paintColor);// 设置画笔颜色
		paint.setStrokeWidth(scaleHeight);// 设置线宽
		float lineStartX = lineX;
		float lineEndX = lineX + scaleWidth;
		float lineStartY = 0;
        while (lineStartY < contentHeight) {
			canvas.drawLine(lineStartX, lineStartY, lineEndX, lineStartY,paint);// 绘制线条
			lineStartY += depthStepPx;
        }

		// 如果欲绘的最后刻度没在图像最下方，则补画一个最后刻度
		if ( isLastLineShowing ) {
            lineStartY = contentHeight - 1;
			canvas.drawLine(lineStartX, lineStartY, lineEndX, lineStartY, paint);// 绘制线条
		}

		/**
		 * 绘制副刻度
		 */
		int lineIndex = 0;
		depthStepPx = (float) (contentHeight / currentDepth * secondaryDepthStep);
		final int scaleWidth1 = (int) (scaleFactor * 30);//刻度图片大小
		final int scaleHeight1 = (int) (scaleFactor * 4);//刻度图片大小
		paint.setStrokeWidth(scaleHeight1);// 设置线宽
		lineStartX = lineX;
		lineEndX = lineX + scaleWidth1;
		lineStartY = 0;

		while (lineStartY < contentHeight) {
			// Skips secondary positions that coincide with a primary tick. With steps 0.5 and 1,
			// odd indices draw and even ones are left to the longer primary ticks.
			if (lineIndex * secondaryDepthStep % primaryDepthStep != 0) {
				canvas.drawLine(lineStartX, lineStartY, lineEndX, lineStartY,paint);// 绘制线条
			}
			lineIndex++;
			lineStartY += depthStepPx;
		}
		// After the loop, lineIndex is the first position past the bottom. If that is not a
		// primary multiple, a secondary tick is added on the bottom row.
		if (lineIndex * secondaryDepthStep % primaryDepthStep != 0) {
			// 如果欲绘的最后刻度没在图像最下方，则补画一个最后刻度
            lineStartY = contentHeight - 1;
            canvas.drawLine(lineStartX, lineStartY, lineEndX, lineStartY,paint);// 绘制线条
		}


		/**
		 * 画时间刻度
		 */
		int textSize = ImageUtils.dpToPx(20);
		paint.setTextSize(textSize);
		Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(paintColor);
        linePaint.setAlpha(CenterGridLineView.gridAlpha);
        linePaint.setStrokeWidth(scaleHeight1);
        linePaint.setStyle(Paint.Style.STROKE);

        if (useDashPath) {
            // The dash pattern is 20 px drawn and 10 px gap, starting 10 px into the pattern.
            linePaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 10));
        }

		// 画横向直线
		depthStepPx = (float) (contentHeight / currentDepth * secondaryDepthStep);
        // The horizontal grid reuses the secondary spacing and runs from the left edge to the end
        // of the secondary ticks.
        if (drawDottedLine) {
            lineStartY = 0;
            while (lineStartY < contentHeight) {
                Path path = new Path();
                path.moveTo(0, lineStartY);
                path.lineTo(lineEndX, lineStartY);
                canvas.drawPath(path, linePaint);
                lineStartY += depthStepPx;
            }
        }

		// 画竖向直线
		depthStepPx = lineStartX/timeNum;
		paddingTop = contentHeight-2;
		paddingLeft = contentHeight-textSize/2;
		paint.setColor(paintColor2);
		int k = 1;
		// From ten seconds up, only every second tick is drawn. With an odd count such as 11, i
		// stops at 10, so no tick is drawn at lineX.
		if(timeNum>=10){
			k=2;
		}else{
			k=1;
		}

		for (int i = 0; i <= timeNum; i+=k) {
            float locationX = i * depthStepPx;
            canvas.drawLine(locationX, paddingTop, locationX, paddingLeft, paint);
            if(i!=timeNum){
            	if (drawDottedLine) {
                    Path path = new Path();
                    path.moveTo(locationX, 0);
                    path.lineTo(locationX, paddingLeft);
                    canvas.drawPath(path, linePaint);
				}

            	// Labels count up to zero: with timeNum 4 they read -4s, -3s, -2s and -1s from the
            	// left, and the tick at lineX has no label.
            	canvas.drawText(i-timeNum+"s", locationX+10, paddingTop, paint);
			}
		}
	}

	public void setOnTransverseChangeListener(MTransverseListener listener) {
		transverseListener = listener;
	}

	public interface MTransverseListener {
		void onTransverseChange(float change);
	}

	public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        this.canRecvTouchEvent = canRecvTouchEvent;
    }

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    long touchDownTime = 0;
    float touchDownX = 0, touchDownY = 0;
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();

                lastDragX = touchDownX;
                lastDragY = touchDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                curDragX = event.getX();
                curDragY = event.getY();

                // A move is reported only when horizontal travel exceeds vertical. Otherwise the
                // anchor stays put, so the next horizontal move is measured from the older point.
                float dy = curDragY - lastDragY;
                float dx = curDragX - lastDragX;
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (null != transverseListener) {
                        transverseListener.onTransverseChange(dx);
                    }
                    lastDragX = curDragX;
                    lastDragY = curDragY;
                }

                break;

            case MotionEvent.ACTION_UP:

				// A tap counts as a click only if the finger is lifted within 20 px of where it
				// went down, on both axes, and within 200 ms.
				if(Math.abs(event.getX() - touchDownX) < 20
						&& Math.abs(event.getY() - touchDownY) < 20
						&& (System.currentTimeMillis() - touchDownTime) < 200) {
					// 触发onclick()操作

					if (clickListener != null) {
						clickListener.onViewClick(this);
					}
				}

                break;

            default:
                break;
        }

        // Consuming every action, DOWN included, keeps the later events of the gesture coming
        // here.
        return true;
    }

	private MViewClickListener clickListener = null;

	public void setMyOnClickListener(MViewClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 单击事件监听接口
	 */
	public interface MViewClickListener {
		void onViewClick(View view);
	}

	public double getmCurrentDepth() {
		return currentDepth;
	}

	public void setPrimaryDepthStep(float primaryDepthStep) {
		this.primaryDepthStep = primaryDepthStep;
	}

	public float getSecondaryDepthStep() {
		return secondaryDepthStep;
	}

	public void setSecondaryDepthStep(float secondaryDepthStep) {
		this.secondaryDepthStep = secondaryDepthStep;
	}

	/**
	 * scaleFactor is the larger image side over 2560, so 1280 x 720 gives 0.5. No redraw is
	 * requested here, so the new depth appears on the next invalidate, such as from setTimeNum or
	 * setProbeInfo.
	 */
	public void setViewRange(double currentDepth, int imageWidth, int imageHeight) {
		LogUtils.logInfo("ScaleMarks_M_View", "pointCentral  setViewRangeAndShowDepth"+" mImageViewHeight:"+imageHeight+"     imageWidth:"+imageWidth+"     depth:"+currentDepth);
		this.currentDepth = currentDepth;
		if(imageHeight>imageWidth)
		scaleFactor = imageHeight * 1.0f / referenceWidth;
		else {
			scaleFactor = imageWidth * 1.0f / referenceWidth;
		}
	}

	public void setProbeInfo(ProbeInfo probeInfo) {
		this.probeInfo = probeInfo;
		invalidate();
	}

	// 视图尺寸发生变化
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getLocalVisibleRect(new Rect());
	}
}
