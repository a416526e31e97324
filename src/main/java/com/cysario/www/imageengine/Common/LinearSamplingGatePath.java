/*
 * Draws and edits a slanted sampling gate: a parallelogram centred on handle0, with half height
 * distance and half width modelHalfWidth, whose left and right edges lean by angle degrees. It is
 * confined between leftBound and rightBound horizontally and between minOffset and a limit derived
 * from maxLength vertically. moveGate is the core: moving, resizing, refresh, clampGate and
 * setAngle all go through it to clamp the centre and size, rebuild the corner handles, and notify
 * GateChangeListeners and areaPath. handleTouch hit-tests the gate and toggles the selected state
 * (clickState 1), which turns dragging into resizing and draws a yellow dashed outline. Sizes are
 * kept in pixels and in scaled form, linked by epsilon, so they can be rebuilt after scale or
 * bounds changes.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.Common.measure.HandlePath;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;

public class LinearSamplingGatePath extends HandlePath {

    /**
     * Slant in degrees. Every use converts it with PI/180 and takes the tangent, so 0 gives an
     * upright rectangle.
     */
    private double angle = 0;
    /**
     * Horizontal limits of the gate, centred in the view by layoutGate. A rightBound of 0 means no
     * layout yet, and moveGate does nothing until then.
     */
    private double leftBound;
    private double rightBound;
    /**
     * Shared paint that draw reconfigures on each call and that getPaint hands out.
     */
    private Paint paint2 = new Paint();

    /**
     * Smallest allowed half width in pixels. onBoundsChanged and onPositionChanged reset it to a
     * tenth of the view height.
     */
    private double minLength = 50;
    /**
     * Top vertical limit used by moveGate and setSize, and subtracted in getGateMetrics.
     */
    private double minOffset;
    /**
     * Vertical extent available to the gate, set by configure and overwritten by layoutGate with
     * the height offset.
     */
    private double maxLength;
    private double baseLength;
    /**
     * Bounds recorded by setSize, then shifted and scaled with handle0.x in onBoundsChanged.
     */
    private double prevLeft,prevRight;
    /**
     * Scaled half width, kept equal to modelHalfWidth * epsilon whenever modelHalfWidth changes.
     */
    private double widthRatio=0.5;
    private double modelHalfWidth ;   //模型像素宽度
    /**
     * Scaled counterpart of distance (distance * epsilon). Together with widthRatio it lets pixel
     * sizes be recomputed when epsilon changes.
     */
    protected double halfWidthPx = 0.5; // 初始的渲染像素宽度
    private double originalBaseLength;
    /**
     * Dash pattern of 10 on and 20 off, used only while the gate is selected.
     */
    private DashPathEffect dashEffect2 = new DashPathEffect(new float[]{10, 20}, 20);

    public double getAngle() {
        return angle;
    }

    /**
     * 单位换算系数
     */
    float unitScale = 1;

    public LinearSamplingGatePath(double samplingGate) {
        // distance and modelHalfWidth are derived by dividing the scaled defaults by epsilon.
        // handle0 starts at half of each, and moved is set so that draw and moveGate become
        // active.
        this.scaleFactor = samplingGate;
        originalBaseLength = baseLength;

        distance = halfWidthPx / epsilon;
        modelHalfWidth = widthRatio / epsilon;

        handle0 = new Point2((float) (modelHalfWidth / 2), (float) (distance / 2));
        handle1 = new Point2();
        handle2 = new Point2();
        handle3 = new Point2();
        handle4 = new Point2();

        handle7 = new Point2();
        handle8 = new Point2();
        handle9 = new Point2();
        handle10 = new Point2();

        handle6 = new Point2();
        handle5 = new Point2();

        moved = true;
    }

    public double getLeftBound() {
        return leftBound;
    }

    public double getRightBound() {
        return rightBound;
    }

    public void draw(Canvas canvas) {
        //绘制

        if (!moved) {
            return;
        }

        // The style is set to FILL and then to STROKE, so the outline is always stroked at width
        // 2.
        paint2.setPathEffect(null);
        paint2.setStrokeWidth(2);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStyle(Paint.Style.STROKE);


        int fillColor;
        if (clickState == 1) {
            fillColor = 0xFFFFFF00;//黄色；
            paint2.setColor(fillColor);
            paint2.setPathEffect(dashEffect2);
        } else {
            fillColor = color;
            paint2.setColor(fillColor);
            paint2.setPathEffect(null);
        }

        // The outline runs from the top corners to the bottom corners. The lower corner that leans
        // past a bound is cut at that bound, using handle7/handle8 (left) or handle10/handle9
        // (right) from moveGate.
        Path path = new Path();
        // With a negative angle the bottom shifts left, so only the left side can cross leftBound.
        // The branches draw the real corner, a point clipped at leftBound at bottom height, or
        // handle8 when the bottom right corner is also outside.
        if (angle < 0) {
            path.moveTo(handle1.x, handle1.y);
            if (handle7.y < handle3.y) {
                path.lineTo(handle7.x, handle7.y);
            }
            if (handle3.x >= leftBound) {
                path.lineTo(handle3.x, handle3.y);
                path.lineTo(handle4.x, handle4.y);
            } else if (handle4.x >= leftBound) {
                path.lineTo((float) leftBound, handle3.y);
                path.lineTo(handle4.x, handle4.y);
            } else {
                path.lineTo(handle8.x, handle8.y);
            }
            path.lineTo(handle2.x, handle2.y);
            path.lineTo(handle1.x, handle1.y);
        } else {
            // Mirror case for angle >= 0: the bottom shifts right, so the right side is clipped
            // against rightBound.
            path.moveTo(handle2.x, handle2.y);
            if (handle10.y < handle4.y) {
                path.lineTo(handle10.x, handle10.y);
            }
            if (handle4.x <= rightBound) {
                path.lineTo(handle4.x, handle4.y);
                path.lineTo(handle3.x, handle3.y);
            } else if (handle3.x <= rightBound) {
                path.lineTo((float) rightBound, handle4.y);
                path.lineTo(handle3.x, handle3.y);
            } else {
                path.lineTo(handle9.x, handle9.y);
            }
            path.lineTo(handle1.x, handle1.y);
            path.lineTo(handle2.x, handle2.y);
        }

        canvas.drawPath(path, paint2);

        // Handles take the highlight colour while selected.
        super.drawHandles(canvas, clickState == 1 ? fillColor : color);
    }

    /**
     * Returns 0 for a hit and -1 for a miss. A click on an already selected gate only deselects it
     * and counts as handled, without a hit test.
     */
    public int handleTouch(Point2 p, boolean clicked) {
        if (clicked && clickState == 1) {
            clickState = 0;
            return 0;
        }

        //触摸点是否在取样门的倾斜区域内；
        if (p.y > handle6.y && p.y < handle5.y) {//1.是否在高度范围内
            double rightX = handle1.x;
            double leftX = handle2.x;

            // The edges lean by tan(angle) per pixel of depth, so the accepted x range is shifted
            // by the depth below the top. Example: angle 45, top at y 100, p.y 120 gives offset
            // 20; with handle1.x 50 and handle2.x 150, x in (70, 170) is a hit.
            double offset = (p.y - handle6.y) * Math.tan(angle * Math.PI / 180);
            if (p.x > rightX + offset && p.x < (leftX + offset)) {  //2.x,y方向的偏移；
                if (clicked) {
                    if (clickState == 0) {
                        clickState = 1;
                    } else {
                        clickState = 0;
                    }
                }
                return 0;
            }
        }

        return -1;
    }

    /**
     * Recomputes all handles from the current state without moving. The flag only decides whether
     * GateChangeListeners are called.
     */
    public void refresh(boolean updateScalePath) {
        moveGate(0, 0, 0, 0, null, updateScalePath);
    }

    public void clampGate(float x, float y, Point2 topPoint, Point2 bottomPoint, Point2 handle3, Point2 handle4, Point2 handle5, int code) {
        // Midpoints derived from the given points. The centre is pulled just far enough that these
        // midpoints fall inside the gate's top/bottom and left/right extents. Example: handle0.y
        // 200 and distance 50 put the top at 150; centerY1 120 moves handle0.y to 170, so the top
        // becomes 120.
        float centerY1 = (handle4.y + bottomPoint.y) / 2;
        float centerY2 = (handle5.y + handle3.y) / 2;

        float centerX1 = (handle4.x + handle5.x) / 2;
        float centerX2 = (bottomPoint.x + handle3.x) / 2;

        if ((double) centerY1 < (double) handle0.y - distance) {
            if (centerY1 + (float) distance != handle0.y) {
                handle0.y = (centerY1 + (float) distance);
            }
            handle0.y = (float) ((double) centerY1 + distance);
        }

        if ((double) centerY2 > (double) handle0.y + distance) {
            if (centerY2 - (float) distance != handle0.y) {
                handle0.y = (centerY2 - (float) distance);
            }
        }

        // Horizontal checks are made at topPoint's depth, so the edge shift along the slant is
        // removed first.
        double offset = (topPoint.y - handle0.y) * Math.tan(angle * Math.PI / 180);
        if ((double) centerX1 - offset < (double) handle0.x - modelHalfWidth) {
            if ((float) ((double) centerX1 - offset + modelHalfWidth) != handle0.x) {
                handle0.x = (float) ((double) centerX1 - offset + modelHalfWidth);
            }
        }

        if ((double) centerX2 - offset > (double) handle0.x + modelHalfWidth) {
            if ((float) ((double) centerX2 - offset - modelHalfWidth) != handle0.x) {
                handle0.x = (float) ((double) centerX2 - offset - modelHalfWidth);
            }
        }

        // Deselects before recomputing, so the moveGate call below runs in move mode with zero
        // deltas and does not notify listeners.
        clickState = 0;

        this.moveGate(0, 0, 0, 0, null, false);
    }

    /**
     * @param deltaX
     * @param deltaY
     * @param trueX      真实的x坐标
     * @param trueY      真实的y坐标
     * @param startPoint 开始的点
     * @param change     是否通知监听器
     */
    public void moveGate(float deltaX, float deltaY, float trueX, float trueY, Point2 startPoint, boolean change) {

        // Without layout (rightBound 0) or before construction finishes, nothing is computed,
        // including the anchor and notifications.
        if (!moved || 0 == rightBound) {
            return;
        }
        LogUtils.logInfo("SamplingGatePathColor_Linear", "  deltaX:" + deltaX + "  deltaY:" + deltaY + "  endX:" + trueX + "  endY:" + trueY + "  downPoint:" + startPoint + "  change:" + change);
        double offsetX = Math.tan(angle * Math.PI / 180); // 确定方向的偏移量
        double offsetY = Math.cos(angle * Math.PI / 180);

        // 通知给监听器的偏移量
        float moveX;
        float moveY;
        // Selected means resize. The deltas are turned into size changes and then zeroed, so the
        // centre stays put.
        if (clickState == 1) {
            double gapLength = (maxLength - minOffset) / 4;

            //判断2个点哪一个点是在左边；
            if (trueX < handle0.x) {
                // Sign flips make dragging away from the centre grow the gate and dragging toward
                // it shrink it, on either side.
                deltaX = -deltaX;
            }
            if (trueY < handle0.y) {
                deltaY = -deltaY;
            }
            if (startPoint != null) {
                // If the finger crossed the centre since startPoint, the flipped sign would be
                // wrong, so that axis contributes nothing.
                if ((startPoint.x < handle0.x && trueX > handle0.x) || (startPoint.x > handle0.x && trueX < handle0.x)) {
                    deltaX = 0;
                }
                if ((startPoint.y < handle0.y && trueY > handle0.y) || (startPoint.y > handle0.y && trueY < handle0.y)) {
                    deltaY = 0;
                }
            }

            // Half height is kept between threshold and a quarter of the vertical range.
            // halfWidthPx is updated right after so the scaled form stays in step.
            distance = distance + deltaY;
            if (distance < threshold) {
                distance = threshold;
            }
            if (distance > gapLength) {
                distance = gapLength;
            }
            halfWidthPx = distance * epsilon;

            //update modelWidth
            double gapLength2 = (rightBound - leftBound) / 3;
            // Half width is kept between minLength and a third of the bound width.
            modelHalfWidth = modelHalfWidth + deltaX;
            if (modelHalfWidth < minLength) {
                modelHalfWidth = minLength;
            }
            if (modelHalfWidth > gapLength2) {
                modelHalfWidth = gapLength2;
            }
            widthRatio = modelHalfWidth * epsilon;
            moveX = deltaX;
            moveY = deltaY;
            //重新置零
            deltaY = deltaX = 0;
        }else {
            // In move mode the gate is only kept at least as large as a handle, so its handles
            // never overlap. A handle size of 0 disables this.
            int gap = getHandleSize();
            if (distance < gap && gap > 0) {
                distance = gap;
                halfWidthPx = distance * epsilon;
            }
            if (modelHalfWidth < (gap) && gap > 0) {
                modelHalfWidth = gap;
                widthRatio = modelHalfWidth * epsilon;
            }
            moveX = deltaX;
            moveY = deltaY;
        }

        double length = rightBound - leftBound;
        // The vertical limit is maxLength projected by cos(angle). For a slanted gate it can
        // shrink further to maxLength1, the depth at which the slant has crossed the whole bound
        // width. Example: width 400 and angle 45 give maxLength1 400. With minLength 50 the
        // minHeight is 100, and distance 40 gives deltaHeightPerm -20, so the limit becomes 380.
        double maxLength2 = maxLength * offsetY;
        if (angle != 0) {
            double maxLength1 = Math.abs(length / offsetX);
            if ( maxLength1 < maxLength2) {
                double minHeight = Math.abs(minLength / offsetX) * 2;   //限制高度
                double deltaHeightPerm = distance * 2 - minHeight;                                  //最大允许的高度
                //限制最大的高度
                if (deltaHeightPerm <= 0) {
                    maxLength2 = deltaHeightPerm + maxLength1;
                } else {
                    maxLength2 = maxLength1;
                }
            }
        }

        //高度
        double centY = handle0.y + deltaY;
        // Bottom overflow wins. If both limits are violated, only the bottom clamp applies.
        if (centY + distance > maxLength2) {
            centY = (float) (maxLength2 - distance);
        } else if (centY - distance < minOffset) {
            centY = (float) (minOffset + distance);
        }

        //左右宽度；
        double xRight;
        double xLeft;

        // leftTatol and rightTatol are the bounds shifted along the slant to the centre's depth.
        // They are then kept no further out than the bounds shifted by distance, so the corners
        // stay on the bounds' side.
        double leftTatol = (leftBound + (centY * offsetX));
        double rightTatol = (rightBound + (centY * offsetX));
        double leftMiddle = (handle0.x + deltaX) - modelHalfWidth;
        double rightMiddle = (handle0.x + deltaX) + modelHalfWidth;
        if (leftTatol < leftBound + (distance * offsetX)) {
            leftTatol = leftBound + (distance * offsetX);
        }
        if (rightTatol > rightBound + (distance * offsetX)) {
            rightTatol = rightBound + (distance * offsetX);
        }
        // The left edge is past the left limit. If the gate is wider than the room, it is centred
        // and shrunk to half the room. Example: limits 100 and 300 with half width 120 give
        // deltaWidth -40 and centX 100, so handle0.x becomes 200 and the half width 100.
        if (leftMiddle < leftTatol) {
            xLeft = leftTatol;
            double deltaWidth = rightTatol - xLeft - (modelHalfWidth * 2);
            if (deltaWidth < 0) {
                double centX = (deltaWidth / 2) + modelHalfWidth;
                if (centX >= minLength) {
                    xRight = centX;
                    handle0.x = (float) (rightTatol - centX);
                    modelHalfWidth = xRight;
                    widthRatio = modelHalfWidth * epsilon;
                } else {
                    modelHalfWidth = minLength;
                    widthRatio = modelHalfWidth * epsilon;
                    if (angle > 0) {
                        xRight = (float) (rightBound - (minLength - (distance * offsetX)));
                        centY = (float) ((xRight - modelHalfWidth - leftBound) / offsetX);
                    } else {
                        xRight = (float) (leftBound + (minLength + (distance * offsetX)));
                        centY = (float) ((xRight + modelHalfWidth - rightBound) / offsetX);
                    }
                    handle0.x = (float) xRight;
                }
            } else {
                // Fits: the gate is pushed so its left edge sits on the left limit.
                xRight = leftTatol + modelHalfWidth;
                handle0.x = (float) xRight;
            }
        } else if (rightMiddle > rightTatol) {
            xLeft = rightTatol;
            double deltaWidth = xLeft - leftTatol - (modelHalfWidth * 2);
            if (deltaWidth < 0) {
                double centX = (deltaWidth / 2) + modelHalfWidth;
                if (centX > minLength) {
                    handle0.x = (float) (leftTatol + centX);
                    modelHalfWidth = centX;
                    widthRatio = modelHalfWidth * epsilon;
                } else {
                    modelHalfWidth = minLength;
                    widthRatio = modelHalfWidth * epsilon;
                    if (angle > 0) {
                        xRight = (float) (rightBound - (minLength - (distance * offsetX)));
                        centY = (float) ((xRight - modelHalfWidth - leftBound) / offsetX);
                    } else {
                        xRight = (float) (leftBound + (minLength + (distance * offsetX)));
                        centY = (float) ((xRight + modelHalfWidth - rightBound) / offsetX);
                    }
                    handle0.x = (float) xRight;
                }
            } else {
                handle0.x = (float) (rightTatol - modelHalfWidth);
            }
        } else {
            // Inside both limits, so the horizontal drag is applied unchanged.
            handle0.x = handle0.x + deltaX;
        }

        handle0.y = (float) (centY);

        // handle6 and handle5 are the top and bottom centres, shifted in opposite directions by
        // the slant. They are new objects on each call, so points obtained earlier keep their old
        // values.
        handle6 = new Point2();
        handle6.x = (float) (handle0.x - (distance * offsetX));
        handle6.y = (float) (handle0.y - distance);

        if (handle6.y < 0) {
            handle6.y = 0;
        }

        // Corners: handle1 top-left, handle2 top-right, handle3 bottom-left, handle4 bottom-right,
        // each one half width from the shifted centres.
        handle1.x = (float) (handle6.x - modelHalfWidth);
        handle1.y = handle6.y;

        handle2.x = (float) (handle6.x + modelHalfWidth);
        handle2.y = handle6.y;

        handle5 = new Point2();
        handle5.x = (float) (handle0.x + (distance * offsetX));
        handle5.y = (float) (handle0.y + distance);

        handle3.x = (float) (handle5.x - modelHalfWidth);
        handle3.y = handle5.y;

        handle4.x = (float) (handle5.x + modelHalfWidth);
        handle4.y = handle5.y;

        // Upright: handle7 and handle10 sit at mid height on the left and right edges.
        if (angle == 0) {
            handle7.x = handle1.x;
            handle7.y = (handle1.y + handle3.y) / 2;

            handle10.x = handle2.x;
            handle10.y = (handle1.y + handle3.y) / 2;
        } else {
            // handle7 and handle10 are where the left and right edge lines meet leftBound and
            // rightBound. handle8 and handle9 lie along those bounds by the gate width divided by
            // tan(angle), and draw uses them when a corner is fully outside.
            handle7.x = (float) (leftBound);
            handle7.y = (float) (handle1.y + (handle1.x - leftBound) * (handle3.y - handle1.y) / (handle1.x - handle3.x));

            handle8.x = (float) (leftBound);
            handle8.y = (float) (handle7.y - (handle2.x - handle1.x) / offsetX);

            handle10.x = (float) (rightBound);
            handle10.y = (float) (handle2.y + (handle2.x - rightBound) * (handle4.y - handle2.y) / (handle2.x - handle4.x));

            handle9.x = (float) (rightBound);
            handle9.y = (float) (handle10.y + (handle2.x - handle1.x) / offsetX);
        }

        // The anchor is seeded at the centre on the first pass, or again after setSize clears it,
        // so that pass reports no displacement.
        if (anchor == null) {
            anchor = new Point2(handle0.x, handle0.y);
        }

        if (listeners != null && change) {

            for (GateChangeListener view : listeners) {

                if (view != null) {
                    // Listeners receive the new centre while anchor still holds the previous one.
                    // Updating anchor only after both notifications keeps that difference visible
                    // to them.
                    view.onGateChanged(moveX, moveY, handle0, anchor, handle1, handle2, handle3, handle4, angle, distance, modelHalfWidth, clickState);
                }
            }
        }

        if (areaPath != null) {
            areaPath.onPointsChanged(SamplingGateView.FLAG_LINEAR, moveX, moveY, handle0, anchor);
        }

        anchor.x = handle0.x;
        anchor.y = handle0.y;
    }

    /**
     * After the base setup, epsilon becomes the scale per point and maxLength the point count
     * times this class's unitScale field (the parameter is only passed to super).
     */
    @Override
    public void configure(int pointer, int aScaleFactor, double unitScale) {
        super.configure(pointer, aScaleFactor, unitScale);
        epsilon = scaleFactor / pointCount;
        maxLength = pointCount * (this.unitScale);
    }

    /**
     * Clearing anchor makes the next moveGate re-seed it at the new centre. The pixel sizes are
     * then rebuilt from the scaled sizes for the current epsilon.
     */
    public void setSize(final double offsetX, final double offsetY, boolean postValue) {
        anchor = null;
        layoutGate(offsetX, offsetY);

        distance = halfWidthPx / epsilon;
        modelHalfWidth = widthRatio / epsilon;

        if (!isFirstTouch()) {
            // rotation holds the scale factor from the previous call. Their ratio zooms the
            // centre, x about the view's horizontal centre via transform and y directly; the sizes
            // are then re-clamped as in moveGate before the refresh.
            if(handle0 != null && rotation != 0.0 && scaleFactor != 0){
                double Zoom = rotation / scaleFactor;
                Zoom = rotation == 0.0 ? 1.0 : Zoom;
                float newX;

                if (bounds != null) {
                    Point2 viewRect = new Point2(bounds.right / 2, bounds.bottom / 2);
                    double[] doubles = new double[]{handle0.x};
                    double[] ts = transform(Zoom, (double) viewRect.x, (double) viewRect.x, doubles);
                    newX = (float) ts[0];
                } else {
                    newX = handle0.x;
                }
                prevLeft = leftBound;
                prevRight = rightBound;
                float newY = (float) (handle0.y * Zoom);

                handle0.x = newX;
                handle0.y = newY;
                double gapLength = (maxLength - minOffset) / 4;
                distance = distance < threshold ? threshold : distance;
                distance = distance > gapLength ? gapLength : distance;
                halfWidthPx = distance * epsilon;

                //update modelWidth
                double gapLength2 = (rightBound - leftBound) / 3;
                modelHalfWidth = modelHalfWidth < minLength ? minLength : modelHalfWidth;
                modelHalfWidth = modelHalfWidth > gapLength2 ? gapLength2 : modelHalfWidth;
                widthRatio = modelHalfWidth * epsilon;
                refresh(postValue);
            }
        }

        // Stores the current scale for the next call's ratio.
        rotation = scaleFactor;
        super.updatePosition(offsetX, offsetY);
    }

    /**
     * Zero when no bounds are set, which makes layoutGate produce bounds of 0 and 0.
     */
    private int getRectWidth() {
        if (bounds == null) {
            return 0;
        }
        return bounds.right - bounds.left;
    }

    /**
     * With earlier non-empty bounds, the centre, the recorded bounds and the sizes are rescaled by
     * the height ratio and re-centred from the old view centre to the new one. Otherwise the gate
     * resets through onPositionChanged.
     */
    @Override
    public void onBoundsChanged(Rect bounds) {
        if (!isFirstTouch() && (this.bounds != null) && (this.bounds.width() != 0)) {
            float sz = (float) ((double) bounds.height() * 1.0 / (double) this.bounds.height());
            Point2 viewRect = new Point2(this.bounds.right / 2, this.bounds.bottom / 2);
            Point2 viewRect1 = new Point2(bounds.right / 2, bounds.bottom / 2);
            double numArray[] = new double[]{handle0.x, prevLeft, prevRight};
            double ts[] = transform((double) sz, viewRect.x, viewRect1.x, numArray);
            handle0.x = (float) ts[0];
            prevLeft = (float) ts[1];
            prevRight = (float) ts[2];

            double numArray1[] = new double[]{handle0.y};
            double ts1[] = transform((double) sz, (double) viewRect.y, (double) viewRect1.y, numArray1);
            handle0.y = (float) ts1[0];
            
            modelHalfWidth = modelHalfWidth * sz;
            distance = distance * sz;
            double newOffsetX = offsetX * sz;
            double newOffsetY = offsetY * sz;
            this.bounds = bounds;

            layoutGate(newOffsetX, newOffsetY);
        } else {
            this.bounds = bounds;
            onPositionChanged();
        }
        // A tenth of the view height becomes both the minimum half height and the minimum half
        // width. Example: height 800 gives 80.
        threshold = this.bounds.height() / 10;
        minLength = threshold;
    }

    private void layoutGate(double offsetX, double offsetY) {
        // Centres a strip offsetX wide. Example: view width 1000 and offsetX 600 give sideWidth
        // 400, so the bounds are 200 and 800. A strip wider than the view uses the full width.
        double sideWidth = getRectWidth() - offsetX;

        if (sideWidth > (double) 0) {
            leftBound = sideWidth / 2;
            rightBound = getRectWidth() - leftBound;
        } else {
            leftBound = 0;
            rightBound = getRectWidth();
        }
        maxLength = offsetY;
    }

    /**
     * 设置角度并刷新，返回角度是否改变
     */
    public boolean setAngle(int angle) {
        // Refreshes and notifies listeners even when the angle is unchanged. The return value only
        // tells the caller whether it differs.
        double angle2 = this.angle;
        this.angle = angle;

        this.refresh(true);

        if (Double.compare(angle2, this.angle) != 0) {
            return true;
        }

        return false;
    }

    public double[] getGateMetrics() {
        // Six values: top-left x relative to leftBound, top y, width, height (bottom minus top),
        // bound width, and the vertical range maxLength / unitScale minus minOffset.
        return new double[]{(handle1.x - leftBound), handle1.y, (handle2.x - handle1.x), handle4.y - handle2.y, (rightBound - leftBound), maxLength / unitScale - minOffset};
    }

    public Paint getPaint() {
        return paint2;
    }

    /**
     * Resets to the view centre with default scaled sizes of 0.5 and notifies listeners. Empty or
     * missing bounds leave everything unchanged.
     */
    @Override
    public void onPositionChanged() {
        if (bounds != null && bounds.width() > 0) {
            handle0 = new Point2(bounds.right / 2, bounds.bottom / 2);
            threshold = bounds.height() / 10;
            minLength = threshold;
            widthRatio = 0.5;
            halfWidthPx = 0.5;
            distance = halfWidthPx / epsilon;
            modelHalfWidth = widthRatio / epsilon;
            refresh(true);
        }
    }

    /**
     * Called by moveGate only when its change flag is true, once per registered listener.
     */
    public interface GateChangeListener {
        void onGateChanged(float deltaX, float deltaY, Point2 handle0, Point2 anchor, Point2 handle1, Point2 handle2, Point2 handle3, Point2 handle4, double angle, double distance, double modelHalfWidth, int clickState);
    }

    private ArrayList<GateChangeListener> listeners = new ArrayList<GateChangeListener>();

    /**
     * Adds a listener to the list read by moveGate. ArrayList accepts duplicates, so adding the
     * same listener twice means it is notified twice.
     */
    public void setVolumePath(GateChangeListener l) {
        if (listeners != null) {
            listeners.add(l);
        }
    }

    /**
     * Removes one occurrence of the listener.
     */
    public void removeListener(GateChangeListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    /**
     * Returns the live handle0 object, which moveGate updates in place, or null until bounds are
     * set.
     */
    @Override
    public Point2 getCenterPoint() {
        if (bounds != null) {
            return handle0;
        }
        return null;
    }
}
