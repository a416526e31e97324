/*
 * Stand-in for the probe description the native library CImageEngineServerNative-lib reads from a
 * probe's parameter directory (Param/<probe>/<exam>/A_Probe.bin). The real file's layout is the
 * library's; here the description follows from the probe's model name, as its letters say:
 * L = linear, C = convex, P = phased array (a leading U or E is a family prefix).
 */
package standin.jni;

final class ProbeModel {

    static final int LINEAR = 0;
    static final int CONVEX = 1;
    static final int PHASED = 2;

    final String name;
    final int type;
    /** Element pitch, mm. */
    final float pitch;
    /** Radius of curvature, mm (0 for flat arrays). */
    final float radius;
    /** Full image angle, degrees (phased array). */
    final float imageAngle;
    final int elements;
    /** Display depths, mm, shallowest first. */
    final int[] depths;
    final float[] fundamentalMHz;
    final float[] harmonicMHz;
    final float[] colourMHz;
    final float[] dopplerMHz;
    final boolean steerable;

    private ProbeModel(String name, int type, float pitch, float radius, float imageAngle, int[] depths,
                       float[] fundamentalMHz, float[] harmonicMHz, float[] colourMHz, float[] dopplerMHz) {
        this.name = name;
        this.type = type;
        this.pitch = pitch;
        this.radius = radius;
        this.imageAngle = imageAngle;
        this.elements = 128;
        this.depths = depths;
        this.fundamentalMHz = fundamentalMHz;
        this.harmonicMHz = harmonicMHz;
        this.colourMHz = colourMHz;
        this.dopplerMHz = dopplerMHz;
        this.steerable = type == LINEAR;
    }

    /** The probe named by a parameter path such as "Param/C5-2/ABD" (or a bare model name). */
    static ProbeModel forPath(String path) {
        String name = "C5-2";
        if (path != null && !path.isEmpty()) {
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("Param") && i + 1 < parts.length) {
                    name = parts[i + 1];
                    break;
                }
            }
            if (!path.contains("Param") && parts.length > 0 && !parts[parts.length - 1].isEmpty()) {
                name = parts[parts.length - 1];
            }
        }
        int type = typeOf(name);
        if (type == LINEAR) {
            return new ProbeModel(name, LINEAR, 0.3f, 0f, 0f,
                    new int[]{20, 30, 40, 50, 60, 70, 80, 90, 100},
                    new float[]{6.0f, 7.5f, 10.0f}, new float[]{10.0f, 12.0f, 14.0f},
                    new float[]{5.0f, 6.25f}, new float[]{5.0f, 6.25f});
        } else if (type == PHASED) {
            return new ProbeModel(name, PHASED, 0.2f, 0f, 90f,
                    new int[]{40, 60, 80, 100, 120, 140, 160, 180, 200},
                    new float[]{2.0f, 2.5f, 3.0f}, new float[]{3.5f, 4.0f, 4.5f},
                    new float[]{2.0f, 2.5f}, new float[]{2.0f, 2.5f});
        }
        return new ProbeModel(name, CONVEX, 0.5f, 60f, 0f,
                new int[]{40, 60, 80, 100, 120, 140, 160, 180, 200, 220, 240},
                new float[]{2.5f, 3.5f, 5.0f}, new float[]{4.0f, 5.0f, 6.0f},
                new float[]{2.5f, 3.0f}, new float[]{2.5f, 3.0f});
    }

    private static int typeOf(String name) {
        String n = name.toUpperCase();
        while (n.length() > 1 && (n.charAt(0) == 'U' || n.charAt(0) == 'E') && Character.isLetter(n.charAt(1))) {
            n = n.substring(1);
        }
        if (n.startsWith("L")) return LINEAR;
        if (n.startsWith("P")) return PHASED;
        if (n.startsWith("V")) return CONVEX;
        return CONVEX;
    }

    /** Depth in mm for a depth level (an index into the depth list, clamped). */
    float depthMm(int level) {
        if (level < 0) level = 0;
        if (level >= depths.length) level = depths.length - 1;
        return depths[level];
    }

    /** Half the angle a convex array spans, radians. */
    double convexHalfAngle() {
        return pitch * elements / radius / 2.0;
    }

    /** Lateral width of a linear array, mm. */
    float linearWidth() {
        return pitch * elements;
    }
}
