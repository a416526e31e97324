/*
 * Stores imaging parameters for each probe and exam in one SharedPreferences file. There are B,
 * PW, C and M parameter sets, plus a display-option list for each, all keyed by probe name + exam
 * name + a field suffix. loadFirstSettings or reloadParams builds the probe list and the
 * probe-to-exams map: it reconciles the JSON cached through PreferenceUtils with the XML configs
 * under assets/Param, writes both back, then runs applyExams. applyExams fills each exam's keys
 * from _ResetParameter asset files or built-in defaults, or merges new display options into the
 * saved list. The read methods return null as soon as one key is missing. setExamParamValue and
 * setExamShowInfo only accept a probe and exam present in the loaded map, so a load must happen
 * before they are used.
 */
package com.cysario.www.imageengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.animal.www.PUISColour_32_Animal.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysario.www.bean.OtherParamInof;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.PreferenceUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.ImagingStateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

/**
 * SharedPreferences（SP）存储探头配置参数
 */
public class ProbeParamStorage {
    private final String TAG = "ProbeParamStorage";

    /**
     * All parameter and display-option keys live in this one private preferences file. Every read
     * of a parameter key queries it directly, so a value is visible as soon as the shared editor
     * applies it.
     */
    private SharedPreferences prefs = null;
    /**
     * Created once in the constructor and reused by every save, remove and set method, each of
     * which ends with apply. apply updates the in-memory preferences at once and writes to disk in
     * the background, so a read straight after a save already sees the new value.
     */
    private SharedPreferences.Editor editor = null;

    //探头信息列表
    private ArrayList<ProbeConfigInfo> probers = null;
    //探头与下属检查名称的键值对,LinkedHashMap遍历输出顺序和存入顺序一致
    private LinkedHashMap<String, ArrayList<BodyPartsInfo>> examsByProber = null;

    /**
     * Passed as the getInt default so that a missing key can be told apart from a stored one. The
     * read methods return null at the first key that yields it, so a key that really holds -999
     * also reads as missing.
     */
    private int NO_VALUE = -999;

    /**
     * Created lazily by getInstance and then shared, so probers, examsByProber and the editor are
     * common to all callers.
     */
    private static ProbeParamStorage instance;//单实例
    /**
     * Filled once from Other/TI_MI.ini by getModeParamInfo and kept for later calls. It stays null
     * when opening or reading the file throws an IOException, and the file is then tried again on
     * the next call.
     */
    private OtherParamInof otherParamInfo = null;

    /**
     * Selects the preference key that setExamParamValue writes. The B_Other, PW_Other, C_Other and
     * M_Other members instead select the display-option key in setExamShowInfo and
     * removeExamShowInfo.
     */
    public enum ParamType {
        GAIN,//gainID
        DEPTH,//深度
        DR,
        SRI,
        PERSISTENCE,
        GrayMap,
        ColorizeMap,
        UseTopBottomFlip,
        UseLeftRightFlip,
        Harmonic,
        Frequency_B,
        FocusArea_level,
        NeedleEnhancement_level,
        NeedleEnhancement_Angle,
        B_Other,//其余显示的选项（自定义选项属性）
        PW_GAIN,
        PW_DR,
        PW_PRF,
        PW_Baseline,
        PW_WallFilter,
        PW_Angle,
        PW_TimeScale,
        PW_LaunchDeflection,
        PW_SamplingVolume,
        /**
         * setExamParamValue has no case for this member, so a call with it writes nothing and
         * still returns 0.
         */
        Inversion_Pw,
        PW_CalibrationFactor,
        PW_CalibrationMode,
        PW_Speed,
        PW_Other,//其余显示的选项（自定义选项属性）
        C_GAIN,
        C_WallFilter,
        C_COLOUR_PRIORITY,
        C_CORRELATION,
        C_COLOUR_MODE,
        C_COLOUR_MAP,
        C_PRF,
        C_LaunchDeflection,
        C_Speed_EN,
        C_Other,//其余显示的选项（自定义选项属性）
        M_GAIN,
        M_TimeScale,
        M_GrayMap,
        M_ColorizeMap,
        M_Other
    }

    public ProbeParamStorage() {
        // MyApplication must already exist, because its context opens the "ProbeParamSetting" file
        // that holds every key this class reads and writes.
        prefs = MyApplication.getInstance().getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);
        editor = prefs.edit();//editor是Key-Value的存储组件，使用前需要先获得一个SharedPreferencesEditor对象，使用apply和commit提交更改
        editor.apply();
    }

    /**
     * 加载探头参数
     *
     * @param isFirstSetting
     */
    private void loadParams(boolean isFirstSetting) {
        // ProbeConfig.xml is opened first. If it is missing, the whole load is skipped through the
        // IOException handler at the end, and probers and examsByProber keep their previous
        // values.
        AssetManager am = MyApplication.getInstance().getAssets();
        try (InputStream isProbeConfig = am.open("Param" + File.separator + "ProbeConfig.xml")) {
            ImageConfigReader imageConfigReader = new ImageConfigReader();

            //先优先从SharedPref取数据
            String probeInfos = PreferenceUtils.getProbeInfos();//读取 探头信息
            String bodyPartsInfos = PreferenceUtils.getBodyPartsInfos();//读取 下属的检查信息
            Gson gson = new Gson();
            try {
                // The cached JSON from PreferenceUtils is tried first. If the stored string is
                // empty or missing, Gson yields null and the validation loop below throws on it.
                // That, or any parse error, lands in the catch, which clears both fields so the
                // asset path is taken.
                probers = gson.fromJson(probeInfos, new TypeToken<List<ProbeConfigInfo>>() {
                }.getType());

                // The exam map is parsed from its own JSON string but is only reconciled later. A
                // null result here is replaced by an empty map further down.
                examsByProber = gson.fromJson(bodyPartsInfos, new TypeToken<LinkedHashMap<String, ArrayList<BodyPartsInfo>>>() {
                }.getType());
                //判断是否有效
                for (ProbeConfigInfo pi : probers) {
                    // A single probe entry without a name invalidates the whole cache, so both
                    // lists are then rebuilt from assets.
                    if (TextUtils.isEmpty(pi.getProberName())) {
                        probers = null;
                        examsByProber = null;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                probers = null;
                examsByProber = null;
            }

            // When the cache is unusable, the asset list plus any replacement entries becomes the
            // probe list and is cached as JSON. The merge result is ignored because the list is
            // stored either way.
            if (probers == null) {//若无法从SharedPref取数据
                //从asset里读配置文件信息
                probers = imageConfigReader.readProbeInfos(isProbeConfig);

                //合并附加的备用探头参数配置文件
                mergeReplaceProbers(am, imageConfigReader, probers);

                //保存探头配置
                PreferenceUtils.setProbeInfos(gson.toJson(probers));
            } else {
                //SP中已有数据，与asset中的配置比对
                ArrayList<ProbeConfigInfo> tmpPagers = imageConfigReader.readProbeInfos(isProbeConfig);
                // When the cache is present, the asset list is read again only for comparison. The
                // merge's return value seeds modifyProbe, so a replacement change can force a
                // re-save.
                boolean modifyProbe = mergeReplaceProbers(am, imageConfigReader, tmpPagers);

                //找出新增的探头
                for (ProbeConfigInfo pc : tmpPagers) {
                    // Probes are matched by name only. On a match, the cached entry is kept with
                    // its other fields and only the three display names are copied from the asset
                    // entry. An asset probe with no match is appended.
                    String probeName = pc.getProberName();
                    boolean bExist = false;
                    for (ProbeConfigInfo oldpc : probers) {//遍历所有旧探头
                        // An asset entry with an empty name is logged on each comparison and never
                        // matches, so it falls through as new and is appended.
                        if (TextUtils.isEmpty(probeName)) {
                            LogUtils.logError(TAG, "探头名称解析结果为空");
                            continue;
                        }
                        if (probeName.equals(oldpc.getProberName())) {
                            bExist = true;
                            //以asset中的为准
                            oldpc.setProberShowName_PA12(pc.getProberShowName_PA12());
                            oldpc.setProberShowName_PA16(pc.getProberShowName_PA16());
                            oldpc.setProberShowName_PA10(pc.getProberShowName_PA10());
                            break;
                        }
                    }
                    if (!bExist) {
                        probers.add(pc);//添加新探头
                        modifyProbe = true;
                    }
                }

                //移除停用的探头
                ArrayList<ProbeConfigInfo> removePagers = new ArrayList<>();
                // The second pass drops cached probes whose name is absent from the asset list.
                // Removals are collected first, because removing from probers inside its own
                // for-each would throw ConcurrentModificationException.
                for (ProbeConfigInfo pc : probers) {
                    String probeName = pc.getProberName();
                    boolean bExist = false;
                    for (ProbeConfigInfo tmpPC : tmpPagers) {
                        if (probeName.equals(tmpPC.getProberName())) {
                            bExist = true;
                            break;
                        }
                    }
                    if (!bExist) {
                        removePagers.add(pc);//收集所有可删除的探头，防止直接remove引起迭代异常
                    }
                }
                for (ProbeConfigInfo pc : removePagers) {
                    probers.remove(pc);
                    modifyProbe = true;
                }
                // The cache is rewritten only when a probe was added or removed, or when the merge
                // returned true.
                if (modifyProbe) {
                    //探头配置更改，则重新存储
                    PreferenceUtils.setProbeInfos(gson.toJson(probers));
                }
            }

            // A missing or invalid exam cache starts as an empty map, so each probe's exams then
            // come from assets alone.
            if (examsByProber == null) {
                examsByProber = new LinkedHashMap<>();
            }

            //探头与下属检查名称的键值对
            for (ProbeConfigInfo pc : probers) {
                String probeName = pc.getProberName();
                ArrayList<BodyPartsInfo> bodyParts = null;
                try {
                    // A probe-specific ExamConfig_VET.xml is tried first. If opening it throws,
                    // the shared DefaultExamConfig_VET.xml is used instead. If that also fails,
                    // the IOException is caught below and bodyParts stays null.
                    String configPath = "Param" + File.separator + pc.getProberName() + File.separator + "ExamConfig_VET.xml";
                    InputStream isExamsConfig;
                    try {
                        isExamsConfig = am.open(configPath);
                    } catch (Exception e1) {
                        configPath = "Param" + File.separator + "DefaultExamConfig_VET.xml";//若找不到，读默认检查配置
                        isExamsConfig = am.open(configPath);
                    }
                    LogUtils.logInfo(TAG, "loadParam Path: " + configPath);
                    //读探头下属检查配置文件
                    try (InputStream examsIn = isExamsConfig) {
                        bodyParts = imageConfigReader.readExamInfos(examsIn);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A probe whose exam config is unreadable or empty loses its map entry but stays
                // in probers.
                if (bodyParts == null || bodyParts.size() <= 0) {
                    examsByProber.remove(probeName);
                    continue;
                }

                // When there is no cached list for this probe, the fresh asset list is stored as
                // it is.
                ArrayList<BodyPartsInfo> bodyPartsCache = examsByProber.get(probeName);
                if (bodyPartsCache != null) {
                    //1）将内存中同名检查的canShow状态赋给最新bodyParts，并从内存列表中移除该检查
                    for (BodyPartsInfo externalBp : bodyParts) {
                        String externalBPName = externalBp.getExamName_EN();
                        BodyPartsInfo needRemoveBp = null;
                        for (BodyPartsInfo innerBp : bodyPartsCache) {
                            if (innerBp.getExamName_EN().equals(externalBPName)) {
                                //取内存中的值
                                externalBp.setExamNameCanShow(innerBp.isExamNameCanShow());
                                needRemoveBp = innerBp;
                            }
                        }
                        if (needRemoveBp != null) {
                            bodyPartsCache.remove(needRemoveBp);
                        }
                    }

                    //2）内存中剩余的自定义检查，若其参数路径在最新bodyParts中可找到，则保留
                    String examMode = PreferenceUtils.getExamMode(probeName);//获取该探头上次配置检查
                    // Step 2 keeps a leftover cached exam only if it is custom and its param path
                    // equals a fresh exam's English name or that exam's param path. For example, a
                    // custom exam with path "Liver" survives while an asset exam named "Liver"
                    // exists. Kept exams are appended after the asset ones.
                    for (int i = 0; i < bodyPartsCache.size(); i++) {
                        BodyPartsInfo BP = bodyPartsCache.get(i);//获取一个检查
                        boolean isReferenced = false;
                        for (BodyPartsInfo externalBP : bodyParts) {
                            if (BP.isCustom() && //自定义检查
                                    (externalBP.getExamName_EN().equals(BP.getParamPath(probeName))//可用内存中的参数路径在外部找到被引用参数
                                            || externalBP.getParamPath(probeName).equals(BP.getParamPath(probeName)))) {
                                isReferenced = true;
                                break;
                            }
                        }
                        if (isReferenced) {
                            bodyParts.add(BP);
                        }
                    }

                    //校验上次保存的检查模式满足需求
                    boolean isCorrect = false;
                    // The saved exam mode must equal the English name of one exam in the merged
                    // list, or it is cleared to null. This check only runs when a cached list
                    // existed for the probe.
                    for (BodyPartsInfo ep : bodyParts) {
                        String examName_EN = ep.getExamName_EN();
                        if (TextUtils.isEmpty(examName_EN)) {
                            continue;
                        }
                        if (examName_EN.equals(examMode)) {
                            isCorrect = true;
                            break;
                        }
                    }
                    if (!isCorrect) {
                        PreferenceUtils.setExamModeOf(probeName, null);
                    }
                }
                // put replaces the cached list with the merged one. A probe already in the
                // LinkedHashMap keeps its original position, and new probes go to the end.
                examsByProber.put(probeName, bodyParts);
            }

            //移除已不存在的探头的检查
            ArrayList<String> removePagers = new ArrayList<>();
            // Drops exam lists for probe names no longer in probers, such as a probe removed
            // above. Names are collected first so that the key set is not modified while it is
            // being iterated.
            for (String probeName : examsByProber.keySet()) {
                boolean bExist = false;
                for (ProbeConfigInfo pc : probers) {
                    if (pc.getProberName().equals(probeName)) {
                        bExist = true;
                        break;
                    }
                }
                if (!bExist) {
                    removePagers.add(probeName);//收集所有可删除的探头，防止直接remove引起迭代异常
                }
            }
            for (String probeName : removePagers) {
                examsByProber.remove(probeName);
            }


            // The reconciled map is cached before applyExams runs, so the next load starts from
            // this map.
            PreferenceUtils.setBodyPartsInfos(gson.toJson(examsByProber));

            //所有配置加载完成后，进行配置检测，有问题时自动补全
            for (String probeName : examsByProber.keySet()) {
                ArrayList<BodyPartsInfo> exams = examsByProber.get(probeName);
                applyExams(probeName, exams, isFirstSetting);
            }

        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * 合并附加的备用探头参数配置
     *
     * @return 最后一项附加配置是否已存在于探头列表中
     */
    private boolean mergeReplaceProbers(AssetManager am, ImageConfigReader imageConfigReader, ArrayList<ProbeConfigInfo> tmpPagers) {
        // Runs only when ImagingStateManager reports replacement support. Otherwise the list is
        // untouched and false is returned.
        if (ImagingStateManager.isProbeReplaceSupported()) {
            //附加的备用探头参数配置
            try (InputStream isProbeConfig_Replace = am.open("Param" + File.separator + "ProbeConfig_Replace.xml")) {
                // Each replacement entry updates every list entry of equal name through
                // setProberName; Objects.equals also matches two null names. An entry that matched
                // nothing is appended.
                ArrayList<ProbeConfigInfo> mTmpPagers = imageConfigReader.readProbeInfos(isProbeConfig_Replace);

                //更新探头显示名称
                boolean isAlreadyExistInProbers = false;
                for (int i = 0; i < mTmpPagers.size(); i++) {
                    ProbeConfigInfo pc_replace = mTmpPagers.get(i);
                    isAlreadyExistInProbers = false;
                    for (ProbeConfigInfo curProberInfo : tmpPagers) {
                        if (Objects.equals(curProberInfo.getProberName(), pc_replace.getProberName())) {
                            curProberInfo.setProberName(pc_replace);
                            isAlreadyExistInProbers = true;
                        }
                    }
                    if (!isAlreadyExistInProbers) {//新增配置的参数
                        tmpPagers.add(pc_replace);
                    }
                }
                // The flag is reset for each entry, so the result reflects only the last
                // replacement entry. With entries A (already listed) then B (new), B is appended
                // and false is returned. An empty replacement file also returns false.
                return isAlreadyExistInProbers;
            } catch (FileNotFoundException fne) {
                // A missing replacement file returns false and leaves the list as it was.
                fne.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure throws IllegalStateException in debug builds. That exception
                // passes out of loadParams, which catches only IO and XML exceptions. Release
                // builds return false.
                if (LogUtils.isDebugBuild()) {
                    throw new IllegalStateException("附加探头信息合并错误");
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Walks each exam of one probe and handles the four parameter groups the same way. If a
     * group's keys are complete and this is not a first setting, only its display-option list is
     * updated. Otherwise the group is reset from its asset file.
     */
    private void applyExams(String probeName, ArrayList<BodyPartsInfo> bodyParts, boolean isFirstSetting) {
        for (BodyPartsInfo ep : bodyParts) {
            String CExamName = ep.getExamName_EN();
            // With bAdjustParam false, no ProbeInfo is loaded from the engine. Here only the
            // presence of the keys and the stored display list are used.
            ImageParamBInfo bParam = readBParams(probeName, CExamName, false);
            // SP首次加载/没有发现则重置恢复默认，顺带显示信息
            if (!isFirstSetting && bParam != null) {
                ArrayList<String> defaultParams = bParam.getParamShowInof();//这是已设置的
                // A missing or unparsable display string reads back as null through splitShowInfo,
                // and the default B list is written in its place.
                if (defaultParams == null) {
                    saveBShowInfo(probeName, CExamName, (ArrayList<String>) null);
                } else {//追加新的参数项
                    boolean bIsAdd = false;
                    ArrayList<String> showInfo = defaultBShowInfo();//这是声明定义的（已有）
                    // New default options are appended by label, the text before the first comma.
                    // Stored ["Gain,false"] with defaults ["Gain,true","Depth,true"] becomes
                    // ["Gain,false","Depth,true"], so the stored flag for Gain is kept.
                    for (String defaultStr : showInfo) {
                        boolean bIsDefault = false;
                        for (String str : defaultParams) {
                            String[] strs = defaultStr.split(",");
                            String[] params = str.split(",");
                            bIsDefault = strs[0].equals(params[0]);
                            if (bIsDefault) {
                                break;
                            }
                        }
                        if (!bIsDefault) {
                            defaultParams.add(defaultStr);//把新的添加到旧的里面
                            bIsAdd = true;
                        }
                    }
                    // Written only when something was appended. setExamShowInfo finds the exam
                    // because it comes from this probe's own list in examsByProber.
                    if (bIsAdd) {
                        setExamShowInfo(probeName, CExamName, ParamType.B_Other, defaultParams);
                    }
                }
            } else {
                // loadBParamsFromAsset falls back to built-in defaults instead of null when the
                // file is unreadable, so this reset normally writes a full B set and the default
                // display list.
                resetBParams(probeName, ep);
            }


            // PW repeats the B pattern, using the PW labels list and the PW_Other display key.
            PwImageParam pwParams = readPWParams(probeName, CExamName, false);
            if (!isFirstSetting && pwParams != null) {
                ArrayList<String> defaultParams = pwParams.getLabels();
                if (defaultParams == null) {
                    savePWShowInfo(probeName, CExamName, (ArrayList<String>) null);
                } else {
                    boolean bIsAdd = false;
                    ArrayList<String> showInfo = defaultPWShowInfo();//这是声明定义的（已有）
                    for (String defaultStr : showInfo) {
                        boolean bIsDefault = false;
                        for (String str : defaultParams) {
                            String[] strs = defaultStr.split(",");
                            String[] params = str.split(",");
                            bIsDefault = strs[0].equals(params[0]);
                            if (bIsDefault) {
                                break;
                            }
                        }
                        if (!bIsDefault) {
                            defaultParams.add(defaultStr);
                            bIsAdd = true;
                        }

                    }
                    if (bIsAdd) {
                        setExamShowInfo(probeName, CExamName, ParamType.PW_Other, defaultParams);
                    }

                }
            } else {
                // loadPWParamsFromAsset returns null when the exam's param path is empty, and
                // resetPWParams then leaves the PW keys absent.
                resetPWParams(probeName, ep);
            }


            // C follows the same pattern, using the C display list and the C_Other key.
            ImageParamCInfo cParam = readCParams(probeName, CExamName, false);
            if (!isFirstSetting && cParam != null) {
                ArrayList<String> defaultParams = cParam.getParamShowInof();
                if (defaultParams == null) {
                    saveCShowInfo(probeName, CExamName, (ArrayList<String>) null);
                } else {
                    boolean bIsAdd = false;
                    ArrayList<String> showInfo = defaultCShowInfo();//这是声明定义的（已有）
                    for (String defaultStr : showInfo) {
                        boolean bIsDefault = false;
                        for (String str : defaultParams) {
                            String[] strs = defaultStr.split(",");
                            String[] params = str.split(",");
                            bIsDefault = strs[0].equals(params[0]);
                            if (bIsDefault) {
                                break;
                            }
                        }
                        if (!bIsDefault) {
                            defaultParams.add(defaultStr);
                            bIsAdd = true;
                        }
                    }
                    if (bIsAdd) {
                        setExamShowInfo(probeName, CExamName, ParamType.C_Other, defaultParams);
                    }
                }
            } else {
                resetCParams(probeName, ep);
            }

            // M parameters are read without a param path or ProbeInfo, so only the stored keys
            // decide whether a reset happens.
            ImageParamMInfo mParam = readMParams(probeName, CExamName);
            if (!isFirstSetting && readMParams(probeName, CExamName) != null) {
                ArrayList<String> defaultParams = mParam.getParamShowInof();
                if (defaultParams == null) {
                    saveMShowInfo(probeName, CExamName, (ArrayList<String>) null);
                } else {
                    boolean bIsAdd = false;
                    ArrayList<String> showInfo = defaultMShowInfo();//这是声明定义的（已有）
                    for (String defaultStr : showInfo) {
                        boolean bIsDefault = false;
                        for (String str : defaultParams) {
                            String[] strs = defaultStr.split(",");
                            String[] params = str.split(",");
                            bIsDefault = strs[0].equals(params[0]);
                            if (bIsDefault) {
                                break;
                            }
                        }
                        if (!bIsDefault) {
                            defaultParams.add(defaultStr);
                            bIsAdd = true;
                        }

                    }
                    if (bIsAdd) {
                        setExamShowInfo(probeName, CExamName, ParamType.M_Other, defaultParams);
                    }

                }
            } else {
                resetMParams(probeName, ep);
            }

        }
    }

    /**
     * 将检查项的配置参数和显示参数保存到目标检查项名下
     *
     * @param probeName
     * @param examInfo  实际使用的检查项，优先读取其参数
     * @param referExam 目标检查项，参数保存到其名下；examInfo读取不到参数时，读取其参数路径下的参数
     */
    public void copyExamParams(String probeName, BodyPartsInfo examInfo, BodyPartsInfo referExam) {
        //保存路径：目标检查项名称
        String savePath = referExam.getExamName_EN();
        // examInfo's own stored values are read first, but everything is saved under referExam's
        // English name, so the copy lands under the target exam.
        String examName_EN = examInfo.getExamName_EN();

        //参数数值
        ImageParamBInfo bParam = readBParams(probeName, examName_EN, false);
        PwImageParam pwParam = readPWParams(probeName, examName_EN, false);
        ImageParamCInfo cParam = readCParams(probeName, examName_EN, false);
        ImageParamMInfo mParam = readMParams(probeName, examName_EN);

        // Only a missing B set triggers the fallback. All four groups are then re-read from
        // referExam's param path, which replaces any PW, C or M values already found for examInfo.
        if (null == bParam) {//获取不到参数，通过目标检查项的参数路径获取
            String paramPath = referExam.getParamPath(probeName);
            bParam = readBParams(probeName, paramPath, false);
            pwParam = readPWParams(probeName, paramPath, false);
            cParam = readCParams(probeName, paramPath, false);
            mParam = readMParams(probeName, paramPath);
        }

        //仅当参数不为空时才保存
        if (bParam != null) {
            // Each group that was found is saved under the target name. setExamShowInfo writes its
            // display list only if the target exam is in this probe's loaded list and the list is
            // non-empty; otherwise it returns an error code and the previous list stays.
            saveBParams(probeName, savePath, bParam);
            //保存设置的显示
            setExamShowInfo(probeName, savePath, ParamType.B_Other, bParam.getParamShowInof());
        }
        if (pwParam != null) {
            savePWParams(probeName, savePath, pwParam);
            //保存设置的显示
            setExamShowInfo(probeName, savePath, ParamType.PW_Other, pwParam.getLabels());
        }
        if (cParam != null) {
            saveCParams(probeName, savePath, cParam);
            //保存设置的显示
            setExamShowInfo(probeName, savePath, ParamType.C_Other, cParam.getParamShowInof());
        }
        if (mParam != null) {
            saveMParams(probeName, savePath, mParam);
            //保存设置的显示
            setExamShowInfo(probeName, savePath, ParamType.M_Other, mParam.getParamShowInof());
        }
    }

    /**
     * 移除检查项名下保存的配置参数和显示参数（仅当其参数路径下读取得到参数时）
     *
     * @param probeName
     * @param examInfo  实际使用的检查项
     */
    public void saveExamDefaults(String probeName, BodyPartsInfo examInfo) {
        String examName_EN = examInfo.getExamName_EN();
        // Which groups to clear is decided by the exam's param path, not its name. A group's keys
        // are removed from the exam name only if the path holds a complete set. Afterwards
        // readBParams for the exam name returns null, which copyExamParams handles by reading the
        // param path.
        String ParamPath = examInfo.getParamPath(probeName);//参数路径
        //参数数值
        ImageParamBInfo bParam = readBParams(probeName, ParamPath, false);
        PwImageParam pwParams = readPWParams(probeName, ParamPath, false);
        ImageParamCInfo cParams = readCParams(probeName, ParamPath, false);
        ImageParamMInfo mParams = readMParams(probeName, ParamPath);

        //仅当参数不为空时才移除
        if (bParam != null) {
            // If the exam name equals its param path, the keys removed here are the same ones just
            // read.
            removeBParams(probeName, examName_EN, bParam);
            removeExamShowInfo(probeName, examName_EN, ParamType.B_Other);
        }
        if (pwParams != null) {
            removePWParams(probeName, examName_EN, pwParams);
            removeExamShowInfo(probeName, examName_EN, ParamType.PW_Other);
        }
        if (cParams != null) {
            removeCParams(probeName, examName_EN, cParams);
            removeExamShowInfo(probeName, examName_EN, ParamType.C_Other);
        }
        if (mParams != null) {
            removeMParams(probeName, examName_EN, mParams);
            removeExamShowInfo(probeName, examName_EN, ParamType.M_Other);
        }
    }

    /**
     * 获取某模式的参数信息
     *
     * @param mode 当前模式
     * @return
     */
    public OtherParamInof.ModeParamInof getModeParamInfo(int mode) {
        if (otherParamInfo == null) {
            AssetManager am = MyApplication.getInstance().getAssets();
            // The ini file is read only while otherParamInfo is still null. Once parsed, it is
            // reused for every mode lookup.
            try (InputStream isModePramConfig = am.open("Other/TI_MI.ini")) {
                otherParamInfo = ImageConfigReader.parseOtherParamInof(isModePramConfig);
                Log.i(TAG, "getOtherParamInfo  :" + otherParamInfo.toString());
            } catch (IOException e) {
                Log.e(TAG, "默认参数读取异常 path:Other/TI_MI.ini" + "   " + e.getMessage());
            }
        }
        if (otherParamInfo == null || otherParamInfo.getParamInof() == null) {
            return null;
        }
        // Looks up the entry by mode number. An unknown mode falls back to the entry under 1702,
        // which can itself be absent and give null.
        OtherParamInof.ModeParamInof modeParamInof = otherParamInfo.getParamInof().get(mode);
        if (modeParamInof != null) {
            return modeParamInof;
        } else {
            //如果不存在返回1702模式的参数
            return otherParamInfo.getParamInof().get(1702);
        }

    }

    /**
     * 重置某个检查项
     * @param probeName
     * @param examInfo
     */
    private void resetBParams(String probeName, BodyPartsInfo examInfo) {
        String CExamName = examInfo.getExamName_EN();
        // Values are loaded from the exam's param path but stored under the exam's English name,
        // so several exams sharing one path each get their own copy. The display list is reset to
        // the B defaults.
        String asset_path = examInfo.getParamPath(probeName);
        ImageParamBInfo bParams = loadBParamsFromAsset(probeName, asset_path);// 利用默认检查路径
        if (bParams != null) {
            saveBParams(probeName, CExamName, bParams);
            saveBShowInfo(probeName, CExamName, (ArrayList<String>) null);
        }
    }

    /**
     * 从asset的_ResetParameter目录读取B参数，读取失败时返回默认参数
     *
     * @param probeName 探头名称
     * @param examName  检查名称
     * @return B参数
     */
    public ImageParamBInfo loadBParamsFromAsset(String probeName, String examName) {
        ImageParamBInfo bParam = null;
        AssetManager am = MyApplication.getInstance().getAssets();

        // The path is Param/<probe>_ResetParameter/<examName>/ImageParamConfig.xml. Probe "P1" and
        // exam "Liver" give Param/P1_ResetParameter/Liver/ImageParamConfig.xml with Android's "/"
        // separator.
        String path = "Param" + File.separator + probeName + "_ResetParameter" + File.separator + examName + File.separator + "ImageParamConfig.xml";

        try (InputStream is = am.open(path)) {
            ImageConfigReader reader = new ImageConfigReader();
            bParam = reader.readImageParamConfig(is);
            bParam.setNeedleEnhancementAngle(bParam.getNeedleEnhancementAngle());
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "默认参数读取异常 path:" + path + "   " + e.getMessage());
            // Any IO or XML failure yields defaultBParams, so callers are not told when the file
            // is missing.
            bParam = defaultBParams();
        }
        return bParam;
    }

    /**
     * 保存B参数
     *
     * @param probeName
     * @param examName
     * @param bParams
     */
    public void saveBParams(String probeName, String examName, ImageParamBInfo bParams) {
        Log.e(TAG, "save_B_ImageParamInfo  :_Gain  " + bParams.getGain() + " probeName:" + probeName + " bodyPartName:" + examName);
        // Gain and DR are cut to a multiple of 5 by integer division: 53 is stored as 50 and -7 as
        // -5. Keys have the form probe_exam_field, such as "P1_Liver_Gain", the same keys
        // readBParams and setExamParamValue use.
        editor.putInt(probeName + "_" + examName + "_Gain", bParams.getGain()/5*5);
        editor.putInt(probeName + "_" + examName + "_Depth", bParams.getDepth());
        editor.putInt(probeName + "_" + examName + "_DR", bParams.getDR()/5*5);
        editor.putInt(probeName + "_" + examName + "_SRI", bParams.getSRI());
        editor.putInt(probeName + "_" + examName + "_Persistence", bParams.getPersistence());
        editor.putInt(probeName + "_" + examName + "_GrayMap", bParams.getGrayMap());
        editor.putInt(probeName + "_" + examName + "_ColorizeMap", bParams.getColorizeMap());
        // Flip values go under the LeftRightFlip and TopBottomFlip keys although the getters are
        // named Rotate_LR and Rotate_TB. readBParams reads the same keys back into the Rotate
        // setters.
        editor.putInt(probeName + "_" + examName + "_LeftRightFlip", bParams.getRotate_LR());
        editor.putInt(probeName + "_" + examName + "_TopBottomFlip", bParams.getRotate_TB());
        editor.putInt(probeName + "_" + examName + "_Harmonic", bParams.getHarmonic());
        editor.putInt(probeName + "_" + examName + "_Frequency_B", bParams.getFrequency());
        editor.putInt(probeName + "_" + examName + "_FocusArea_level", bParams.getFocusArea_level());
        editor.putInt(probeName + "_" + examName + "_NeedleEnhancement_level", bParams.getNeedleEnhancementLevel());
        editor.putInt(probeName + "_" + examName + "_NeedleEnhancement_Angle", bParams.getNeedleEnhancementAngle());
        // One apply commits all fourteen B puts together.
        editor.apply();
    }

    public void removeBParams(String probeName, String examName, ImageParamBInfo bParams) {
        Log.e(TAG, "remove_B_ImageParamInfo  :_Gain  " + bParams.getGain() + " probeName:" + probeName + " bodyPartName:" + examName);

        // Removes the fourteen keys saveBParams writes. The bParams argument is only used in the
        // log line, and the _inof display key is left for removeExamShowInfo.
        editor.remove(probeName + "_" + examName + "_Gain");
        editor.remove(probeName + "_" + examName + "_Depth");
        editor.remove(probeName + "_" + examName + "_DR");
        editor.remove(probeName + "_" + examName + "_SRI");
        editor.remove(probeName + "_" + examName + "_Persistence");
        editor.remove(probeName + "_" + examName + "_GrayMap");
        editor.remove(probeName + "_" + examName + "_ColorizeMap");
        editor.remove(probeName + "_" + examName + "_LeftRightFlip");
        editor.remove(probeName + "_" + examName + "_TopBottomFlip");
        editor.remove(probeName + "_" + examName + "_Harmonic");
        editor.remove(probeName + "_" + examName + "_Frequency_B");
        editor.remove(probeName + "_" + examName + "_FocusArea_level");
        editor.remove(probeName + "_" + examName + "_NeedleEnhancement_level");
        editor.remove(probeName + "_" + examName + "_NeedleEnhancement_Angle");
        editor.apply();
    }

    public void saveBShowInfo(String probeName, String examName, ArrayList<String> mParamShowInof) {
        if (mParamShowInof == null) {
            // Passing null selects the default B list, which is how callers reset display options.
            // The list is stored as a JSON array under probe_exam_inof.
            mParamShowInof = defaultBShowInfo();
        }
        String showInfoString = joinShowInfo(mParamShowInof);
        editor.putString(probeName + "_" + examName + "_inof", showInfoString);
        editor.apply();
    }


    @NonNull
    public ArrayList<String> defaultBShowInfo() {
        // A new list is built from resource strings on each call, so callers may change it. Each
        // entry has the form "label,flag", and applyExams compares entries only by the label
        // before the comma.
        ArrayList<String> mParamShowInof = new ArrayList<String>();
        mParamShowInof.add(ResourceUtils.getString(R.string.gainEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.depthEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.dynamicRangeEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.imageEnhancementEN) + "," + true);

        mParamShowInof.add(ResourceUtils.getString(R.string.FrequencyEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.HarmonicEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.FocusArea_levelEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.NeedleEnhancementEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.correlationEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.grayLevelEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.pseudocolorLevelEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.Rotate_LREN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.Rotate_TBEN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.Use_B_B_Mode) + "," + true);
        return mParamShowInof;
    }


    /**
     * 重置某个检查项
     * @param probeName
     * @param examInfo
     */
    public void resetPWParams(String probeName, BodyPartsInfo examInfo) {
        // Same as resetBParams, for PW: values are loaded from the param path and stored under the
        // exam name. Nothing is written when the loader returns null.
        String examName = examInfo.getExamName_EN();
        String asset_path = examInfo.getParamPath(probeName);
        PwImageParam params = loadPWParamsFromAsset(probeName, asset_path);
        if (params != null) {
            savePWParams(probeName, examName, params);
            savePWShowInfo(probeName, examName, (ArrayList<String>) null);
        }
    }

    public void resetPWParamsByPath(String probeName, String asset_path) {
        PwImageParam pwParams = loadPWParamsFromAsset(probeName, asset_path);
        if (pwParams != null) {
            // The asset path itself is used as the exam name in the keys, so path "Liver" leads to
            // keys such as "P1_LiverPW_Gain".
            String examName = asset_path;
            savePWParams(probeName, examName, pwParams);
            savePWShowInfo(probeName, examName, (ArrayList<String>) null);
        }
    }

    public PwImageParam loadPWParamsFromAsset(String probeName, String examName) {
        PwImageParam pwParams = null;
        // An empty exam name makes getParamFilePath return "" and this method return null, whereas
        // the B loader always returns a set.
        String probeInfoPath = getParamFilePath(probeName, examName);
        if (TextUtils.isEmpty(probeInfoPath)) {
            return pwParams;
        }

        ProbeInfo probeInfo = new ProbeInfo();
        // The engine loads the probe info for the exam's parameter folder first, because
        // readDPWParamConfig takes it as input.
        ImageEngineController.getInstance().loadProbeInfo(probeInfo, probeInfoPath);

        AssetManager am = MyApplication.getInstance().getAssets();
        String path = "Param" + File.separator + probeName + "_ResetParameter" + File.separator + examName + File.separator + "DPWParamConfig.xml";

        try (InputStream is = am.open(path)) {
            ImageConfigReader reader = new ImageConfigReader();
            pwParams = reader.readDPWParamConfig(is, probeInfo);
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "默认参数读取异常 path:" + path + "   " + e.getMessage());
            // Unreadable or malformed files fall back to defaultPWParams.
            pwParams = defaultPWParams();
        }
        return pwParams;
    }

    public void savePWParams(String probeName, String examName, PwImageParam pwParams) {
        // PW keys have no underscore before the field: probe "P1" and exam "Liver" give
        // "P1_LiverPW_Gain". Gain is cut to a multiple of 5, as for B.
        editor.putInt(probeName + "_" + examName + "PW_Gain", pwParams.getGain()/5*5);
        editor.putInt(probeName + "_" + examName + "PW_DR", pwParams.getDynamicRange());
        editor.putInt(probeName + "_" + examName + "PW_PRF", pwParams.getPrf());
        editor.putInt(probeName + "_" + examName + "PW_Baseline", pwParams.getBaseline());
        editor.putInt(probeName + "_" + examName + "PW_WallFilter", pwParams.getWallFilter());
        editor.putInt(probeName + "_" + examName + "PW_Angle", pwParams.getAngle());
        editor.putInt(probeName + "_" + examName + "PW_TimeScale", pwParams.getTimeScale());
        editor.putInt(probeName + "_" + examName + "PW_LaunchDeflection", pwParams.getLaunchDeflection());
        editor.putInt(probeName + "_" + examName + "PW_CalibrationFactor", pwParams.getCalibrationFactor());
        // Calibration mode is always stored as 0, whatever value the object holds.
        editor.putInt(probeName + "_" + examName + "PW_CalibrationMode", 0);
        editor.putInt(probeName + "_" + examName + "PW_Speed", pwParams.getSpeed());
        int samplingVolume = pwParams.getSamplingVolume();
        // For a multiple of 32, the loop halves the value while half of it is still at least 32,
        // counting steps from 1. 128 goes 128 to 64 to 32 with index 3, and 32 or 0 give index 1.
        if (samplingVolume % 32 == 0) {
            int index = 1;
            while (samplingVolume / 2 >= 32) {
                samplingVolume /= 2;
                index++;
            }
            editor.putInt(probeName + "_" + examName + "PW_SamplingVolume", index);
        } else {
            editor.putInt(probeName + "_" + examName + "PW_SamplingVolume", samplingVolume);
        }
        editor.putInt(probeName + "_" + examName + "PW_SamplingVolume", samplingVolume);
        editor.apply();
    }

    public void removePWParams(String probeName, String examName, PwImageParam pwParams) {
        // Clears the PW parameter keys. The PW_inof display key is handled by removeExamShowInfo.
        editor.remove(probeName + "_" + examName + "PW_Gain");
        editor.remove(probeName + "_" + examName + "PW_DR");
        editor.remove(probeName + "_" + examName + "PW_PRF");
        editor.remove(probeName + "_" + examName + "PW_Baseline");
        editor.remove(probeName + "_" + examName + "PW_WallFilter");
        editor.remove(probeName + "_" + examName + "PW_Angle");
        editor.remove(probeName + "_" + examName + "PW_TimeScale");
        editor.remove(probeName + "_" + examName + "PW_LaunchDeflection");
        editor.remove(probeName + "_" + examName + "PW_CalibrationFactor");
        editor.remove(probeName + "_" + examName + "PW_CalibrationMode");
        editor.remove(probeName + "_" + examName + "PW_Speed");
        editor.remove(probeName + "_" + examName + "PW_SamplingVolume");
        editor.remove(probeName + "_" + examName + "PW_SamplingVolume");
        editor.apply();
    }

    /**
     * 保存PW显示参数项
     *
     * @param probeName
     * @param examName
     * @param mParamShowInof 为null时保存默认显示参数项
     */
    public void savePWShowInfo(String probeName, String examName, ArrayList<String> mParamShowInof) {
        // null selects the default PW list. The list is stored as JSON under probe_examPW_inof.
        if (mParamShowInof == null) {
            mParamShowInof = defaultPWShowInfo();
        }
        String joinString = joinShowInfo(mParamShowInof);
        editor.putString(probeName + "_" + examName + "PW_inof", joinString);
        editor.apply();
    }

    @NonNull
    public ArrayList<String> defaultPWShowInfo() {
        // Default PW display list in the same "label,flag" form. applyExams uses its labels to
        // find options missing from a stored PW list.
        ArrayList<String> mParamShowInof = new ArrayList<>();
        mParamShowInof.add(ResourceUtils.getString(R.string.gain_Pw_EN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.PRF_Pw_EN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.Baseline_Pw_EN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN) + "," + true);

        mParamShowInof.add(ResourceUtils.getString(R.string.SamplingVolume_Pw_EN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.Angle_Pw_EN) + "," + true);

        mParamShowInof.add(ResourceUtils.getString(R.string.Inversion_Pw_EN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.WallFilter_Pw_EN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.TimeScale_Pw_EN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.dynamicRange_Pw_EN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN) + "," + false);
        mParamShowInof.add(ResourceUtils.getString(R.string.Speed_Pw_EN) + "," + false);

        return mParamShowInof;
    }


    /**
     * 重置某个检查项
     * @param probeName
     * @param examInfo
     */
    public void resetCParams(String probeName, BodyPartsInfo examInfo) {
        // Same as resetBParams, for C: values come from the param path, are stored under the exam
        // name, and the display list is reset.
        String CExamName = examInfo.getExamName_EN();
        String asset_path = examInfo.getParamPath(probeName);
        ImageParamCInfo CParam = loadCParamsFromAsset(probeName, asset_path);
        if (CParam != null) {
            saveCParams(probeName, CExamName, CParam);
            saveCShowInfo(probeName, CExamName, (ArrayList<String>) null);
        }
    }

    public void resetCParamsByPath(String probeName, String asset_path) {
        ImageParamCInfo CParam = loadCParamsFromAsset(probeName, asset_path);
        if (CParam != null) {
            // The asset path doubles as the exam name in the stored keys.
            String CExamName = asset_path;
            saveCParams(probeName, CExamName, CParam);
            saveCShowInfo(probeName, CExamName, (ArrayList<String>) null);
        }
    }

    public ImageParamCInfo loadCParamsFromAsset(String probeName, String examName) {
        ImageParamCInfo cParams = null;

        // Like the PW loader, returns null for an empty name and loads ProbeInfo before parsing.
        // Unlike it, any Exception, not only IO or XML, falls back to defaultCParams.
        String probeInfoPath = getParamFilePath(probeName, examName);
        if (TextUtils.isEmpty(probeInfoPath)) {
            return cParams;
        }

        ProbeInfo probeInfo = new ProbeInfo();
        ImageEngineController.getInstance().loadProbeInfo(probeInfo, probeInfoPath);

        AssetManager am = MyApplication.getInstance().getAssets();
        String path = "Param" + File.separator + probeName + "_ResetParameter" + File.separator + examName + File.separator + "CParamConfig.xml";
        try (InputStream is = am.open(path)) {
            ImageConfigReader reader = new ImageConfigReader();
            cParams = reader.readCParamConfig(is, probeInfo);
        } catch (Exception e) {
            Log.e(TAG, "默认参数读取异常 path:" + path + "   " + e.getMessage());
            cParams = defaultCParams();
        }
        return cParams;
    }

    public void saveCParams(String probeName, String CExamName, ImageParamCInfo CParam) {
        // C keys have the form probe_examC_field, such as "P1_LiverC_Gain". Gain is cut to a
        // multiple of 5 by integer division.
        editor.putInt(probeName + "_" + CExamName + "C_Gain", CParam.getC_Gain()/5*5);
        editor.putInt(probeName + "_" + CExamName + "C_WallFilter", CParam.getC_WallFilter());
        editor.putInt(probeName + "_" + CExamName + "C_ColorPriority", CParam.getC_ColorPriority());
        editor.putInt(probeName + "_" + CExamName + "C_Correlation", CParam.getC_Correlation());
        editor.putInt(probeName + "_" + CExamName + "C_MapMode", CParam.getC_MapMode());
        editor.putInt(probeName + "_" + CExamName + "C_ColorMap", CParam.getC_ColorMap());
        editor.putInt(probeName + "_" + CExamName + "C_Color_Inv", CParam.getC_Color_Inv());
        editor.putInt(probeName + "_" + CExamName + "C_PRF", CParam.getC_PRF());
        editor.putInt(probeName + "_" + CExamName + "C_Theta", CParam.getC_Theta());
        editor.putInt(probeName + "_" + CExamName + "C_Speed", CParam.getC_Speed());
        editor.apply();
    }

    public void removeCParams(String probeName, String CExamName, ImageParamCInfo CParam) {
        // Clears the C parameter keys. The C_inof display key is handled by removeExamShowInfo.
        editor.remove(probeName + "_" + CExamName + "C_Gain");
        editor.remove(probeName + "_" + CExamName + "C_WallFilter");
        editor.remove(probeName + "_" + CExamName + "C_ColorPriority");
        editor.remove(probeName + "_" + CExamName + "C_Correlation");
        editor.remove(probeName + "_" + CExamName + "C_MapMode");
        editor.remove(probeName + "_" + CExamName + "C_ColorMap");
        editor.remove(probeName + "_" + CExamName + "C_Color_Inv");
        editor.remove(probeName + "_" + CExamName + "C_PRF");
        editor.remove(probeName + "_" + CExamName + "C_Theta");
        editor.remove(probeName + "_" + CExamName + "C_Speed");
        editor.apply();
    }

    public void saveCShowInfo(String probeName, String CExamName, ArrayList<String> mParamShowInof) {
        // null selects the default C list. The list is stored as JSON under probe_examC_inof.
        if (mParamShowInof == null) {
            mParamShowInof = defaultCShowInfo();
        }
        String stringBuilder = joinShowInfo(mParamShowInof);
        editor.putString(probeName + "_" + CExamName + "C_inof", stringBuilder);
        editor.apply();
    }

    @NonNull
    public ArrayList<String> defaultCShowInfo() {
        // Default C display list in "label,flag" form. applyExams appends any of these labels that
        // a stored C list lacks.
        ArrayList<String> mParamShowInof = new ArrayList<String>();
        mParamShowInof.add(ResourceUtils.getString(R.string.C_Gain_EN) + "," + true);//gain
        mParamShowInof.add(ResourceUtils.getString(R.string.C_PRF_EN) + "," + true);//PRF
        mParamShowInof.add(ResourceUtils.getString(R.string.C_Theta_EN) + "," + true);//LaunchDeflection
        mParamShowInof.add(ResourceUtils.getString(R.string.C_Color_Inv_EN) + "," + false);//Color_Inv

        mParamShowInof.add(ResourceUtils.getString(R.string.C_Correlation_EN) + "," + true);//Correlation
        mParamShowInof.add(ResourceUtils.getString(R.string.C_ColorPriority_EN) + "," + true);//ColorPriority
        mParamShowInof.add(ResourceUtils.getString(R.string.C_MapMode_EN) + "," + false);//MapMode
        mParamShowInof.add(ResourceUtils.getString(R.string.C_WallFilter_EN) + "," + true);//WallFilter
        mParamShowInof.add(ResourceUtils.getString(R.string.C_ColorMap_EN) + "," + false);//ColorMap
        mParamShowInof.add(ResourceUtils.getString(R.string.Use_B_BC_Mode) + "," + false);//Use_B_BC_Mode
        mParamShowInof.add(ResourceUtils.getString(R.string.C_Speed_EN) + "," + false);//C_Speed_EN
        return mParamShowInof;
    }


    /**
     * 重置某个检查项的M参数
     * @param probeName 探头名称
     * @param examInfo 检查信息
     */
    public void resetMParams(String probeName, BodyPartsInfo examInfo) {
        // Same as the other resets, for M: values are loaded from the exam's param path and stored
        // under its English name.
        String MExamName = examInfo.getExamName_EN();
        String asset_path = examInfo.getParamPath(probeName);
        ImageParamMInfo MParam = loadMParamsFromAsset(probeName, asset_path);
        if (MParam != null) {
            saveMParams(probeName, MExamName, MParam);
            saveMShowInfo(probeName, MExamName, (ArrayList<String>) null);
        }
    }

    public void resetMParamsByPath(String probeName, String asset_path) {
        ImageParamMInfo Param = loadMParamsFromAsset(probeName, asset_path);
        if (Param != null) {
            // The asset path doubles as the exam name in the stored M keys.
            String MExamName = asset_path;
            saveMParams(probeName, MExamName, Param);
            saveMShowInfo(probeName, MExamName, (ArrayList<String>) null);
        }
    }

    public ImageParamMInfo loadMParamsFromAsset(String probeName, String examName) {
        ImageParamMInfo mParams = null;
        AssetManager am = MyApplication.getInstance().getAssets();
        // The M loader needs no ProbeInfo and never returns null: any failure yields
        // defaultMParams.
        String path = "Param" + File.separator + probeName + "_ResetParameter" + File.separator + examName + File.separator + "MParamConfig.xml";
        try (InputStream is = am.open(path)) {

            ImageConfigReader reader = new ImageConfigReader();
            mParams = reader.readMParamConfig(is);
        } catch (Exception e) {
            Log.e(TAG, "默认参数读取异常 path:" + path + "   " + e.getMessage());
            mParams = defaultMParams();
        }
        return mParams;
    }

    public void saveMParams(String probeName, String MExamName, ImageParamMInfo MParam) {
        // M gain is stored as given, without the multiple-of-5 cut the other groups apply.
        editor.putInt(probeName + "_" + MExamName + "M_Gain", MParam.getGain());
        editor.putInt(probeName + "_" + MExamName + "M_TimeScale", MParam.getTimeScale());

        // Depth, DR, SRI and persistence are always stored as 1. readMParams still requires these
        // four keys, so they must be written for an M set to read back.
        editor.putInt(probeName + "_" + MExamName + "M_Depth", 1);
        editor.putInt(probeName + "_" + MExamName + "M_DR", 1);
        editor.putInt(probeName + "_" + MExamName + "M_SRI", 1);
        editor.putInt(probeName + "_" + MExamName + "M_Persistence", 1);

        editor.putInt(probeName + "_" + MExamName + "M_GrayMap", MParam.getGrayLevel());
        editor.putInt(probeName + "_" + MExamName + "M_ColorizeMap", MParam.getPseudocolorLevel());
        editor.apply();
    }

    public void removeMParams(String probeName, String MExamName, ImageParamMInfo MParam) {
        // Clears the M keys saveMParams writes, including the four fixed ones. The M_inof display
        // key is handled by removeExamShowInfo.
        editor.remove(probeName + "_" + MExamName + "M_Gain");
        editor.remove(probeName + "_" + MExamName + "M_TimeScale");

        editor.remove(probeName + "_" + MExamName + "M_Depth");
        editor.remove(probeName + "_" + MExamName + "M_DR");
        editor.remove(probeName + "_" + MExamName + "M_SRI");
        editor.remove(probeName + "_" + MExamName + "M_Persistence");

        editor.remove(probeName + "_" + MExamName + "M_GrayMap");
        editor.remove(probeName + "_" + MExamName + "M_ColorizeMap");
        editor.apply();
    }

    public void saveMShowInfo(String probeName, String MExamName, ArrayList<String> mParamShowInof) {
        if (mParamShowInof == null) {
            // null selects the default M list. The list is stored as JSON under probe_examM_inof.
            mParamShowInof = defaultMShowInfo();
        }
        String stringBuilder = joinShowInfo(mParamShowInof);
        editor.putString(probeName + "_" + MExamName + "M_inof", stringBuilder);
        editor.apply();
    }

    @NonNull
    public ArrayList<String> defaultMShowInfo() {
        ArrayList<String> mParamShowInof = new ArrayList<>();
        // Default M display list in "label,flag" form. Here every entry starts with its flag set
        // to true.
        mParamShowInof.add(ResourceUtils.getString(R.string.M_gainEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.M_TimeScale) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.M_grayLevelEN) + "," + true);
        mParamShowInof.add(ResourceUtils.getString(R.string.M_pseudocolorLevelEN) + "," + true);
        return mParamShowInof;
    }

    /**
     * The adjusting variant loads ProbeInfo from the engine, so needle-enhancement support and
     * angle reflect the probe. readBParams with false passes a freshly constructed ProbeInfo
     * instead.
     */
    public ImageParamBInfo getBParams(String probeName, String examName) {
        return readBParams(probeName, examName, true);
    }
    public ImageParamBInfo readBParams(String probeName, String examName, boolean bAdjustParam) {
        // An empty probe or exam name returns null before any key is read. The path only serves
        // the ProbeInfo load; keys are always looked up by examName.
        String probeInfoPath = getParamFilePath(probeName, examName);
        if (TextUtils.isEmpty(probeInfoPath)) {
            return null;
        }

        ProbeInfo probeInfo = new ProbeInfo();
        if (bAdjustParam) {
            ImageEngineController.getInstance().loadProbeInfo(probeInfo, probeInfoPath);
        }

        ImageParamBInfo bParams = new ImageParamBInfo();

        // Each key is read with the NO_VALUE default, and the method returns null at the first
        // absent one. A set missing any field, such as NeedleEnhancement_Angle, therefore reads as
        // wholly absent, and applyExams resets it from assets.
        int gain = prefs.getInt(probeName + "_" + examName + "_Gain", NO_VALUE);
        if (gain == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_Gain");
            return null;
        }
        bParams.setGain(gain);

        int depth = prefs.getInt(probeName + "_" + examName + "_Depth", NO_VALUE);
        if (depth == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_Depth");
            return null;
        }
        bParams.setDepth(depth);

        int dr = prefs.getInt(probeName + "_" + examName + "_DR", NO_VALUE);
        if (dr == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_DR");
            return null;
        }
        bParams.setDR(dr);

        int sri = prefs.getInt(probeName + "_" + examName + "_SRI", NO_VALUE);
        if (sri == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_SRI");
            return null;
        }
        bParams.setSRI(sri);

        int persistence = prefs.getInt(probeName + "_" + examName + "_Persistence", NO_VALUE);
        if (persistence == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_Persistence");
            return null;
        }

        bParams.setPersistence(persistence);
        int grayMap = prefs.getInt(probeName + "_" + examName + "_GrayMap", NO_VALUE);
        if (grayMap == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_GrayMap");
            return null;
        }
        bParams.setGrayMap(grayMap);

        int colorMap = prefs.getInt(probeName + "_" + examName + "_ColorizeMap", NO_VALUE);
        if (colorMap == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_ColorizeMap");
            return null;
        }
        bParams.setColorizeMap(colorMap);


        int rotate_LR = prefs.getInt(probeName + "_" + examName + "_LeftRightFlip", NO_VALUE);
        if (rotate_LR == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_LeftRightFlip");
            return null;
        }
        bParams.setRotate_LR(rotate_LR);

        int rotate_TB = prefs.getInt(probeName + "_" + examName + "_TopBottomFlip", NO_VALUE);
        if (rotate_TB == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_TopBottomFlip");
            return null;
        }
        bParams.setRotate_TB(rotate_TB);

        int harmonic = prefs.getInt(probeName + "_" + examName + "_Harmonic", NO_VALUE);
        if (harmonic == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_Harmonic");
            return null;
        }
        bParams.setHarmonic(harmonic);

        int frequency = prefs.getInt(probeName + "_" + examName + "_Frequency_B", NO_VALUE);
        if (frequency == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_Frequency_B");
            return null;
        }
        bParams.setFrequency(frequency);

        int focusArea_level = prefs.getInt(probeName + "_" + examName + "_FocusArea_level", NO_VALUE);

        if (focusArea_level == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_FocusArea_level");
            return null;
        }
        bParams.setFocusArea_level(focusArea_level);


        int NeedleEnhancement_level = prefs.getInt(probeName + "_" + examName + "_NeedleEnhancement_level", NO_VALUE);
        if (NeedleEnhancement_level == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_NeedleEnhancement_level");
            return null;
        }
        bParams.setNeedleEnhancementLevel(NeedleEnhancement_level);

        int NeedleEnhancement_Angle = prefs.getInt(probeName + "_" + examName + "_NeedleEnhancement_Angle", NO_VALUE);
        if (NeedleEnhancement_Angle == NO_VALUE) {
            Log.e(TAG, "get_B_ImageParamInfo  失败:_NeedleEnhancement_Angle");
            return null;
        }
        // Needle-enhancement support and angle come from probeInfo, whose fields are loaded only
        // when bAdjustParam is true.
        bParams.setSupportNE(probeInfo.m_pB_EN_deflectionflag);
        bParams.setNeedleEnhancementAngle(NeedleEnhancement_Angle, probeInfo.m_pB_EN_angle);

        // The display string defaults to "", which splitShowInfo turns into null. A null list is
        // what applyExams replaces with the defaults.
        String showInfoString = prefs.getString(probeName + "_" + examName + "_inof", "");
        ArrayList<String> mParamShowInof = splitShowInfo(showInfoString);
        bParams.setParamShowInof(mParamShowInof);

        return bParams;
    }


    /**
     * The adjusting variant loads ProbeInfo so that launch-deflection values use the probe's data.
     */
    public PwImageParam getPWParams(String probeName, String examName) {
        return readPWParams(probeName, examName, true);
    }

    public PwImageParam readPWParams(String probeName, String examName, boolean bAdjustParam) {
        String probeInfoPath = getParamFilePath(probeName, examName);
        if (TextUtils.isEmpty(probeInfoPath)) {
            return null;
        }
        ProbeInfo probeInfo = new ProbeInfo();
        if (bAdjustParam) {
            ImageEngineController.getInstance().loadProbeInfo(probeInfo, probeInfoPath);
        }
        PwImageParam pwParams = new PwImageParam();

        // Follows the same rule as readBParams: the first PW key holding NO_VALUE makes the whole
        // result null.
        int gain = prefs.getInt(probeName + "_" + examName + "PW_Gain", NO_VALUE);
        if (gain == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_Gain");
            return null;
        }
        pwParams.setGain(gain);

        int dynamicRange = prefs.getInt(probeName + "_" + examName + "PW_DR", NO_VALUE);
        if (dynamicRange == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_DR");
            return null;
        }
        pwParams.setDynamicRange(dynamicRange);

        int prf = prefs.getInt(probeName + "_" + examName + "PW_PRF", NO_VALUE);
        if (prf == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_PRF");
            return null;
        }
        pwParams.setPrf(prf);

        int baseline = prefs.getInt(probeName + "_" + examName + "PW_Baseline", NO_VALUE);
        if (baseline == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_Baseline");
            return null;
        }
        pwParams.setBaseline(baseline);

        int wallFilter = prefs.getInt(probeName + "_" + examName + "PW_WallFilter", NO_VALUE);
        if (wallFilter == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_WallFilter");
            return null;
        }
        pwParams.setWallFilter(wallFilter);

        int angle = prefs.getInt(probeName + "_" + examName + "PW_Angle", NO_VALUE);
        if (angle == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_Angle");
            return null;
        }
        pwParams.setAngle(angle);

        int timeScale = prefs.getInt(probeName + "_" + examName + "PW_TimeScale", NO_VALUE);
        if (timeScale == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_TimeScale");
            return null;
        }
        pwParams.setTimeScale(timeScale);

        int launchDeflection = prefs.getInt(probeName + "_" + examName + "PW_LaunchDeflection", NO_VALUE);
        if (launchDeflection == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_LaunchDeflection");
            return null;
        }
        // The stored launch-deflection value is combined with probeInfo.m_pD_Tx_angle, and
        // enablement comes from m_bD_Tx_deflectionflag. Both depend on bAdjustParam.
        pwParams.setLaunchDeflectionValues(launchDeflection, probeInfo.m_pD_Tx_angle);
        pwParams.setLaunchDeflectionEnabled(probeInfo.m_bD_Tx_deflectionflag);


        int calibrationFactor = prefs.getInt(probeName + "_" + examName + "PW_CalibrationFactor", NO_VALUE);
        if (calibrationFactor == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_CalibrationFactor");
            return null;
        }
        pwParams.setCalibrationFactor(calibrationFactor);

        int calibrationMode = prefs.getInt(probeName + "_" + examName + "PW_CalibrationMode", NO_VALUE);
        if (calibrationMode == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_CalibrationMode");
            return null;
        }
        pwParams.setCalibrationMode(calibrationMode);


        int samplingVolume = prefs.getInt(probeName + "_" + examName + "PW_SamplingVolume", NO_VALUE);
        if (samplingVolume == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_SamplingVolume");
            return null;
        }
        pwParams.setSamplingVolume(samplingVolume);

        int speed = prefs.getInt(probeName + "_" + examName + "PW_Speed", NO_VALUE);
        if (speed == NO_VALUE) {
            Log.e(TAG, "get_PW_ImageParamInfo  失败:PW_Speed");
            return null;
        }
        pwParams.setSpeed(speed);


        String showInfoString = prefs.getString(probeName + "_" + examName + "PW_inof", "");
        ArrayList<String> mParamShowInof = splitShowInfo(showInfoString);
        pwParams.setParamShowInfo(mParamShowInof);

        return pwParams;
    }

    /**
     * Unlike the B, PW and C readers, it does not check getParamFilePath or load ProbeInfo. It
     * works for any probe and exam pair, even before an exam map is loaded.
     */
    public ImageParamMInfo readMParams(String probeName, String examName) {
        ImageParamMInfo mParams = new ImageParamMInfo();
        int gain = prefs.getInt(probeName + "_" + examName + "M_Gain", NO_VALUE);
        if (gain == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_Gain");
            return null;
        }
        mParams.setGain(gain);

        int timeScale = prefs.getInt(probeName + "_" + examName + "M_TimeScale", NO_VALUE);
        if (timeScale == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_TimeScale");
            return null;
        }
        mParams.setTimeScale(timeScale);


        // The Depth, DR, SRI and Persistence keys, which saveMParams stores as 1, map onto depth,
        // dynamic range, image enhancement and correlation.
        int depth = prefs.getInt(probeName + "_" + examName + "M_Depth", NO_VALUE);
        if (depth == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_Depth");
            return null;
        }
        mParams.setDepth(depth);
        int dr = prefs.getInt(probeName + "_" + examName + "M_DR", NO_VALUE);
        if (dr == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_DR");
            return null;
        }
        mParams.setDynamicRange(dr);

        int sri = prefs.getInt(probeName + "_" + examName + "M_SRI", NO_VALUE);
        if (sri == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_SRI");
            return null;
        }
        mParams.setImageEnhancement(sri);
        int persistence = prefs.getInt(probeName + "_" + examName + "M_Persistence", NO_VALUE);
        if (persistence == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_Persistence");
            return null;
        }
        mParams.setCorrelation(persistence);

        int grayMap = prefs.getInt(probeName + "_" + examName + "M_GrayMap", NO_VALUE);
        if (grayMap == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_GrayMap");
            return null;
        }
        mParams.setGrayLevel(grayMap);

        int colorMap = prefs.getInt(probeName + "_" + examName + "M_ColorizeMap", NO_VALUE);
        if (colorMap == NO_VALUE) {
            Log.e(TAG, "get_M_ImageParamInfo  失败:M_ColorizeMap");
            return null;
        }
        mParams.setPseudocolorLevel(colorMap);

        String showInfoString = prefs.getString(probeName + "_" + examName + "M_inof", "");
        ArrayList<String> mParamShowInof = splitShowInfo(showInfoString);
        mParams.setParamShowInof(mParamShowInof);

        return mParams;
    }

    /**
     * The adjusting variant loads ProbeInfo so that theta and its support flag reflect the probe.
     */
    public ImageParamCInfo getCParams(String probeName, String examName) {
        return readCParams(probeName, examName, true);
    }
    public ImageParamCInfo readCParams(String probeName, String examName, boolean bAdjustParam) {
        String probeInfoPath = getParamFilePath(probeName, examName);
        if (TextUtils.isEmpty(probeInfoPath)) {
            return null;
        }

        ProbeInfo probeInfo = new ProbeInfo();
        if (bAdjustParam) {
            ImageEngineController.getInstance().loadProbeInfo(probeInfo, probeInfoPath);
        }

        ImageParamCInfo cParams = new ImageParamCInfo();
        // The first C key holding NO_VALUE makes the whole result null, as in the other readers.
        int c_Gain = prefs.getInt(probeName + "_" + examName + "C_Gain", NO_VALUE);
        if (c_Gain == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_Gain");
            return null;
        }
        cParams.setC_Gain(c_Gain);

        int c_WallFilter = prefs.getInt(probeName + "_" + examName + "C_WallFilter", NO_VALUE);
        if (c_WallFilter == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_WallFilter");
            return null;
        }
        cParams.setC_WallFilter(c_WallFilter);
        int c_ColorPriority = prefs.getInt(probeName + "_" + examName + "C_ColorPriority", NO_VALUE);
        if (c_ColorPriority == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_ColorPriority");
            return null;
        }
        cParams.setC_ColorPriority(c_ColorPriority);

        int c_Correlation = prefs.getInt(probeName + "_" + examName + "C_Correlation", NO_VALUE);
        if (c_Correlation == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_Correlation");
            return null;
        }
        cParams.setC_Correlation(c_Correlation);

        int c_MapMode = prefs.getInt(probeName + "_" + examName + "C_MapMode", NO_VALUE);
        if (c_MapMode == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_MapMode");
            return null;
        }
        cParams.setC_MapMode(c_MapMode);

        int c_ColorMap = prefs.getInt(probeName + "_" + examName + "C_ColorMap", NO_VALUE);
        if (c_ColorMap == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_ColorMap");
            return null;
        }
        cParams.setC_ColorMap(c_ColorMap);

        int c_PRF = prefs.getInt(probeName + "_" + examName + "C_PRF", NO_VALUE);
        if (c_PRF == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_PRF");
            return null;
        }
        cParams.setC_PRF(c_PRF);


        int c_Theta = prefs.getInt(probeName + "_" + examName + "C_Theta", NO_VALUE);
        if (c_Theta == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_Theta");
            return null;
        }
        // Theta is combined with probeInfo.m_pC_Tx_angle, and support comes from
        // m_bC_Tx_deflectionflag. Both are only loaded when bAdjustParam is true.
        cParams.setC_Theta(c_Theta, probeInfo.m_pC_Tx_angle);

        int c_Speed = prefs.getInt(probeName + "_" + examName + "C_Speed", NO_VALUE);
        if (c_Speed == NO_VALUE) {
            Log.e(TAG, "get_C_ImageParamInfo  失败:C_Speed");
            return null;
        }
        cParams.setC_Speed(c_Speed);
        cParams.setC_SupportTheta(probeInfo.m_bC_Tx_deflectionflag);


        String showInfoString = prefs.getString(probeName + "_" + examName + "C_inof", "");
        ArrayList<String> mParamShowInof = splitShowInfo(showInfoString);
        cParams.setParamShowInof(mParamShowInof);

        return cParams;
    }


//***************************默认部分参数********************开始******************************************************
    private ImageParamBInfo defaultBParams() {
        // Used when ImageParamConfig.xml cannot be read. resetBParams then saves these values, so
        // they become the stored B set.
        ImageParamBInfo bParams;
        bParams = new ImageParamBInfo();
        bParams.setGain(50);
        bParams.setDepth(2);
        bParams.setDR(60);
        bParams.setSRI(4);
        bParams.setPersistence(2);
        bParams.setGrayMap(4);
        bParams.setColorizeMap(4);
        bParams.setRotate_LR(0);
        bParams.setRotate_TB(0);
        bParams.setHarmonic(1);
        bParams.setFrequency(1);
        bParams.setFocusArea_level(3);
        bParams.setNeedleEnhancementLevel(0);
        bParams.setNeedleEnhancementAngle(0);
        return bParams;
    }

    private PwImageParam defaultPWParams() {
        // Used when DPWParamConfig.xml cannot be read. The sampling volume here is passed through
        // savePWParams like any other value.
        PwImageParam pwParams = new PwImageParam();
        pwParams.setGain(50);
        pwParams.setDynamicRange(40);
        pwParams.setPrf(5);
        pwParams.setBaseline(0);
        pwParams.setWallFilter(2);
        pwParams.setAngle(0);
        pwParams.setTimeScale(6);
        pwParams.setLaunchDeflectionIndex(0);
        pwParams.setSamplingVolume(2);
        pwParams.setSpeed(0);
        pwParams.setCalibrationFactor(1);
        pwParams.setCalibrationMode(0);
        return pwParams;
    }

    private ImageParamCInfo defaultCParams() {
        // Used when CParamConfig.xml cannot be read or parsed, through any exception.
        ImageParamCInfo cParams = new ImageParamCInfo();
        cParams.setC_Gain(50);
        cParams.setC_WallFilter(1);
        cParams.setC_ColorPriority(4);
        cParams.setC_Correlation(2);
        cParams.setC_MapMode(1);
        cParams.setC_ColorMap(1);
        cParams.setC_Color_Inv(0);
        cParams.setC_PRF(3);
        cParams.setC_Theta(0);
        cParams.setC_Speed(0);
        return cParams;
    }


    private ImageParamMInfo defaultMParams() {
        // Used when MParamConfig.xml cannot be read. saveMParams still stores its own fixed 1
        // values for depth, DR, SRI and persistence.
        ImageParamMInfo MParams = new ImageParamMInfo();
        MParams.setGain(50);
        MParams.setDepth(1);
        MParams.setDynamicRange(1);
        MParams.setImageEnhancement(1);
        MParams.setCorrelation(11);
        MParams.setGrayLevel(1);
        MParams.setPseudocolorLevel(0);
        MParams.setTimeScale(6);
        return MParams;
    }
//***************************默认部分参数********************结束******************************************************

    //***************************单实例部分**********************开始****************************************************

    public static ProbeParamStorage getInstance() {
        // Created on first use. The constructor needs MyApplication to be created already.
        if (instance == null) {
            instance = new ProbeParamStorage();
        }
        return instance;
    }


    public void loadFirstSettings() {
        // The flag defaults to true while the key is absent, so only a load before the flag is set
        // runs with resets. The flag is written as false only after loadParams returns, so an
        // exception thrown out of the load repeats the first-run path next time.
        boolean FirstSettingParam = prefs.getBoolean("FirstSettingParam", true);//软件首次打开时读取SP，将其解释为true。即首次软件运行之后，就不再是true
        loadParams(FirstSettingParam);
        if (FirstSettingParam) {
            //保存到SP
            editor.putBoolean("FirstSettingParam", false);
            editor.apply();
        }
    }

    public void setProbers(ArrayList<ProbeConfigInfo> probers) {
        // Replaces the list in memory only. This method does not write the JSON cache.
        this.probers = probers;
    }

    public void setExamsByProber(LinkedHashMap<String, ArrayList<BodyPartsInfo>> examsByProber) {
        // Replaces the map in memory only. getParamFilePath, setExamParamValue and setExamShowInfo
        // then resolve exams against this map.
        this.examsByProber = examsByProber;
    }

    public ArrayList<ProbeConfigInfo> getProbers() {
        return probers;
    }

    public ArrayList<BodyPartsInfo> getExams(String probeName) {
        // Returns null for an unknown probe, and throws if examsByProber is still null because no
        // load has run.
        return examsByProber.get(probeName);
    }

    public Map<String, ArrayList<BodyPartsInfo>> getExamsByProber() {
        return examsByProber;
    }

    public void reloadParams() {
        // Always loads with isFirstSetting true. Each exam's stored B, PW, C and M values and
        // display lists are reset from assets wherever a set can be loaded, replacing values saved
        // earlier.
        loadParams(true);
    }

    public String getParamFilePath(String probeName, String bodyPart) {
        // Builds Param/<probe>/<bodyPart>, but uses the matching exam's param path instead of
        // bodyPart when one is set. Exam "Custom1" with path "Liver" gives Param/P1/Liver. Empty
        // inputs give "", which the readers treat as no data.
        if (TextUtils.isEmpty(probeName) || TextUtils.isEmpty(bodyPart)) {
            return "";
        }
        String path = "Param" + File.separator + probeName + File.separator + bodyPart;
        // The probe must have an exam list here, because a null list would throw in the loop
        // below.
        ArrayList<BodyPartsInfo> exams = getExams(probeName);
        for (int i = 0; i < exams.size(); i++) {
            BodyPartsInfo examInfo = exams.get(i);
            if (bodyPart.equals(examInfo.getExamName_EN())) {
                //检查项设置了参数路径时优先使用参数路径
                if (!TextUtils.isEmpty(examInfo.getParamPath(probeName))) {
                    path = "Param" + File.separator + probeName + File.separator + examInfo.getParamPath(probeName);
                }
                break;
            }
        }
        return path;
    }

    /**
     * 设置检查参数数值到SP
     *
     * @param probeName 探头名称
     * @param examName  检查名称
     * @param paramType 参数类型, {@link ParamType}
     * @param value     要设置的值
     * @return 0-> 设置成功, -1 -> 未找到所对应探头, -2 -> 所对应探头中无当前存储检查
     */
    public int setExamParamValue(String probeName, String examName, ParamType paramType, int value) {
        // Returns -1 for an unknown probe and -2 when the exam name is not in that probe's list.
        // The value is written as given, without the rounding saveBParams applies to gain and DR.
        ArrayList<BodyPartsInfo> bodyParts = examsByProber.get(probeName);
        if (bodyParts == null) {
            return -1;
        }
        boolean findExam = false;
        for (BodyPartsInfo bp : bodyParts) {
            if (bp.getExamName_EN().equals(examName)) {
                findExam = true;
                break;
            }
        }
        if (!findExam)
            return -2;

        // Each case writes the same key the matching save method uses, so a later read returns the
        // new value. Types without a case, such as the _Other members, write nothing but still
        // return 0.
        switch (paramType) {
            case GAIN:
                editor.putInt(probeName + "_" + examName + "_Gain", value);
                break;
            case DEPTH:
                editor.putInt(probeName + "_" + examName + "_Depth", value);
                break;
            case DR:
                editor.putInt(probeName + "_" + examName + "_DR", value);
                break;
            case SRI:
                editor.putInt(probeName + "_" + examName + "_SRI", value);
                break;
            case PERSISTENCE:
                editor.putInt(probeName + "_" + examName + "_Persistence", value);
                break;
            case GrayMap:
                editor.putInt(probeName + "_" + examName + "_GrayMap", value);
                break;
            case ColorizeMap:
                editor.putInt(probeName + "_" + examName + "_ColorizeMap", value);
                break;
            case UseLeftRightFlip:
                editor.putInt(probeName + "_" + examName + "_LeftRightFlip", value);
                break;
            case UseTopBottomFlip:
                editor.putInt(probeName + "_" + examName + "_TopBottomFlip", value);
                break;
            case Harmonic:
                editor.putInt(probeName + "_" + examName + "_Harmonic", value);
                break;
            case Frequency_B:
                editor.putInt(probeName + "_" + examName + "_Frequency_B", value);
                break;
            case FocusArea_level:
                editor.putInt(probeName + "_" + examName + "_FocusArea_level", value);
                break;
            case NeedleEnhancement_level:
                editor.putInt(probeName + "_" + examName + "_NeedleEnhancement_level", value);
                break;
            case NeedleEnhancement_Angle:
                editor.putInt(probeName + "_" + examName + "_NeedleEnhancement_Angle", value);
                break;
            case PW_GAIN:
                editor.putInt(probeName + "_" + examName + "PW_Gain", value);
                break;
            case PW_DR:
                editor.putInt(probeName + "_" + examName + "PW_DR", value);
                break;
            case PW_PRF:
                editor.putInt(probeName + "_" + examName + "PW_PRF", value);
                break;
            case PW_Baseline:
                editor.putInt(probeName + "_" + examName + "PW_Baseline", value);
                break;
            case PW_WallFilter:
                editor.putInt(probeName + "_" + examName + "PW_WallFilter", value);
                break;
            case PW_Angle:
                editor.putInt(probeName + "_" + examName + "PW_Angle", value);
                break;
            case PW_TimeScale:
                editor.putInt(probeName + "_" + examName + "PW_TimeScale", value);
                break;
            case PW_LaunchDeflection:
                editor.putInt(probeName + "_" + examName + "PW_LaunchDeflection", value);
                break;
            case PW_CalibrationFactor:
                editor.putInt(probeName + "_" + examName + "PW_CalibrationFactor", value);
                break;
            case PW_CalibrationMode:
                editor.putInt(probeName + "_" + examName + "PW_CalibrationMode", value);
                break;
            case PW_SamplingVolume:
                editor.putInt(probeName + "_" + examName + "PW_SamplingVolume", value);
                break;
            case PW_Speed:
                editor.putInt(probeName + "_" + examName + "PW_Speed", value);
                break;
            case C_GAIN:
                editor.putInt(probeName + "_" + examName + "C_Gain", value);
                break;
            case C_WallFilter:
                editor.putInt(probeName + "_" + examName + "C_WallFilter", value);
                break;
            case C_COLOUR_PRIORITY:
                editor.putInt(probeName + "_" + examName + "C_ColorPriority", value);
                break;
            case C_CORRELATION:
                editor.putInt(probeName + "_" + examName + "C_Correlation", value);
                break;
            case C_COLOUR_MODE:
                editor.putInt(probeName + "_" + examName + "C_MapMode", value);
                break;
            case C_COLOUR_MAP:
                editor.putInt(probeName + "_" + examName + "C_ColorMap", value);
                break;
            case C_PRF:
                editor.putInt(probeName + "_" + examName + "C_PRF", value);
                break;
            case C_LaunchDeflection:
                editor.putInt(probeName + "_" + examName + "C_Theta", value);
                break;
            case C_Speed_EN:
                editor.putInt(probeName + "_" + examName + "C_Speed", value);
                break;
            case M_GAIN:
                editor.putInt(probeName + "_" + examName + "M_Gain", value);
                break;
            case M_TimeScale:
                editor.putInt(probeName + "_" + examName + "M_TimeScale", value);
                break;
            case M_GrayMap:
                editor.putInt(probeName + "_" + examName + "M_GrayMap", value);
                break;
            case M_ColorizeMap:
                editor.putInt(probeName + "_" + examName + "M_ColorizeMap", value);
                break;
        }

        editor.apply();
        return 0;
    }

    public void saveTgcParam(int index, int value) {
        // Only written on the 32 model; elsewhere the call is ignored, matching getTgcParams,
        // which returns zeros there.
        if(ImagingStateManager.isType32()){
            editor.putInt("TGC_Param_" + index, value);
            editor.apply();
        }
    }

    /**
     * 获取B下tgc设置的参数
     * @param index
     * @return
     */
    public int getTgcParam(int index) {
        // Keys have the form TGC_Param_<index>. An absent key reads as 0.
        return prefs.getInt("TGC_Param_" + index, 0);
    }

    /**
     * 只有32机型读取tgc参数，否则全为0
     */
    public int[] getTgcParams() {
        // Six slots, indexes 0 to 5. All of them stay 0 unless isType32 is true.
        int[] param = new int[6];
        if (ImagingStateManager.isType32()) {
            for (int i = 0; i < param.length; i++) {
                param[i] = getTgcParam(i);
            }
        }
        return param;
    }

    /**
     * 保存设置的界面显示参数到SP
     *
     * @param probeName
     * @param examName
     * @param paramType
     * @param showInfos
     * @return 0 -> 保存成功, -1 -> 未找到所对应探头, -2 -> 无当前检查或显示参数为空
     */
    public int setExamShowInfo(String probeName, String examName, ParamType paramType, ArrayList<String> showInfos) {
        // Returns -1 for an unknown probe. The exam must be listed under that probe before its
        // display options can be stored.
        ArrayList<BodyPartsInfo> bodyParts = examsByProber.get(probeName);
        if (bodyParts == null) {
            return -1;
        }

        boolean findExam = false;
        for (BodyPartsInfo bp : bodyParts) {
            if (bp.getExamName_EN().equals(examName)) {
                findExam = true;
                break;
            }
        }
        if (!findExam)
            return -2;

        // A null or empty list is refused with -2, so this method never replaces a stored list
        // with an empty one.
        if (showInfos == null || showInfos.size() < 1) {
            return -2;
        }

        // The list is serialized once, and paramType picks the key suffix: _inof, PW_inof, C_inof
        // or M_inof. Any other type writes nothing but still returns 0.
        String stringBuilder = joinShowInfo(showInfos);
        switch (paramType) {
            case B_Other:
                editor.putString(probeName + "_" + examName + "_inof", stringBuilder);
                break;
            case PW_Other:
                editor.putString(probeName + "_" + examName + "PW_inof", stringBuilder);
                break;
            case C_Other:
                editor.putString(probeName + "_" + examName + "C_inof", stringBuilder);
                break;
            case M_Other:
                editor.putString(probeName + "_" + examName + "M_inof", stringBuilder);
                break;
        }
        editor.apply();

        return 0;
    }

    /**
     * 移除检查的显示参数信息
     *
     * @param probeName 探头名称
     * @param exam      检查名称
     * @param paramType 参数类型， {@link ParamType}
     * @return 0
     */
    public int removeExamShowInfo(String probeName, String exam, ParamType paramType) {
        // Removes only the display-option key of the chosen group. Other ParamType values remove
        // nothing, and the result is always 0.
        switch (paramType) {
            case B_Other:
                editor.remove(probeName + "_" + exam + "_inof");
                break;
            case PW_Other:
                editor.remove(probeName + "_" + exam + "PW_inof");
                break;
            case C_Other:
                editor.remove(probeName + "_" + exam + "C_inof");
                break;
            case M_Other:
                editor.remove(probeName + "_" + exam + "M_inof");
                break;
        }
        editor.apply();
        return 0;
    }

    /**
     * Stores display options as a JSON array, such as ["Gain,true","Depth,false"]. null becomes
     * "", which splitShowInfo reads back as null.
     */
    public static String joinShowInfo(ArrayList<String> showInfos) {
        if (showInfos == null) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(showInfos);
    }

    public static ArrayList<String> splitShowInfo(String infoStr) {
        try {
            Gson gson = new Gson();
            // Parsing into a raw ArrayList gives String elements for a JSON array of strings.
            // Empty input yields null, and malformed input is caught and also yields null, so
            // callers must handle a null list.
            return gson.fromJson(infoStr, ArrayList.class);
        } catch (Exception e) {
            return null;
        }
    }
    //***************************单实例部分**********************结束****************************************************
}
