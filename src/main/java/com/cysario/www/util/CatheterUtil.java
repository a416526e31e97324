/*
 * Keeps the per-probe catheter settings as one JSON string in shared preferences and converts it
 * to and from a CatheterInfo with Gson. loadCatheterInfo reads the saved copy and brings its probe
 * keys in line with the fixed probeModels list. It writes the result back only when that list
 * forced a change. When nothing is saved, or reading fails, it builds and saves defaults through
 * createDefaultCatheterInfo. The last catheter diameter is kept as a separate preference through
 * setScale and getScale.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.bean.CatheterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CatheterUtil {

	/** Catheter size list */
	public static final String[] catheterSizes = new String[] { "2F", "3F", "4F", "5F", "6F", "7F", "8F" };
	
	/** Catheter size factors */
	public static final float[] sizeFactors = new float[] { 0.67f, 1.0f, 1.33f, 1.67f, 2.0f, 2.33f, 2.67f };
	
	/** Catheter bend ratios */
	public static final float[] bendRatios = new float[] { 0.25f, 0.35f, 0.45f, 0.55f };

	/**
	 * Fixed set of probe names that every stored catheterMap is kept in line with, filled once
	 * when the class loads.
	 */
	private static ArrayList<String> probeModels = new ArrayList<String>();
	static {
		probeModels.add("L10-5");
		probeModels.add("L10-5S");
		probeModels.add("L12-5");
		probeModels.add("L12-5SC");
		probeModels.add("L12-5A");
		probeModels.add("UL10-5");
		probeModels.add("UL10-5E");
		probeModels.add("UL10-5S");
		probeModels.add("UL12-5V");
	}

	/**
	 * Load catheter info from sharedpreference
	 * @return a catheter info instance, unless if an error occurs
	 */
	public static CatheterInfo loadCatheterInfo() {
		CatheterInfo catheterInfo = null;
		try {
			String catheterInfoAll = PreferenceUtils.getCatheterInfoAll();
			if(!TextUtils.isEmpty(catheterInfoAll)){
				Gson gson = new Gson();
				// A JSON value of null yields a null object, so the next line throws; the catch
				// below then falls back to defaults.
				catheterInfo = gson.fromJson(catheterInfoAll, CatheterInfo.class);
				if(catheterInfo.catheterMap != null) {
					// Remove and add probes automatically
					Set<String> probeList = catheterInfo.catheterMap.keySet();
					boolean changed = false;
					for(String name : probeModels) {
						if(!probeList.contains(name)) {
							// Probes missing from the saved map get seven flags (the same count as
							// catheterSizes) with the second to fifth set. Defaults instead set
							// the first four.
							catheterInfo.catheterMap.put(name, new CatheterInfo.Catheter(new Boolean[]{false, true, true, true,true,false,false}, false, 2,
								false, false));
							changed = true;
						}
					}
					// Iterates over a copy of the keys because removing from the map while looping
					// over its live key set would throw ConcurrentModificationException.
					Set<String> tmpList = new HashSet<String>();
					tmpList.addAll(probeList);
					for(String name : tmpList) {
						if(!probeModels.contains(name)) {
							catheterInfo.catheterMap.remove(name);
							changed = true;
						}
					}
					// Only a real add or remove rewrites the preference, so an already matching
					// map causes no write.
					if (changed) {
						gson = new Gson();
						String newInfo = gson.toJson(catheterInfo);
						PreferenceUtils.setCatheterInfoAll(newInfo);
					}
				}
			} else {// 没有保存的数据，使用默认值
				catheterInfo = createDefaultCatheterInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
            // Any failure in parsing, syncing or saving ends here and replaces the result with a
            // freshly saved default. If that also fails, null is returned.
            try {                //先获取缓存，转json失败，就重新塞一份不就得了。
                catheterInfo = createDefaultCatheterInfo();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
		return catheterInfo;
	}

	/**
	 * Create default catheter info and save it
	 * @return {@link CatheterInfo} instance
	 */
	public static CatheterInfo createDefaultCatheterInfo() {
		CatheterInfo catheterInfo = new CatheterInfo();
		catheterInfo.catheterMap = new HashMap<String, CatheterInfo.Catheter>();
		for(int i = 0; i < probeModels.size(); i++){
			String probeName = probeModels.get(i) ;
			// Every probe starts with the first four size flags on and all other options off.
			CatheterInfo.Catheter catheter =new CatheterInfo.Catheter(new Boolean[]{true, true, true, true,false,false,false}, false, 2,
					 false, false);
			catheterInfo.catheterMap.put(probeName,catheter) ;
		}
		// A failed save is only printed, and the default object is still returned.
		try {
			Gson gson = new Gson();
			String catheterInfoAll = gson.toJson(catheterInfo);
			PreferenceUtils.setCatheterInfoAll(catheterInfoAll);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return catheterInfo;
	}
	
	/**
	 * save catheter diameter to sp 
	 * @param catheterDiameter catheter diameter
	 */
	public static void setScale(float catheterDiameter){
		PreferenceUtils.setLastCatheterDiameter(catheterDiameter);
	}
	
	/**
	 * Get catheter diameter from sp 
	 * @return catheter diameter
	 */
	public static float getScale(){
		return PreferenceUtils.getLastCatheterDiameter();
	}
}
