/*
 * Stand-in for the renderer of the native library CImageEngineServerNative-lib: a plain moving
 * test image in place of real echo data. A phantom of fixed physical size (speckle, bright layers
 * at fixed depths, a pulsing dark vessel, a moving wall) is scanned in the probe's geometry over
 * the set depth, so a deeper setting shows more and smaller structures; gain, TGC, dynamic range
 * and the grey map set the brightness. C mode colours the vessel inside the sampling frame, M mode
 * shows the wall's motion along the M line, PW a pulsatile spectrum.
 */
package standin.jni;

import android.graphics.Bitmap;

final class TestImage {

    /** What a picture is made from (a copy of the engine's parameters at one frame). */
    static final class Params {
        ProbeModel probe;
        float depthMm;
        int gain;
        int dynamicRange;
        int grayMap;
        int pseudoColor;
        float[] tgc;
        double time;
        float[] cBox;
        float cGain;
        boolean cInvert;
        float mLine;
    }

    private TestImage() {
    }

    // ---------------------------------------------------------------------------------------
    // Phantom (physical coordinates: lateral x and depth z in mm, time t in s)
    // ---------------------------------------------------------------------------------------

    static double vesselX(double t) {
        return 4.0 * Math.sin(2 * Math.PI * t / 6.0);
    }

    static double vesselZ(double t) {
        return 28.0 + 3.0 * Math.sin(2 * Math.PI * t / 4.0);
    }

    /** Vessel radius, mm, pulsing at 75 beats a minute. */
    static double vesselR(double t) {
        return 6.0 + 0.8 * pulse(t);
    }

    /** Cardiac pulse shape 0..1, sharp systolic rise and slower fall, period 0.8 s. */
    static double pulse(double t) {
        double ph = (t / 0.8) % 1.0;
        if (ph < 0) ph += 1;
        if (ph < 0.15) return Math.sin(ph / 0.15 * Math.PI / 2);
        if (ph < 0.5) return Math.cos((ph - 0.15) / 0.35 * Math.PI / 2);
        return 0;
    }

    /** Depth of the moving wall, mm. */
    static double wallZ(double t) {
        return 55.0 + 7.0 * pulse(t);
    }

    private static int hash(int x, int y) {
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return (h ^ (h >>> 16)) & 0xFF;
    }

    /** The moving parts of the phantom at one instant. */
    static final class Scene {
        final double sway, wall, vx, vz, vr;

        Scene(double t) {
            sway = 1.5 * Math.sin(2 * Math.PI * t / 3.0);
            wall = wallZ(t);
            vx = vesselX(t);
            vz = vesselZ(t);
            vr = vesselR(t);
        }
    }

    private static final double[] LAYERS = {12, 45, 90, 140, 190};

    /** Echo strength 0..~1.2 at a point of the phantom. */
    static double reflectivity(double x, double z, double t) {
        return reflectivity(x, z, new Scene(t));
    }

    static double reflectivity(double x, double z, Scene sc) {
        double xs = x + sc.sway;
        double speckle = hash((int) Math.floor(xs * 2.5), (int) Math.floor(z * 4.0)) / 255.0;
        double v = 0.25 + 0.35 * speckle;
        // bright layers at fixed depths
        double bend = 0.8 * Math.sin(xs / 7.0);
        for (double layer : LAYERS) {
            double d = Math.abs(z - layer - bend);
            if (d < 1.0) v += 0.6 * (1.0 - d);
        }
        // moving wall
        double dw = Math.abs(z - sc.wall);
        if (dw < 1.5) v += 0.5 * (1.5 - dw) / 1.5;
        // dark vessel with a bright rim
        double dx = x - sc.vx, dz = z - sc.vz;
        double r2 = dx * dx + dz * dz, vr = sc.vr;
        if (r2 < vr * vr) v = 0.04 * speckle;
        else if (r2 < (vr + 1.0) * (vr + 1.0)) v += 0.5;
        return v;
    }

    // ---------------------------------------------------------------------------------------
    // B mode
    // ---------------------------------------------------------------------------------------

    /** Phantom coordinates of each pixel of a w*h picture (NaN outside the scanned area). */
    static final class Geometry {
        final ProbeModel probe;
        final float depthMm;
        final int w, h;
        final float[] x, z;

        Geometry(ProbeModel probe, float depthMm, int w, int h) {
            this.probe = probe;
            this.depthMm = depthMm;
            this.w = w;
            this.h = h;
            x = new float[w * h];
            z = new float[w * h];
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    double[] pt = toPhantom(probe, depthMm, w, h, px, py);
                    x[py * w + px] = pt == null ? Float.NaN : (float) pt[0];
                    z[py * w + px] = pt == null ? Float.NaN : (float) pt[1];
                }
            }
        }

        boolean fits(ProbeModel p, float d, int pw, int ph) {
            return probe == p && depthMm == d && w == pw && h == ph;
        }
    }

    private static final Geometry[] geometries = new Geometry[4];
    private static int nextGeometry;

    static Geometry geometry(ProbeModel probe, float depthMm, int w, int h) {
        synchronized (geometries) {
            for (Geometry g : geometries) {
                if (g != null && g.fits(probe, depthMm, w, h)) return g;
            }
            Geometry g = new Geometry(probe, depthMm, w, h);
            geometries[nextGeometry] = g;
            nextGeometry = (nextGeometry + 1) % geometries.length;
            return g;
        }
    }

    /**
     * Maps an image pixel to phantom coordinates {x, z}; null outside the scanned area.
     */
    static double[] toPhantom(ProbeModel probe, float depthMm, int w, int h, int px, int py) {
        double cx = px + 0.5 - w / 2.0;
        double cy = py + 0.5;
        if (probe.type == ProbeModel.LINEAR) {
            double scale = h / (double) depthMm;
            double x = cx / scale, z = cy / scale;
            if (Math.abs(x) > probe.linearWidth() / 2) return null;
            return new double[]{x, z};
        } else if (probe.type == ProbeModel.PHASED) {
            double scale = h / (double) depthMm;
            double x = cx / scale, y = cy / scale;
            double r = Math.sqrt(x * x + y * y), th = Math.atan2(x, y);
            if (r > depthMm || Math.abs(th) > Math.toRadians(probe.imageAngle / 2)) return null;
            return new double[]{r * Math.sin(th), r * Math.cos(th)};
        }
        double a = probe.convexHalfAngle(), rad = probe.radius;
        double scale = h / (rad + depthMm - rad * Math.cos(a));
        double dx = cx / scale, dy = cy / scale + rad * Math.cos(a);
        double r = Math.sqrt(dx * dx + dy * dy), th = Math.atan2(dx, dy);
        if (Math.abs(th) > a || r < rad || r > rad + depthMm) return null;
        return new double[]{th * rad, r - rad};
    }

    /**
     * How the settings turn echo strength into pixels: gain, attenuation with depth and TGC per
     * depth step (a quarter millimetre), then dynamic range and grey map as a curve.
     */
    static final class Shading {
        final float[] depthFactor;
        final int[] colours = new int[1024];

        Shading(Params p) {
            int n = (int) (p.depthMm * 4) + 2;
            depthFactor = new float[n];
            double g = 0.25 + Math.max(0, Math.min(100, p.gain)) / 50.0;
            for (int i = 0; i < n; i++) {
                double z = i / 4.0;
                int band = (int) (z / p.depthMm * 6);
                if (band < 0) band = 0;
                if (band > 5) band = 5;
                double tgcGain = Math.pow(10, (p.tgc != null ? p.tgc[band] : 0) / 40.0);
                depthFactor[i] = (float) (Math.exp(-0.006 * z) * tgcGain * g);
            }
            double gamma = (0.5 + Math.max(0, Math.min(100, p.dynamicRange)) / 100.0) * (0.7 + 0.075 * p.grayMap);
            for (int i = 0; i < colours.length; i++) {
                colours[i] = grey(p, (int) Math.round(255 * Math.pow(i / 1023.0, gamma)));
            }
        }

        int pixel(double v, double z) {
            int zi = (int) (z * 4);
            if (zi < 0) zi = 0;
            if (zi >= depthFactor.length) zi = depthFactor.length - 1;
            int i = (int) (v * depthFactor[zi] * 1023);
            return colours[i < 0 ? 0 : (i > 1023 ? 1023 : i)];
        }
    }

    static int grey(Params p, int b) {
        if (p.pseudoColor > 0) {
            int r = Math.min(255, b + 8 * p.pseudoColor);
            int bl = Math.max(0, b - 8 * p.pseudoColor);
            return 0xFF000000 | (r << 16) | (b << 8) | bl;
        }
        return 0xFF000000 | (b << 16) | (b << 8) | b;
    }

    /** The B picture as ARGB pixels, w*h. */
    static int[] renderB(Params p, int w, int h) {
        Geometry geo = geometry(p.probe, p.depthMm, w, h);
        Shading sh = new Shading(p);
        Scene sc = new Scene(p.time);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            float x = geo.x[i];
            if (Float.isNaN(x)) {
                px[i] = 0xFF000000;
            } else {
                float z = geo.z[i];
                px[i] = sh.pixel(reflectivity(x, z, sc), z);
            }
        }
        return px;
    }

    /** Colour velocity, -1..1, at a phantom point: flow inside the vessel, zero elsewhere. */
    static double flow(double x, double z, double t) {
        double dx = x - vesselX(t), dz = z - vesselZ(t);
        double r = Math.sqrt(dx * dx + dz * dz), vr = vesselR(t);
        if (r >= vr) return 0;
        return (1 - (r / vr) * (r / vr)) * (0.3 + 0.7 * pulse(t)) * (dx < 0 ? 1 : -1);
    }

    /** The C overlay as ARGB pixels (transparent outside the flow); counts coloured pixels. */
    static int[] renderC(Params p, int w, int h, int[] coloured) {
        int[] px = new int[w * h];
        int n = 0;
        int x0 = 0, y0 = 0, x1 = w, y1 = h;
        if (p.cBox != null) {
            x0 = Math.max(0, (int) (p.cBox[0] * w));
            y0 = Math.max(0, (int) (p.cBox[1] * h));
            x1 = Math.min(w, (int) (p.cBox[2] * w));
            y1 = Math.min(h, (int) (p.cBox[3] * h));
        }
        double g = 0.4 + Math.max(0, Math.min(100, p.cGain)) / 100.0 * 0.6;
        Geometry geo = geometry(p.probe, p.depthMm, w, h);
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                float gx = geo.x[y * w + x];
                if (Float.isNaN(gx)) continue;
                double v = flow(gx, geo.z[y * w + x], p.time);
                if (v == 0) continue;
                if (p.cInvert) v = -v;
                int c = (int) Math.min(255, 80 + 175 * Math.abs(v) * g);
                px[y * w + x] = v > 0 ? (0xFF000000 | (c << 16) | ((c / 4) << 8)) : (0xFF000000 | ((c / 4) << 8) | c);
                n++;
            }
        }
        if (coloured != null && coloured.length > 0) coloured[0] = n;
        return px;
    }

    /** Paints pixels into a bitmap of the same size; false if it can't be written. */
    static boolean paint(Bitmap bitmap, int[] px, int w, int h) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) return false;
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // M mode: one column per time step along the M line
    // ---------------------------------------------------------------------------------------

    /** One M column (h rows) at time t; the M line crosses the phantom at p.mLine. */
    static void mColumn(Params p, Shading sh, double t, int h, int[] out, int x, int w) {
        double lateral = p.mLine * (p.probe.type == ProbeModel.LINEAR ? p.probe.linearWidth() / 2 : 20);
        Scene sc = new Scene(t);
        for (int y = 0; y < h; y++) {
            double z = (y + 0.5) / h * p.depthMm;
            out[y * w + x] = sh.pixel(reflectivity(lateral, z, sc), z);
        }
    }

    /** Row of the wall at time t in an M picture of height h. */
    static int mWallRow(Params p, double t, int h) {
        return (int) (wallZ(t) / p.depthMm * h);
    }

    // ---------------------------------------------------------------------------------------
    // PW: spectrum columns
    // ---------------------------------------------------------------------------------------

    /** Peak velocity as a fraction of the scale at time t. */
    static double pwEnvelope(double t) {
        return 0.15 + 0.7 * pulse(t);
    }

    /**
     * One spectrum column at time t: velocities from the baseline row up to the envelope (down
     * when inverted). Returns the envelope row; mean[0] receives the mean-velocity row.
     */
    static int pwColumn(int gain, int baselineLevel, boolean invert, double t, int h, int[] out, int x, int w,
                        int[] mean) {
        int base = baselineRow(baselineLevel, invert, h);
        double env = pwEnvelope(t);
        int span = (int) (env * (invert ? h - base : base) * 0.9);
        int envRow = invert ? base + span : base - span;
        int meanRow = invert ? base + span / 2 : base - span / 2;
        double g = 0.3 + Math.max(0, Math.min(100, gain)) / 100.0 * 0.9;
        for (int y = 0; y < h; y++) {
            int b = 0;
            boolean inside = invert ? (y >= base && y <= envRow) : (y <= base && y >= envRow);
            if (inside) {
                double frac = span == 0 ? 0 : Math.abs(y - base) / (double) span;
                double s = (0.5 + 0.5 * hash((int) (t * 1000), y) / 255.0) * (1.0 - 0.6 * frac) * g;
                b = (int) Math.min(255, 255 * s);
            }
            if (y == base) b = 160;
            out[y * w + x] = 0xFF000000 | (b << 16) | (b << 8) | b;
        }
        if (mean != null) mean[0] = meanRow;
        return envRow;
    }

    /** Baseline row for a baseline level -3..3 (positive moves it down, showing more forward flow). */
    static int baselineRow(int level, boolean invert, int h) {
        int row = h / 2 + level * h / 8;
        if (invert) row = h - 1 - row;
        return Math.max(0, Math.min(h - 1, row));
    }
}
