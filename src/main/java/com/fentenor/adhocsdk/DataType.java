/*
 * Value kinds; their declaration order fixes the ordinals that AdDataTypeSwitchMap indexes.
 */
package com.fentenor.adhocsdk;

enum DataType {
    String,
    Integer,
    Double,
    Float,
    Long
}
