/*
 * A mutable float x/y point shared by the annotation and geometry code.
 */
package com.cysario.www.imageengine.Common;

public class Point2 {
    public float x;
    public float y;
    public Point2() {
        x = 0;
        y = 0;
    }

    public Point2(float x1, float y1) {
        x = x1;
        y = y1;
    }

    public Point2(double x1, double y1) {
        x = (float)x1;
        y = (float)y1;
    }

    public Point2 set(double x1, double y1) {
        x = (float)x1;
        y = (float)y1;
        return this;
    }

    public Point2 copyFrom(Point2 source) {
        x = source.x;
        y = source.y;
        return this;
    }

    /*
    判断当前点与输入点之间的距离是否处于指定范围内
     */
    public boolean isWithin(Point2 point, float errorRange) {
        // Compares squared distances to avoid a square root; the bound is strict, so a point
        // exactly errorRange away is outside.
        return (x - point.x) * (x - point.x) + (y - point.y) * (y - point.y) < errorRange * errorRange;
    }


    @Override
    public String toString() {
        return "MyPoint{x=" + x + ", y=" + y +"}";
    }
}
