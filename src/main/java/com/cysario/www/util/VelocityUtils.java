/*
 * Computes the maximum measurable Doppler velocity from pulse repetition frequency, transmit
 * frequency and steering angle.
 */
package com.cysario.www.util;

/**
 * 流速工具类
 */
public class VelocityUtils {

    private static float velocityScale=154000.0F;
    /**
     * 计算最大流速
     */
    public static double calcMaxVelocity(float prf, double dopplerHarmonicWaveTxCenterFre, int baseLineSteering) {
        double maxVelocity = 100;
        // Returns the default 100 when prf or frequency is 0, or when the angle is exactly 90,
        // where the cosine is 0.
        if (prf != 0 && dopplerHarmonicWaveTxCenterFre != 0 && 90 != baseLineSteering) {
            LogUtils.logInfo("-----------------------", "maxVelocity  prf:" + prf + "   frequency:" + dopplerHarmonicWaveTxCenterFre + "   angle:" + baseLineSteering);

            // Example: prf 4, frequency 3, angle 0 gives 4000·154000/(6·10^6) ≈ 102.67.
            maxVelocity = prf * 1000.0F * velocityScale / (dopplerHarmonicWaveTxCenterFre * 2.0 * 1E06 * Math.cos(baseLineSteering * Math.PI / 180.0));
        }

        return maxVelocity;
    }
}
