/*
 * Detects the CPU family, a bit set of ARM features and the core count by parsing the text of
 * /proc/cpuinfo, falling back to /system/build.prop for the ABI. Each of the three getters calls
 * initCpuInfo, which parses once and caches its results in static fields. Once sCpuInfoString is
 * non-null, later calls reuse those fields without parsing again. A 64-bit check runs first; when
 * it matches, the ARMv7, VFP and NEON probing is skipped. If the read yields null or empty text,
 * the defaults stay: family unknown, no features and one CPU.
 */
package com.calvinix.swfplayer.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CpuInfo {
    public static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
    public static final int ANDROID_CPU_FAMILY_ARM = 1;
    public static final int ANDROID_CPU_FAMILY_X86 = 2;

    /**
     * These bits are combined with OR into sCpuFeatures: ARMv7 is 1, VFPv3 is 2, NEON is 4,
     * LDREX/STREX is 8 and ARMv8 is 0x0400 (1024), so no two overlap.
     */
    public static final int ANDROID_CPU_ARM_FEATURE_VFPv3 = (1 << 1);
    public static final int ANDROID_CPU_ARM_FEATURE_NEON = (1 << 2);
    public static final int ANDROID_CPU_ARM_FEATURE_LDREX_STREX = (1 << 3);
    public static final int ANDROID_CPU_ARM_FEATURE_ARMv7 = (1 << 0);
    public static final int ANDROID_CPU_ARM_FEATURE_ARMv8 = 0x0400;

    /**
     * Cached results written by initCpuInfo; sCpuInfoString also serves as the marker that parsing
     * has already happened.
     */
    private static int sCpuFamily = 0;
    private static int sCpuFeatures = 0;
    private static int sCpuCount = 1;
    private static String sCpuInfoString;
    private static CpuInfo sInstance;

    /**
     * Created lazily without locking; the instance holds no state of its own, since every cached
     * value is static.
     */
    public static CpuInfo getInstance() {
        if (sInstance == null) {
            sInstance = new CpuInfo();
        }

        return sInstance;
    }

    public int getFamily() {
        initCpuInfo();
        return sCpuFamily;
    }

    public int getFeatures() {
        initCpuInfo();
        return sCpuFeatures;
    }

    public int getCount() {
        initCpuInfo();
        return sCpuCount;
    }

    public String readCpuInfo() {
        return Device.readFileText("/proc/cpuinfo");
    }

    public String readBuildPropInfo() {
        return Device.readFileText("/system/build.prop");
    }

    /**
     * Returns the text after the first ": " on the first line that starts with key, or an empty
     * string if there is none. For example, "CPU architecture: 7" with key "CPU architecture"
     * gives "7". A matching line without ": " is skipped and the scan continues. Only piece 1 of
     * the split is kept, so a value containing a further ": " is cut at that point.
     */
    private String extractCpuInfoField(String cpuInfoString, String key) {
        String result = "";
        Scanner scanner = new Scanner(cpuInfoString);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith(key)) {
                String[] strArray = line.split(": ");
                if (strArray.length > 1) {
                    result = strArray[1];
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same scan as extractCpuInfoField but splits on "="; for example,
     * "ro.product.cpu.abi=x86" gives "x86". Matching is by prefix, so any line that begins with
     * the key counts.
     */
    private String extractbuildPropField(String buildPropInfoString, String key) {
        String result = "";
        Scanner scanner = new Scanner(buildPropInfoString);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith(key)) {
                String[] strArray = line.split("=");
                if (strArray.length > 1) {
                    result = strArray[1];
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Counts the lines that begin with key. On text listing one "processor : N" entry per core,
     * four such entries give 4.
     */
    private int countCpuInfoField(String cpuInfoString, String key) {
        int count = 0;
        Scanner scanner = new Scanner(cpuInfoString);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.startsWith(key)) {
                count++;
            }
        }
        return count;
    }

    private void initCpuInfo() {
        if (sCpuInfoString == null) {
            sCpuInfoString = readCpuInfo();
            if (!TextUtils.isEmpty(sCpuInfoString)) {
                // The core count is taken first from lowercase "processor" lines, then from
                // capitalised "Processor" lines; if neither appears, the floor of 1 is kept.
                sCpuCount = countCpuInfoField(sCpuInfoString, "processor");
                if (sCpuCount == 0) {
                    sCpuCount = countCpuInfoField(sCpuInfoString, "Processor");
                    if (sCpuCount == 0) {
                        sCpuCount = 1;
                    }
                }
                String CpuArchString = extractCpuInfoField(sCpuInfoString, "CPU architecture");
                String ProcessorInfoString = extractCpuInfoField(sCpuInfoString, "Processor");
                // A 64-bit match sets the family and the ARMv8 bit and ends parsing; everything
                // below applies only to 32-bit text.
                if (!initCpu64Info(CpuArchString, ProcessorInfoString)) {
                    // ARM is tested before Intel. Text mentioning ARM is treated as ARM unless
                    // build.prop reports the x86 ABI. Text mentioning Intel is treated as x86.
                    // Anything else returns with family and features left unset.
                    if (sCpuInfoString.contains("ARM")) {
                        sCpuFamily = ANDROID_CPU_FAMILY_ARM;
                        String buildPropInfoString = readBuildPropInfo();
                        if (!TextUtils.isEmpty(buildPropInfoString)) {
                            String cpuABI = extractbuildPropField(buildPropInfoString, "ro.product.cpu.abi");
                            if (!TextUtils.isEmpty(cpuABI) && cpuABI.equalsIgnoreCase("x86")) {
                                sCpuFamily = ANDROID_CPU_FAMILY_X86;
                            }
                        }
                    } else if (sCpuInfoString.contains("Intel")) {
                        sCpuFamily = ANDROID_CPU_FAMILY_X86;
                    } else {
                        return;
                    }

                    // Feature bits are derived only when a "CPU architecture" line was found.
                    if (!TextUtils.isEmpty(CpuArchString)) {
                        boolean hasArmV7 = false;
                        // If Integer.valueOf cannot parse the value, for example "7TDMI", the
                        // default 6 is kept. That value still earns the LDREX/STREX bit but not
                        // ARMv7.
                        int cpuArchVer = 6;
                        try {
                            cpuArchVer = Integer.valueOf(CpuArchString);
                        } catch (NumberFormatException e) {
                        }
                        if (cpuArchVer >= 7) {
                            hasArmV7 = true;
                        }

                        // An architecture of 7 or more is downgraded when the Processor line
                        // contains "(v6l)".
                        if (hasArmV7) {
                            if (!TextUtils.isEmpty(ProcessorInfoString)) {
                                if (ProcessorInfoString.contains("(v6l)")) {
                                    hasArmV7 = false;
                                }
                            }
                        }

                        if (hasArmV7) {
                            sCpuFeatures |= ANDROID_CPU_ARM_FEATURE_ARMv7;
                        }

                        if (cpuArchVer >= 6) {
                            sCpuFeatures |= ANDROID_CPU_ARM_FEATURE_LDREX_STREX;
                        }

                        // Feature tokens are matched whole after splitting on single spaces, and
                        // neon also implies VFPv3. For example, architecture "7" with Features
                        // "swp half thumb vfp edsp neon vfpv3 tls" gives 1 | 8 | 2 | 4 = 15.
                        String FeaturesString = extractCpuInfoField(sCpuInfoString, "Features");
                        if (!TextUtils.isEmpty(FeaturesString)) {
                            List<String> featuresList = Arrays.asList(FeaturesString.split(" "));
                            if (featuresList.contains("vfpv3") ||
                                    featuresList.contains("vfpv3d16")) {
                                sCpuFeatures |= ANDROID_CPU_ARM_FEATURE_VFPv3;
                            }

                            if (featuresList.contains("neon")) {
                                sCpuFeatures |= ANDROID_CPU_ARM_FEATURE_NEON |
                                        ANDROID_CPU_ARM_FEATURE_VFPv3;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the architecture string first and then the Processor string, case-insensitively, for
     * "aarch64". Either match sets family ARM and the ARMv8 bit and returns true, which makes
     * initCpuInfo stop there.
     */
    private boolean initCpu64Info(String cpuArch, String cpuProc) {
        boolean isCpu64Info = false;
        if (!TextUtils.isEmpty(cpuArch) && (cpuArch.toLowerCase()).contains("aarch64")) {
            sCpuFamily = ANDROID_CPU_FAMILY_ARM;
            sCpuFeatures |= ANDROID_CPU_ARM_FEATURE_ARMv8;
            isCpu64Info = true;
        } else if (!TextUtils.isEmpty(cpuProc) && (cpuProc.toLowerCase()).contains("aarch64")) {
            sCpuFamily = ANDROID_CPU_FAMILY_ARM;
            sCpuFeatures |= ANDROID_CPU_ARM_FEATURE_ARMv8;
            isCpu64Info = true;
        }
        return isCpu64Info;
    }
}
