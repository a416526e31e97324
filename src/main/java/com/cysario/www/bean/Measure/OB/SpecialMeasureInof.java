/*
 * Keeps two lists of animalOBbean groups, OB and MQE, with lookups and a step that carries
 * per-item check states from an older instance into this one. The constructor starts both lists
 * empty, setters swap in whole lists, and getters return the stored lists themselves, so edits by
 * callers act on this object. copySetting only updates items already present, so it has an effect
 * only after the new lists are filled.
 */
package com.cysario.www.bean.Measure.OB;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialMeasureInof {
    public static   int SpecialVersion = 2;
    int version = 0;
    public int  getVersion(){
        return version;
    }
    public void setVersion(int vs){
        version = vs;
    }

    private ArrayList<animalOBbean> OBInof;
    private ArrayList<animalOBbean> MQEInof;

    public SpecialMeasureInof(){
        OBInof = new ArrayList<animalOBbean>();
        MQEInof = new ArrayList<animalOBbean>();
    }

    public ArrayList<animalOBbean> getOBInof() {
        return OBInof;
    }


    /**
     * Returns the first group whose MeasureKind or English kind name equals itemName, or null when
     * none matches or the list is null.
     */
    public animalOBbean getOBInof(String itemName){
        if (OBInof == null){
            return null;
        }

        for (animalOBbean item : OBInof){
            if (item.getMeasureKind().equals(itemName) || item.getMeasureKinEN().equals(itemName)){
                return  item;
            }
        }
        return null;
    }

    /**
     * Stores nothing: it only returns the held group whose MeasureKind equals that of subItem, or
     * null.
     */
    public animalOBbean setOBInof(animalOBbean subItem){
        if (OBInof == null || subItem == null){
            return null;
        }

        for (animalOBbean item : OBInof){
            if (item.getMeasureKind().equals(subItem.getMeasureKind())){
                return item;
            }
        }

        return null;
    }


    public void setOBInof(ArrayList<animalOBbean> infoInof) {
        this.OBInof = infoInof;
    }

    public ArrayList<animalOBbean> getMQEInof() {
        return MQEInof;
    }

    // Returns the first entry regardless of the given name
    public animalOBbean getMQEInof(String itemName) {
        for (animalOBbean item : MQEInof){
            return item;
        }
        return null;
    }

    public void setMQEInof(ArrayList<animalOBbean> mQEInof) {
        MQEInof = mQEInof;
    }


    @Override
    public String toString() {
        return "SpecialMeasureInof{" +
                "OBInof=" + OBInof +
                ", MQEInof=" + MQEInof +
                '}';
    }

    public void copySetting(SpecialMeasureInof oldSpecial) {
        if (oldSpecial == null) return;
        copySetting(oldSpecial.getMQEInof(), MQEInof);
        copySetting(oldSpecial.getOBInof(),OBInof);
  }

    /**
     * Indexes the old items by Name, then copies each old item's IsChick onto the new item with
     * the same Name; new items with no old match keep their own value. If two old items share a
     * Name, the later one wins because put overwrites. For example, an old item named A that was
     * unchecked leaves the new A unchecked, while a new item B that is absent from the old lists
     * stays checked if it started checked.
     */
    private void copySetting(ArrayList<animalOBbean> oldItemArray, ArrayList<animalOBbean> pullDownArray) {
        if (oldItemArray == null || pullDownArray == null) return;
        HashMap<String,animalOBbean.OBSelectedMeasureItemBean> old = new HashMap<>();
        for (animalOBbean abean : oldItemArray){
            for (animalOBbean.OBSelectedMeasureItemBean item : abean.OB_SelectedMeasureItem){
                old.put(item.Name,item);
            }
        }


        for (animalOBbean abean : pullDownArray){
            for (animalOBbean.OBSelectedMeasureItemBean item : abean.OB_SelectedMeasureItem){
                animalOBbean.OBSelectedMeasureItemBean oldValue = old.get(item.getName());
                if (oldValue != null){
                    item.setChick(oldValue.isChick());
                }
            }
        }
    }
}
