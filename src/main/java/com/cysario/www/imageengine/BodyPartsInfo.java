/*
 * Holds one exam entry's names (Chinese, English, mapped and display), its flags and a
 * parameter-path name, and turns them into the asset folder that holds a probe's parameters.
 * getParamPath(probeName) picks a candidate name: the stored path for custom entries, otherwise
 * the mapping name or the English name. It collapses the animal names to ABD or General and hands
 * the result to resolveParamDirectory, which checks Param/<probe>/<dir>/A_Probe.bin in the app
 * assets. Both asset-path sets are static, so after a path's first lookup, later lookups from any
 * instance reuse its recorded result.
 */
package com.cysario.www.imageengine;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class BodyPartsInfo implements Serializable {

    /**
     * Read by getParamPath(String) only when isCustom is true; otherwise the mapping or English
     * name is used instead.
     */
    private String paramPath;//参数搜索key
    private String showName;//显示
    private boolean isCustom;

    private String ExamName_ZH;
    private String ExamName_EN;
    private boolean ExamNameCanShow;

    /**
     * Preferred over ExamName_EN by getParamPath(String) whenever it is neither null nor empty.
     */
    private String ExamName_Mapping;
    /**
     * getFromName_Non_Null falls back to ExamName_EN when this is null or empty.
     */
    private String fromName;
    private boolean DefaultExam;
    /**
     * Both sets are private, static and only ever added to, so a path recorded as missing or found
     * keeps that answer for the life of the process, for every instance.
     */
    private static final Set<String> missingAssetPaths = new HashSet<>();
    private static final Set<String> foundAssetPaths = new HashSet<>();

    /**
     * Strings start empty rather than null, so getters return "" until set; both booleans default
     * to false, making the entry non-custom and non-default.
     */
    public BodyPartsInfo() {
        fromName = "";
        ExamName_ZH = "";
        ExamName_EN = "";
        paramPath = "";
        showName = "";
        ExamName_Mapping = "";
    }

    /**
     * Stores the arguments exactly as given, so null names stay null here, unlike with the no-arg
     * constructor.
     */
    public BodyPartsInfo(String zhName, String enName, boolean canShow, boolean isDefault, String paramPathName, String showExamName, String fromName, boolean isCustom) {
        this.ExamName_ZH = zhName;
        this.ExamName_EN = enName;
        this.ExamNameCanShow = canShow;
        this.DefaultExam = isDefault;
        this.paramPath = paramPathName;
        this.showName = showExamName;
        this.fromName = fromName;
        this.isCustom = isCustom;
    }

    public boolean isDefaultExam() {
        return DefaultExam;
    }

    public void setDefaultExam(boolean defaultExam) {
        DefaultExam = defaultExam;
    }

    public String getExamName_ZH() {
        return ExamName_ZH;
    }

    public void setExamName_ZH(String examName_ZH) {
        ExamName_ZH = examName_ZH;
    }

    public String getExamName_EN() {
        return ExamName_EN;
    }

    public void setExamName_EN(String examName_EN) {
        ExamName_EN = examName_EN;
    }

    public boolean isExamNameCanShow() {
        return ExamNameCanShow;
    }

    public void setExamNameCanShow(boolean examNameCanShow) {
        ExamNameCanShow = examNameCanShow;
    }

    public String getParamPath() {
        return this.paramPath;
    }

    /**
     * Example: a non-custom entry with an empty mapping and English name Bovine becomes General
     * when ImagingStateManager.isCurrentProbe(probeName) is true, else ABD. That name is then
     * checked against the assets, so the returned folder can still end up as VET or another
     * directory.
     */
    public String getParamPath(String probeName) {
        String ret = null;
        if (isCustom()) {
            ret = this.paramPath;
        } else {
            // TextUtils.isEmpty treats null and "" alike, so a missing mapping falls back to the
            // English name.
            ret = this.getExamName_Mapping();
            if (TextUtils.isEmpty(ret)) {
                ret = this.getExamName_EN();
            }
        }

        // Dog, Cat, Sheep and Swine always collapse to ABD; only Bovine and Equine depend on the
        // probe check.
        if ("Dog".equals(ret)) {
            ret = "ABD";
        } else if ("Cat".equals(ret)) {
            ret = "ABD";
        } else if ("Sheep".equals(ret)) {
            ret = "ABD";
        } else if ("Swine".equals(ret)) {
            ret = "ABD";
        } else if ("Bovine".equals(ret)) {
            if (ImagingStateManager.isCurrentProbe(probeName)) {
                ret = "General";
            } else {
                ret = "ABD";
            }
        } else if ("Equine".equals(ret)) {
            if (ImagingStateManager.isCurrentProbe(probeName)) {
                ret = "General";
            } else {
                ret = "ABD";
            }
        }

        // The chosen name is only a candidate; resolveParamDirectory may return a different
        // folder.
        return resolveParamDirectory(probeName, ret);
    }

    
    /**
     * 按 VET、检查名、General 的顺序查找含 A_Probe.bin 的参数目录，查找结果会缓存；
     * 都没有时取探头参数目录下第一个子目录。
     */
    private String resolveParamDirectory(String probeName, String examName) {
        // Example: probe P with exam ABD tries Param/P/VET/A_Probe.bin, then
        // Param/P/ABD/A_Probe.bin, then Param/P/General/A_Probe.bin, and returns the folder of the
        // first file that opens.
        AssetManager assets = MyApplication.getAppContext().getAssets();
        String paramRoot = "Param" + File.separator + probeName;

        // 1. VET
        String vetFile = paramRoot + File.separator + "VET" + File.separator + "A_Probe.bin";
        // A cached hit returns without touching the assets; a cached miss skips the open and falls
        // through to the next step.
        if (foundAssetPaths.contains(vetFile)) return "VET";
        if (!missingAssetPaths.contains(vetFile)) {
            // Opening the stream is the existence test: try-with-resources closes it at once, and
            // an IOException is taken to mean the file is absent.
            try (InputStream is = assets.open(vetFile)) {
                foundAssetPaths.add(vetFile);
                return "VET";
            } catch (IOException ignored) {
                missingAssetPaths.add(vetFile);
            }
        }

        // 2. examName
        if (!Objects.equals(examName, "VET")) {
            String examFile = paramRoot + File.separator + examName + File.separator + "A_Probe.bin";
            if (foundAssetPaths.contains(examFile)) return examName;
            if (!missingAssetPaths.contains(examFile)) {
                try (InputStream is = assets.open(examFile)) {
                    foundAssetPaths.add(examFile);
                    return examName;
                } catch (IOException ignored) {
                    missingAssetPaths.add(examFile);
                }
            }
        }

        // 3. General
        String generalFile = paramRoot + File.separator + "General" + File.separator + "A_Probe.bin";
        if (foundAssetPaths.contains(generalFile)) return "General";
        if (!missingAssetPaths.contains(generalFile)) {
            try (InputStream is = assets.open(generalFile)) {
                foundAssetPaths.add(generalFile);
                return "General";
            } catch (IOException ignored) {
                missingAssetPaths.add(generalFile);
            }
        }

        // 4. Fallback 扫描目录
        try {
            // Reached only when none of the three files exist, and this result is not cached.
            // Names are taken in the order AssetManager.list returns them, and any name containing
            // a dot is skipped, so the first dot-free entry is returned.
            String[] dirs = assets.list(paramRoot);
            if (dirs != null) {
                for (String dir : dirs) {
                    if (!dir.contains(".")) return dir;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (LogUtils.isDebugBuild()) {
                try {
                    String nullString = null;
                    nullString.length();
                } catch (Exception ignored) {
                }
            }
        }

        // Returned when listing fails or yields no dot-free name, even though General/A_Probe.bin
        // was not found.
        return "General";
    }

    public void setParamPath(String paramPath) {
        this.paramPath = paramPath;
    }

    public String getExamName_Mapping() {
        return ExamName_Mapping;
    }

    public void setExamName_Mapping(String examName_Mapping) {
        ExamName_Mapping = examName_Mapping;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public String getFromName() {
        return fromName;
    }

    /**
     * Returns the English name when fromName is null or empty, so callers get a label even for
     * entries built without a source name.
     */
    public String getFromName_Non_Null() {
        if (TextUtils.isEmpty(fromName)) {
            return ExamName_EN;
        }

        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections calling equals(Object) do not
     * reach it. It matches on the custom flag, paramPath, English name and mapping name; the
     * Chinese name, show name, source name and both display flags are ignored.
     */
    public boolean equals(BodyPartsInfo oInfo) {
        if (this == oInfo) return true;
        if (null == oInfo) return false;

        if (Objects.equals(this.isCustom, oInfo.isCustom)
                && Objects.equals(this.paramPath, oInfo.paramPath)
                && Objects.equals(this.ExamName_EN, oInfo.ExamName_EN)
                && Objects.equals(this.ExamName_Mapping, oInfo.ExamName_Mapping)) {
            return true;
        }

        return false;
    }


    /**
     * True only when the English name is non-null and equal to the argument, so a null argument
     * never matches.
     */
    public boolean equals(String exemName) {
        if (ExamName_EN != null && ExamName_EN.equals(exemName)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "BodyPartsInfo{" +
                "paramPath='" + paramPath + '\'' +
                ", showName='" + showName + '\'' +
                ", isCustom=" + isCustom +
                ", ExamName_ZH='" + ExamName_ZH + '\'' +
                ", ExamName_EN='" + ExamName_EN + '\'' +
                ", ExamNameCanShow=" + ExamNameCanShow +
                ", DefaultExam=" + DefaultExam +
                '}';
    }
}
