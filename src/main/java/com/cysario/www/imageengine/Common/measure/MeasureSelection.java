/*
 * Describes which measurements a selection covers. The no-argument form is the default and carries
 * no filters, while the three-argument form holds one Filter for each kind of measure type. A
 * Filter starts out matching everything and becomes a specific set once an item is added.
 */
package com.cysario.www.imageengine.Common.measure;

import java.util.HashSet;

public class MeasureSelection {

    private boolean exclusive;
    private Filter<MeasurePathManager.MeasureType> firstFilter;
    private Filter<DistanceMeasurePath.Mode> secondFilter;
    private Filter<DistanceMeasure2.MeasureType> thirdFilter;

    public MeasureSelection() {
        this.exclusive = true;
    }

    public MeasureSelection(Filter<MeasurePathManager.MeasureType> firstFilter, Filter<DistanceMeasurePath.Mode> secondFilter, Filter<DistanceMeasure2.MeasureType> thirdFilter) {
        this.exclusive = false;
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
        this.thirdFilter = thirdFilter;
    }

    public boolean isDefault() {
        return this.exclusive;
    }

    public Filter<MeasurePathManager.MeasureType> getFirstFilter() {
        return this.firstFilter;
    }

    public Filter<DistanceMeasurePath.Mode> getSecondFilter() {
        return this.secondFilter;
    }

    public Filter<DistanceMeasure2.MeasureType> getThirdFilter() {
        return this.thirdFilter;
    }

    public static class Filter<T> {

        /**
         * all stays true until the first add, so an untouched filter reports isAll with an empty
         * items set.
         */
        boolean exclusive;
        HashSet<T> items = new HashSet<>();
        boolean all = true;

        public boolean isAll() {
            return this.all;
        }

        public boolean isExclusive() {
            return this.exclusive;
        }

        public Filter<T> setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
            return this;
        }

        /**
         * Returns this so calls can be chained. It recreates the set if it is null and switches
         * the filter from all to the listed items; adding a duplicate leaves the set unchanged.
         */
        public Filter<T> add(T item) {
            if (items == null) {
                items = new HashSet<>();
            }

            items.add(item);
            this.all = false;
            return this;
        }

        public HashSet<T> getItems() {
            return items;
        }
    }
}
