/*
 * Holds the pulsed-wave imaging parameters as one mutable object, with the launch deflection kept
 * as an index into a table of values. The full constructor and the deflection setters clamp that
 * index to the table's bounds. isComplete decides whether the parameters are usable, and
 * buildParamMap turns them into an ordered map keyed by localized resource strings. copy builds a
 * separate instance that still shares the display list.
 */
package com.cysario.www.imageengine;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class PwImageParam {

    /**
     * 增益
     */
    private int gain;
    /**
     * 动态范围
     */
    private int dynamicRange;
    /**
     * PRF
     */
    private int prf;
    /**
     * 基线
     */
    private int baseline;
    /**
     * 壁滤波
     */
    private int wallFilter;
    /**
     * 角度
     */
    private int angle;
    /**
     * 时间标尺
     */
    private int timeScale;
    /**
     * 发射偏转
     */
    private int[] launchDeflectionValues;
    /**
     * Position in launchDeflectionValues; the clamping setters keep it between 0 and the table
     * length minus one.
     */
    private int launchDeflectionIndex;

    /**
     * 反转
     */
    private int inversion;
    /**
     * 取样容积
     */
    private int samplingVolume;

    private int calibrationFactor;
    private int calibrationMode;
    private int speed;
    private boolean launchDeflectionEnabled;

    /**
     * Starts empty and getLabels hands out this same list, so callers that add to it change this
     * object's labels directly.
     */
    private ArrayList<String> labels=new ArrayList<>();

    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * 参数显示
     */
    private ArrayList<String> paramShowInfo;

    public PwImageParam() {
    }

    /**
     * Fills twelve fields with one value without clamping; speed, launchDeflectionEnabled and the
     * deflection table keep their defaults, so for example new PwImageParam(0) is never complete.
     */
    public PwImageParam(int value) {
        this.gain =value;
        this.dynamicRange = value;
        this.prf = value;
        this.baseline = value;
        this.wallFilter = value;
        this.angle = value;
        this.timeScale = value;
        this.launchDeflectionIndex = value;
        this.samplingVolume = value;
        this.calibrationFactor = value;
        this.calibrationMode = value;
        this.inversion = value;
    }

    public PwImageParam(int gain, int dynamicRange, int prf, int baseline, int wallFilter, int angle, int timeScale, int launchDeflection, int samplingVolume, ArrayList<String> ParamShowInof, int inversion, int calibrationFactor, int calibrationMode, boolean launchDeflectionEnabled, int speed) {
        this.gain = gain;
        this.dynamicRange = dynamicRange;
        this.prf = prf;
        this.baseline = baseline;
        this.wallFilter = wallFilter;
        this.angle = angle;
        this.timeScale = timeScale;
        // Before this call the table is still null, so the setter installs the five -999 defaults
        // and clamps the index to 0..4; for example, 7 becomes 4 and -2 becomes 0.
        setLaunchDeflectionIndex(launchDeflection);//设置发射偏转index的时候，会自动范围纠正
        this.samplingVolume = samplingVolume;
        this.paramShowInfo = ParamShowInof;
        this.calibrationFactor = calibrationFactor;
        this.calibrationMode = calibrationMode;
        this.inversion = inversion;
        this.launchDeflectionEnabled = launchDeflectionEnabled;
        this.speed = speed;
    }

    public int getInversion() {
        return inversion;
    }

    public void setInversion(int inversion) {
        this.inversion = inversion;
    }

    public int getCalibrationFactor() {
        return calibrationFactor;
    }

    public void setCalibrationFactor(int calibrationFactor) {
        this.calibrationFactor = calibrationFactor;
    }

    public int getCalibrationMode() {
        return calibrationMode;
    }

    public void setCalibrationMode(int calibrationMode) {
        this.calibrationMode = calibrationMode;
    }

    public ArrayList<String> getParamShowInfo() {
        return paramShowInfo;
    }

    /**
     * 增益
     */
    public void setGain(int value) {
        this.gain = value;
    }

    public int getGain() {
        return gain;
    }

    /**
     * 动态范围
     */
    public void setDynamicRange(int value) {
        this.dynamicRange = value;
    }

    public int getDynamicRange() {
        return dynamicRange;
    }

    /**
     * PRF
     */
    public void setPrf(int value) {
        this.prf = value;
    }

    public int getPrf() {
        return prf;
    }


    /**
     * 基线
     */
    public void setBaseline(int value) {
        this.baseline = value;
    }

    public int getBaseline() {
        return baseline;
    }

    /**
     * 壁滤波
     */
    public void setWallFilter(int value) {
        this.wallFilter = value;
    }

    public int getWallFilter() {
        return wallFilter;
    }

    /**
     * 角度
     */
    public void setAngle(int value) {
        this.angle = value;
    }

    public int getAngle() {
        return angle;
    }

    /**
     * 时间标尺
     */
    public void setTimeScale(int value) {
        this.timeScale = value;
    }

    public int getTimeScale() {
        return timeScale;
    }

    /**
     * 发射偏转
     */
    public int getLaunchDeflection() {
        return launchDeflectionIndex;
    }

    /**
     * Needs a table set first: after the no-argument or single-value constructor the table is null
     * and this call throws NullPointerException.
     */
    public int getSelectedLaunchDeflection() {
        return launchDeflectionValues[launchDeflectionIndex];
    }

    public int[] getLaunchDeflectionValues() {
        return launchDeflectionValues;
    }

    /**
     * Re-clamps the new index against the current table, installing the -999 defaults first if no
     * table has been set yet.
     */
    public void setLaunchDeflectionIndex(int value) {
        setLaunchDeflectionValues(value, launchDeflectionValues);
    }

    public void setLaunchDeflectionValues(int index, int[] values) {
        if (values == null) {
            // 未提供偏转值时使用默认值 -999
            values = new int[]{-999, -999, -999, -999, -999};
        }
        // Clamping example with a five-entry table: index 5 becomes 4 and index -1 becomes 0, so
        // out-of-range input is pulled to the nearest end.
        if (index < 0) {
            index = 0;
        } else if (index >= values.length) {
            index = values.length - 1;
        }
        launchDeflectionValues = values;
        launchDeflectionIndex = index;
    }

    public int getSamplingVolume() {
        return samplingVolume;
    }

    public void setSamplingVolume(int value) {
        this.samplingVolume = value;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setLaunchDeflectionEnabled(boolean launchDeflectionEnabled) {
        this.launchDeflectionEnabled = launchDeflectionEnabled;
    }

    public void setParamShowInfo(ArrayList<String> paramShowInfo) {
        this.paramShowInfo = paramShowInfo;
    }

    /**
     * 判断参数有效性
     */
    public boolean isComplete() {
        // Gain, baseline, angle, inversion, speed and the calibration fields may be zero; only
        // these five must be nonzero for the parameters to count as usable.
        return dynamicRange != 0 &&
                prf != 0 &&
                wallFilter != 0 &&
                timeScale != 0 &&
                samplingVolume != 0;
    }

    /**
     * 数据映射 K-V
     */
    public LinkedHashMap<String, Integer> buildParamMap() {
        // Returns null when isComplete fails, so callers must check for null before reading
        // entries.
        if (isComplete()) {
            LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
            // LinkedHashMap keeps this insertion order for display; if two resources resolve to
            // the same text, the later put replaces the earlier value.
            result.put(ResourceUtils.getString(R.string.gain_Pw_EN), getGain());
            result.put(ResourceUtils.getString(R.string.dynamicRange_Pw_EN), getDynamicRange());
            result.put(ResourceUtils.getString(R.string.PRF_Pw_EN), getPrf());
            result.put(ResourceUtils.getString(R.string.Baseline_Pw_EN), getBaseline());
            result.put(ResourceUtils.getString(R.string.WallFilter_Pw_EN), getWallFilter());
            result.put(ResourceUtils.getString(R.string.Angle_Pw_EN), getAngle());
            result.put(ResourceUtils.getString(R.string.TimeScale_Pw_EN), getTimeScale());

            if (launchDeflectionEnabled) {
                // Stores the deflection index, not the angle looked up from the value table.
                result.put(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN), getLaunchDeflection());
            }

            result.put(ResourceUtils.getString(R.string.SamplingVolume_Pw_EN), getSamplingVolume());
            result.put(ResourceUtils.getString(R.string.Inversion_Pw_EN), getInversion());
            result.put(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN), getCalibrationFactor());
            result.put(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN), getCalibrationMode());
            result.put(ResourceUtils.getString(R.string.Speed_Pw_EN), getSpeed());
            return result;
        }
        return null;
    }

    public PwImageParam copy() {
        // The deflection array is copied along with the index. paramShowInfo is shared, not
        // copied, and labels starts empty.
        PwImageParam result = new PwImageParam(gain, dynamicRange, prf, baseline, wallFilter, angle, timeScale, launchDeflectionIndex, samplingVolume, paramShowInfo, inversion, calibrationFactor, calibrationMode, launchDeflectionEnabled, speed);
        // This call is needed because the constructor clamped against the default five-entry
        // table. With an original index of 6 in a seven-entry table, the copy would hold 4 until
        // this call restores 6 against the cloned table.
        result.setLaunchDeflectionValues(launchDeflectionIndex, launchDeflectionValues == null ? null : launchDeflectionValues.clone());
        return result;
    }

    @Override
    public String toString() {
        return "ImageParam_PW_Info{" +
                ", PW_Gain=" + gain +
                ", PW_DR=" + dynamicRange +
                ", PW_PRF=" + prf +
                ", PW_Baseline=" + baseline +
                ", PW_WallFilter=" + wallFilter +
                ", PW_Angle=" + angle +
                ", PW_TimeScale=" + timeScale +
                ", PW_LaunchDeflection=" + launchDeflectionIndex +
                ", PW_LaunchDeflectionValue=" + Arrays.toString(launchDeflectionValues) +
                ", PW_SamplingVolume=" + samplingVolume +
                ", PW_CalibrationFactor=" + calibrationFactor +
                ", PW_CalibrationMode=" + calibrationMode +
                ", PW_Inversion=" + inversion +
                ", PW_Inversion=" + inversion +
                ", ParamShowInof=" + paramShowInfo +
                '}';
    }
}
