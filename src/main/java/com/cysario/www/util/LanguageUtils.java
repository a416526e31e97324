/*
 * Decides the UI language and forces it onto a Resources configuration. detectLanguage returns the
 * language picked with setLanguageMode. In follow-system mode it maps the system locale to "zh"
 * for Chinese in China and to "en" otherwise. applyLanguage compares that result with the cached
 * currentLanguage and with the locale already in the given Resources. When either differs it calls
 * setLocale, which rewrites the configuration and, on Android N and later, the process default
 * locale list.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LanguageUtils {
    /**
     * Only 1 and 2 force a language; the initial -1 and every other value mean follow the system.
     */
    private static int languageMode = -1; // 1:英文, 2:中文, 其他:跟随系统
    /**
     * The last language applied by applyLanguage; it is null until the first call or after
     * resetCachedLanguage, so the next applyLanguage treats it as changed.
     */
    private static String currentLanguage;

    /**
     * 设置语言模式
     * @param mode 1:英文, 2:中文, 其他:跟随系统
     */
    public static void setLanguageMode(int mode) {
        languageMode = mode;
    }

    /**
     * 检测当前语言
     * 如果已选定语言，则返回选定的语言
     * 简体中文(zh_CN)返回中文，其余均视为英文
     */
    public static String detectLanguage() {
        // 如果设置了语言模式，直接返回
        if (languageMode == 1) {
            return "en";
        } else if (languageMode == 2) {
            return "zh";
        }

        // 默认跟随系统，读取系统配置（进程默认Locale会被setLocale替换）
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Resources.getSystem().getConfiguration().getLocales().isEmpty()) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        // Only language zh with country CN (compared in lower case) yields "zh"; zh_TW, other
        // Chinese regions and every other language give "en".
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh";
            } else if ("tw".equals(country)) {
                language = "en";
            } else {
                language = "en";
            }
        } else {
            language = "en";
        }
        Log.i("LanguageUtils", "当前语言为 :" + language);
        if (!"zh".equals("FollowSystem") && !"en".equals("FollowSystem") && !"fr".equals("FollowSystem")) {
            return language;
        }
        return "FollowSystem";
    }

    /**
     * 重置缓存的语言
     */
    public static void resetCachedLanguage() {
        currentLanguage = null;
    }


    /**
     * 应用语言设置
     */
    public static void applyLanguage(Context context) {
        // Convenience overload; the boolean result is discarded.
        applyLanguage(context.getResources());
    }

    /**
     * 应用语言设置到Resources
     * @return 是否应用了新的语言设置
     */
    public static boolean applyLanguage(Resources resources) {
        // Reads the locale currently applied to these Resources, falling back to the process
        // default when none is set.
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = resources.getConfiguration().getLocales();
            if (localeList.size() > 0) {
                locale = localeList.get(0);
            }
        } else {
            locale = resources.getConfiguration().locale;
        }

        if(locale==null){
            locale=Locale.getDefault();
        }
        // 检查是否需要更新语言
        String initLanguage = detectLanguage();
        String systemLanguage = locale.getLanguage();


        // Example: with mode 2 and English resources, "zh" differs from "en", so Locale.CHINA is
        // applied and true is returned. A second call sees currentLanguage "zh" and resources
        // language "zh" and returns false.
        if (!initLanguage.equals(currentLanguage) || !initLanguage.equals(systemLanguage)) {
            // Each branch updates the cache and logs only on a real change. It reapplies the
            // locale every time this block runs, including when only the resources locale differs
            // from the cache.
            if ("en".equals(initLanguage)) {
                if (!initLanguage.equals(currentLanguage)) {
                    currentLanguage = initLanguage;
                    LogUtils.logInfo("LanguageUtils", "设资源为英文 initLanguage :" + initLanguage);
                }
                setLocale(resources, Locale.ENGLISH);
            } else if ("zh".equals(initLanguage)) {
                if (!initLanguage.equals(currentLanguage)) {
                    currentLanguage = initLanguage;
                    LogUtils.logInfo("LanguageUtils", "设资源为中文 :" + initLanguage);
                }
                setLocale(resources, Locale.CHINA);
            } else if ("fr".equals(initLanguage)) {
                if (!initLanguage.equals(currentLanguage)) {
                    currentLanguage = initLanguage;
                    LogUtils.logInfo("LanguageUtils"," onCreate  设资源为法文 : ");
                    LogUtils.logInfo("LanguageUtils", "设资源为法文 :" + initLanguage);
                }
                setLocale(resources, Locale.FRANCE);
            } else if ("es".equals(initLanguage)) {
                if (!initLanguage.equals(currentLanguage)) {
                    currentLanguage = initLanguage;
                    LogUtils.logInfo("LanguageUtils"," onCreate  设资源为西班牙 : ");
                    LogUtils.logInfo("LanguageUtils", "设资源为西班牙 :" + initLanguage);
                }
                setLocale(resources, new Locale("es"));
            } else if ("ru".equals(initLanguage)) {
                if (!initLanguage.equals(currentLanguage)) {
                    currentLanguage = initLanguage;
                    LogUtils.logInfo("LanguageUtils"," onCreate  设资源为俄文 : ");
                    LogUtils.logInfo("LanguageUtils", "设资源为俄文 :" + initLanguage);
                }
                setLocale(resources, new Locale("ru"));
            } else {
                if (!initLanguage.equals(currentLanguage)) {
                    currentLanguage = initLanguage;
                    LogUtils.logInfo("LanguageUtils", "设资源为中文 :" + initLanguage);
                }
                setLocale(resources, Locale.CHINA);
            }
            return true;
        }
        return false;
    }

    /**
     * 设置Resources的Locale
     */
    private static void setLocale(Resources resources, Locale locale) {
        // A null Resources raises an exception here instead of being skipped.
        if (resources == null) {
            throw new NullPointerException("loadAppLanguage failed because resources is null");
        }
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            // Also replaces the process-wide default locale list; detectLanguage reads the system
            // configuration instead in follow-system mode.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        LogUtils.logInfo("LanguageUtils","loadAppLanguage :"+locale.getDisplayLanguage());
        // Layout direction is set from the locale, so text direction follows the chosen language.
        configuration.setLayoutDirection(locale);
        // updateConfiguration pushes the edited configuration back into the Resources, together
        // with its current display metrics.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
