/*
 * Maps internal English keys to the display text shown in the UI for imaging parameters, exam
 * types, custom exams, OB measurements, measurement prefixes and AVF report fields. Each category
 * has a static getter that builds a HashMap from Android string resources on first use and returns
 * the same map until it is dropped. The B, Color, PW and M getters also rebuild when
 * LanguageUtils.detectLanguage() reports a language other than the one the map was built under.
 * Custom exam names come from the probe registry in MyApplication rather than from resources.
 * clearCaches() nulls the cached maps so the next getter call rebuilds from the current resources
 * and registry.
 */
package com.cysario.www.util;

import android.content.Context;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every member is static, so each cached map is one instance shared by all callers in the process;
 * the getters fill their fields lazily without any locking.
 */
public class ExamLabels {

    /**
     * Dropping a reference forces the matching getter to rebuild on its next call, because every
     * lazy getter tests for null first. The remembered language fields are left as they are, but
     * that does not matter: a null map is rebuilt whatever language was stored. Nulling
     * customExams makes the next getCustomExams() read the probe registry again, and nulling
     * obNames makes the OB names be rebuilt from the measure arrays.
     */
    public static void clearCaches(){
        examTypeNames = null;
        imageModeNames = null;
        colorModeNames = null;
        pwModeNames = null;
        mModeNames = null;
        obNames = null;
        customExams = null;
        measureLabels = null;
        avfLabels = null;
    }



    /**
     * B-mode parameter labels: the key is the text of an *EN resource and the value is the text of
     * the matching *_Show resource. Both are read through the app context, so both follow the
     * current resource configuration.
     */
    static HashMap<String, String> imageModeNames;
    /**
     * Language that imageModeNames was last built under; null until the first build, and never
     * reset by clearCaches.
     */
    private static String imageLanguage;
    /**
     * Returns the cached map unless it is missing or the detected language has changed, in which
     * case a new map replaces it. For example, if it was built under one language and
     * detectLanguage() now reports another, the old map is discarded. A caller still holding the
     * old reference keeps the old texts, so callers should call this again rather than keep the
     * result.
     */
    public static HashMap<String, String> getImageModeNames() {
        // The detected language is the receiver of equals below, so it must be non-null. On the
        // first call imageLanguage is still null, which equals treats as a mismatch.
        String localLanguage = LanguageUtils.detectLanguage();
        // 语言切换后重新生成
        if(imageModeNames == null || !localLanguage.equals(imageLanguage)){
            // The language is recorded before the puts, so the map and its language always change
            // together within this block.
            imageLanguage = localLanguage;
            imageModeNames = new HashMap<>();
            // Resources come from the application-wide context held by MyApplication, not from an
            // Activity.
            Context context = MyApplication.getAppContext();
            // If two key resources resolve to the same text, the later put replaces the earlier
            // value, because HashMap keeps one value per key.
            imageModeNames.put(context.getString(R.string.gainEN), context.getString(R.string.Gain_Show));
            imageModeNames.put(context.getString(R.string.depthEN), context.getString(R.string.Depth_Show));
            imageModeNames.put(context.getString(R.string.dynamicRangeEN), context.getString(R.string.dynamicRange_Show));
            imageModeNames.put(context.getString(R.string.correlationEN), context.getString(R.string.Correlation_Show));
            imageModeNames.put(context.getString(R.string.imageEnhancementEN), context.getString(R.string.imageEnhancement_Show));
            imageModeNames.put(context.getString(R.string.grayLevelEN), context.getString(R.string.grayLevel_Show));
            imageModeNames.put(context.getString(R.string.pseudocolorLevelEN), context.getString(R.string.pseudocolorLevel_Show));
            imageModeNames.put(context.getString(R.string.Rotate_LREN), context.getString(R.string.Use_Left_right_flip_Show));
            imageModeNames.put(context.getString(R.string.Rotate_TBEN), context.getString(R.string.Use_top_bottom_flip_Show));
            imageModeNames.put(context.getString(R.string.HarmonicEN), context.getString(R.string.Harmonic_Show));
            // Frequency_Show is also used as the display text for the Color and PW frequency keys,
            // so the three modes share one label.
            imageModeNames.put(context.getString(R.string.FrequencyEN), context.getString(R.string.Frequency_Show));
            imageModeNames.put(context.getString(R.string.FocusArea_levelEN), context.getString(R.string.FocusArea_level_Show));
            imageModeNames.put(context.getString(R.string.NeedleEnhancementEN), context.getString(R.string.NeedleEnhancement_Show));
            imageModeNames.put(context.getString(R.string.NeedleEnhancement_AngleEN), context.getString(R.string.NeedleEnhancementAngle_Show));
            // This key resource has no EN suffix, unlike the others, but it is looked up the same
            // way by the text it resolves to.
            imageModeNames.put(context.getString(R.string.Use_B_B_Mode), context.getString(R.string.Use_B_B_Show));
        }
        return imageModeNames;
    }



    /**
     * Color-mode parameter labels, rebuilt in the same way as the B-mode map: keyed by C_*_EN
     * texts, with colorLanguage recording the language they were built under.
     */
    static HashMap<String, String> colorModeNames;
    private static String colorLanguage;
    /**
     * Rebuilds when the map is null or the detected language differs from colorLanguage; otherwise
     * it returns the same instance as the last call.
     */
    public static HashMap<String, String> getColorModeNames() {
        String localLanguage = LanguageUtils.detectLanguage();
        // The order of this condition matters: the null test comes first, so the first call builds
        // even though colorLanguage is still null.
        if(colorModeNames == null || !localLanguage.equals(colorLanguage)){
            colorLanguage = localLanguage;
            colorModeNames = new HashMap<>();
            Context context = MyApplication.getAppContext();
            colorModeNames.put(context.getString(R.string.C_Frequency_EN),    context.getString(R.string.Frequency_Show));
            colorModeNames.put(context.getString(R.string.C_Gain_EN),         context.getString(R.string.C_Gain_Show));
            colorModeNames.put(context.getString(R.string.C_WallFilter_EN),   context.getString(R.string.C_WallFilter_Show));
            colorModeNames.put(context.getString(R.string.C_ColorPriority_EN),context.getString(R.string.C_ColorPriority_Show));
            colorModeNames.put(context.getString(R.string.C_Correlation_EN),  context.getString(R.string.C_Correlation_Show));
            colorModeNames.put(context.getString(R.string.C_MapMode_EN),      context.getString(R.string.C_MapMode_Show));
            colorModeNames.put(context.getString(R.string.C_ColorMap_EN),     context.getString(R.string.C_ColorMap_Show));
            colorModeNames.put(context.getString(R.string.C_Color_Inv_EN),    context.getString(R.string.C_Color_Inv_Show));
            colorModeNames.put(context.getString(R.string.C_PRF_EN),          context.getString(R.string.C_PRF_Show));
            colorModeNames.put(context.getString(R.string.C_Theta_EN),        context.getString(R.string.C_Theta_Show));
            colorModeNames.put(context.getString(R.string.C_Speed_EN),        context.getString(R.string.C_Speed_Show));
            // The combined B/BC mode entry sits in this Color map, while the plain B/B entry is in
            // the B-mode map.
            colorModeNames.put(context.getString(R.string.Use_B_BC_Mode),     context.getString(R.string.Use_B_BC_Show));
        }
        return colorModeNames;
    }



    /**
     * PW-mode parameter labels, cached with pwLanguage in the same rebuild-on-language-change
     * scheme as the B-mode and Color maps.
     */
    static HashMap<String, String> pwModeNames;
    private static String pwLanguage;
    /**
     * Returns the PW map, replacing it with a new one when the detected language differs from
     * pwLanguage.
     */
    public static HashMap<String, String> getPwModeNames() {
        String localLanguage = LanguageUtils.detectLanguage();
        if(pwModeNames == null || !localLanguage.equals(pwLanguage)){
            pwLanguage = localLanguage;
            pwModeNames = new HashMap<>();
            Context context = MyApplication.getAppContext();

            // Shares Frequency_Show with the B-mode and Color frequency entries.
            pwModeNames.put(context.getString(R.string.Frequency_Pw_EN),           context.getString(R.string.Frequency_Show));
            pwModeNames.put(context.getString(R.string.gain_Pw_EN),                context.getString(R.string.gain_Pw_Show));
            pwModeNames.put(context.getString(R.string.dynamicRange_Pw_EN),        context.getString(R.string.dynamicRange_Pw_Show));
            pwModeNames.put(context.getString(R.string.PRF_Pw_EN),                 context.getString(R.string.PRF_Pw_Show));
            pwModeNames.put(context.getString(R.string.Baseline_Pw_EN),            context.getString(R.string.Baseline_Pw_Show));
            pwModeNames.put(context.getString(R.string.WallFilter_Pw_EN),          context.getString(R.string.WallFilter_Pw_Show));
            pwModeNames.put(context.getString(R.string.Angle_Pw_EN),               context.getString(R.string.Angle_Pw_Show));
            pwModeNames.put(context.getString(R.string.TimeScale_Pw_EN),           context.getString(R.string.TimeScale_Pw_Show));
            pwModeNames.put(context.getString(R.string.LaunchDeflection_Pw_EN),    context.getString(R.string.LaunchDeflection_Pw_Show));
            pwModeNames.put(context.getString(R.string.SamplingVolume_Pw_EN),      context.getString(R.string.SamplingVolume_Pw_Show));
            pwModeNames.put(context.getString(R.string.Inversion_Pw_EN),           context.getString(R.string.Inversion_Pw_Show));
            pwModeNames.put(context.getString(R.string.CalibrationFactor_Pw_EN),   context.getString(R.string.CalibrationFactor_Pw_Show));
            pwModeNames.put(context.getString(R.string.CalibrationMode_Pw_EN),     context.getString(R.string.CalibrationMode_Pw_Show));
            pwModeNames.put(context.getString(R.string.Speed_Pw_EN),               context.getString(R.string.Speed_Pw_Show));
        }
        return pwModeNames;
    }

    /**
     * M-mode parameter labels, cached with mLanguage in the same way as the other mode maps.
     */
    static HashMap<String, String> mModeNames;
    private static String mLanguage;
    /**
     * Returns the M-mode map, rebuilding it when it is missing or the language has changed since
     * the last build.
     */
    public static HashMap<String, String> getMModeNames() {
        String localLanguage = LanguageUtils.detectLanguage();
        if(mModeNames == null || !localLanguage.equals(mLanguage)){
            mLanguage = localLanguage;
            mModeNames = new HashMap<>();
            Context context = MyApplication.getAppContext();
            mModeNames.put(context.getString(R.string.M_gainEN),               context.getString(R.string.M_gain_Show));
            // This key resource has no EN suffix, but it is used as a lookup key in the same way
            // as the others.
            mModeNames.put(context.getString(R.string.M_TimeScale),            context.getString(R.string.M_TimeScale_Show));
            mModeNames.put(context.getString(R.string.M_dynamicRangeEN),       context.getString(R.string.M_dynamicRange_Show));
            mModeNames.put(context.getString(R.string.M_imageEnhancementEN),   context.getString(R.string.M_imageEnhancement_Show));
            mModeNames.put(context.getString(R.string.M_correlationEN),        context.getString(R.string.M_correlation_Show));
            mModeNames.put(context.getString(R.string.M_grayLevelEN),          context.getString(R.string.M_grayLevel_Show));
            mModeNames.put(context.getString(R.string.M_pseudocolorLevelEN),   context.getString(R.string.M_pseudocolorLevel_Show));
        }
        return mModeNames;
    }


    /**
     * Exam-type key text mapped to its display text. Unlike the mode maps it stores no language,
     * so it keeps the first texts built until clearCaches() sets it to null.
     */
    private static HashMap<String, String> examTypeNames;
    /**
     * 获取检查类型的名称。
     *
     * @return 返回一个实例的HashMap对象。
     *
     * 它首先检查 examTypeNames 是否已经被初始化，
     * 如果没有，则新建一个HashMap并填充一系列的检查类型与它们的对应描述。
     *
     * 通过调用context.getString方法，所有字符串都被本地化以适应不同语言的显示需求。
     * 最后，方法返回这个HashMap，供调用者使用。
     */

    public static HashMap<String, String> getExamTypeNames() {
        // Only a null map triggers the build; a language switch alone does not refresh these
        // names.
        if(examTypeNames == null){

            examTypeNames = new HashMap<>();
            Context context = MyApplication.getAppContext();
            // Keys come from *_Key resources and values from *_Show resources.
            // getDisplayName(BodyPartsInfo) looks exams up here by their English exam name, so a
            // built-in exam is labelled only if that name equals one of these key texts.
            examTypeNames.put(context.getString(R.string.SmallParts_Key),    context.getString(R.string.SmallParts_Show));
            examTypeNames.put(context.getString(R.string.Nerve_Key),         context.getString(R.string.Nerve_Show));
            examTypeNames.put(context.getString(R.string.Vascular_Key),      context.getString(R.string.Vascular_Show));
            examTypeNames.put(context.getString(R.string.General_Key),       context.getString(R.string.General_Show));
            examTypeNames.put(context.getString(R.string.VET_Key),           context.getString(R.string.VET_Show));
            examTypeNames.put(context.getString(R.string.VET_L_Key),         context.getString(R.string.VET_L_Show));
            examTypeNames.put(context.getString(R.string.VET_C_Key),         context.getString(R.string.VET_C_Show));
            examTypeNames.put(context.getString(R.string.Carotid_Key),       context.getString(R.string.Carotid_Show));
            examTypeNames.put(context.getString(R.string.ABD_Key),           context.getString(R.string.ABD_Show));
            examTypeNames.put(context.getString(R.string.Ped_ABD_Key),       context.getString(R.string.Ped_ABD_Show));
            examTypeNames.put(context.getString(R.string.OB_Key),            context.getString(R.string.OB_Show));
            examTypeNames.put(context.getString(R.string.Cardiac_Key),       context.getString(R.string.Cardiac_Show));
            examTypeNames.put(context.getString(R.string.MSK_Key),           context.getString(R.string.MSK_Show));
            examTypeNames.put(context.getString(R.string.Uro_Key),           context.getString(R.string.Uro_Show));
            examTypeNames.put(context.getString(R.string.Breast_Key),        context.getString(R.string.Breast_Show));
            examTypeNames.put(context.getString(R.string.GYN_Key),           context.getString(R.string.GYN_Show));
            examTypeNames.put(context.getString(R.string.Renal_Key),         context.getString(R.string.Renal_Show));
            examTypeNames.put(context.getString(R.string.Oph_Key),           context.getString(R.string.Oph_Show));
            examTypeNames.put(context.getString(R.string.AVF_Key),           context.getString(R.string.AVF_Show));
            examTypeNames.put(context.getString(R.string.Chest_Key),         context.getString(R.string.Chest_Show));
            examTypeNames.put(context.getString(R.string.Chest_L_Key),       context.getString(R.string.Chest_L_Show));
            examTypeNames.put(context.getString(R.string.Chest_C_Key),       context.getString(R.string.Chest_C_Show));
            examTypeNames.put(context.getString(R.string.Spine_Key),         context.getString(R.string.Spine_Show));
            examTypeNames.put(context.getString(R.string.Labor_Key),         context.getString(R.string.Labor_Show));
            examTypeNames.put(context.getString(R.string.Lung_Key),          context.getString(R.string.Lung_Show));
            examTypeNames.put(context.getString(R.string.Diaphragm_Key),     context.getString(R.string.Diaphragm_Show));
            examTypeNames.put(context.getString(R.string.Bovine_Key),        context.getString(R.string.Bovine_Show));
            examTypeNames.put(context.getString(R.string.Swine_Key),         context.getString(R.string.Swine_Show));
            examTypeNames.put(context.getString(R.string.Sheep_Key),         context.getString(R.string.Sheep_Show));
            examTypeNames.put(context.getString(R.string.Cat_Key),           context.getString(R.string.Cat_Show));
            examTypeNames.put(context.getString(R.string.Dog_Key),           context.getString(R.string.Dog_Show));
            examTypeNames.put(context.getString(R.string.Equine_Key),        context.getString(R.string.Equine_Show));
            // The key resource name uses Backfat while the display resource uses BackFat; each
            // entry pairs its two resources explicitly, so the difference in case does not matter.
            examTypeNames.put(context.getString(R.string.Backfat_Key),       context.getString(R.string.BackFat_Show));

        }

        return examTypeNames;
    }





    /**
     * Custom exams keyed by their English exam name, holding the BodyPartsInfo found in the probe
     * registry.
     */
    private static HashMap<String,BodyPartsInfo> customExams;
    /**
     * The empty map is stored in the field before loadCustomExams() runs. loadCustomExams() calls
     * back into this getter, so the getter must already see a non-null field and return this same
     * map; reversing the two steps would make the calls recurse without end.
     */
    public static HashMap<String,BodyPartsInfo> getCustomExams() {
        if(customExams == null){
            customExams = new HashMap<>();
            loadCustomExams();
        }
        return customExams;
    }



    /**
     * 更新自定义检查
     * */
    public static void loadCustomExams(){
        // This fills the shared cache through the getter. Entries are only added or replaced here,
        // never removed, so a name that stops being custom keeps its entry until clearCaches()
        // drops the whole map.
        HashMap<String,BodyPartsInfo> customExams = getCustomExams();

        // The registry result is a map from a grouping key to lists of exams; a null result leaves
        // the cache unchanged.
        Map<String, ArrayList<BodyPartsInfo>> bpMap  = MyApplication.probeRegistry.getExamsByProber();
        if (bpMap != null){
            for (String key : bpMap.keySet()) {
                ArrayList<BodyPartsInfo> part = bpMap.get(key);
                // A null list for a key is skipped rather than treated as empty.
                if(part == null){
                    continue;
                }
                for(int i=0; i<part.size(); i++){
                    BodyPartsInfo partsInfo = part.get(i);
                    // Only entries flagged as custom are kept; built-in exams are labelled through
                    // getExamTypeNames() instead.
                    if(partsInfo.isCustom()){
                        // Entries are keyed by English exam name, so if the same name is custom
                        // under several keys, the one visited last replaces the others.
                        customExams.put(partsInfo.getExamName_EN(), partsInfo);
                    }
                }
            }
        }
    }

    /**
     * A null argument yields an empty string. A custom exam takes the show name of the cached
     * entry with the same English name, falling back to its own show name if none is cached. Any
     * other exam is looked up in getExamTypeNames(), and the result is null when its English name
     * is not a key there.
     */
    public static String getDisplayName(BodyPartsInfo partsInfo) {
        String showName = "";
        if(partsInfo != null){
            if(partsInfo.isCustom()){
                String key = partsInfo.getExamName_EN();
                BodyPartsInfo custom = getCustomExams().get(key);
                if(custom != null)
                    showName = custom.getShowName();
                else
                    showName = partsInfo.getShowName();
            }else {
               // Here the English name must match one of the *_Key texts exactly; no trimming or
               // case folding is done.
               showName = getExamTypeNames().get(partsInfo.getExamName_EN());
            }
        }
        return showName;
    }


    /**
     * Only custom exams are consulted: a known custom key returns its show name, and any other key
     * is returned unchanged. For example, a built-in key such as "ABD" comes back as "ABD", not as
     * its localized text.
     */
    public static String getDisplayName(String key) {
        BodyPartsInfo ret = getCustomExams().get(key);
        return ret==null? key: ret.getShowName();
    }








    /**
     * Holds the Chinese, English and French names of one OB measurement; getObNames() builds one
     * for each row of the three measure arrays.
     */
    public static class ObName {
        public String getNameZh() {
            return nameZh;
        }

        public String getNameEn() {
            return nameEn;
        }

        public String getNameFr() {
            return nameFr;
        }

        public ObName(String nameZh, String nameEn, String nameFr) {
            this.nameZh = nameZh;
            this.nameEn = nameEn;
            this.nameFr = nameFr;
        }

        /**
         * The text this produces is what getObNames() writes to the log for each entry it builds.
         */
        @Override
        public String toString() {
            return "OBName{" +
                    "name_zh='" + nameZh + '\'' +
                    ", name_en='" + nameEn + '\'' +
                    ", name_fr='" + nameFr + '\'' +
                    '}';
        }

        /**
         * These are package-private and, in this class, are set only by the constructor.
         */
        String nameZh;
        String nameEn;
        String nameFr;


    }

    /**
     * OB measurement names keyed by the trimmed English abbreviation; built once and dropped only
     * by clearCaches().
     */
    static HashMap<String,ObName> obNames;
    /**
     * Built from three arrays that line up by position, with the loop running over the Chinese
     * array's length. The English and French arrays must therefore be at least that long; all
     * three have 45 entries.
     */
    public static HashMap<String,ObName> getObNames() {
        if(obNames == null){
            obNames = new HashMap<>();
                    // Row i of each array describes the same measurement; for example, row 0 is
                    // the gestational sac in Chinese, "GS" in English and its French name.
                    for (int i = 0; i < chineseMeasureNames.length; i++) {
                        // The array strings carry leading and trailing padding spaces, so each one
                        // is trimmed before it is stored.
                        ObName name = new ObName(chineseMeasureNames[i].trim(), englishMeasureAbbrevs[i].trim(), frenchMeasureNames[i].trim());
                        // The key is the trimmed abbreviation, so row 0 is stored under "GS", not
                        // under the padded " GS        ". Lookups must use the bare abbreviation.
                        obNames.put(englishMeasureAbbrevs[i].trim(), name);
                        // Logs every entry, once each time the map is built.
                        LogUtils.logInfo("getShowNameInof :", name.toString());
                    }
        }

        return obNames;
    }


    /**
     * Resource ids of the English key strings used as map keys above, grouped by the inline
     * comments into B, M, PW and Color. The ids have to be passed to getString to get the key
     * text.
     */
    static int[] englishKeyIds = {
            //  图像
            R.string.gainEN,                        // 增益
            R.string.depthEN,                       // 深度
            R.string.dynamicRangeEN,                // 动态范围
            R.string.imageEnhancementEN,            // 图像增强
            R.string.correlationEN,                 // 帧相关
            R.string.grayLevelEN,                   // 灰阶图
            R.string.pseudocolorLevelEN,            // 伪彩图
            R.string.Rotate_LREN,                   // 左右翻转
            R.string.Rotate_TBEN,                   // 上下翻转
            //M
            R.string.M_gainEN,                      // 增益
            R.string.M_dynamicRangeEN,              // 动态范围
            R.string.M_imageEnhancementEN,          // 图像增强
            R.string.M_correlationEN,               // 帧相关
            R.string.M_grayLevelEN,                 // 灰阶图
            R.string.M_pseudocolorLevelEN,          // 伪彩图
            // PW
            R.string.gain_Pw_EN,                    // 增益
            R.string.dynamicRange_Pw_EN,            // 动态范围
            R.string.PRF_Pw_EN,                     // 脉冲重复频率
            R.string.Baseline_Pw_EN,                // 基线
            R.string.WallFilter_Pw_EN,              // 壁滤波
            R.string.Angle_Pw_EN,                   // 角度
            R.string.TimeScale_Pw_EN,               // 时间标尺
            R.string.LaunchDeflection_Pw_EN,        // 发射偏转
            R.string.SamplingVolume_Pw_EN,          // 取样容积
            //Color
            R.string.C_Gain_EN,                     // 增益
            R.string.C_WallFilter_EN,               // 壁滤波
            R.string.C_ColorPriority_EN,            // 彩色优先度
            R.string.C_Correlation_EN,              // 彩色帧相关
            R.string.C_MapMode_EN,                  // 彩色模式
            R.string.C_ColorMap_EN,                 // 彩色图
            R.string.C_Color_Inv_EN,                // 反色
            R.string.C_PRF_EN,                      //标尺
            R.string.C_Theta_EN,                    //角度
    };

    /**
     * One of three label arrays aligned by position with shortEnglishLabels and frenchLabels; each
     * has 23 padded entries. For example, index 0 is gain in all three and index 21 is the
     * left/right flip marker.
     */
    static String[] chineseLabels = {
            " 增益                    ",
            " 深度                    ",
            " 动态范围                      ",
            " 图像增强                         ",
            " 帧相关                    ",
            " 灰阶图                    ",
            " 伪彩图                      ",
            " 标尺                    ",
            " 基线                    ",
            " 壁滤波                    ",
            " 壁滤波                    ",
            " 角度                    ",
            " 时间标尺                     ",
            " 发射偏转                         ",
            " 取样容积                            ",
            " 彩色优先度                            ",
            " 彩色帧相关                            ",
            " 彩色模式                            ",
            " 彩色图                            ",
            " 反色                           ",
            " 速度标尺                            ",
            " L|R                            ",
            " T|B                            ",
    };

    /**
     * Short English forms of the parameter labels, at the same positions as chineseLabels. Some
     * texts repeat at different positions: " Persist " and " Map " each appear twice, so only the
     * index identifies an entry.
     */
    static String[] shortEnglishLabels = {
            " Gn                    ",    // 增益
            " Depth                    ", // 深度
            " DR                      ",  // 动态范围
            " SRI                         ", // 图像增强(SRI - SRI)
            " Persist                    ", // 帧相关
            " Map                    ",    // 灰阶图
            " Tint                      ", // 伪彩  (Tint - 彩色图)
            " PRF                    ",    // 标尺
            " Baseline                    ",// 基线
            " Filter                   ",  // 壁滤波
            " WallFilter                   ", // 壁滤波
            " Angle                    ",   // 角度
            " Speed                     ",  // 时间标尺
            " Steer                         ",  // 发射偏转
            " SV                         ",    // 取样容积
            " Priority                            ", //彩色优先度
            " Persist                            ",//彩色帧相关
            " Mode                            ", //彩色模式
            " Map                            ",//彩色图
            " Invert                            ",//反色
            " Scale                            ",//速度
            " L|R                            ",   // 左右翻转
            " T|B                            ",   // 上下翻转
    };

    /**
     * French forms of the parameter labels, aligned by position with the other two arrays. The
     * last two entries are the French flip markers that match " L|R " and " T|B ".
     */
    static String[] frenchLabels = {
            " Gain                " ,  // gain
            " Profondeur                ",  // depth
            " Plage dynamique                    ", //dynamic range
            " Renforcement de l'image                       ", //Image Enhancement
            " Corrélation de trame                 ", // correlation
            " Image couleur en niveau de gris                 ",
            " Images de pseudo-couleur                   ",
            " L'échelle                ",
            " Ligne de base                 ",       // 基线
            " Filtrage des murs                ",      // 壁滤波
            " Filtre mural               ",      // 壁滤波
            " Angle                   ",    // 角度
            " Echelle de temps                       ",    // 时间标尺
            " Déviation d'émission                       ",  //发射偏转
            " Volume d'échantillonnage                       ",        // Sample Volume
            " Priorité de couleur                       ",
            " Corrélation de trame de couleur                     ",
            " Mode de couleur                     ",
            " Image de couleur                   ",
            " Inverser                          ",
            " Échelle de vitesse                   ",   // 速度标尺
            " G|D                            ",   // 左右翻转
            " H|B                            ",   // 上下翻转
    };

    // 检查类型
    static String[] chineseExamTypes = {
            " 小器官                          " ,
            " 神经                           ",           //    神经
            " 浅表血管                           ",       //    浅表血管
            " General                           ",
            " 小器官                          ",           //    小器官
            " 颈动脉                          ",           //    颈动脉
            " 浅表血管                           ",
            " 腹部                           ",           //  7 腹部
            " 腹部2                            ",          //    腹部2
            " 产科                           ",             //    产科
            " 腹部                           ",           // 10 腹部
            " 腹部2                            ",          //    腹部2
            " 产科                           ",             //    产科
            " 小器官                          ",
            " 神经                            ",           //    神经
            " 浅表血管                           ",       //    浅表血管
            " General                            ",
            " 小器官                             ",
            " General                            ",
            " 腹部                            ",           //    腹部
            " 腹部2                            ",          //    腹部2
            " 小器官                            " ,
            " 心脏                            ",           //    心脏
            " 肌骨                            ",           //    肌骨
            " 深部血管                            ",       //    深部血管
            " 泌尿                            ",           //    泌尿
            " 乳腺                            ",           //    乳腺
    };

    //检查类型（英文）
    static String[] englishExamTypes = {
            " SmallParts                          ", // 小器官
            " Nerve                           " ,   // 神经
            " Vascular                           " ,// 浅表血管
            " General                           ",
            " SmallParts                          ",
            " Carotid                          ",    // 颈动脉
            " Vascular                           ", // 血管
            " ABD                           ",       // 腹部
            " ABD2                           ",      //  腹部2
            " OB                           ",        //  产科
            " ABD                           ",       //  腹部
            " ABD2                           ",      //  腹部2
            " OB                           ",      //  产科
            " SmallParts                          "
            ,  // 13

            " Nerve                            ",//  神经
            " Vascular                              ",// 浅表血管
            " General                              ", // General
            " SmallParts                             ",
            " General                            ",
            " ABD                            ",   //腹部
            " ABD2                           ",  //腹部2
            " SmallParts                            ",
            " Cardiac                            "  ,   //心脏
            " MSK                            "  ,       //肌骨
            " Vascular                            "  ,   //深部血管
            " Uro                            "  ,       //泌尿
            " Breast                            "   ,    //乳腺
    };

    /**
     * French exam type names that line up by position with chineseExamTypes and englishExamTypes;
     * all three have 27 entries. Several names repeat at different positions, for example
     * SmallParts at indexes 0, 4, 13, 17 and 21, so a position is identified only by its index.
     * All entries are space-padded like the other arrays.
     */
    static String[] frenchExamTypes = {
            " Petit orgue                    ",
            " Nerf                    " ,
            " Vaisseaux sanguins superficiels                      " ,
            " General                         ",
            " Petit orgue                    ",
            " Carotide                    ",
            " Vaisseaux sanguins superficiels                      ",
            " Abdomen                    ",
            " Abdomen2                    ",
            " Obstétrique                    ",
            " Abdomen                    ",
            " Abdomen2                    ",
            " Obstétrique                    ",
            " Petit orgue                    ",
            " Nerf                     ",
            " Vaisseaux sanguins superficiels                         ",
            " General                            ",
            " Petit orgue                       ",
            " General                          ",
            " Abdomen                     ",      // 腹部
            " Abdomen2                    ",
            " Petit orgue                      ",
            " Coeur                      ",
            " Musculo-squelettique                            "  ,
            " Vaisseau sanguin profond                            "  ,
            " Urinaire                            "  ,
            " Glande mammaire                            "  ,
    };






    /**
     * First of the three 45-entry measurement arrays read by getObNames(). englishMeasureAbbrevs
     * and frenchMeasureNames follow in the same row order, and the trailing comment on each row
     * gives its English abbreviation.
     */
    static String[] chineseMeasureNames = {
            " 孕囊                                ",  // gs
            " 头臀径                                ",  // crl
            " 双顶径                                ",  // bpd
            " 枕额径                                ",  // ofd
            " 头围                                ",    // hc
            " 腹围                                ",  // ac
            " 股骨长                                ",  // fl
            " 肱骨长                                ",  // hl
            " 尺骨长                                ",  // ulna
            " 胫骨长                                ",  // tibia
            " 足长                                ",    // ft
            " 双目距离                                ",  // bn
            " 腹部径向直径                                ",  // asd
            " 腹部横向直径                                ",  // atd
            " 胎儿躯干区                                " , // fta
            " 羊水指数                                ",     // afi
            " 第一象限                                ",     // q1
            " 第二象限                                ",   // q2
            " 第三象限                                ",   // q3
            " 第四象限                                ",   // q4
            " 心胸面积比                                ",   // ctar
            " 胎心面积                                ",    // heart-a
            " 胸部截面面积                                ",  // tcsa
            " 纵向躯干直径                                " ,   // aptd
            " 横向躯干直径                                ",   // ttd
            " 颈项透明层                                " ,      // nt
            " 卵黄囊                                ",   // yolk sac
            " 桡骨长                                " ,       // radial
            " 腓骨长                                ",   // fib
            " 锁骨长                                ",   // clav
            " 耳长                                ",       // ear
            " 胎盘厚度                                ",     // placenta d
            " 胸围                                ",      // tc
            " 心围                                ",      // heartc
            " 胸部横向直径                                " ,       // thd
            " 右肾长                                " ,       // rt renal l
            " 左肾前-后径                                ",  // lt rap
            " 右肾前-后径                                ",  // rt rap
            " 脑半球宽度                                ",  // hw
            " 后颅窝                                ",     // cist magna
            " 侧脑室宽度                                ", // lvw
            " 内眼眶直径                                ",    // iod
            " 外眼眶直径                                ",    // ood
            " 脐静脉直径                                ",    // umb vd
            " 管径比                                "  // ratio_d
    };

    //测量值
    static String[] englishMeasureAbbrevs = {
            " GS                        ",                   // 孕囊
            " CRL                         ",     // 头臀径
            " BPD                         ",     // 双顶径
            " OFD                         ",     // 枕额径
            " HC                        ",       // 头围
            " AC                        ",       // 腹围
            " FL                         ",      // 股骨长
            " HL                         ",      // 肱骨长
            " Ulna                         ",    // 尺骨长
            " Tibia                         ",   // 胫骨长
            " FT                        ",       // 足长
            " BN                          ",     // 双目距离
            " ASD                            ",   // 腹部径向直径
            " ATD                            ",   // 腹部横向直径
            " FTA                           ",    // 胎儿躯干区
            " AFI                          ",     // 羊水指数
            " Q1                          ",      // 第一象限
            " Q2                          ",     // 第二象限
            " Q3                          ",      // 第三象限
            " Q4                          ",      // 第四象限
            " CTAR                           ",   // 心胸面积比
            " HeartA                          ",  // 胎心面积
            " TCSA                            ",  // 胸部截面面积
            " APTD                            ",  // 纵向躯干直径
            " TTD                            ",   // 横向躯干直径
            " NT                           ",     // 颈项透明层
            " Yolk Sac                         ",  // 卵黄囊
            " Radial                         ",    // 桡骨长
            " FIB                         ",      // 腓骨长
            " CLav                         ",      // 锁骨长
            " Ear                        ",       // 耳长
            " Placenta D                          ",   // 胎盘厚度
            " TC                        ",         // 胸围
            " HeartC                        ",     // 心围
            " THD                            ",    // 胸部横向直径
            " Rt Renal L                         ",  // 右肾长
            " Lt RAP                            " , // 左肾前-后径
            " Rt RAP                            ",  // 右肾前-后径
            " HW                           ",      // 脑半球宽度
            " Cist Magna                         ", // 后颅窝
            " LVW                           ",     // 侧脑室宽度
            " IOD                           ",     // 内眼眶直径
            " OOD                           ",     // 外眼眶直径
            " Umb VD                           ",  // 脐静脉直径
            " Ratio_D                                ", // 管径比
    };



    // 法语测量关键词

    static String[] frenchMeasureNames = {
            " Poche gestationnelle                    ",                     // gs
            " Longueur céphalo-caudale                     ",                     // crl
            " Diamètre bipariétal                     ",                     // bpd
            " Diamètre occipitofrontal                     ",                     // ofd
            " Circonférence céphalique                    ",                   // hc
            " Circonférence abdominale                    ",                    // ac
            " Longueur de fémur                     ",                     // fl
            " Longueur de humérus                     ",                     // hl
            " Longueur cubitale                     ",                    // ulna
            " Longueur de tibia                     ",                    // tibia
            " Longueur de pied                    " ,                     // ft
            " Distance binoculaire                      " ,                     // bn
            " Diamètre radial abdominal                        ",                    // asd
            " Diamètre transversal abdominal                        ",                     // atd
            " Zone du tronc fœtal                       ",                // fta
            " Indice de liquide amniotique                      ",                  // afi
            " Premier quadrant                      ",                     // q1
            " Deuxième quadrant                      ",                    // q2
            " Troisième quadrant                      ",                    // q3
            " Quatrième quadrant                      ",                   // q4
            " Rapport de surface cardiothoracique                       ",                 // ctar
            " Superficie de coeur foetal                      ",                // heart-a
            " Coupe transversale de poitrine                        ",             // tcsa
            " Diamètre longitudinal du corps                        " ,            // aptd
            " Diamètre transversal du corps                        ",               // ttd
            " Clarté nucale                       ",                 // nt
            " Lecithocèle                     ",                    // 卵黄囊 yolk sac
            " Longueur de radius                     ",              // radial
            " Longueur de péroné                     ",              // fib
            " Longueur de clavicule                     ",              // clav
            " Longueur d'oreille                    ",                // ear
            " Epaisseur placentaire                      ",                   // placenta d
            " Tour de poitrine                    ",                 // tc
            " Tour de coeur                    ",                // heartc
            " Diamètre transversal de poitrine                        " ,           // thd
            " Longueur de rein droit                     ",       // rt renal l
            " Diamètre antéro-postérieur du rein gauche                        ", // lt rap
            " Diamètre antéro-postérieur du rein droit                        ",  // rt rap
            " Largeur de l'hémisphère cérébral                       ",        // hw
            " Fosse crânienne postérieure                     ",                // cist magna
            " Largeur du ventricule latéral                       ",            // lvw
            " Diamètre de fosse orbitaire intérieure                       ",            // iod
            " Diamètre de fosse orbitaire extérieure                       ",          // ood
            " Diamètre de la veine ombilicale                       ",                 // umb vd
            " Ratio_D                                "  // ratio_d
    };




    /*
     * 测量界面
     */
    static HashMap<String, String> measureLabels;
    /**
     * Built once from fixed literal keys with no language check, so its texts stay as first
     * resolved until clearCaches(). The keys are measurement prefixes that include their
     * punctuation and trailing spaces, so a lookup must match them exactly: "D: " finds the
     * distance text but "D:" does not.
     */
    public static HashMap<String, String> getMeasureLabels() {
        if(measureLabels == null){
            measureLabels = new HashMap<>();
            Context context = MyApplication.getAppContext();
            measureLabels.put("D: "     ,context.getString(R.string.Meaure_Distance_Show));
            // "--" is keyed like a prefix and resolves to the Meaure_Wrong_Show text.
            measureLabels.put("--"      ,context.getString(R.string.Meaure_Wrong_Show));
            measureLabels.put("Meaure_Ratio_D"            ,context.getString(R.string.Meaure_Ratio_D_Show));
            measureLabels.put("Meaure_Thicker_Digits"     ,context.getString(R.string.Meaure_Thicker_Digits));
            measureLabels.put("A: "                       ,context.getString(R.string.Meaure_Area_Show));
            measureLabels.put("P: "                       ,context.getString(R.string.Meaure_Perimeter_Show));
            measureLabels.put("Dia:"                      ,context.getString(R.string.Meaure_Diameter_Show));
            measureLabels.put("Ves DP: "                  ,context.getString(R.string.Meaure_VescularDepth_Show));
            measureLabels.put("Center DP: "               ,context.getString(R.string.Meaure_CenterDepth_Show));
            measureLabels.put("\u2220: "                  ,context.getString(R.string.Meaure_Angle_Show));
            // "D_: " is a separate key from "D: " and maps to a second distance resource, so each
            // form keeps its own text.
            measureLabels.put("D_: "                      ,context.getString(R.string.Meaure_Distance_Show2));
            measureLabels.put("V: "                       ,context.getString(R.string.Meaure_Volume_Show));
        }
        return measureLabels;
    }



    // Avf labels value  mapping -- show name
    static private HashMap<String, String> avfLabels ;
    /**
     * Unlike the other getters, this one builds a new map on every call and stores it in the
     * field. Its texts therefore always follow the current resources, clearCaches() makes no
     * difference to it, and a reference taken earlier keeps its older texts.
     */
    public static HashMap<String, String> getAvfLabels() {
        // A LinkedHashMap keeps the insertion order below, so iterating the result visits the
        // fields in the order they are listed here.
        avfLabels = new LinkedHashMap<>();
        Context context = MyApplication.getAppContext();
        avfLabels.put("Subclavian Artery",context.getString(R.string.AVF_Subclavian_Artery));
        avfLabels.put("Diameter",context.getString(R.string.AVF_Diameter));
        avfLabels.put("IMT",context.getString(R.string.AVF_IMT));
        avfLabels.put("Plaque",context.getString(R.string.AVF_Plaque));
        avfLabels.put("NA",context.getString(R.string.AVF_NA));
        avfLabels.put("Partial",context.getString(R.string.AVF_Partial));
        avfLabels.put("Extensive",context.getString(R.string.AVF_Extensive));
        avfLabels.put("Vascular State",context.getString(R.string.AVF_Vascular_State));
        avfLabels.put("Normal",context.getString(R.string.AVF_Normal));
        avfLabels.put("Stenotic",context.getString(R.string.AVF_Stenotic));
        // "Stenostic" and "Stenosis" are two keys for the same resource, so both spellings find
        // the same display text.
        avfLabels.put("Stenostic",context.getString(R.string.AVF_Stenostic));
        avfLabels.put("Stenosis",context.getString(R.string.AVF_Stenostic));
        avfLabels.put("Blocked",context.getString(R.string.AVF_Blocked));
        avfLabels.put("Absent",context.getString(R.string.AVF_Absent));
        avfLabels.put("PSV",context.getString(R.string.AVF_PSV));
        avfLabels.put("RI",context.getString(R.string.AVF_RI));
        avfLabels.put("Vol flow",context.getString(R.string.AVF_Vol_flow));
        avfLabels.put("Axillary Artery",context.getString(R.string.AVF_Axillary_Artery));
        avfLabels.put("Brachial\u2002Artery",context.getString(R.string.AVF_Brachial_Artery));
        avfLabels.put("Brachial Artery",context.getString(R.string.AVF_Brachial_Artery));
        avfLabels.put("High bifurcation",context.getString(R.string.AVF_High_bifurcation));
        avfLabels.put("Yes",context.getString(R.string.AVF_Yes));
        avfLabels.put("No",context.getString(R.string.AVF_No));
        avfLabels.put("Radial Artery",context.getString(R.string.AVF_Radial_Artery));
        avfLabels.put("Proximal diameter",context.getString(R.string.AVF_Proximal_diameter));
        avfLabels.put("Distal diameter",context.getString(R.string.AVF_Distal_diameter));
        avfLabels.put("Reactive Hyperaemia RI",context.getString(R.string.AVF_Reactive_Hyperaemia_RI));
        // As with the brachial entries, the en-space form and the lower-case "Ulnar artery" both
        // map to the ulnar artery resource.
        avfLabels.put("Ulnar\u2002Artery",context.getString(R.string.AVF_Ulnar_artery));
        avfLabels.put("Ulnar artery",context.getString(R.string.AVF_Ulnar_artery));
        avfLabels.put("Cephalic Vein of Forearm",context.getString(R.string.AVF_Cephalic_Vein_of_Forearm));
        avfLabels.put("Dilated diameter",context.getString(R.string.AVF_Dilated_diameter));
        avfLabels.put("Depth",context.getString(R.string.AVF_Depth));
        avfLabels.put("Cephalic Vein of Upper arm",context.getString(R.string.AVF_Cephalic_Vein_of_Upper_arm));
        avfLabels.put("Accessory Cephalic Vein",context.getString(R.string.AVF_Accessory_Cephalic_Vein));
        avfLabels.put("Median Cubital Vein",context.getString(R.string.AVF_Median_Cubital_Vein));
        avfLabels.put("Perforating Vein",context.getString(R.string.AVF_Perforating_Vein));
        avfLabels.put("Basilic Vein of Forearm",context.getString(R.string.AVF_Basilic_Vein_of_Forearm));
        avfLabels.put("Basilic Vein of Upper arm",context.getString(R.string.AVF_Basilic_Vein_of_Upper_arm));
        avfLabels.put("Radial Brachial Vein",context.getString(R.string.AVF_Radial_Brachial_Vein));
        avfLabels.put("Ulnar Brachial Vein",context.getString(R.string.AVF_Ulnar_Brachial_Vein));
        avfLabels.put("Minimum diameter of outflow",context.getString(R.string.AVF_Minimum_diameter_of_outflow));
        avfLabels.put("Distance to Anastomosis",context.getString(R.string.AVF_Distance_to_Anastomosis));
        avfLabels.put("General diameter of trunk",context.getString(R.string.AVF_General_diameter_of_trunk));
        avfLabels.put("Ectasia",context.getString(R.string.AVF_Ectasia));
        avfLabels.put("Max diameter",context.getString(R.string.AVF_Max_diameter));
        avfLabels.put("Longitudinal diameter",context.getString(R.string.AVF_Longitudinal_diameter));
        avfLabels.put("Transverse diameter",context.getString(R.string.AVF_Transverse_diameter));
        avfLabels.put("Area",context.getString(R.string.AVF_Area));
        avfLabels.put("Anastomotic diameter",context.getString(R.string.AVF_Anastomotic_diameter));
        avfLabels.put("Intima calcification",context.getString(R.string.AVF_Intima_calcification));
        avfLabels.put("Diameter_z",context.getString(R.string.AVF_Diameter_z));
        // "Plaque" is already a key, so this put only replaces its value. The entry keeps its
        // first position after "IMT" in the LinkedHashMap order.
        avfLabels.put("Plaque",context.getString(R.string.AVF_Plaque));
        avfLabels.put("Plaque",context.getString(R.string.AVF_Plaque));
        avfLabels.put("Length",context.getString(R.string.AVF_Length));
        avfLabels.put("Stenostic position",context.getString(R.string.AVF_Stenostic_position));
        avfLabels.put("Wall thickness",context.getString(R.string.AVF_Wall_thickness));
        avfLabels.put("PSV(stenosis)",context.getString(R.string.AVF_PSV_stenosis));
        avfLabels.put("PSV(2cm upstream)",context.getString(R.string.AVF_PSV_2cm_upstream));
        avfLabels.put("PSVR",context.getString(R.string.AVF_PSVR));
        avfLabels.put("Stenostic feature",context.getString(R.string.AVF_Stenostic_feature));
        avfLabels.put("Puncture site",context.getString(R.string.AVF_Puncture_site));
        avfLabels.put("Valve",context.getString(R.string.AVF_Valve));
        avfLabels.put("Calcification",context.getString(R.string.AVF_Calcification));
        avfLabels.put("Post hemangioma",context.getString(R.string.AVF_Post_hemangioma));
        avfLabels.put("Others",context.getString(R.string.AVF_Others));
        avfLabels.put("Vein",context.getString(R.string.AVF_Vein));
        avfLabels.put("Proximal artery",context.getString(R.string.AVF_Proximal_artery));
        avfLabels.put("Upper extremity vein",context.getString(R.string.AVF_Upper_extremity_vein));
        avfLabels.put("Upper extremity Artery",context.getString(R.string.AVF_Upper_extremity_Artery));
        avfLabels.put("Name of blood vessel",context.getString(R.string.AVF_Name_of_blood_vessel));
        avfLabels.put("Arterial inflow",context.getString(R.string.AVF_Arterial_inflow));
        return avfLabels;
    }




}
