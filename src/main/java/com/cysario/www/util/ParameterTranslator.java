/*
 * Converts between zero-based slider progress positions and imaging parameter values for the B, M,
 * PW and colour modes. Each mode has a range getter that matches a parameter's display name
 * against string resources and returns a table of {max, min, max - min, scale flag, spare}. The
 * translate methods use that table to turn a progress into a value: they offset it by min, clamp
 * it, and may multiply it or look it up in an array. The scaled and indexed methods run the
 * reverse direction. Most bounds are static fields read once from integer resources. Depth and
 * angle ranges come from the ProbeInfo passed in, and getAngleTable keeps its own cached ProbeInfo
 * keyed by two strings.
 */
package com.cysario.www.util;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineController;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.adapter.ParameterPageAdapter;

public class ParameterTranslator {
    public static int defaultScale = 300;

    // General value constants
    public static int noValue = -99999999;
    public static int errorValue = -99999998;

    // Parameter ranges fetched from resources (min/max)
    public static int gainMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gainMin);
    public static int gainMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gainMax);
    public static int dynamicRangeMin = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRangeMin);
    public static int dynamicRangeMax = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRangeMax);
    public static int imageEnhancementMin = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMin);
    public static int imageEnhancementMax = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMax);
    public static int correlationMin = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMin);
    public static int correlationMax = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMax);
    public static int pseudocolorLevelMin = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevelMin);
    public static int pseudocolorLevelMax = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevelMax);
    public static int grayLevelMin = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevelMin);
    public static int grayLevelMax = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevelMax);
    public static int rotateLRMin = MyApplication.getAppContext().getResources().getInteger(R.integer.rotate_LR_Min);
    public static int rotateLRMax = MyApplication.getAppContext().getResources().getInteger(R.integer.rotate_LR_Max);
    public static int frequencyMin = MyApplication.getAppContext().getResources().getInteger(R.integer.Frequency_Min);
    public static int frequencyMax = MyApplication.getAppContext().getResources().getInteger(R.integer.Frequency_Max);
    public static int focusAreaLevelMin = MyApplication.getAppContext().getResources().getInteger(R.integer.FocusArea_level_Min);
    public static int focusAreaLevelMax = MyApplication.getAppContext().getResources().getInteger(R.integer.FocusArea_level_Max);
    public static int needleEnhancementMin = MyApplication.getAppContext().getResources().getInteger(R.integer.NeedleEnhancement_Min);
    public static int needleEnhancementMax = MyApplication.getAppContext().getResources().getInteger(R.integer.NeedleEnhancement_Max);
    public static int rotateTBMin = MyApplication.getAppContext().getResources().getInteger(R.integer.rotate_TB_Min);
    public static int rotateTBMax = MyApplication.getAppContext().getResources().getInteger(R.integer.rotate_TB_Max);
    public static int harmonicMax = MyApplication.getAppContext().getResources().getInteger(R.integer.Harmonic_Max);
    public static int harmonicMin = MyApplication.getAppContext().getResources().getInteger(R.integer.Harmonic_Min);
    /**
     * Read from the same resources as frequencyMax and frequencyMin, so each copy starts equal to
     * its partner but is a separate field that can drift if either one is reassigned.
     */
    public static int frequencyMaxCopy = MyApplication.getAppContext().getResources().getInteger(R.integer.Frequency_Max);
    public static int frequencyMinCopy = MyApplication.getAppContext().getResources().getInteger(R.integer.Frequency_Min);

    // M Mode Parameter Ranges
    public static int timeScaleMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.timeScaqle_M_Min);
    public static int timeScaleMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.timeScaqle_M_Max);
    public static int gainMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_M_Min);
    public static int gainMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_M_Max);
    public static int dynamicRangeMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRange_M_Min);
    public static int dynamicRangeMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRange_M_Max);
    public static int imageEnhancementMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancement_M_Min);
    public static int imageEnhancementMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancement_M_Max);
    public static int correlationMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.correlation_M_Min);
    public static int correlationMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.correlation_M_Max);
    public static int pseudocolorLevelMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevel_M_Min);
    public static int pseudocolorLevelMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevel_M_Max);
    public static int grayLevelMMin = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevel_M_Min);
    public static int grayLevelMMax = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevel_M_Max);

    // PW Parameter Ranges
    public static int gainPwArrayMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_PW_ArrayMin);
    public static int gainPwArrayMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_PW_ArrayMax);
    public static int dynamicRangePwArrayMin = MyApplication.getAppContext().getResources().getInteger(R.integer.DR_PW_ArrayMin);
    public static int dynamicRangePwArrayMax = MyApplication.getAppContext().getResources().getInteger(R.integer.DR_PW_ArrayMax);
    public static int prfMin = MyApplication.getAppContext().getResources().getInteger(R.integer.PRFMin);
    public static int prfMax = MyApplication.getAppContext().getResources().getInteger(R.integer.PRFMax);
    public static int baseLineMin = MyApplication.getAppContext().getResources().getInteger(R.integer.BaseLineMin);
    public static int baseLineMax = MyApplication.getAppContext().getResources().getInteger(R.integer.BaseLineMax);
    public static int wallFilterMin = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilterMin);
    public static int wallFilterMax = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilterMax);
    public static int angleLineMin = MyApplication.getAppContext().getResources().getInteger(R.integer.AngleLineMin);
    public static int angleLineMax = MyApplication.getAppContext().getResources().getInteger(R.integer.AngleLineMax);
    public static int timeScaleMin = MyApplication.getAppContext().getResources().getInteger(R.integer.TimeScaqleMin);
    public static int timeScaleMax = MyApplication.getAppContext().getResources().getInteger(R.integer.TimeScaqleMax);
    public static int launchDeflectionMin = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionMin);
    public static int launchDeflectionMax = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionMax);
    public static int launchDeflectionStep = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionStep);
    public static int samplingVolumeMin = MyApplication.getAppContext().getResources().getInteger(R.integer.SamplingVolumeMin);
    public static int samplingVolumeMax = MyApplication.getAppContext().getResources().getInteger(R.integer.SamplingVolumeMax);

    /**
     * These PW bounds share the range tables built by getPwRange; calibration factor is the only
     * one of them used there.
     */
    public static int inversionPwMin = MyApplication.getAppContext().getResources().getInteger(R.integer.Inversion_PW_Min);
    public static int inversionPwMax = MyApplication.getAppContext().getResources().getInteger(R.integer.Inversion_PW_Max);
    public static int calibrationFactorMax = MyApplication.getAppContext().getResources().getInteger(R.integer.CalibrationFactorMax);
    public static int calibrationFactorMin = MyApplication.getAppContext().getResources().getInteger(R.integer.CalibrationFactorMin);
    public static int calibrationModeMin = MyApplication.getAppContext().getResources().getInteger(R.integer.CalibrationModeMin);
    public static int calibrationModeMax = MyApplication.getAppContext().getResources().getInteger(R.integer.CalibrationModeMax);
    public static int speedPwMin = MyApplication.getAppContext().getResources().getInteger(R.integer.Speed_PW_Min);
    public static int speedPwMax = MyApplication.getAppContext().getResources().getInteger(R.integer.Speed_PW_Max);

// C Mode Parameter Ranges
    public static int gainCArrayMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_C_ArrayMin);
    public static int gainCArrayMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_C_ArrayMax);
    public static int wallFilterCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilter_CMin);
    public static int wallFilterCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilter_CMax);
    public static int colorPriorityCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.ColorPriority_CMin);
    public static int colorPriorityCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.ColorPriority_CMax);
    public static int correlationCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.correlation_CMin);
    public static int correlationCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.correlation_CMax);
    public static int colourModeCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.ColourMode_CMin);
    public static int colourModeCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.ColourMode_CMax);
    public static int colourMapCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.ColourMap_CMin);
    public static int colourMapCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.ColourMap_CMax);
    public static int launchDeflectionCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflection_CMin);
    public static int launchDeflectionCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflection_CMax);
    public static int colorInvCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.Color_Inv_CMin);
    public static int colorInvCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.Color_Inv_CMax);
    public static int prfCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.PRF_CMin);
    public static int prfCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.PRF_CMax);
    public static int colourSpeedCMin = MyApplication.getAppContext().getResources().getInteger(R.integer.ColourSpeed_CMin);
    public static int colourSpeedCMax = MyApplication.getAppContext().getResources().getInteger(R.integer.ColourSpeed_CMax);

    /**
     * Translates a progress value into a B-mode parameter value for the given parameter name.
     * Returns 'noValue' if the parameter name is unknown.
     */
    public static int translateParameter(String parameterName, int parameter, ProbeInfo myParameters) {
        int[] rangeParams = getRangeForParameter(parameterName, myParameters);
        if (rangeParams != null) {
            return clampProgress(parameter, rangeParams[0], rangeParams[1]);
        }
        return noValue;
    }

    /**
     * Retrieves the range table of a parameter for the given imaging mode.
     */
    public static int[] getRangeForMode(String modeText, String parameterName, ProbeInfo myParameters) {
        if (" B ".equals(modeText)) {
            return getRangeForParameter(parameterName, myParameters);
        } else if (ParameterPageAdapter.pwMode.equals(modeText)) {
            return getPwRange(parameterName, myParameters);
        } else if (" C ".equals(modeText)) {
            return getColorRange(parameterName, myParameters);
        } else if (" M ".equals(modeText)) {
            int[][] mRangeParams = getMRangeTable(parameterName, myParameters);
            return mRangeParams == null ? null : mRangeParams[0];
        }
        return null;
    }

    /**
     * Returns the B-mode range table {max, min, max - min} for parameters like dynamic range, correlation, etc.
     */
    public static int[] getRangeForParameter(String parameterName, ProbeInfo myParameters) {
        int maxVal, minVal;
        int[] rangeParam = new int[5];

        if (parameterName.equals(ResourceUtils.getString(R.string.dynamicRangeEN))) {
            maxVal = dynamicRangeMax;
            minVal = dynamicRangeMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.correlationEN))) {
            maxVal = correlationMax;
            minVal = correlationMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.imageEnhancementEN))) {
            maxVal = imageEnhancementMax;
            minVal = imageEnhancementMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.grayLevelEN))) {
            maxVal = grayLevelMax;
            minVal = grayLevelMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN))) {
            maxVal = pseudocolorLevelMax;
            minVal = pseudocolorLevelMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.depthEN))) {
            // Depth is an index into the probe's depth steps: a showDepthNum of 12 gives a range
            // of 0 to 11. The cast truncates any fractional part before the subtraction.
            maxVal = (int) myParameters.showDepthNum - 1;
            minVal = 0;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.gainEN))) {
            maxVal = gainMax;
            minVal = gainMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.FrequencyEN))) {
            maxVal = frequencyMax;
            minVal = frequencyMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
            maxVal = focusAreaLevelMax;
            minVal = focusAreaLevelMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))) {
            // The needle angle is also an index, so the largest progress selects the last entry of
            // the probe's angle array.
            maxVal = myParameters.m_pB_EN_angle.length - 1;
            minVal = 0;
        } else {
            return null;
        }

        rangeParam[0] = maxVal;
        rangeParam[1] = minVal;
        // Slot 2 holds the span; it equals the largest progress a slider can take, given that
        // progress starts at zero.
        rangeParam[2] = rangeParam[0] - rangeParam[1];
        return rangeParam;
    }

    /**
     * Offsets a progress value by min and clamps the result to the min/max range.
     */
    private static int clampProgress(int progress, int max, int min) {
        LogUtils.logInfo("MyParameterTranslate getParameter", "progress:" + progress + "  max:" + max + "  min:" + min);
        // Offsetting before the comparisons means the clamp bounds apply to the final value, not
        // to the raw progress.
        progress += min;
        if (progress <= min) {
            return min;
        }
        if (progress >= max) {
            return max;
        }
        return progress;
    }

    /**
     * Returns the array element at the index clamped to the array bounds.
     */
    private static int clampIndex(int index, int[] indexes) {
        if (index < 0) index = 0;
        if (index >= indexes.length) index = indexes.length - 1;
        return indexes[index];
    }

    /**
     * Converts a B-mode parameter value back into a progress value.
     */
    public static int translateScaledValue(String parameterName, int parameter, ProbeInfo myParameters) {
        int[] rangeParams = getRangeForParameter(parameterName, myParameters);
        if (rangeParams != null) {
            return scaleParameter(parameter, rangeParams[0], rangeParams[1], rangeParams[3]);
        }
        return noValue;
    }

    /**
     * Scales a parameter based on the given max/min values and scaling factor.
     */
    private static int scaleParameter(int parameter, int max, int min, int scale) {
        LogUtils.logInfo("MyParameterTranslate getNum", "parameter:" + parameter + "  max:" + max + "  min:" + min);
        // Integer division truncates, so odd values lose their remainder; for example, 11 divided
        // by 2 gives 5.
        if (scale != 0) {
            parameter /= scale;
        }
        int range = max - min;
        parameter -= min;
        if (parameter <= 0) {
            return 0;
        } else if (parameter >= range) {
            return range;
        }
        return parameter;
    }

    /**
     * Finds the index of the array element nearest to the parameter value.
     */
    private static int findNearestIndex(int parameter, int[] indexes) {
        int diff = -1;
        int num = 0;
        for (int i = 0; i < indexes.length; i++) {
            // -1 marks that no candidate has been seen yet. The strict greater-than keeps the
            // earliest index on ties. An empty array returns index 0.
            if (diff == -1 || diff > Math.abs(parameter - indexes[i])) {
                diff = Math.abs(parameter - indexes[i]);
                num = i;
            }
        }
        LogUtils.logInfo("", "showParameterControlItem    getNum:" + num);
        return num;
    }

    /**
     * Translates parameter values for M-mode based on the given M-mode name and probe info.
     */
    public static int translateMultipliedValue(String mModeTextView, int parameter, ProbeInfo myParameters) {
        int[][] rangeParams = getMRangeTable(mModeTextView, myParameters);
        if (rangeParams == null) {
            return noValue;
        }
        int[] rangeTable = rangeParams[0];
        int[] indexes = rangeParams[1];

        if (rangeTable != null) {
            if (rangeTable[3] > 0) {
                int scaledValue = clampProgress(parameter, rangeTable[0], rangeTable[1]);
                return scaledValue * rangeTable[3];
            } else if (rangeTable[3] == -1) {
                return clampIndex(parameter, indexes);
            } else {
                return clampProgress(parameter, rangeTable[0], rangeTable[1]);
            }
        }
        return noValue;
    }

    /**
     * Translates the parameter value and returns an indexed value based on the provided M-mode data.
     */
    public static int translateIndexedValue(String mModeTextView, int parameter, ProbeInfo myParameters) {
        int[][] rangeParams = getMRangeTable(mModeTextView, myParameters);
        if (rangeParams == null) {
            return noValue;
        }
        int[] rangeTable = rangeParams[0];

        if (rangeTable != null) {
            if (rangeTable[3] == -1) {
                int[] indexes = rangeParams[1];
                return findNearestIndex(parameter, indexes);
            } else {
                return scaleParameter(parameter, rangeTable[0], rangeTable[1], rangeTable[3]);
            }
        }
        return noValue;
    }

    /**
     * Retrieves the M-mode parameter range table for a given M-mode name and probe info.
     */
    public static int[][] getMRangeTable(String mModeName, ProbeInfo myParameters) {
        int maxVal, minVal;
        int[] rangeTable = new int[5];
        int[][] rangeParams = new int[2][];

        if (mModeName.equals(ResourceUtils.getString(R.string.M_dynamicRangeEN))) {
            maxVal = dynamicRangeMMax;
            minVal = dynamicRangeMMin;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_correlationEN))) {
            maxVal = correlationMMax;
            minVal = correlationMMin;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_imageEnhancementEN))) {
            maxVal = imageEnhancementMMax;
            minVal = imageEnhancementMMin;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_grayLevelEN))) {
            maxVal = grayLevelMMax;
            minVal = grayLevelMMin;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_pseudocolorLevelEN))) {
            maxVal = pseudocolorLevelMMax;
            minVal = pseudocolorLevelMMin;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_depthEN))) {
            maxVal = (int) myParameters.showDepthNum - 1;
            minVal = 0;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_gainEN))) {
            maxVal = gainMMax;
            minVal = gainMMin;
        } else if (mModeName.equals(ResourceUtils.getString(R.string.M_TimeScale))) {
            // The slider runs over the positions of this array instead of over raw values, so the
            // range is 0 to length - 1 and slot 3 is set to -1 to mark index lookup for the two
            // translators.
            int[] indexes = MyApplication.getAppContext().getResources().getIntArray(R.array.timeScaqle_M_Array);
            maxVal = indexes.length - 1;
            minVal = 0;
            rangeTable[3] = -1;
            rangeParams[1] = indexes;
        } else {
            return null;
        }

        rangeTable[0] = maxVal;
        rangeTable[1] = minVal;
        rangeTable[2] = rangeTable[0] - rangeTable[1];
        rangeParams[0] = rangeTable;

        return rangeParams;
    }

    /**
     * Translates the parameter value for PW mode based on the given PW mode name and probe info.
     */
    public static int translatePwValue(String pwModeName, int parameter, ProbeInfo myParameters) {
        int[] rangeTable = getPwRange(pwModeName, myParameters);
        if (rangeTable != null) {
            if (rangeTable[3] != 0) {
                int scaledValue = clampProgress(parameter, rangeTable[0], rangeTable[1]);
                return scaledValue * rangeTable[3];
            } else {
                return clampProgress(parameter, rangeTable[0], rangeTable[1]);
            }
        }
        return noValue;
    }

    /**
     * Retrieves the PW mode parameter range table for a given PW mode name and probe info.
     */
    public static int[] getPwRange(String pwModeName, ProbeInfo myParameters) {
        int[] rangeTable = new int[5];
        int maxVal, minVal;

        if (pwModeName.equals(ResourceUtils.getString(R.string.dynamicRange_Pw_EN))) {
            maxVal = dynamicRangePwArrayMax;
            minVal = dynamicRangePwArrayMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.PRF_Pw_EN))) {
            maxVal = prfMax;
            minVal = prfMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.Baseline_Pw_EN))) {
            maxVal = baseLineMax;
            minVal = baseLineMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.WallFilter_Pw_EN))) {
            maxVal = wallFilterMax;
            minVal = wallFilterMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.Angle_Pw_EN))) {
            maxVal = angleLineMax;
            minVal = angleLineMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.TimeScale_Pw_EN))) {
            // The time-scale bounds are halved with integer division, and slot 3 records the
            // factor, so translatePwValue doubles values back and translatePwScaledValue halves
            // them first. If timeScaleMax were 21, the stored max would be 10 and the largest
            // value produced would be 20.
            maxVal = timeScaleMax / 2;
            minVal = timeScaleMin / 2;
            rangeTable[3] = 2;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.SamplingVolume_Pw_EN))) {
            maxVal = samplingVolumeMax;
            minVal = samplingVolumeMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN))) {
            maxVal = calibrationFactorMax;
            minVal = calibrationFactorMin;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN))) {
            maxVal = myParameters.m_pD_Tx_angle.length - 1;
            minVal = 0;
        } else if (pwModeName.equals(ResourceUtils.getString(R.string.gain_Pw_EN))) {
            maxVal = gainPwArrayMax;
            minVal = gainPwArrayMin;
        } else {
            return null;
        }

        rangeTable[0] = maxVal;
        rangeTable[1] = minVal;
        rangeTable[2] = rangeTable[0] - rangeTable[1];
        return rangeTable;
    }

    // Static caching for image parameters
    private static String keyA = null;
    private static String keyB = null;
    private static ProbeInfo myParameters = null;

    /**
     * Retrieves the angle table based on the two keys and a given parameter name.
     * Utilizes cached data if available, otherwise loads new probe parameters.
     */
    public static int[] getAngleTable(String firstKey, String secondKey, String parameterName) {
        if (!firstKey.equals(keyA) || !secondKey.equals(keyB)) {
            keyA = firstKey;
            keyB = secondKey;
            // The file path is resolved from both keys, and a new ProbeInfo is filled from it. The
            // cached instance is replaced only on a key change, so repeated calls with the same
            // keys return arrays from the same object.
            String s = MyApplication.probeRegistry.getParamFilePath(firstKey, secondKey);
            myParameters = new ProbeInfo();
            ImageEngineController.getInstance().loadProbeInfo(myParameters, s);
        }

        if (myParameters != null) {
            // Only the colour theta name selects the C transmit-angle array. The PW
            // launch-deflection name and any other name both return the D transmit-angle array.
            if (parameterName.equals(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN))) {
                return myParameters.m_pD_Tx_angle;
            } else if (parameterName.equals(ResourceUtils.getString(R.string.C_Theta_EN))) {
                return myParameters.m_pC_Tx_angle;
            } else {
                return myParameters.m_pD_Tx_angle;
            }
        }

        // Fallback of three zeros, returned only when no cached probe info is present at this
        // point.
        return new int[]{0, 0, 0}; // Default return value if no valid data is found
    }

    /**
     * Translates a progress value into a color-mode parameter value.
     */
    public static int translateColorValue(String parameterName, int parameter, ProbeInfo myParameters) {
        int[] rangeTable = getColorRange(parameterName, myParameters);
        if (rangeTable != null) {
            return clampProgress(parameter, rangeTable[0], rangeTable[1]);
        }
        return noValue;
    }

    /**
     * Converts a color-mode parameter value back into a progress value.
     */
    public static int translateColorScaledValue(String parameterName, int parameter, ProbeInfo myParameters) {
        int[] rangeTable = getColorRange(parameterName, myParameters);
        if (rangeTable != null) {
            return scaleParameter(parameter, rangeTable[0], rangeTable[1], rangeTable[3]);
        }
        return noValue;
    }

    /**
     * Translates a PW scaled value based on parameter name and probe information.
     */
    public static int translatePwScaledValue(String parameterName, int parameter, ProbeInfo myParameters) {
        int[] rangeTable = getPwRange(parameterName, myParameters);
        if (rangeTable != null) {
            return scaleParameter(parameter, rangeTable[0], rangeTable[1], rangeTable[3]);
        }
        return noValue;
    }

    /**
     * Retrieves the color parameter range table based on parameter name and probe information.
     */
    public static int[] getColorRange(String parameterName, ProbeInfo myParameters) {
        int[] rangeTable = new int[5];
        int maxVal, minVal;

        if (parameterName.equals(ResourceUtils.getString(R.string.C_Gain_EN))) {
            maxVal = gainCArrayMax;
            minVal = gainCArrayMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_WallFilter_EN))) {
            maxVal = wallFilterCMax;
            minVal = wallFilterCMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_ColorPriority_EN))) {
            maxVal = colorPriorityCMax;
            minVal = colorPriorityCMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_Correlation_EN))) {
            maxVal = correlationCMax;
            minVal = correlationCMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_ColorMap_EN))) {
            maxVal = colourMapCMax;
            minVal = colourMapCMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_Theta_EN))) {
            maxVal = myParameters.m_pC_Tx_angle.length - 1;
            minVal = 0;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_PRF_EN))) {
            maxVal = prfCMax;
            minVal = prfCMin;
        } else if (parameterName.equals(ResourceUtils.getString(R.string.C_Gain_EN))) {
            maxVal = gainCArrayMax;
            minVal = gainCArrayMin;
        } else {
            return null;
        }

        rangeTable[0] = maxVal;
        rangeTable[1] = minVal;
        rangeTable[2] = rangeTable[0] - rangeTable[1];
        return rangeTable;
    }
}
