/*
 * Averages collected GPU sample arrays into a one-line text summary. getGpuSummary reads the
 * shared static list gpuSamples and uses the first three floats of each entry. The other static
 * fields hold shell command strings that read Mali and GED kernel nodes, a log buffer, timing
 * values and ordered info maps, all shared across callers.
 */
package com.cysario.www.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GpuMonitor {

    public static String gpuModel;
    private static ArrayList<float[]> gpuSamples;
    static String cpuFreq;
    static StringBuffer logBuffer = new StringBuffer(200);
    static long lastSampleTime;
    static long sampleInterval = 1;
    static HashMap<String, Object> sysInfo = new LinkedHashMap<>();
    static HashMap<String, String> stringInfo = new LinkedHashMap<>();
    static String[] thermalKeys = {"type", "temp"};

    static Runtime runtime = Runtime.getRuntime();

    static String[] maliCommands = {
            "cat /proc/mali/utilization"
    };
    static String[] gedCommands = {
            "cat /d/ged/hal/current_freqency",
            "cat /d/ged/hal/custom_dvfs_mode",
            "cat /d/ged/hal/ged_kpi",
            "cat /d/ged/hal/gpu_utilization",
            "cat /d/ged/hal/integration_report",
            "cat /d/ged/hal/media_event",
            "cat /d/ged/hal/previous_freqency",
            "cat /d/ged/hal/total_gpu_freq_level_count"
    };

    public static String getGpuSummary() {
        float find = 0;
        float find1 = 0;
        float find2 = 0;
        //gpuSamples  不可用 下面逻辑不会有任何数据
        if (gpuSamples != null) {
            try {
                int size = 0;
                // Entries that are null or have fewer than three values are skipped, and size
                // counts only the entries that were summed, so the averages divide by the number
                // of usable samples.
                for (int it = 0; it < gpuSamples.size(); /* */) {
                    float[] e = gpuSamples.get(it);
                    if (e != null && e.length >= 3) {
                        find += e[0];
                        find1 += e[1];
                        find2 += e[2];
                        size++;
                    }
                    ++it;
                }
                // For example, samples {10,20,30} and {30,40,50} give "gpu:20.00cljs0 :30.00cljs1
                // :40.00  size:2". The trailing size is the full list size, so it includes any
                // skipped entries.
                if (size > 0) {
                    return "\n" + " " + String.format("gpu:%.2f", find / size) + String.format("cljs0 :%.2f", find1 / size) + String.format("cljs1 :%.2f", find2 / size) + "  size:" + gpuSamples.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the list is null, when no entry has three values, or after an exception is
        // caught and printed.
        return "getGPUInfo失败";
    }
}
