package com.cysario.www.protocol.imageshow;

import android.os.Message;
import android.text.TextUtils;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean;
import com.cysario.www.bean.MeasureResultShow;
import com.cysario.www.imageengine.Common.GeometryUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.MeasurePathManager;
import com.cysario.www.imageengine.Common.measure.MeasureResult;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.imageengine.ImageParamBInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.measure.MeasureType;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.AnimalMeasureCalculator;
import com.cysario.www.util.ParameterTranslator;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Work of the main imaging screen that its image fragments hand over: stepping and applying the
 * B-mode parameters (into the ImageParamBInfo and the IEControlParam sent to the engine), and
 * turning MeasureResults (lengths in mm) into the rows of the measure result list.
 * One instance per main activity (getProtocolHandler()).
 */
public class ImageShowMainProtocol {

    /**
     * Lowest image enhancement and correlation levels a parameter step may reach. The
     * maintenance page lowers both to 0 for the CFDA test.
     */
    public static int imageEnhancementMinLimit = ParameterTranslator.imageEnhancementMin;
    public static int correlationMinLimit = ParameterTranslator.correlationMin;

    // Change flags of IEControlParam, one bit per field in the order the engine takes them.
    private static final int FLAG_DEPTH = 0x0001;
    private static final int FLAG_GAIN = 0x0008;
    private static final int FLAG_DR = 0x0010;
    private static final int FLAG_ENHANCEMENT = 0x0020;
    private static final int FLAG_CORRELATION = 0x0040;
    private static final int FLAG_GRAY = 0x0100;
    private static final int FLAG_PSEUDO = 0x0200;
    private static final int FLAG_HARMONIC = 0x0400;
    private static final int FLAG_FREQUENCY = 0x0800;
    private static final int FLAG_FOCUS = 0x1000;
    private static final int FLAG_NEEDLE_LEVEL = 0x2000;
    private static final int FLAG_NEEDLE_ANGLE = 0x4000;

    private final DecimalFormat valueFormat = new DecimalFormat("#0.00");
    private final AnimalMeasureCalculator animalCalculator = new AnimalMeasureCalculator();

    public ImageShowMainProtocol() {
    }

    /**
     * Formats a value measured in mm (mm^2 or mm^3 with superscripts "2" or "3") in the unit the
     * key names: "unit_cm" divides by 10 per power, any other key keeps millimetres. A null format
     * uses two decimals.
     */
    public static String formatMeasureValue(DecimalFormat decimalFormat, String unitKey, String superscripts, double value) {
        int power = 1;
        if (!TextUtils.isEmpty(superscripts)) {
            power = Integer.parseInt(superscripts.trim());
        }
        if ("unit_cm".equals(unitKey)) {
            value = value / Math.pow(10, power);
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#0.00");
        }
        return decimalFormat.format(value);
    }

    // ================== B-mode parameters ==================

    /**
     * Steps the named parameter one notch up (buttonId > 0) or down (buttonId < 0); a knob of the
     * control box (fromIcBox) steps by buttonId notches. On/off parameters are switched. info[0]
     * gets the value before, info[1] the value after the step. Returns whether a new value was
     * put into paramInfo and param.
     */
    public Boolean adjustBModeParameter(boolean fromIcBox, int buttonId, String name, ImageParamBInfo paramInfo, Message message, IEControlParam param, int[] info, float[] focusArray) {
        Integer current = paramInfo.getParameterInof().get(name);
        if (current == null) {
            return false;
        }
        info[0] = current;
        info[1] = current;
        if (isSwitchParameter(name)) {
            Boolean applied = applyBModeParameter(0, name, paramInfo, message, param, focusArray);
            info[1] = paramInfo.getParameterInof().get(name);
            return applied;
        }
        int[] range = ParameterTranslator.getRangeForParameter(name, getProbeInfo());
        if (range == null) {
            return false;
        }
        int max = range[0];
        int min = range[1];
        if (name.equals(ResourceUtils.getString(R.string.imageEnhancementEN))) {
            min = imageEnhancementMinLimit;
        } else if (name.equals(ResourceUtils.getString(R.string.correlationEN))) {
            min = correlationMinLimit;
        }
        int step = fromIcBox ? buttonId : Integer.signum(buttonId);
        int value = current + step;
        if (value > max) value = max;
        if (value < min) value = min;
        if (value == current) {
            return false;
        }
        Boolean applied = applyBModeParameter(value, name, paramInfo, message, param, focusArray);
        info[1] = paramInfo.getParameterInof().get(name);
        return applied;
    }

    /**
     * Puts value into the named parameter of paramInfo and into param with its change flag. The
     * on/off parameters (rotations, harmonic, dual B, needle enhancement) ignore value and switch
     * to their next setting. message.arg2 gets the new value. Returns false when nothing changed
     * or the name is not a B parameter. The focus level is sent as a level; focusArray (the
     * engine's focus positions) is not changed by it.
     */
    public Boolean applyBModeParameter(int value, String name, ImageParamBInfo paramInfo, Message message, IEControlParam param, float[] focusArray) {
        int newValue;
        if (name.equals(ResourceUtils.getString(R.string.Rotate_LREN))) {
            newValue = nextSetting(paramInfo.getRotate_LR(), ParameterTranslator.rotateLRMin, ParameterTranslator.rotateLRMax);
            paramInfo.setRotate_LR(newValue);
        } else if (name.equals(ResourceUtils.getString(R.string.Rotate_TBEN))) {
            newValue = nextSetting(paramInfo.getRotate_TB(), ParameterTranslator.rotateTBMin, ParameterTranslator.rotateTBMax);
            paramInfo.setRotate_TB(newValue);
        } else if (name.equals(ResourceUtils.getString(R.string.Use_B_B_Mode))) {
            newValue = paramInfo.isUse_B_B_Mode() == 0 ? 1 : 0;
            paramInfo.setUse_B_B_Mode(newValue);
        } else if (name.equals(ResourceUtils.getString(R.string.HarmonicEN))) {
            newValue = nextSetting(paramInfo.getHarmonic(), ParameterTranslator.harmonicMin, ParameterTranslator.harmonicMax);
            paramInfo.setHarmonic(newValue);
            param.setControlParamType(FLAG_HARMONIC);
            param.setHarmonic(newValue);
        } else if (name.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))) {
            newValue = nextSetting(paramInfo.getNeedleEnhancementLevel(), ParameterTranslator.needleEnhancementMin, ParameterTranslator.needleEnhancementMax);
            paramInfo.setNeedleEnhancementLevel(newValue);
            param.setControlParamType(FLAG_NEEDLE_LEVEL);
            param.setNeedleEnhancementLevel(newValue);
        } else {
            Integer old = paramInfo.getParameterInof().get(name);
            if (old == null || old == value) {
                return false;
            }
            newValue = value;
            if (name.equals(ResourceUtils.getString(R.string.gainEN))) {
                paramInfo.setGain(value);
                param.setControlParamType(FLAG_GAIN);
                param.setGainLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.depthEN))) {
                paramInfo.setDepth(value);
                param.setControlParamType(FLAG_DEPTH);
                param.setDepthLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.dynamicRangeEN))) {
                paramInfo.setDR(value);
                param.setControlParamType(FLAG_DR);
                param.setDrLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.imageEnhancementEN))) {
                paramInfo.setSRI(value);
                param.setControlParamType(FLAG_ENHANCEMENT);
                param.setImageEnhancementLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.correlationEN))) {
                // The persistence (1..4) picks the engine's correlation level from the table of
                // the main screen, as the full parameter send does.
                paramInfo.setPersistence(value);
                newValue = paramInfo.getPersistence();
                param.setControlParamType(FLAG_CORRELATION);
                int[] table = cysaRioImageShowMainActivity.instance.getModeIds();
                param.setCorrelationLevel(table[Math.min(newValue, table.length) - 1]);
            } else if (name.equals(ResourceUtils.getString(R.string.grayLevelEN))) {
                paramInfo.setGrayMap(value);
                param.setControlParamType(FLAG_GRAY);
                param.setGrayColorMapLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN))) {
                paramInfo.setColorizeMap(value);
                param.setControlParamType(FLAG_PSEUDO);
                param.setPseudoColorMapLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.FrequencyEN))) {
                paramInfo.setFrequency(value);
                param.setControlParamType(FLAG_FREQUENCY);
                param.setFrequency(value);
            } else if (name.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
                paramInfo.setFocusArea_level(value);
                param.setControlParamType(FLAG_FOCUS);
                param.setFocusAreaLevel(value);
            } else if (name.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))) {
                paramInfo.setNeedleEnhancementAngle(value);
                newValue = paramInfo.getNeedleEnhancementAngle();
                param.setControlParamType(FLAG_NEEDLE_ANGLE);
                param.setNeedleEnhancementAngle(paramInfo.getNeedleEnhancementAngleValueNum());
            } else {
                return false;
            }
        }
        if (message != null) {
            message.arg2 = newValue;
        }
        return true;
    }

    private boolean isSwitchParameter(String name) {
        return name.equals(ResourceUtils.getString(R.string.Rotate_LREN))
                || name.equals(ResourceUtils.getString(R.string.Rotate_TBEN))
                || name.equals(ResourceUtils.getString(R.string.Use_B_B_Mode))
                || name.equals(ResourceUtils.getString(R.string.HarmonicEN))
                || name.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN));
    }

    /**
     * The setting after current, going round from max back to min.
     */
    private static int nextSetting(int current, int min, int max) {
        int next = current + 1;
        return next > max ? min : next;
    }

    private ProbeInfo getProbeInfo() {
        return cysaRioImageShowMainActivity.instance.getProbeInfo();
    }

    // ================== Measure results ==================

    /**
     * In animal, uro or chest measuring (onlyValid) the row of the item selected in the measure
     * panel. Ordinary rows belong to no item, so otherwise, or when no row has the item, null.
     */
    public MeasureResultShow findMeasureByAuthor(ArrayList<MeasureResultShow> results, boolean onlyValid) {
        if (!onlyValid) {
            return null;
        }
        OBSelectedMeasureItemBean selected = MyApplication.getObSelectedItem();
        if (selected == null || TextUtils.isEmpty(selected.AuthorName)) {
            return null;
        }
        for (MeasureResultShow show : results) {
            if (selected.AuthorName.equals(show.getKEY())) {
                return show;
            }
        }
        return null;
    }

    /**
     * Removes the rows of the measure with this path id. Returns whether any row went.
     */
    public boolean removeMeasureResult(ArrayList<MeasureResultShow> results, int pathId) {
        boolean removed = false;
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).getPathID() == pathId) {
                results.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Updates the row this result belongs to (same path, or in animal measuring the row of the
     * selected item). Returns false when there is no such row.
     */
    public boolean refreshMeasureResults(MeasureResult result, ArrayList<MeasureResultShow> results, boolean animal, MeasureType previousType, MeasureType currentType) {
        MeasureResultShow row = null;
        if (animal) {
            row = findMeasureByAuthor(results, true);
        }
        if (row == null) {
            for (MeasureResultShow show : results) {
                if (show.getPathID() == result.pointCount && show.getmMeasureType() == result.type) {
                    row = show;
                    break;
                }
            }
        }
        if (row == null) {
            return false;
        }
        fillRow(row, result, animal, currentType);
        return true;
    }

    /**
     * Adds a row for a new measure. While a special measure kind is active (previousType not
     * NONE) only one measure is kept, so the list holds just the new row.
     */
    public void buildMeasureResults(MeasureResult result, ArrayList<MeasureResultShow> results, boolean animal, MeasureType previousType, MeasureType currentType) {
        if (previousType != null && previousType != MeasureType.NONE) {
            results.clear();
        }
        MeasureResultShow row = new MeasureResultShow();
        fillRow(row, result, animal, currentType);
        results.add(row);
    }

    /**
     * Gives every row the number its measure now shows on the image.
     */
    public void refreshShowIndexShow(CopyOnWriteArrayList<MeasurePathManager> list, MeasurePathManager added, ArrayList<MeasureResultShow> results) {
        for (MeasureResultShow show : results) {
            for (MeasurePathManager measure : list) {
                if (measure.getSelectedIndex() == show.getPathID()) {
                    show.setShowID(measure.getSegmentCount());
                    break;
                }
            }
            if (added != null && added.getSelectedIndex() == show.getPathID()) {
                show.setShowID(added.getSegmentCount());
            }
        }
    }

    /**
     * Fills the row with the shown values of the result: distances in the length unit, areas
     * (pi*a*b for the ellipse, polygon area for a trace) with superscript 2, volumes (ellipsoid
     * pi*x*y*z/6 of the axes) with superscript 3, angles in degrees.
     */
    private void fillRow(MeasureResultShow row, MeasureResult result, boolean animal, MeasureType currentType) {
        row.setPathID(result.pointCount);
        row.setShowID(result.count);
        row.setmMeasureType(result.type);
        String unit = unitFor(animal, currentType);
        // The main value (mm based) and its superscript, handed to the animal calculators.
        double value = 0;
        String superscripts = null;
        switch (result.type) {
            case DISTANCE_MEASURE:
                value = result.ratio;
                setGroup(row, 1, "D: ", format(unit, null, value), unit, null);
                break;
            case DISTANCE_MEASURE_Y:
                value = result.ratio;
                setGroup(row, 1, "D_: ", format(unit, null, value), unit, null);
                break;
            case DIAMETER_MEASURE:
                value = result.ratio;
                setGroup(row, 1, "Dia:", format(unit, null, value), unit, null);
                setGroup(row, 2, "Ves DP: ", format(unit, null, result.startValue), unit, null);
                setGroup(row, 4, "Center DP: ", format(unit, null, result.endValue), unit, null);
                break;
            case AREA_MEASURE:
                value = GeometryUtils.circleArea(result.total, result.offset);
                superscripts = "2";
                setGroup(row, 1, "A: ", format(unit, superscripts, value), unit, superscripts);
                break;
            case PERIMETER_MEASURE:
                value = GeometryUtils.circumferenceFromRadii(result.total, result.offset);
                setGroup(row, 1, "P: ", format(unit, null, value), unit, null);
                break;
            case FREE_MEASURE: {
                double ppm = result.area.totalArea;
                value = polygonArea(result.area.points) / (ppm * ppm);
                superscripts = "2";
                setGroup(row, 1, "A: ", format(unit, superscripts, value), unit, superscripts);
                setGroup(row, 2, "P: ", format(unit, null, GeometryUtils.pathLength(result.area.points, ppm)), unit, null);
                break;
            }
            case VOLUME_MEASURE:
                value = volumeOf(result.detail);
                superscripts = "3";
                setGroup(row, 1, "V: ", format(unit, superscripts, value), unit, superscripts);
                break;
            case ANGLE_MEASURE:
                value = result.endTime;
                setGroup(row, 1, "\u2220: ", valueFormat.format(value), "°", null);
                break;
            case Diaphragm_Thickness_MEASURE: {
                MeasureResult.CurveData curve = result.curve;
                value = curve.minValue;
                setGroup(row, 1, "D: ", format(unit, null, curve.minValue), unit, null);
                if (curve.maxValue > 0) {
                    setGroup(row, 2, "D: ", format(unit, null, curve.maxValue), unit, null);
                    setGroup(row, 4, "Meaure_Thicker_Digits", valueFormat.format(curve.peak * 100), "%", null);
                }
                if (curve.rate > 0) {
                    setGroup(row, 5, "Meaure_Ratio_D", valueFormat.format(curve.valley * 100), "%", null);
                }
                break;
            }
            case BIRTH_PROCESS_MEASURE: {
                // The path gives lengths in mm with the shown unit as note, and angles in degrees
                // (note " °"); up to five are listed.
                int group = 1;
                for (Map.Entry<String, MeasureResult.SampleEntry> e : result.entries.entries.entrySet()) {
                    if (group > 5) break;
                    MeasureResult.SampleEntry entry = e.getValue();
                    setGroup(row, group, entry.text, " °".equals(entry.note) ? valueFormat.format(entry.value) : format(unit, null, entry.value), entry.note, null);
                    if (group == 1) value = entry.value;
                    group++;
                }
                break;
            }
            default:
                break;
        }
        if (animal) {
            OBSelectedMeasureItemBean selected = MyApplication.getObSelectedItem();
            if (currentType == MeasureType.Measure_Animal_OB && selected != null) {
                animalCalculator.recordOBMeasure(result, valueFormat, row, value, selected.UseMode);
            } else if (currentType == MeasureType.Measure_Animal_MQE && selected != null) {
                animalCalculator.recordMQEMeasure(result, valueFormat, row, value, selected.UseMode);
            } else if (selected != null) {
                row.setKEY(selected.AuthorName);
            }
        }
    }

    private String unitFor(boolean animal, MeasureType currentType) {
        if (animal && currentType == MeasureType.Measure_Animal_OB) {
            return PreferenceUtils.getObUnitType();
        }
        if (animal && currentType == MeasureType.Measure_Animal_MQE) {
            return PreferenceUtils.getMeqUnitType();
        }
        return PreferenceUtils.getUnitType();
    }

    private String format(String unit, String superscripts, double value) {
        return formatMeasureValue(valueFormat, unit, superscripts, value);
    }

    private static void setGroup(MeasureResultShow row, int group, String type, String value, String unit, String superscripts) {
        switch (group) {
            case 1:
                row.setType(type);
                row.setValue(value);
                row.setUnit(unit);
                row.setSuperscripts(superscripts);
                break;
            case 2:
                row.setType2(type);
                row.setValue2(value);
                row.setUnit2(unit);
                row.setSuperscripts2(superscripts);
                break;
            case 3:
                row.setType3(type);
                row.setValue3(value);
                row.setUnit3(unit);
                row.setSuperscripts3(superscripts);
                break;
            case 4:
                row.setType4(type);
                row.setValue4(value);
                row.setUnit4(unit);
                row.setSuperscripts4(superscripts);
                break;
            default:
                row.setType5(type);
                row.setValue5(value);
                row.setUnit5(unit);
                row.setSuperscripts5(superscripts);
                break;
        }
    }

    /**
     * Ellipsoid volume from the half axes the volume path reports (mm): the ellipse shapes turn
     * about their major axis unless a third distance is given; one distance is a sphere, two
     * distances take the second as the third axis too.
     */
    private static double volumeOf(MeasureResult.ValueData detail) {
        switch (detail.valueType) {
            case ELLIPSE_VOLUME_MEASURE:
                return GeometryUtils.ellipsoidVolume(2 * detail.intercept, 2 * detail.slope, 2 * detail.slope);
            case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                return GeometryUtils.ellipsoidVolume(2 * detail.intercept, 2 * detail.slope, 2 * detail.amplitude);
            case ONEDIS_VOLUME_MEASURE:
                return GeometryUtils.ellipsoidVolume(2 * detail.amplitude, 2 * detail.amplitude, 2 * detail.amplitude);
            case TWODIS_VOLUME_MEASURE:
                return GeometryUtils.ellipsoidVolume(2 * detail.amplitude, 2 * detail.width, 2 * detail.width);
            case THREEDIS_VOLUME_MEASURE:
                return GeometryUtils.ellipsoidVolume(2 * detail.amplitude, 2 * detail.width, 2 * detail.height);
            default:
                return 0;
        }
    }

    /**
     * Shoelace area of the closed polygon, in square pixels.
     */
    private static double polygonArea(ArrayList<Point2> points) {
        double sum = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            Point2 a = points.get(i);
            Point2 b = points.get((i + 1) % n);
            sum += (double) a.x * b.y - (double) b.x * a.y;
        }
        return Math.abs(sum) / 2;
    }
}
