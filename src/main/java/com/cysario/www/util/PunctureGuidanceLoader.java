/*
 * Loads the puncture guidance configuration. The saved JSON in preferences is used when present
 * and complete, and probe entries newly found in the bundled XML defaults are merged into it.
 * Otherwise the asset defaults are parsed and saved back as JSON. loadPunctureGuidance calls
 * loadDefaultPunctureGuidance, with saving off for the merge and on for the fallback.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageConfigReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

public class PunctureGuidanceLoader {

    public static PunctureGuidance loadPunctureGuidance() {
        PunctureGuidance punctureGuidance = null;
        try {
            String str = PreferenceUtils.getPunctureGuidance();
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                PunctureGuidance punctureGson = gson.fromJson(str, PunctureGuidance.class);
                punctureGuidance = punctureGson;
                // The merge runs only when both saved collections are non-empty. Otherwise the
                // saved copy is replaced by freshly saved defaults.
                if (punctureGson.getManufacturerPGInfos() != null && punctureGson.getManufacturerPGInfos().size() != 0 && punctureGson.getProbeDefaultPGInfos() != null && punctureGson.getProbeDefaultPGInfos().size() != 0) {
                    boolean flag = false;
                    //把默认配置中新增的探头信息合并进已保存的配置
                    PunctureGuidance punctureGuidance1 = loadDefaultPunctureGuidance(false);
                    ArrayList<PunctureGuidance.ProbePGInfo> manufacturerPGInfos = punctureGuidance1.getManufacturerPGInfos();
                    if (manufacturerPGInfos != null) {
                        // A default manufacturer entry is appended only when no saved entry has
                        // the same proberName. Saved entries are never changed, so user edits
                        // survive.
                        for (PunctureGuidance.ProbePGInfo nexPgInfo : manufacturerPGInfos) {
                            if (nexPgInfo != null) {
                                boolean find = false;
                                for (PunctureGuidance.ProbePGInfo pgInfo : punctureGson.getManufacturerPGInfos()) {
                                    if (pgInfo != null && Objects.equals(pgInfo.getProberName(), nexPgInfo.getProberName())) {
                                        find = true;
                                        break;
                                    }
                                }
                                if (!find) {
                                    punctureGson.getManufacturerPGInfos().add(nexPgInfo);
                                    flag = true;
                                }
                            }
                        }
                    }
                    LinkedHashMap<String, PunctureGuidance.ProbeDefaultPGInfo> probeDefaultPGInfos = punctureGuidance1.getProbeDefaultPGInfos();
                    if (probeDefaultPGInfos != null) {
                        // Default probe entries are added only for keys missing from the saved
                        // map; existing keys keep their saved values.
                        for (String key : probeDefaultPGInfos.keySet()) {
                            PunctureGuidance.ProbeDefaultPGInfo nexPgInfo = probeDefaultPGInfos.get(key);
                            if (nexPgInfo != null) {
                                if (!punctureGson.getProbeDefaultPGInfos().containsKey(key)) {
                                    punctureGson.getProbeDefaultPGInfos().put(key, nexPgInfo);
                                    flag = true;
                                }
                            }
                        }
                    }
                    // Preferences are rewritten only when the merge added something.
                    if (flag) {
                        gson = new Gson();
                        PreferenceUtils.setPunctureGuidance(gson.toJson(punctureGson));
                    }
                } else {
                    punctureGuidance = loadDefaultPunctureGuidance(true);
                }
                return punctureGuidance;
            } else {
                punctureGuidance = loadDefaultPunctureGuidance(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                punctureGuidance = loadDefaultPunctureGuidance(true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return punctureGuidance;
    }

    /**
     * Parses the asset XML into a PunctureGuidance. On an IO or XML parse error it returns null
     * and saves nothing.
     */
    public static PunctureGuidance loadDefaultPunctureGuidance(boolean needSave) {
        Context context = MyApplication.getAppContext();
        AssetManager assetManager = context.getAssets();
        PunctureGuidance punctureGuidance = null;
        try {
            InputStream inputStream = assetManager.open("Other/PunctureGuidanceConfig.xml");
            ImageConfigReader reader = new ImageConfigReader();
            punctureGuidance = reader.readPunctureGuidance(inputStream);
            // With needSave true, the parsed defaults overwrite the stored JSON.
            if (needSave) {
                Gson gson = new Gson();
                PreferenceUtils.setPunctureGuidance(gson.toJson(punctureGuidance));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return punctureGuidance;
    }
}
