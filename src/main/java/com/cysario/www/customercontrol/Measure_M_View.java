/*
 * Lets the user place, select, drag and undo measurements over an image, each held as a
 * DistanceMeasure2 or one of its diaphragm subclasses, and draws them with a magnifier under the
 * finger. Touch events pick a finished measurement to edit or start a new one through
 * createMeasure, and commitCurrentPath files it into measureList, which holds at most four
 * entries. Calibration values (depth scale, range, time, bitmap offset, magnification, intercept)
 * are stored here and passed to each new path; the setters also push them to paths that already
 * exist. Each path gets its own copies of the paints, so applyStyle must push fresh copies to
 * every path.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.BasicMeasurePath;
import com.cysario.www.imageengine.Common.measure.DistanceMeasure2;
import com.cysario.www.imageengine.Common.measure.IndexPair;
import com.cysario.www.imageengine.Common.measure.MeasureSelection;
import com.cysario.www.imageengine.Common.diaphragm.DiaphragmDisPath;
import com.cysario.www.imageengine.Common.diaphragm.DiaphragmThicknessPath;
import com.cysario.www.imageengine.Common.diaphragm.DiaphragmSpeedPath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 距离测量窗口
 */
public class Measure_M_View extends BaseMeasureView {

	/**
	 * 回调操作接口
	 */
	public static abstract class ProbeController {
		/**
		 * Called after touch handling adds a point to the active measurement or moves one of its
		 * points.
		 */
		public abstract void onMove(DistanceMeasure2 path);
	}
	/**
	 * Static, so viewWidth, viewHeight and currentDepth are shared by every instance of this view,
	 * and the last onSizeChanged or setImageShowDepth call wins.
	 */
	private static int viewWidth ;
	private static int viewHeight ;
	private static double currentDepth;
	/**
	 * View pixels per unit of depth, given to each measurement when createMeasure builds it.
	 */
	private double depthScale;
	private double[] magnification;
	private int interceptBitmapX;

	public int getmViewWidth() {
		return viewWidth;
	}

	public int getmViewHeight() {
		return viewHeight;
	}

	public double getmCurrentDepth() {
		return currentDepth;
	}

	private Paint finishPathPaint;
	private Paint finishTextPaint;
	private Paint unfinishPathPaint;
	private Paint unfinishTextPaint;
	/***
	 * 普通按钮、被选择等使用的画笔
	 */
	protected Paint buttonPaint;
	protected Paint buttonTextPaint;
	private int finishPathColor;
	private int finishTextColor;
	private int unfinishPathColor;
	private int unfinishTextColor;
	private int buttonColor;
	private int buttonTextColor;

	private int strokeWidth = 5;// 笔头粗细

	private int pointSize = 20;

	/**
	 * Range and time are only stored here when no measurement is active; createMeasure passes them
	 * to the next path.
	 */
	private double measuringRange;
	private double measuringTime;

	/**
	 * Stored for new paths; setBitmapLeft also passes it to existing paths through setMode.
	 */
	private int bitmapLeft;


	/**
	 * Only the magnifier reads this, dividing circleOffset by it; at 1.0 the zoom is 3x.
	 */
	private float scale = 1.0f;
	private float touchX;
	private float touchY;
	private Path circlePath;
	private float circleRadius;
	private float circleOffset = 3.0f;
	private Paint borderPaint;

	/***
	 * 当前画笔
	 */
	private DistanceMeasure2 currentPath = null;
	/**
	 * 画笔类型
	 */
	private DistanceMeasure2.MeasureType measureType = DistanceMeasure2.MeasureType.M_DISTANCE_MEASURE_DIS;
	/***
	 * 结束的笔画列表
	 */
	private CopyOnWriteArrayList<DistanceMeasure2> measureList = null;

	/**
	 * Image drawn inside the magnifier; onDraw reads it in view coordinates, so it must match the
	 * view's pixel layout.
	 */
	Bitmap bitmap;
	boolean hasBitmap;
	private boolean showCircle = false;
	/**
	 * The view size, with the longer side capped at 2048 and both sides rounded down to a multiple
	 * of 4 in onSizeChanged.
	 */
	private int cachedWidth;
	private int cachedHeight;
	private ProbeController listener;
	private boolean needsRedraw = false;

	/**
	 * When measureList already holds this many paths, checkMeasureLimit removes the oldest before
	 * a new one is created.
	 */
	private int maxPathCount = 4;
	/**
	 * 游标数据
	 */
	private int[] cursorData = new int[5];

	/**
	 * Reused by onDraw as both source and destination rectangle, so the magnifier makes no Rect
	 * per frame.
	 */
	Rect sourceRect = new Rect();
	Paint bitmapPaint = new Paint();
	Matrix matrix = new Matrix();

	public Measure_M_View(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public Measure_M_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public Measure_M_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle);
	}

	/**
	 * Builds colours and paints, then calls applyStyle(100, 10), which replaces these paints with
	 * resource colours, a stroke of 10 and 15dp text; those are the values in effect after
	 * construction.
	 */
	@Override
	protected void initAttributes(AttributeSet attrs, int defStyle) {
		finishPathColor = Color.GREEN;
		finishTextColor = Color.GREEN;
		unfinishPathColor = Color.YELLOW;
		unfinishTextColor = Color.YELLOW;
		buttonColor = getResources().getColor(R.color.color_button_carnation);
		buttonTextColor = getResources().getColor(R.color.color_button_carnation);

		measureList = new CopyOnWriteArrayList<DistanceMeasure2>();

		finishPathPaint = new Paint();// 定义已经完成的path的画笔
		finishPathPaint.setAntiAlias(true);// 抗锯齿
		finishPathPaint.setColor(finishPathColor);
		finishPathPaint.setStyle(Style.STROKE);// 设置填充方式为描边
		finishPathPaint.setStrokeWidth(strokeWidth);
		finishTextPaint = new Paint();
		finishTextPaint.setAntiAlias(true);// 抗锯齿
		finishTextPaint.setColor(finishTextColor);
		finishTextPaint.setTextSize(30);

		unfinishPathPaint = new Paint();// 定义正在绘制的path的画笔
		unfinishPathPaint.setAntiAlias(true);// 抗锯齿
		unfinishPathPaint.setColor(unfinishPathColor);
		unfinishPathPaint.setStyle(Style.STROKE);// 设置填充方式为描边
		unfinishPathPaint.setStrokeWidth(strokeWidth);
		unfinishTextPaint = new Paint();
		unfinishTextPaint.setAntiAlias(true);// 抗锯齿
		unfinishTextPaint.setColor(unfinishTextColor);
		unfinishTextPaint.setTextSize(30);

		buttonPaint = new Paint();
		buttonPaint.setAntiAlias(true);// 抗锯齿
		buttonPaint.setColor(buttonColor);
		buttonPaint.setStyle(Style.STROKE);// 设置填充方式为描边
		buttonPaint.setStrokeWidth(strokeWidth);
		buttonTextPaint = new Paint();
		buttonTextPaint.setAntiAlias(true);// 抗锯齿
		buttonTextPaint.setColor(buttonTextColor);
		buttonTextPaint.setTextSize(30);

		// Before the first layout getWidth() and getHeight() return 0; onSizeChanged later stores
		// the real size.
		viewWidth = getWidth();
		viewHeight = getHeight();
		borderPaint = new Paint();
		borderPaint.setColor(0xAAFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStrokeWidth(dpToPx(getContext(), 10));
		applyStyle(100, 10);
	}

	/**
	 * Gives the base class the path being edited, or null between measurements.
	 */
	@Override
	protected BasicMeasurePath getCurrentPath() {
		return currentPath;
	}

	@Override
	protected Point2 getCurrentPoint() {
		if (currentPath != null) {
			return currentPath.getCurrentPoint();
		}
		return null;
	}

	/**
	 * Returns the anchor of the active path, or null when no path is active.
	 */
	@Override
	protected Point2 getLastMovePoint() {
		if (currentPath != null) {
			return currentPath.getAnchorPoint();
		}
		return null;
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, which truncates to 15, and 3.3
	 * dp at density 1.5 gives 5.45, which truncates to 5.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Only the active path gets the new bounds; finished paths keep the depth they were created
	 * with.
	 */
	public void setImageShowDepth(double depth) {
		Measure_M_View.currentDepth = depth;
		if (currentPath != null) {
			currentPath.setBounds(viewWidth, viewHeight, currentDepth);
		}
		// Double division: a view 1000 pixels high showing depth 20 gives 50 pixels per depth
		// unit, and depth 0 gives Infinity. It is recomputed in onSizeChanged with the new height.
		depthScale = viewHeight / depth;
	}

	/**
	 * 设置是否接收TouchEvent事件
	 */
	@Override
	public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
		super.setCanRecvTouchEvent(canRecvTouchEvent);
	}

	/***
	 * 获取是否开启接受触摸事件
	 */
	public boolean getCanRecvTouchEvent() {
		return this.canRecvTouchEvent;

	}

	/**
	 * Reloads colours from resources, sets marker size and stroke width, and rebuilds all six
	 * paints. Every path, active or finished, then gets its own new copies, because a path does
	 * not see changes to these fields after it has been given its copies.
	 */
	public void applyStyle(int centerSize, int stroke) {
		finishPathColor = getResources().getColor(R.color.color_meassure_path_finish);
		finishTextColor = getResources().getColor(R.color.color_meassure_path_finish);
		unfinishPathColor = getResources().getColor(R.color.color_meassure_path_unfinish);
		unfinishTextColor = getResources().getColor(R.color.color_meassure_path_unfinish);
		buttonColor = getResources().getColor(R.color.color_button_carnation);
		buttonTextColor = getResources().getColor(R.color.color_button_carnation);

		pointSize = centerSize;
		strokeWidth = stroke;

		finishPathPaint = new Paint();// 定义已经完成的path的画笔
		finishPathPaint.setAntiAlias(true);// 抗锯齿
		finishPathPaint.setColor(finishPathColor);
		finishPathPaint.setStyle(Style.STROKE);// 设置填充方式为描边
		finishPathPaint.setStrokeWidth(strokeWidth);
		finishTextPaint = new Paint();
		finishTextPaint.setAntiAlias(true);// 抗锯齿
		finishTextPaint.setColor(finishTextColor);
		finishTextPaint.setTextSize(ImageUtils.dpToPx(15));

		unfinishPathPaint = new Paint();// 定义正在绘制的path的画笔
		unfinishPathPaint.setAntiAlias(true);// 抗锯齿
		unfinishPathPaint.setColor(unfinishPathColor);
		unfinishPathPaint.setStyle(Style.STROKE);// 设置填充方式为描边
		unfinishPathPaint.setStrokeWidth(strokeWidth);
		unfinishTextPaint = new Paint();
		unfinishTextPaint.setAntiAlias(true);// 抗锯齿
		unfinishTextPaint.setColor(unfinishTextColor);
		unfinishTextPaint.setTextSize(ImageUtils.dpToPx(15));

		buttonPaint = new Paint();
		buttonPaint.setAntiAlias(true);// 抗锯齿
		buttonPaint.setColor(buttonColor);
		buttonPaint.setStyle(Style.STROKE);// 设置填充方式为描边
		buttonPaint.setStrokeWidth(strokeWidth);
		buttonTextPaint = new Paint();
		buttonTextPaint.setAntiAlias(true);// 抗锯齿
		buttonTextPaint.setColor(buttonTextColor);
		buttonTextPaint.setTextSize(ImageUtils.dpToPx(15));

		if (currentPath != null) {
			currentPath.setMarkerSize(pointSize);
			Paint tempFinishPath = new Paint(finishPathPaint);
			Paint tempUnFinishPath = new Paint(unfinishPathPaint);
			TextPaint tempFinishText = new TextPaint(finishTextPaint);
			TextPaint tempUnFinishText = new TextPaint(unfinishTextPaint);
			Paint tempSelectedPath = new Paint(buttonPaint);
			TextPaint tempSelectedText = new TextPaint(buttonTextPaint);
			currentPath.setStrokePaint(tempFinishPath);
			currentPath.setFillPaint(tempUnFinishPath);
			currentPath.setStrokeTextPaint(tempFinishText);
			currentPath.setFillTextPaint(tempUnFinishText);
			currentPath.setSelectedPaint(tempSelectedPath);
			currentPath.setSelectedTextPaint(tempSelectedText);
		}

		// Finished paths need the same new paint copies as the active one, or they would keep
		// drawing in the old style.
		for (int index = 0; index < measureList.size(); index++) {
			DistanceMeasure2 tempPointMeasure = measureList.get(index);
			tempPointMeasure.setMarkerSize(pointSize);
			Paint tempFinishPath = new Paint(finishPathPaint);
			Paint tempUnFinishPath = new Paint(unfinishPathPaint);
			TextPaint tempFinishText = new TextPaint(finishTextPaint);
			TextPaint tempUnFinishText = new TextPaint(unfinishTextPaint);
			Paint tempTextPaint = new Paint(buttonPaint);
			TextPaint tempSelectedText = new TextPaint(buttonTextPaint);
			tempPointMeasure.setStrokePaint(tempFinishPath);
			tempPointMeasure.setFillPaint(tempUnFinishPath);
			tempPointMeasure.setStrokeTextPaint(tempFinishText);
			tempPointMeasure.setFillTextPaint(tempUnFinishText);
			tempPointMeasure.setSelectedPaint(tempTextPaint);
			tempPointMeasure.setSelectedTextPaint(tempSelectedText);
		}

		this.needsRedraw = true;
		this.invalidate();
	}

	/**
	 * circleRadius uses integer division before it is stored as a float: for an 800x1000 view, 800
	 * / 3 gives 266. The clip region is a square of side 2 * circleRadius (532 here), not a
	 * circle.
	 */
	private void updateCircleRegion() {
		circleRadius = Math.min(getWidth(), getHeight()) / 3;
		circlePath = new Path();
		circlePath.addRect(new RectF(0, 0, circleRadius * 2, circleRadius * 2), Path.Direction.CCW);
	}

	/***
	 * 进行放大镜设置
	 * 
	 * @param magnifierBitmap
	 * @param cursor
	 */
	public void setBitmapAndCursor(Bitmap magnifierBitmap, int[] cursor) {
		// The bitmap is only shown while a drag is in progress; the cursor array replaces
		// cursorData, whose index 1 placeCursorMeasure uses as an x offset.
		this.bitmap = magnifierBitmap;
		this.cursorData = cursor;
		this.hasBitmap = true;
	}

	/**
	 * Example: w=3000, h=1500 gives max 3000, so the cached size is 3000*2048/3000=2048 by
	 * 1500*2048/3000=1024; the shifts then clear the low two bits, so a width of 1023 becomes
	 * 1020.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		final int MAX_SIZE = 2048;
		int max = Math.max(w, h);
		if (max > MAX_SIZE) {
			cachedWidth = w * MAX_SIZE / max;
			cachedHeight = h * MAX_SIZE / max;
		} else {
			cachedWidth = w;
			cachedHeight = h;
		}

		cachedWidth = cachedWidth >> 2 << 2;
		cachedHeight = cachedHeight >> 2 << 2;

		viewWidth = w;
		viewHeight = h;
		// Skipped at depth 0, which avoids an infinite scale before setImageShowDepth has been
		// called.
		if (currentDepth != 0) {
			depthScale = viewHeight / currentDepth;
		}
		if (currentPath != null) {
			currentPath.setBounds(viewWidth, viewHeight, currentDepth);
		}
		// The magnifier size depends on the view size, so the square is rebuilt on each resize.
		updateCircleRegion();
	}

	/**
	 * When touch is turned off this returns false without dispatching, so onTouchEvent is never
	 * reached and the gesture is not consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (canRecvTouchEvent) {
			return super.dispatchTouchEvent(ev);
		} else {
			return false;
		}
	}

	/**
	 * action_1 means the view needs invalidating; action_2 means the down event did not select an
	 * existing point and should add a point or start a new path. The method returns true for every
	 * action, so the view keeps getting the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float columnIndex = event.getX();
		float rowIndex = event.getY();
		boolean action_1 = false;
		boolean action_2;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchAction = MotionEvent.ACTION_DOWN;
			action_2 = true;
			// With no active path, the first finished path whose point lies under the finger
			// becomes the active one, and that point is selected.
			if (currentPath == null) {
				// 当前path为空 查看已完成的path中是否可以调整点
				for (int i = 0; i < measureList.size(); i++) {
					DistanceMeasure2 path = measureList.get(i);
					IndexPair index = new IndexPair();
					if (path.findPointIndex(new Point2(columnIndex, rowIndex), index)) {

						currentPath = path;
						currentPath.selectPoint(index);
						needsRedraw = true;
						action_1 = true;
						action_2 = false;
						break;

					}
				}
			} else {
				// An incomplete path that is not moving a point first checks whether the finger
				// hit one of its own points, so that point can be selected instead of adding a new
				// one.
				if (!currentPath.isComplete()) {
					if (!currentPath.isCurrentPointMoved()) {
						IndexPair index = new IndexPair();
						if (currentPath.findPointIndex(new Point2(columnIndex, rowIndex), index)) {
							currentPath.selectPoint(index);
							needsRedraw = true;
							action_1 = true;
							action_2 = false;
						}
					}

				}

			}

			// Three cases: start a new path after making room; add a vertex to an incomplete path;
			// or, when a point is being moved, start dragging it with addPoint2 and show the
			// magnifier at the point it returns.
			if (action_2) {
				if (currentPath == null) {
					if (currentPath == null) {
						checkMeasureLimit();
						currentPath = createMeasure(columnIndex, rowIndex);
					}
					action_1 = true;
				} else if (!currentPath.isCurrentPointMoved() && !currentPath.isComplete()) {
					currentPath.addPoint(new Point2(columnIndex, rowIndex));
					if (listener != null) {
						listener.onMove(currentPath);
					}
					action_1 = true;
				} else if (currentPath.isCurrentPointMoved()) {
					inPath = true;
					if (currentPath != null) {
						Point2 p = currentPath.addPoint2(new Point2(columnIndex, rowIndex));
						if (listener != null) {
							listener.onMove(currentPath);
						}
						if (p != null) {
							touchX = p.x;
							touchY = p.y;
							showCircle = true;
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		// The drag ends only if one was started (inPath); the path is reset and committed, and the
		// magnifier is hidden whether or not a drag took place.
		case MotionEvent.ACTION_UP:
			touchAction = MotionEvent.ACTION_UP;
			if (inPath && currentPath != null) {
				currentPath.reset();
				commitCurrentPath();
				action_1 = true;
			}
			inPath = false;
			showCircle = false;
			break;
		case MotionEvent.ACTION_MOVE:
			touchAction = MotionEvent.ACTION_MOVE;
			// Moves follow the finger only during a drag that ACTION_DOWN started; other moves are
			// ignored.
			if (inPath && currentPath != null) {
				Point2 p = currentPath.addPoint2(new Point2(columnIndex, rowIndex));
				if (listener != null) {
					listener.onMove(currentPath);
				}
				if (p != null) {
					touchX = p.x;
					touchY = p.y;
					showCircle = true;
				}
				action_1 = true;
			}
			break;
		}
		if (action_1) {
			invalidate();
		}
		return true;
	}

	/**
	 * For the thickness type, all thickness measurements are removed so only one can exist, then
	 * the rest are renumbered, and the size cap does not apply. For other types, or when none was
	 * removed, a full list loses its oldest entry: four paths numbered 1-4 become 1-3, and the new
	 * path gets number 4.
	 */
	public void checkMeasureLimit() {
		List<DistanceMeasure2> tempList = new ArrayList<>();
		if (measureList != null && measureList.size() > 0) {
			if (DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_thickness.equals(measureType)) {
				for (DistanceMeasure2 bm : measureList) {
					if (bm != null) {
						DistanceMeasure2.MeasureType type = bm.getMeasureType();
						if (measureType.equals(type)) {
							tempList.add(bm);
						}
					}
				}
				for (int i = 0; i < tempList.size(); i++) {
					measureList.remove(tempList.get(i));
				}
			}

			if (tempList.size() == 0) {
				if (measureList.size() >= maxPathCount) {
					// 超过最多测量数量时删除最早的测量
					removeFirstPath();
				}

			} else {
				renumberPaths();
			}

		}
	}

	/**
	 * Goes only to the active path when one exists; otherwise it is stored for the next path
	 * createMeasure builds.
	 */
	public void setMeasuringTime(int time) {
		if (currentPath != null) {
			currentPath.setMeasuringTime(time);
		} else {
			this.measuringTime = time;
		}

	}

	public void setMeasuringRange(int range) {
		if (currentPath != null) {
			currentPath.setMeasuringRange(range);
		} else {
			this.measuringRange = range;
		}

	}

	/**
	 * Picks the path class from measureType, gives it the stored calibration and its own copies of
	 * the paints, numbers it one past the current list size, and adds the first point. It also
	 * assigns currentPath, so callers get the same object twice.
	 */
	private DistanceMeasure2 createMeasure(float columnIndex, float rowIndex) {

		if (DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_thickness.equals(measureType)) {
			currentPath = new DiaphragmThicknessPath(depthScale, measuringRange, measuringTime, bitmapLeft, magnification, interceptBitmapX);
		} else if (DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_DIS.equals(measureType)) {
			currentPath = new DiaphragmDisPath(depthScale, measuringRange, measuringTime, bitmapLeft, magnification, interceptBitmapX);
		} else if (DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_CON_DIA.equals(measureType)) {
			currentPath = new DiaphragmSpeedPath(depthScale, measuringRange, measuringTime, bitmapLeft, magnification, interceptBitmapX);
		} else {
			currentPath = new DistanceMeasure2(depthScale, measuringRange, measuringTime, bitmapLeft, magnification, interceptBitmapX);
		}

		currentPath.setMeasureType(measureType);
		Point2 origin = new Point2(getWidth(), getHeight());
		currentPath.setOrigin(origin);

		LogUtils.logInfo("Measure_PW_View", "mCurrentMeasureType :" + measureType.toString());
		currentPath.setBounds(viewWidth, viewHeight, currentDepth);
		currentPath.setGroupId(measureList.size() + 1);
		currentPath.setMarkerSize(pointSize);
		Paint tempFinishPath = new Paint(finishPathPaint);
		Paint tempUnFinishPath = new Paint(unfinishPathPaint);
		TextPaint tempFinishText = new TextPaint(finishTextPaint);
		TextPaint tempUnFinishText = new TextPaint(unfinishTextPaint);
		Paint tempSelectedPath = new Paint(buttonPaint);
		TextPaint tempSelectedText = new TextPaint(buttonTextPaint);
		currentPath.setStrokePaint(tempFinishPath);
		currentPath.setFillPaint(tempUnFinishPath);
		currentPath.setStrokeTextPaint(tempFinishText);
		currentPath.setFillTextPaint(tempUnFinishText);
		currentPath.setSelectedPaint(tempSelectedPath);
		currentPath.setSelectedTextPaint(tempSelectedText);
		currentPath.addPoint(new Point2(columnIndex, rowIndex));

		return currentPath;
	}

	/**
	 * Finished paths are drawn first, with exceptions printed and swallowed so the active path is
	 * still drawn. The magnifier then takes the quarter opposite the finger: with the touch below
	 * the middle it sits at the top (ty=0), otherwise at the bottom.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needsRedraw) {
			needsRedraw = false;
		}
		try {
			this.drawMeasures(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.drawCurrentMeasure(canvas);
		if (showCircle && bitmap != null && !bitmap.isRecycled()) {
			// circleOffset 3 divided by scale 1 gives a 3x zoom.
			float scaleValue = circleOffset / scale;
			canvas.save();
			float ty = touchY > getHeight() / 2 ? 0 : getHeight() - circleRadius * 2;
			float tx = touchX > getWidth() / 2 ? 0 : getWidth() - circleRadius * 2;
			canvas.translate(tx, ty);
			canvas.clipPath(circlePath);
			canvas.drawColor(Color.BLACK);
			canvas.save();
			canvas.scale(scaleValue, scaleValue);
			// After scaling by 3, this translation maps the touch point to (circleRadius,
			// circleRadius), the centre of the square: ((-touchX + r/3) + touchX) * 3 = r.
			canvas.translate(-touchX + circleRadius / scaleValue, -touchY + circleRadius / scaleValue);

			int radius = (int) circleRadius;
			int left = (int) touchX - radius;
			int right = (int) touchX + radius;
			int top = (int) touchY - radius;
			int bottom = (int) touchY + radius;
			// The rectangle spans circleRadius around the touch point in view coordinates; once
			// scaled it fills the 2r square.
			sourceRect.set(left, top, right, bottom);
			canvas.drawBitmap(bitmap, sourceRect, sourceRect, bitmapPaint);

			// The inverse zoom (1/3 here) is passed to drawMeasure, with 1 used if the zoom is 0.
			float invert = scaleValue == 0 ? 1 : 1 / scaleValue;
			drawMeasures(canvas, invert);
			drawCurrentMeasure(canvas, invert);
			canvas.restore();
			canvas.drawPath(circlePath, borderPaint);
			canvas.restore();
		}
	}

	@Override
	protected String getTAG() {
		return "Measure_PW_View";
	}

	private void requestRedraw() {
		this.needsRedraw = true;
		invalidate();
	}

	/**
	 * Always false unless ImagingStateManager.isUnsupportedFlagAn() returns true; only then is the
	 * type checked against the two diaphragm types.
	 */
	public boolean isConOrDisMeasure() {
		if(!ImagingStateManager.isUnsupportedFlagAn()) {
			return false;
		}
			return measureType == DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_CON_DIA || measureType == DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_DIS;

	}

	/**
	 * Ignored when no measurement is active.
	 */
	public void setPointArrays(int[] xPositions, int[] yValues) {
		if (currentPath != null) {
			currentPath.applyIntPairs(xPositions, yValues);
		}
	}

	/**
	 * 
	 * 设置游标
	 * 
	 * @param cursor
	 */
	public void setCursor(int[] cursor) {
		if (currentPath != null) {
			currentPath.applyInts(cursor);
		}
	}

	/**
	 * 根据游标数据清空并生成测量
	 */
	public void placeCursorMeasure(int[] captionXY, int[] Ydatas, int[] Xdatas, float Ypixel, float Xpixel) {
		// The cursor comes from the stored cursorData, not from an argument. Xdatas must have at
		// least three entries and each must be a valid index into Ydatas. Everything is cleared
		// first, so only the measurement built here remains; for types other than the two
		// diaphragm ones nothing is created.
		int[] cursor = null;
		if (Ydatas != null && captionXY != null && Xdatas != null && captionXY.length > 0 && captionXY[0] < Ydatas.length) {
			cursor = cursorData;
			if (cursor != null) {
				clearMeasures(null);

				if (DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_CON_DIA.equals(measureType)) {
					int cursor0 = Xdatas[0];
					int originXS = Ydatas[cursor0];

					int cursor1 = Xdatas[1];
					int originXS1 = Ydatas[cursor1];
					int cursor2 = Xdatas[2];
					int originXS2 = Ydatas[cursor2];

					int width = getWidth();
					int column = cursor0 % width;
					int row = cursor0 / width;

					// x = (index * Ypixel + cursor[1]) mod width, y = Ydatas[index] / Xpixel.
					// Example: index 100, Ypixel 2, cursor[1] 50, width 800 gives (200+50)%800 =
					// 250; a Ydatas value of 300 with Xpixel 1.5 gives y 200.
					currentPath = createMeasure((cursor0 * Ypixel + cursor[1]) % (float) (width), (originXS) / Xpixel);
					// beginPointMove is called between fixed points so each one starts a new point
					// rather than replacing the last; reset finishes the three-point path.
					currentPath.beginPointMove();
					currentPath.addFixedPoint(new Point2((cursor1 * Ypixel + cursor[1]) % (float) (width), (originXS1) / Xpixel));
					currentPath.beginPointMove();
					currentPath.addFixedPoint(new Point2((cursor2 * Ypixel + cursor[1]) % (float) (width), (originXS2) / Xpixel));
					currentPath.beginPointMove();
					currentPath.reset();

				} else if (DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_DIS.equals(measureType)) {
					int cursor0 = Xdatas[0];
					int originXS = Ydatas[cursor0];

					int cursor1 = Xdatas[1];
					int originXS1 = Ydatas[cursor1];
					int cursor2 = Xdatas[2];
					int originXS2 = Ydatas[cursor2];
					// 计算最大和最小值
					List<Point2> points = new ArrayList<>();
					Point2 pMax = new Point2(cursor0, originXS);
					Point2 pMin = new Point2(cursor1, originXS1);

					points.add(pMax);
					points.add(pMin);
					Point2 p2 = new Point2(cursor2, originXS2);
					points.add(p2);
					// pMax starts at the first sample and pMin at the second, then all three are
					// compared: y values 120, 80 and 150 give pMax at 150 (the third) and pMin at
					// 80.
					for (int i = 0; i < points.size(); i++) {
						Point2 tempPoint = points.get(i);
						if (tempPoint.y > pMax.y) {
							pMax = tempPoint;
						}
						if (tempPoint.y < pMin.y) {
							pMin = tempPoint;
						}
					}

					currentPath = createMeasure((pMax.x * Ypixel + cursor[1]) % (float) (getWidth()), pMax.y / Xpixel);
					currentPath.beginPointMove();
					currentPath.addFixedPoint(new Point2((pMin.x * Ypixel + cursor[1]) % (float) (getWidth()), pMin.y / Xpixel));
					currentPath.beginPointMove();
				}

				// When clearMeasures left currentPath null and no branch created one,
				// commitCurrentPath returns at once.
				commitCurrentPath();
			}
		}
	}

	public void setOnMovePoint(ProbeController controller) {
		this.listener = controller;
	}

	/**
	 * The path is added to the list once, even if committed again. It stays active until it
	 * reports complete; drawMeasures skips incomplete paths, so until then only drawCurrentMeasure
	 * draws it.
	 */
	public void commitCurrentPath() {
		if (currentPath == null) {
			return;
		}
		currentPath.beginPointMove();
		if (!measureList.contains(currentPath)) {
			measureList.add(currentPath);
		}
		if (currentPath.isComplete()) {

			this.needsRedraw = true;

			currentPath = null;
		}
		invalidate();
	}

	/**
	 * Thickness measurements cannot be deleted here; they are only replaced by checkMeasureLimit
	 * or removed by clearMeasures and undo.
	 */
	public void deleteCurrentPath() {
		if (currentPath != null && currentPath.getMeasureType() != DistanceMeasure2.MeasureType.M_Diaphragm_MEASURE_thickness) {
			measureList.remove(currentPath);
			currentPath = null;
			invalidate();
		}
	}

	/**
	 * A null filter, an all-types filter, or an empty item set clears everything. An exclusive
	 * filter removes paths whose type is not in the set, and an inclusive filter removes those
	 * whose type is in it. The same rule decides whether the active path is dropped; the rest are
	 * renumbered 1..n.
	 */
	public void clearMeasures(MeasureSelection.Filter<DistanceMeasure2.MeasureType> filter) {
		HashSet<DistanceMeasure2.MeasureType> set = null;
		if (filter != null && !filter.isAll() && filter.getItems() != null && filter.getItems().size() > 0) {
			set = filter.getItems();
		}

		if (measureList != null) {
			if (set != null) {
				Iterator<DistanceMeasure2> mIterator = measureList.iterator();
				List<DistanceMeasure2> tempList = new ArrayList<>();
				while (mIterator.hasNext()) {
					DistanceMeasure2 bm = mIterator.next();
					if (bm != null) {
						DistanceMeasure2.MeasureType type = bm.getMeasureType();
						if (filter.isExclusive()) {
							if (!set.contains(type)) {
								tempList.add(bm);
							}

						} else {
							if (set.contains(type)) {
								tempList.add(bm);
							}
						}

					}

				}
				for (int i = 0; i < tempList.size(); i++) {
					measureList.remove(tempList.get(i));
				}
			} else {
				measureList.clear();
				currentPath = null;
			}

		}

		if (currentPath != null) {
			if (set != null) {
				if (filter.isExclusive()) {
					if (!set.contains(currentPath.getMeasureType())) {
						currentPath = null;
					}
				} else {
					if (set.contains(currentPath.getMeasureType())) {
						currentPath = null;
					}
				}
			} else {
				currentPath = null;
			}
		}
		renumberPaths();
		requestRedraw();
	}

	/**
	 * 撤销当前绘制点集合里的一个点，如果当前路径也删除掉则设当前路径为空
	 */
	public void undo() {
		// The active path is taken out of the list before its last point is removed, and only
		// commitCurrentPath adds it back. When removeLastPoint returns 0 the path is dropped
		// entirely. With no active path, the newest finished path is removed instead.
		if (currentPath != null) {
			if (measureList.contains(currentPath)) {
				measureList.remove(currentPath);
			}
			int index = currentPath.removeLastPoint();// 撤销当前path的一个点
			if (index == 0) {
				currentPath = null;
				renumberPaths();
			}
			requestRedraw();
		} else {
			if (measureList.size() > 0) {
				measureList.remove(measureList.size() - 1);
				requestRedraw();
			}
		}
	}

	/**
	 * Does nothing while a path is active, so the oldest path is only removed between
	 * measurements.
	 */
	public void removeFirstPath() {
		if (currentPath != null)
		{
			return;
		}

		if (measureList.size() > 0) {
			measureList.remove(0);
			renumberPaths();
		}

	}

	/**
	 * Gives each path its list position plus one, so after any removal the numbers stay 1..n in
	 * order.
	 */
	private void renumberPaths() {
		for (int i = 0, number = 0; i < measureList.size(); i++) {
			DistanceMeasure2 tempPointMeasure = measureList.get(i);
			tempPointMeasure.setGroupId(number + 1);
			number++;
		}
		needsRedraw = true;
		invalidate();
	}

	private void drawMeasures(Canvas canvas) {
		drawMeasures(canvas, 1.0f);
	}

	/**
	 * Skips incomplete paths, since the active path is drawn separately; a scale of 0 is treated
	 * as 1.
	 */
	private void drawMeasures(Canvas canvas, float scale) {
		for (int index = 0; index < measureList.size(); index++) {
			DistanceMeasure2 tempPointMeasure = measureList.get(index);
			if (tempPointMeasure.isComplete()) {
				if (scale == 0) {
					scale = 1;
				}
				tempPointMeasure.drawMeasure(canvas, scale);
			}
		}
	}

	private void drawCurrentMeasure(Canvas canvas) {
		drawCurrentMeasure(canvas, 1.0f);
	}

	private void drawCurrentMeasure(Canvas canvas, float scale) {
		if (currentPath == null) {
			return;
		}
		currentPath.drawMeasure(canvas, scale);
	}

	/**
	 * Affects only paths created from now on; existing paths keep their type.
	 */
	public void setMeasureType(DistanceMeasure2.MeasureType type) {
		this.measureType = type;
		LogUtils.logInfo("Measure_PW_View", "mCurrentMeasureType :" + this.measureType);
		this.needsRedraw = true;
	}

	/**
	 * Stored for new paths and passed through setMode to every existing path.
	 */
	public void setBitmapLeft(int mode) {
		bitmapLeft = mode;
		for (DistanceMeasure2 ele : measureList) {
			ele.setMode(mode);
		}
		if (currentPath != null) {
			currentPath.setMode(mode);
		}
	}

	/**
	 * The array reference is given to every path, so later changes to its contents are shared
	 * unless setScale copies it.
	 */
	public void setMagnification(double[] magnification) {
		this.magnification = magnification;
		for (DistanceMeasure2 ele : measureList) {
			ele.setScale(magnification);
		}
		if (currentPath != null) {
			currentPath.setScale(this.magnification);
		}
	}

	/**
	 * Stored as interceptBitmapX for new paths and passed through setLabelCount to every existing
	 * path.
	 */
	public void setInterceptBitmap_X(int labelCount) {
		this.interceptBitmapX = labelCount;
		for (DistanceMeasure2 ele : measureList) {
			ele.setLabelCount(labelCount);
		}
		if (currentPath != null) {
			currentPath.setLabelCount(labelCount);
		}
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return super.onHoverEvent(event);
	}
}
