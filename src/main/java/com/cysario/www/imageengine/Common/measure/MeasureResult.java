package com.cysario.www.imageengine.Common.measure;

import com.cysario.www.imageengine.Common.Point2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The results of a measurement.
 *
 */
public class MeasureResult {
    public static class SampleEntry{
        public String text;
        /**
         * The only constructor always overwrites this default.
         */
        public double value = -1;
        public long timestamp;
        public String note;

        public SampleEntry(String text, double val, long time, String msg){
            this.text = text;
            value = val;
            timestamp = time;
            note = msg;
        }
    }
    public static class CurveData{
        public VolumeMeasure.VolumeMeasureType curveType = VolumeMeasure.VolumeMeasureType.NONE; // The type of curve measurement.

        /**
         * The depend properties, for example, valley, peak.
         * */
        public double minValue = 0, maxValue = 0, average = 0, rate = 0;
        public double valley, peak;
    }

    public static class ValueData{
        public VolumeMeasurePath2.VolumeMeasureType valueType = VolumeMeasurePath2.VolumeMeasureType.NONE; // The type of value measurement.

        public double amplitude = 0;
        public double width = 0;
        public double height = 0;
        public double intercept = 0;
        public double slope = 0;
    }

    public static class AreaData{
        public ArrayList<Point2> points = new ArrayList<Point2>();
        public double totalArea;
        public FreeDrawMeasure.FreeMeasureType areaType = FreeDrawMeasure.FreeMeasureType.FREE_AREA_MEASURE;
    }

    public static class EntryTable{
        /**
         * Iteration keeps insertion order; putting an existing key replaces its entry but keeps
         * its position.
         */
        public LinkedHashMap<String, SampleEntry> entries = new LinkedHashMap<String, SampleEntry>();
    }

    public MeasurePathManager.MeasureType type = MeasurePathManager.MeasureType.NONE;   // The measurement type.
    public int pointCount = 0;                      // The group id of the measure path (the rows' PathID)
    public int count = 0;                           // The measure path counts.
    public double ratio = 0;                        // The depend value.
    public double offset = 0;                       // The depend value.
    public double startValue, endValue;             // The depend value.
    public double startTime, endTime;               // The depend value.
    public double total = 0;                        // The depend value.
    /**
     * These start null and may stay null; check before use.
     */
    public CurveData curve;
    public ValueData detail= null;
    public AreaData area;
    public EntryTable entries;
}
