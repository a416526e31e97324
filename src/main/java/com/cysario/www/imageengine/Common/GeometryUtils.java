/*
 * Static geometry helpers for annotation points: distances, a direction angle in degrees, a
 * triangle height, ellipse circumference, area and volume, and the length of a closed outline.
 * estimateAreaByPixels measures a polygon's area by filling it into a bitmap and counting the
 * pixels, first shrinking large shapes so the bitmap stays near 500 pixels on its shorter side.
 * Most helpers return 0 for null points instead of throwing.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.ArrayList;

public class GeometryUtils {
    //计算坐标系中两点间的距离
    public static float distance(Point2 point0, Point2 point1) {
        // A null point gives 0 rather than an exception, so callers with an unset point get a zero
        // distance.
        if (point0 == null || point1 == null) {
            return 0;
        }

        return (float)Math.sqrt((point1.x - point0.x) * (point1.x - point0.x) +
                (point1.y - point0.y) * (point1.y - point0.y));
    }


    //计算坐标系中两点的在Y轴方向上的垂直距离
    public static float verticalDistance(Point2 point0, Point2 point1) {
        if (point0 == null || point1 == null) {
            return 0;
        }

        return Math.abs(point1.y - point0.y);
    }


    //以点point0位坐标中心计算point1的方位角
    public static float angle(Point2 point0, Point2 point1) {
        if (point0 == null || point1 == null) {
            return 0;
        }

        // Starts from the unsigned angle between 0 and 90 degrees and then picks the sign or
        // quadrant from where point1 lies; when the x values are equal the division gives infinity
        // and atan gives 90.
        double theta = Math.atan(Math.abs(point0.y - point1.y)/Math.abs(point0.x - point1.x)) * 180/Math.PI;
        // Trace: point0 (0,0) and point1 (1,-1) give 45 at first, and point0.y > point1.y makes it
        // -45; point1 (-1,1) gives 180 - 45 = 135.
        if(point0.x<=point1.x&&point0.y<point1.y) {

        } if(point0.x<=point1.x&&point0.y>point1.y) {
            theta = -theta;
        } if(point0.x>point1.x&&point0.y<=point1.y) {
            theta = 180 - theta;
        } if(point0.x>point1.x&&point0.y>=point1.y) {
            theta = 180 + theta;
        }

        return (float)theta;
    }


    public static float distanceOf(Point2 point0, Point2 point1) {
        return distance(point0, point1);
    }


    public static float altitude(Point2 point1, Point2 point2, Point2 point3) {
        if (point1 == null || point2 == null || point3 == null) {
            return 0;
        }

        double distance12 = distance(point1, point2);
        distance(point1, point3);
        // Cross product of point1→point3 with point1→point2, divided by their length: the signed
        // distance of point3 from the line through point1 and point2.
        double distance13_x = ((point3.x - point1.x) * (point2.y - point1.y) - (point3.y - point1.y) * (point2.x - point1.x)) / distance12;
        // Dot product divided by the same length: how far point3 projects along point1→point2,
        // measured from point1.
        double distance23_x = ((point3.x - point1.x) * (point2.x - point1.x) + (point3.y - point1.y) * (point2.y - point1.y)) / distance12;
        double height = Math.abs(2 * (distance12 / 2) * distance13_x / Math.sqrt((distance12 / 2) * (distance12 / 2) - (distance12 / 2 - distance23_x) * (distance12 / 2 - distance23_x)));
        return (float) height;

    }


    /**
     * A zero radius is replaced by the other one, so a single radius gives a circle.
     */
    public static double circumferenceFromRadii(double radiusX, double radiusY) {
        if (radiusX == 0) {
            radiusX = radiusY;
        }

        if (radiusY == 0) {
            radiusY = radiusX;
        }

        // Uses the root mean square of the two radii; radii 3 and 4 give 2π·√12.5, about 22.21.
        return 2 * Math.PI * Math.sqrt((radiusX * radiusX + radiusY * radiusY) / 2);
    }


    public static double pathLength(ArrayList<Point2> edgepoints, double scale) {
        double nLength = 0;
        Point2 previousPoint = null;
        for (Point2 point : edgepoints) {
            if (previousPoint == null) {
                //最开始以最后一个点作为上一个点，使路径闭合
                previousPoint = edgepoints.get(edgepoints.size() - 1);
            }

            nLength += distance(point, previousPoint);
            previousPoint = point;
        }

        return nLength / scale;
    }


    /**
     * Returns the pixel count of the filled polygon converted back to the original coordinates and
     * divided by scale squared; when showView is given, the rendered bitmap is shown in it.
     */
    public static double estimateAreaByPixels(ArrayList<Point2> edgepoints, double scale, ImageView showView) {
        //先计算整个图片的大小
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();

        Point2 fromPoint = null;

        //计算第一遍点的坐标范围
        float maxY = 0;
        float maxX = 0;
        float minX = 0;
        float minY = 0;
        // Coordinates are truncated to int, so the box is measured in whole pixels.
        for (Point2 point : edgepoints) {
            if (fromPoint == null) {
                maxY = (int)point.y;
                maxX = (int)point.x;
                minX = (int)point.x;
                minY = (int)point.y;
                fromPoint = point;
                continue;
            }

            if (maxX < (int)point.x) {
                maxX = (int)point.x;
            }
            if (minX > (int)point.x) {
                minX = (int)point.x;
            }
            if (maxY < (int)point.y) {
                maxY = (int)point.y;
            }
            if (minY > (int)point.y) {
                minY = (int)point.y;
            }
        }


        float nHeight = maxY - minY; //图形高度
        float nWidth = maxX - minX;  //图形宽度
        // Outlines narrower or shorter than 10 pixels return 0 without drawing.
        if (nWidth < 10 || nHeight < 10) {
            //取值范围太小了，不符合面积计算条件
            return 0;
        }

        // Each axis gets a shrink factor of its size over 500, at least 1, and the smaller one is
        // used; width 2000 and height 1000 give 4 and 2, so every point is divided by 2.
        double nDeltaPixelX = nWidth/500.0;
        double nDeltaPixelY = nHeight/500.0;
        if(nDeltaPixelX<1.0) {
            nDeltaPixelX = 1.0;
        }
        if(nDeltaPixelY<1.0) {
            nDeltaPixelY = 1.0;
        }
        double deltaScale = Math.min(nDeltaPixelX, nDeltaPixelY);
        deltaScale = Math.min(deltaScale, nDeltaPixelY);

        //只有当真正产生有效的缩放比的时候才进行赋值
        ArrayList<Point2> scaleRoute = new ArrayList<>();
        for (Point2 point : edgepoints) {
            double nScaleX = deltaScale > 1.0 ? point.x / deltaScale : point.x;
            double nScaleY = deltaScale > 1.0 ? point.y / deltaScale : point.y;
            scaleRoute.add(new Point2((float)nScaleX, (float)nScaleY));
        }

        fromPoint = null;
        //再次计算缩放后点的坐标范围
        for (Point2 point : scaleRoute) {
            if (fromPoint == null) {
                maxY = (int)point.y;
                maxX = (int)point.x;
                minX = (int)point.x;
                minY = (int)point.y;
                fromPoint = point;
                continue;
            }

            if (maxX < (int)point.x) {
                maxX = (int)point.x;
            }

            if (minX > (int)point.x) {
                minX = (int)point.x;
            }

            if (maxY < (int)point.y) {
                maxY = (int)point.y;
            }

            if (minY > (int)point.y) {
                minY = (int)point.y;
            }
        }

        ColorDrawable drawable = new ColorDrawable(Color.GREEN);
        Bitmap bitmap = Bitmap.createBitmap((int)(maxX - minX),(int) (maxY - minY), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE); //设置默认底色为蓝色
        Canvas canvas = new Canvas(bitmap);

        //拼接路径
        Point2 lastPoint = null;
        for (Point2 point : scaleRoute) {
            if (lastPoint == null) {
                // Points are shifted by the scaled box's minimum so the polygon starts at the
                // bitmap's top-left corner.
                path.moveTo(point.x - minX, point.y - minY);
            } else {
                path.lineTo(point.x - minX, point.y - minY);
            }

            lastPoint = point;
        }
        path.close();
        // Fills the polygon in pure red over a blue background; only pixels exactly equal to red
        // are counted below, so edge pixels blended by anti-aliasing are left out.
        canvas.drawPath(path, borderPaint);
        drawable.draw(canvas);
        if (showView != null) {
            showView.setImageBitmap(bitmap);
        }

        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int nPixelCount = 0;
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] == Color.RED) {
                ++nPixelCount;
            }
        }
        // The bitmap is freed only when no view holds it.
        if (showView == null) {
            bitmap.recycle();
        }

        // Each counted pixel stands for deltaScale² original pixels; e.g. 10000 pixels, deltaScale
        // 2 and scale 2 give 10000 / 4 · 4 = 10000.
        return nPixelCount/(scale*scale)*deltaScale*deltaScale;
    }


    public static double circleArea(double radiusX, double radiusY) {
        if (radiusX == 0) {
            radiusX = radiusY;
        }

        if (radiusY == 0) {
            radiusY = radiusX;
        }

        // π times the two radii, with a zero radius replaced by the other as in
        // circumferenceFromRadii.
        return radiusX * Math.PI * radiusY;
    }


    //获取椭球体的体积，公式为 轴径X * 轴径Y * 圆周率 * 轴径Z / 6
    public static double ellipsoidVolume(double axleX, double axleY, double axleZ) {
        // The arguments are full axis lengths, so dividing by 6 matches 4/3·π times the three
        // half-axes.
        return axleX * Math.PI * axleY * axleZ / 6;
    }
}
