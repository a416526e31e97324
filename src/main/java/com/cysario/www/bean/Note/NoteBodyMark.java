/*
 * Wraps a map from a string key to a list of integers; the getter and setter pass the map
 * reference through unchanged.
 */
package com.cysario.www.bean.Note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NoteBodyMark {

    private HashMap<String ,ArrayList<Integer>> bodyMarkInof;

    @Override
    public String toString() {
        return "NoteBodyMark{" +
                "bodyMarkInof=" + bodyMarkInof +
                '}';
    }

    public void setBodyMarkInof(HashMap<String ,ArrayList<Integer>> bl ) {
        this.bodyMarkInof = bl;
    }

    public HashMap<String ,ArrayList<Integer>> getBodyMarkInof() {
        return bodyMarkInof;
    }

    /**
     * Iteration keeps insertion order only while the stored map is a LinkedHashMap, which this
     * constructor requires but the setter does not.
     */
    public NoteBodyMark(LinkedHashMap<String ,ArrayList<Integer>> blist){
        this.bodyMarkInof = blist;
    }
}
