/*
 * Maps numeric probe ids to probe model names and decides which probe ids the app can image with.
 * detectProbes fills two static tables, probeNamesById and probeNamesByIdCn. It then copies into a
 * caller's SparseArray each entry whose model name has exam data in MyApplication.probeRegistry.
 * isProbeSupported fills the tables on first use, passing cysaRioImageShowMainActivity.probeNames
 * as the output array, and then answers from probeNamesById alone.
 */
package com.cysario.www.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 插入探头的支持
 */
public class ProbeRegistry {
    /**
     * Position i holds the model name for probe id i, and an empty string marks an id with no
     * model. For example, index 2 goes into probeNamesById as UL10-5 only when a physical device
     * is available and getExamsByProber has a UL10-5 key.
     */
    public static final String[] modelNames = {
            "",         // 0
            "",         // 1
            "UL10-5",   // 2
            "UL10-5S",  // 3
            "",         // 4
            "",         // 5
            "UC5-2E",   // 6
            "UL10-5E",  // 7
            "",    //8
            "",        //9
            "",    //10
            "",   //11
            "L10-5",   //12
            "L10-5S",  //13
            "C5-2",  //14
            "C8-4",};//15

    /**
     * Looks only at probeNamesById, so an id listed only in probeNamesByIdCn returns false. The
     * refill runs while either table is empty, so the first call also populates the main
     * activity's probeNames.
     */
    public static boolean isProbeSupported(int probeId) {
        if(probeNamesById.size() == 0 || probeNamesByIdCn.size() ==0){
            detectProbes(cysaRioImageShowMainActivity.probeNames);
        }
        return probeNamesById.containsKey(probeId);
    }

    /**
     * Shared static id-to-model table, written by detectProbes and read by isProbeSupported.
     * Entries are never removed, so repeated detection overwrites the same keys.
     */
    static HashMap<Integer, String> probeNamesById = new HashMap<Integer, String>();
    /**
     * Second id-to-model table with its own ids. Some models appear in both tables under different
     * ids, for example UL10-5_8 is 1002 in the first table and 1302 here.
     */
    static HashMap<Integer, String> probeNamesByIdCn = new HashMap<Integer, String>();

    /**
     * Rebuilds both tables and writes into outNames each id whose model has exam data. Ids without
     * exam data are skipped, and entries already in outNames for other ids are left in place. The
     * return value is always -1, so callers get results only through outNames.
     */
    public static int detectProbes(SparseArray<String> outNames) {
        // Keyed by model name. A probe counts only when its exact name, suffix included, is a key
        // here.
        Map<String, ArrayList<BodyPartsInfo>> probeData = MyApplication.probeRegistry.getExamsByProber();
        // The modelNames pass runs only with a physical device. The fixed ids below are added in
        // either case.
        if (ImagingStateManager.isPhysicalDeviceAvailable()) {
            for (int i = 0; i < modelNames.length; ++i) {
                String model = modelNames[i];
                if (!TextUtils.isEmpty(model) && probeData.containsKey(model)) {
                    probeNamesById.put(i, model);
                    LogUtils.logInfo("DIManage", "可识别探头 :" + model + "  id:" + i);
                }
            }
        }

        // These fixed ids start at 1002, so they never collide with the 0 to 15 indices from
        // modelNames.
        probeNamesById.put(1002, "UL10-5_8");
        probeNamesById.put(1003, "UL10-5S_8");
        probeNamesById.put(1004, "UC5-2_8");
        probeNamesById.put(1005, "UC6-2_8");
        probeNamesById.put(1008, "UP4-2_8");
        probeNamesById.put(1009, "UL8-5_8");
        probeNamesById.put(1010, "UC7-3M_8");
        probeNamesById.put(1011, "UL10-5SE_8");
        probeNamesById.put(1012, "UEV9-4_8");
        probeNamesById.put(1013, "UEV9-4E_8");
        probeNamesById.put(1014, "UC5-2A_8");
        probeNamesById.put(1016, "UL10-5V_8");
        probeNamesById.put(1017, "UL10-5H_8");
        probeNamesById.put(1018, "UL10-5VE_8");
        probeNamesById.put(1022, "UL7-3_8");
        probeNamesById.put(1036, "UL10-5F_8");

        probeNamesById.put(1102, "UC5-2ME");
        probeNamesById.put(1103, "UL8-4");
        probeNamesById.put(1104, "UC4-2");
        probeNamesById.put(1105, "UC8-4T");
        probeNamesById.put(1106, "UL5-2");

        probeNamesById.put(1112,"ULV5-2S_8");
        probeNamesById.put(1113,"ULV5-2L_8");

        probeNamesById.put(1131, "UC9-5E_16");
        probeNamesById.put(1133, "ULV5-2S_16");
        probeNamesById.put(1134, "ULV5-2L_16");
        probeNamesById.put(1135, "UL8-4C_16");
        // The 1102 to 1106 and 17xx entries use plain model names, while most other entries end in
        // a suffix such as _8, _16, _16R, _16P or _32. Each suffixed name therefore needs its own
        // exam-data key to be recognised.
        probeNamesById.put(1702, "L10-5");
        probeNamesById.put(1703, "L10-5S");
        probeNamesById.put(1704, "C5-2");
        probeNamesById.put(1705, "C6-2");
        probeNamesById.put(1706, "C5-2E");
        probeNamesById.put(1707, "L10-5E");
        probeNamesById.put(1708, "P4-2");
        probeNamesById.put(1709, "L8-5");
        probeNamesById.put(1710, "C7-3M");
        probeNamesById.put(1711, "L10-5SE");
        probeNamesById.put(1712, "EV9-4");
        probeNamesById.put(1713, "EV9-4E");
        probeNamesById.put(1714, "C5-2A");
        probeNamesById.put(1715, "L10-5N");
        probeNamesById.put(1716, "L10-5V");
        probeNamesById.put(1719, "C8-4");
        probeNamesById.put(1720, "L12-5");
        probeNamesById.put(1723, "C7-3");
        // C5-2A is also stored under 1714, so both ids report the same model.
        probeNamesById.put(1724, "C5-2A");
        probeNamesById.put(1725, "C5-2SC");
        probeNamesById.put(1726, "L10-5SC");
        probeNamesById.put(1727, "L12-5SC");
        probeNamesById.put(1728, "L8-4");
        probeNamesById.put(1729, "P4-2JR");
        probeNamesById.put(1730, "L12-5A");
        probeNamesById.put(1731, "L14-6");
        probeNamesById.put(1733, "EL8-4");
        probeNamesById.put(1734, "L12-5NLS");
        probeNamesById.put(1739, "C10-5");
        probeNamesById.put(1740, "LV5-2");
        probeNamesById.put(1741, "6C11");
        probeNamesById.put(1742, "P4-2NLS");
        probeNamesById.put(1743, "4C6");
        probeNamesById.put(1744, "LV5-2S");


        probeNamesById.put(1035, "UC5-2S_8");
        probeNamesById.put(1006, "UC5-2E_8");
        probeNamesById.put(1007, "UL10-5E_8");
        probeNamesById.put(1021, "UL12-5V_8");
        probeNamesById.put(1100, "UL8-4T_8");

        probeNamesById.put(1107, "UL8-4E_8");
        probeNamesById.put(1108, "UC5-2ET_8");
        probeNamesById.put(1109, "UL8-4TE_8");
        probeNamesById.put(1110, "UC5-2ST_8");
        probeNamesById.put(1111, "UL8-4TEB_8");
        probeNamesById.put(1251, "UCLE_8");
        probeNamesById.put(1252, "UCLS_8");

        probeNamesById.put(1406, "UC5-2E_16");
        probeNamesById.put(1407, "UL10-5E_16");
        probeNamesById.put(1410, "UC7-3E_16");
        probeNamesById.put(1411, "UL10-5SE_16");
        probeNamesById.put(1413, "UEV9-4E_16");
        probeNamesById.put(1414, "UC5-2A_16");
        probeNamesById.put(1435, "UC5-2S_16");
        probeNamesById.put(1436, "UL14-6_16");

        probeNamesById.put(1437, "UL10-5E_16R");
        probeNamesById.put(1438, "UL10-5SE_16R");
        probeNamesById.put(1439, "UC5-2S_16R");
        probeNamesById.put(1440, "UC9-5E_16R");
        probeNamesById.put(1441, "UL12-5V_16R");
        probeNamesById.put(1442, "UL10-5N_16R");
        probeNamesById.put(1443, "UL8-4C_16R");
        probeNamesById.put(1444, "ULV5-2L_16R");


        probeNamesById.put(1127, "UL8-4E_16");
        probeNamesById.put(1128, "UC5-2ET_16");
        probeNamesById.put(1129, "UL8-4TE_16");
        probeNamesById.put(1132, "UC5-2ST_16");

        probeNamesById.put(1150, "UL8-4TE_16P");
        probeNamesById.put(1151, "UC5-2ET_16P");
        probeNamesById.put(1152, "UC5-2S_16P");
        probeNamesById.put(1153, "UL10-5E_16P");
        probeNamesById.put(1154, "UC9-5E_16P");
        probeNamesById.put(1155, "ULV5-2L_16P");
        probeNamesById.put(1158, "UL8-4E_16P");

        probeNamesById.put(1514, "UC5-2A_32");
        probeNamesById.put(1502, "UL10-5_32");
        probeNamesById.put(1507, "UL10-5E_32");
        probeNamesById.put(1510, "UC7-3E_32");


        probeNamesByIdCn.put(109, "UL8-4TE_8");
        probeNamesByIdCn.put(1121, "UC5-2ST_8");
        probeNamesByIdCn.put(1122, "UL8-4T_8");
        probeNamesByIdCn.put(1123, "UL8-4TE_8");
        probeNamesByIdCn.put(1124, "UL8-4E_8");
        probeNamesByIdCn.put(1125, "ULV5-2S_8");
        probeNamesByIdCn.put(1126, "ULV5-2L_8");
        // Id 1131 is also in probeNamesById with the same name, so both loops below write the same
        // value for it.
        probeNamesByIdCn.put(1131, "UC9-5E_16");

        probeNamesByIdCn.put(1140, "UC5-2ET_16");
        probeNamesByIdCn.put(1141, "UL8-4TE_16");
        probeNamesByIdCn.put(1142, "UC7-3E_16");
        probeNamesByIdCn.put(1143, "UC9-5E_16");

        probeNamesByIdCn.put(1302, "UL10-5_8");
        probeNamesByIdCn.put(1303, "UL10-5S_8");
        probeNamesByIdCn.put(1304, "UC5-2_8");
        probeNamesByIdCn.put(1305, "UC6-2_8");
        probeNamesByIdCn.put(1306, "UC5-2E_8");
        probeNamesByIdCn.put(1307, "UL10-5E_8");
        probeNamesByIdCn.put(1308, "UP4-2_8");
        probeNamesByIdCn.put(1309, "UL8-5_8");
        probeNamesByIdCn.put(1310, "UC7-3M_8");
        probeNamesByIdCn.put(1311, "UL10-5SE_8");
        probeNamesByIdCn.put(1312, "UEV9-4_8");
        probeNamesByIdCn.put(1313, "UEV9-4E_8");
        probeNamesByIdCn.put(1314, "UC5-2A_8");
        probeNamesByIdCn.put(1316, "UL10-5V_8");
        probeNamesByIdCn.put(1317, "UL10-5H_8");
        probeNamesByIdCn.put(1318, "UL10-5VE_8");
        probeNamesByIdCn.put(1321, "UL12-5V_8");
        probeNamesByIdCn.put(1335, "UC5-2S_8");
        probeNamesByIdCn.put(1336, "UEV9-4E_16");

        // HashMap iteration order is unspecified, so the log order varies. outNames ends up the
        // same either way because each id is a distinct key.
        for (Integer id : probeNamesById.keySet()) {
            String model = probeNamesById.get(id);
            if (probeData.containsKey(model)) {
                outNames.put(id, model);
                LogUtils.logInfo("DIManage", "可识别探头 :" + model + "  id:" + id);
            }
        }

        // Runs after the main table, so for an id present in both tables, the name from this table
        // is the one left in outNames.
        for (Integer id : probeNamesByIdCn.keySet()) {
            String model = probeNamesByIdCn.get(id);
            if (probeData.containsKey(model)) {
                outNames.put(id, model);
                LogUtils.logInfo("DIManage", "可识别探头 :" + model + "  id:" + id);
            }
        }
        return -1;
    }
}
