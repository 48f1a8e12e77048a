/*
 * Pairs an amount with a unit multiplier (1, 1024, 1024², 1024³) and the matching unit label, so a
 * size can be turned into text as a number followed by its unit name.
 */
package com.daltedex.module_dataplan.model;

import com.daltedex.module_dataplan.util.DataSizeUtil;

/**
 *
 * 流量大小信息
 */

public class DataSizeInfo {
    public double num;
    public long unitSize;
    public String unitName;
    public static final long UNIT_BYTE = 1;
    public static final long UNIT_KB = UNIT_BYTE * 1024;
    public static final long UNIT_MB = UNIT_KB * 1024;
    public static final long UNIT_GB = UNIT_MB * 1024;

    public static final String UNIT_BYTE_NAME = "B";
    public static final String UNIT_KB_NAME = "KB";
    public static final String UNIT_MB_NAME = "MB";
    public static final String UNIT_GB_NAME = "GB";

    public DataSizeInfo(){}

    /**
     * Example: new DataSizeInfo(2, UNIT_GB) gives num 2, unitSize UNIT_GB, unitName "GB".
     */
    public DataSizeInfo(double num, long unitSize) {
        this.num = num;
        this.unitSize = unitSize;
        setNameFromSize(this.unitSize);
    }

    /**
     * Matches only the four unit constants; for any other unitSize unitName is never assigned and
     * stays null.
     */
    private void setNameFromSize(long unitSize){
        if (unitSize == UNIT_MB) {
            unitName = UNIT_MB_NAME;
        } else if (unitSize == UNIT_GB) {
            unitName = UNIT_GB_NAME;
        } else if (unitSize == UNIT_KB) {
            unitName = UNIT_KB_NAME;
        } else if (unitSize == UNIT_BYTE) {
            unitName = UNIT_BYTE_NAME;
        }
    }

    /**
     * Rounding to digit places is delegated to DataSizeUtil.formateDigits before the unit name is
     * appended.
     */
    public String toString(int digit){
        return DataSizeUtil.formateDigits(num, digit) + unitName;
    }

    @Override
    public String toString(){
        return num + unitName;
    }
}
