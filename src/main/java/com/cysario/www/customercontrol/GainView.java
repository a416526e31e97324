/*
 * Turns vertical drags on an image into stepped increase/decrease events for a listener. Touches
 * are ignored until setCanRecvTouchEvent(true), and one step is the view height divided by 24,
 * reset on each size change. During a move, once the finger has covered at least divisor steps
 * from its anchor point, the listener gets the direction and step count and the anchor jumps to
 * the current point; lifting or cancelling reports the end time.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class GainView extends ImageView {

	private GainViewListener listener = null;

	private boolean canRecvTouchEvent = false;

	private float lastX = 0;
	private float lastY = 0;

	private float currentX = 0;
	private float currentY = 0;

	/**
	 * Replaced by height / 24 on the first size change; e.g. h = 480 gives 20.
	 */
	private int stepSize = 50; //控件高度/24为步长

	public GainView(Context context) {
		super(context);
	}

	public GainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GainView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		stepSize = h / 24;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false while disabled declines the whole gesture.
		if (canRecvTouchEvent) {
			return super.dispatchTouchEvent(ev);
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		int divisor = 1;

		if (listener != null) {
			divisor = listener.getDivisor();
		}

		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = e.getX();
				lastY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				currentX = e.getX();
				currentY = e.getY();
				int yDiff = (int) Math.abs(currentY - lastY);
				// E.g. stepSize 20, divisor 2, drag up 85 px: 85 / 20 = 4 >= 2, so onScroll(true,
				// 85 / 2 / 20 = 2); integer division drops the rest.
				if (yDiff / stepSize >= divisor) {
					if (currentY - lastY < 0) {
						if (listener != null) {
							listener.onScroll(true, yDiff / divisor / stepSize);
						}
					} else {
						if (listener != null) {
							listener.onScroll(false, yDiff / divisor / stepSize);
						}
					}
					// The anchor moves only after a report, so small moves add up until they reach
					// the threshold.
					lastX = currentX;
					lastY = currentY;
				}
				break;
			case MotionEvent.ACTION_UP:
				lastX = 0;
				lastY = 0;
				currentX = 0;
				currentY = 0;
				if (listener != null) {
					listener.onTouchEnd(System.currentTimeMillis());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.onTouchEnd(System.currentTimeMillis());
				}
				break;
		}

		return true;
	}

	/**
	 * @brief 外部设置是否可以接收TouchEvent事件
	 * @param canRecvTouchEvent
	 */
	public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
		this.canRecvTouchEvent = canRecvTouchEvent;
	}

	public void setOnGainViewListener(GainViewListener l) {
		listener = l;
	}

	public interface GainViewListener {
		/**
		 * @param toAdd 如果是true，则增加; false，减少
		 * @param value 滑动距离除以divisor和步长后的值
		 */
		void onScroll(boolean toAdd, int value);
		int getDivisor();
		void onTouchEnd(long tick);
	}
}
