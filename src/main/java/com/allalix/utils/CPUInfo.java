/*
 * Parses /proc/cpuinfo once into lowercase processor and features strings, then keeps the result
 * in a static field. Later getInstance calls return that same object without reading the file
 * again. Matching lines are joined with "__", so a multi-core listing becomes one string. The
 * public fields and setters let callers change the shared cached values.
 */
package com.allalix.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取cpu信息
 *
 */
public final class CPUInfo {
    public String processorInfo = "";
    public String featureInfo = "";

    public final static String COMMON = "common";
    public final static String ARMV7 = "armv7";
    public final static String ARMV6 = "armv6";
    public final static String ARMV5 = "armv5";
    public final static String VFP = "vfp";
    public final static String NEON = "neon";
    public final static String PROCESSOR_KEY = "processor";
    public final static String FEATURES_KEY = "features";

    /**
     * Stays null until the first getInstance call finishes.
     */
    public static CPUInfo cachedInstance = null;

    public static CPUInfo getInstance() {
        if (null != cachedInstance) {
            return cachedInstance;
        }

        CPUInfo cpuInfo = new CPUInfo();

        BufferedReader bis = null;
        try {
            bis = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "utf-8"));

            String line = bis.readLine();
            while (line != null) {
                String lowerCase = line.trim().toLowerCase();
                // Lines are lowercased first, so "Processor" and "processor" both match, but only
                // when a colon follows the key. For example, "processor : 0" and "processor : 1"
                // produce "0__1".
                if (lowerCase.startsWith(PROCESSOR_KEY) && lowerCase.indexOf(":", PROCESSOR_KEY.length()) != -1) {
                    if (cpuInfo.processorInfo.length() > 0) {
                        cpuInfo.processorInfo += "__";
                    }
                    // Splitting with limit -1 and taking index 1 keeps only the text between the
                    // first and second colon, so anything after a second colon is dropped.
                    cpuInfo.processorInfo += lowerCase.split(":", -1)[1].trim();
                } else if (lowerCase.startsWith(FEATURES_KEY) && lowerCase.indexOf(":", FEATURES_KEY.length()) != -1) {
                    if (cpuInfo.featureInfo.length() > 0) {
                        cpuInfo.featureInfo += "__";
                    }
                    cpuInfo.featureInfo += lowerCase.split(":", -1)[1].trim();
                }

                line = bis.readLine();
            }
        } catch (IOException e) {

        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {

                }
            }
        }

        // Even an empty result is cached, so the file is never reread.
        CPUInfo.cachedInstance = cpuInfo;
        return cpuInfo;
    }

    public String getFeatureInfo() {
        return featureInfo;
    }

    public String getProcessorInfo() {
        return processorInfo;
    }

    public void setFeatureInfo(String featureInfo) {
        this.featureInfo = featureInfo;
    }

    public void setProcessorInfo(String processorInfo) {
        this.processorInfo = processorInfo;
    }
}
