/*
 * Holds one measurement's state: its mode, sample and item indices, and up to three optional
 * result holders, each with its own mode, numeric values and labels. copy() builds a new
 * MeasureState with fresh holder objects, so editing the copy's holders leaves the original's
 * unchanged, while enum modes and String labels are shared. The static formatters are shared by
 * all instances, and the PwMeasure accessors use them to turn values into display text.
 */
package com.cysario.www.imageengine.Common;

import com.cysario.www.customercontrol.NumberFormats;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath;

import java.text.DecimalFormat;

public class MeasureState {

    /**
     * "#0.00" always prints at least one integer digit and two decimals, so 0.5 shows as 0.50;
     * "#0.0" keeps one decimal and "#0" none.
     */
    public static final DecimalFormat decimalFormatTwoDigit = NumberFormats.createFormat("#0.00");
    public static final DecimalFormat decimalFormatOneDigit = NumberFormats.createFormat("#0.0");
    public static final DecimalFormat decimalFormatTwoDigitAlt = NumberFormats.createFormat("#0.00");
    public static final DecimalFormat decimalFormatTenth = NumberFormats.createFormat("#0.0");
    public static final DecimalFormat decimalFormatInt = NumberFormats.createFormat("#0");


    public DistanceMeasurePath.Mode mode = DistanceMeasurePath.Mode.NONE;
    public int sampleIndex = 0;
    public int itemIndex = 0;

    public DistanceMeasure distanceMeasure = null;
    public DropMeasure dropMeasure = null;
    public PwMeasure pwMeasure = null;

    public MeasureState copy() {
        MeasureState copy = new MeasureState();
        copy.mode = this.mode;
        copy.sampleIndex = this.sampleIndex;
        copy.itemIndex = this.itemIndex;

        // A null holder stays null in the copy rather than being replaced by a default one.
        if (this.distanceMeasure != null) {
            DistanceMeasure dm = new DistanceMeasure();
            dm.mode = this.distanceMeasure.mode;
            dm.value = this.distanceMeasure.value;
            dm.label = this.distanceMeasure.label;
            copy.distanceMeasure = dm;
        }

        if (this.dropMeasure != null) {
            DropMeasure dm = new DropMeasure();
            dm.mode = this.dropMeasure.mode;
            dm.value = this.dropMeasure.value;
            dm.label = this.dropMeasure.label;
            copy.dropMeasure = dm;
        }
        // Each PwMeasure field is copied one by one, so a field added to that class must also be
        // added here or the copy keeps its default.
        if (this.pwMeasure != null) {
            PwMeasure dm = new PwMeasure();
            dm.mode = this.pwMeasure.mode;
            dm.bValue = this.pwMeasure.bValue;
            dm.cValue = this.pwMeasure.cValue;
            dm.pwValue = this.pwMeasure.pwValue;
            dm.eValue = this.pwMeasure.eValue;
            dm.fValue = this.pwMeasure.fValue;
            dm.gValue = this.pwMeasure.gValue;
            dm.hValue = this.pwMeasure.hValue;
            dm.iValue = this.pwMeasure.iValue;
            dm.jLabel = this.pwMeasure.jLabel;
            dm.kLabel = this.pwMeasure.kLabel;
            dm.lLabel = this.pwMeasure.lLabel;
            dm.mLabel = this.pwMeasure.mLabel;
            dm.nLabel = this.pwMeasure.nLabel;
            dm.oLabel = this.pwMeasure.oLabel;
            dm.pLabel = this.pwMeasure.pLabel;
            dm.qLabel = this.pwMeasure.qLabel;
            copy.pwMeasure = dm;
        }
        return copy;
    }

    public static class DistanceMeasure {
        /**
         * Each holder starts in its own mode, which copy() overwrites with the source's mode.
         */
        public DistanceMeasurePath.Mode mode = DistanceMeasurePath.Mode.PW_DISTANCE_MEASURE;
        public double value = 0;
        public String label;
    }

    public static class DropMeasure {
        public DistanceMeasurePath.Mode mode = DistanceMeasurePath.Mode.PW_DROP_MEASURE;
        public double value = 0;
        public String label;
    }

    public static class PwMeasure {
        public DistanceMeasurePath.Mode mode = DistanceMeasurePath.Mode.PW_F_MEASURE;
        public double bValue = 0;
        public double cValue = 0;
        public double iValue = 0;

        public double pwValue = 0;

        public double eValue = 0;
        public double fValue = 0;
        public double gValue = 0;
        public double hValue = 0;

        public String jLabel;
        public String kLabel;
        public String lLabel;
        public String mLabel;
        public String nLabel;
        public String oLabel;
        public String pLabel;
        public String qLabel;

        /**
         * Formats pwValue as a whole number with no decimals.
         */
        public String getPwFormattedValue() {
            return decimalFormatInt.format(pwValue);
        }

        public String getGFormatted() {
            // NaN and infinite values, such as those from a division by zero, show as "--" instead
            // of DecimalFormat's symbols for them.
            if (Double.isNaN(gValue) || Double.isInfinite(gValue)) {
                return "--";
            }
            return decimalFormatTwoDigitAlt.format(gValue);
        }

        /**
         * Unlike getGFormatted, a NaN or infinite iValue is passed straight to the formatter.
         */
        public String getIFormatted() {
            return decimalFormatTenth.format(iValue);
        }
    }
}
