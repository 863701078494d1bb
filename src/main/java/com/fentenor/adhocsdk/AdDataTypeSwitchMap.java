/*
 * Holds tables that translate enum ordinals into small case numbers for switch statements over
 * DataType and NetworkType. Each entry is wrapped in its own try, so a constant missing at runtime
 * skips only that entry instead of failing class initialization. Unassigned slots stay 0.
 */
package com.fentenor.adhocsdk;

import com.fentenor.utils.NetworkType;

class AdDataTypeSwitchMap {
    static final int[] VALUE_MAP;
    static final int[] NETWORK_TYPE_MAP;

    static {
        // Indexed by ordinal, so DataType.String, with ordinal 0 from declaration order, gets slot
        // 0 = 4.
        VALUE_MAP = new int[DataType.values().length];
        try {
            AdDataTypeSwitchMap.VALUE_MAP[DataType.Double.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {
        }

        try {
            AdDataTypeSwitchMap.VALUE_MAP[DataType.Float.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {
        }

        try {
            AdDataTypeSwitchMap.VALUE_MAP[DataType.Integer.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {
        }

        try {
            AdDataTypeSwitchMap.VALUE_MAP[DataType.String.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) {
        }

        try {
            AdDataTypeSwitchMap.VALUE_MAP[DataType.Long.ordinal()] = 5;
        }
        catch(NoSuchFieldError e) {
        }

        // For example, NetworkType.wifi's slot holds 1, mobileType's holds 2 and unknow's holds 3.
        NETWORK_TYPE_MAP = new int[NetworkType.values().length];
        try {
            AdDataTypeSwitchMap.NETWORK_TYPE_MAP[NetworkType.wifi.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) {
        }

        try {
            AdDataTypeSwitchMap.NETWORK_TYPE_MAP[NetworkType.mobileType.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) {
        }

        try {
            AdDataTypeSwitchMap.NETWORK_TYPE_MAP[NetworkType.unknow.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) {
        }
    }

    AdDataTypeSwitchMap() {
        super();
    }
}
