package com.cysario.www.imageengine.Common.measure;

import android.graphics.Rect;
import com.cysario.www.imageengine.Common.Point2;

/**
 * Path with movable handles whose selection takes two taps to release, tracked by clickState.
 */
public abstract class HandlePath extends BasePath {
    protected Rect bounds = new Rect();
    protected int index;

    protected double rotation;

    protected double distance;
    protected double scaleFactor;

    protected double epsilon = 0.1;
    protected double threshold = 50.0;

    protected int clickState;

    protected boolean moved;
    protected int pointCount;

    protected Point2 handle0;
    protected Point2 handle1, handle2, handle3, handle4;
    protected Point2 handle5;
    protected Point2 handle6;
    protected Point2 handle7, handle8, handle9, handle10;

    /**
     * Resets the click state.
     */
    public void resetClickState() {
        // With clickState at 0, the next tap on a selected path keeps it selected and returns 2
        // instead of deselecting it.
        clickState = 0;
    }

    public Point2 getHandle1() {
        return handle1;
    }

    public Point2 getHandle2() {
        return handle2;
    }

    public Point2 getHandle3() {
        return handle3;
    }

    public Point2 getHandle4() {
        return handle4;
    }

    public Point2 getHandle7() {
        return handle7;
    }

    public Point2 getHandle10() {
        return handle10;
    }

    public Point2 getHandle8() {
        return handle8;
    }

    public Point2 getHandle9() {
        return handle9;
    }

    /**
     * Stores the index, point count and scale factor of the path.
     * @param index The index of the path.
     * @param pointCount The number of points; also stored as the value.
     * @param scaleFactor The scale factor.
     */
    public void configure(int index, int pointCount, double scaleFactor) {
        this.index = index;
        this.pointCount = pointCount;
        this.scaleFactor = scaleFactor;

        // value mirrors the point count, so getValue() returns it and updatePosition hands it to
        // the volume listener.
        value = this.pointCount;
    }

    /**
     * Receives new bounds; does nothing here.
     * @param bounds The new bounds.
     */
    public void onBoundsChanged(Rect bounds){

    }

    /**
     * Signals that a tap event has occurred at the given point.
     * @param point The point to check for tap events.
     * @return Returns an integer indicating if this object needs to be selected or unselected.
     */
    @Override
    public int onTap(Point2 point) {
        // Result codes: 1 = newly selected, 2 = first tap on a selected path, 3 = second tap,
        // which deselects. clickState alternates 0 and 1 while the path is selected.
        int result = 1;

        if (isSelected()) {
            if (clickState == 0) {
                //Handle is selected, but will become unselected on second click.
                clickState = 1;
                setSelected(true);
                result  = 2;
            } else {
                //Was previously selected, path becomes unSelected.
                clickState = 0;
                setSelected(false);
                result  = 3;
            }
        } else {
            //Handle is unselected, and will become selected.
            clickState = 0;
            setSelected(true);
        }

        return result;
    }

    /**
     * Gets the handle size based off of the height of the bounds.
     * @return Returns the size of the handle.
     */
    public int getHandleSize() {
        // Integer division. Example: bounds 400 px tall give 40, and heights under 10 give 0.
        // bounds starts as an empty Rect, and onBoundsChanged does not update it here.
        return bounds.height() / 10;
    }
}
