/*
 * Converts byte counts to readable sizes and back. fileSizeConver and parseByteToObj choose B, KB,
 * MB or GB by comparing against DataSizeInfo unit constants, divide by the matching power of 1024,
 * and round to 0, 1 or 2 decimals. The first returns text and the second a DataSizeInfo that
 * parseObjToByte multiplies back into bytes. The remaining helpers format a double and split
 * strings such as "123.4MB" into value and unit.
 */
package com.daltedex.module_dataplan.util;

import com.daltedex.module_dataplan.model.DataSizeInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataSizeUtil {

    /** 0位小数： 123MB */
    public static final int NO_DIGITS_NUMBER   = 0;
    /** 1位小数： 123.5MB */
    public static final int ONE_DIGITS_NUMBER  = 1;
    /** 2位小数： 123.56MB */
    public static final int TWO_DIGITS_NUMBER  = 2;

    /**
     * byte(字节）根据长度转成KB(千字节)和MB(兆字节)
     *
     * @param bytes：bytes   :  单位：Byte
     *       digitsNumber   :  保留几位小数
     *
     * @return String: 返回带有后缀名的字符串, 如：100MB
     */
    public static String fileSizeConver(long bytes, int digitsNumber) {
        DecimalFormat df = null;
        String suffix = "";

        // Any digitsNumber other than 0 or 1 falls through to two decimals.
        if (digitsNumber == NO_DIGITS_NUMBER) {
            // These formats use the default locale's symbols, so the decimal separator follows the
            // device, unlike the Locale.US format in parseByteToObj.
            df = new DecimalFormat("#");
        } else if (digitsNumber == ONE_DIGITS_NUMBER) {
            df = new DecimalFormat("#.0");
        } else {
            // 默认保留2位小数
            df = new DecimalFormat("#.00");
        }

        // Zero is answered directly as "0B" before any range test.
        if (bytes == 0) {
            return "0B";
        } else if (bytes < DataSizeInfo.UNIT_KB) {
            suffix = "B";
            return df.format((double) bytes) + suffix;
        } else if (bytes < DataSizeInfo.UNIT_MB) {
            suffix = "KB";
            // For example, 1536 bytes with one digit gives 1536 / 1024.0 = 1.5, which prints as
            // "1.5KB".
            return df.format(bytes / 1024.0) + suffix;
        } else if (bytes < DataSizeInfo.UNIT_GB) {
            suffix = "MB";
            return df.format(bytes / 1048576.0) + suffix;
        } else {
            suffix = "GB";
            return df.format(bytes / 1073741824.0) + suffix;
        }
    }

    /**
     * 将对象转换成字节
     */
    public static long parseObjToByte(DataSizeInfo obj){

        // The (long) cast drops any fraction. Since parseByteToObj rounds the number, a round trip
        // returns an approximation of the original byte count.
        return (long) (obj.num * obj.unitSize);
    }

    /**
     * 将字节转换成对象
     */
    public static DataSizeInfo parseByteToObj(long byteSize, int digitsNumber){
        DecimalFormat df = null;
        String strNumber = "";
        // The number is parsed back by Double.valueOf, which reads "." only, whatever the locale.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);

        if (digitsNumber == NO_DIGITS_NUMBER) {
            df = new DecimalFormat("#", symbols);
        } else if (digitsNumber == ONE_DIGITS_NUMBER) {
            df = new DecimalFormat("#.0", symbols);
        } else {
            // 默认保留2位小数
            df = new DecimalFormat("#.00", symbols);
        }

        DataSizeInfo dsOjb = null;
        // Zero and negative counts both become 0.0 bytes.
        if (byteSize <= 0) {
            dsOjb = new DataSizeInfo(0.0, DataSizeInfo.UNIT_BYTE);
            return dsOjb;
        }

        // These bounds use <=, while fileSizeConver uses <, so a count exactly equal to a unit
        // constant lands one unit lower here than in fileSizeConver.
        if (byteSize <= DataSizeInfo.UNIT_KB) {
            dsOjb = new DataSizeInfo(byteSize, DataSizeInfo.UNIT_BYTE);
        } else if (byteSize <= DataSizeInfo.UNIT_MB) {
            strNumber = df.format(byteSize / 1024.0);
            // The number is rounded by formatting and then reread. For example, 1600000 bytes with
            // one digit gives 1600000 / 1048576 ≈ 1.526, which becomes "1.5" and then 1.5 in the
            // MB unit.
            dsOjb = new DataSizeInfo(Double.valueOf(strNumber), DataSizeInfo.UNIT_KB);
        } else if (byteSize <= DataSizeInfo.UNIT_GB) {
            strNumber = df.format(byteSize / 1048576.0);
            dsOjb = new DataSizeInfo(Double.valueOf(strNumber), DataSizeInfo.UNIT_MB);
        } else {
            strNumber = df.format(byteSize / 1073741824.0);
            dsOjb = new DataSizeInfo(Double.valueOf(strNumber), DataSizeInfo.UNIT_GB);
        }

        return dsOjb;
    }

    /**
     * 按指定的小数位数格式化数字
     * @param digitsNumber 0, 1, 2
     */
    public static String formateDigits(double number, int digitsNumber) {

        DecimalFormat df = null;
        if (digitsNumber == NO_DIGITS_NUMBER) {
            df = new DecimalFormat("#");
        } else if (digitsNumber == ONE_DIGITS_NUMBER) {
            df = new DecimalFormat("#.0");
        } else {
            // 默认保留2位小数
            df = new DecimalFormat("#.00");
        }

        // With these patterns, values below 1 print without a leading zero: 0.5 with two digits
        // gives ".50".
        return df.format(number);
    }

    /**
     * 去除流量大小文字（KB，MB，GB），获取数值部分
     *
     * @param text  123.4MB
     * @return String，123.4
     */
    public static String getValueDigits(String text) {

        // Only the two-letter suffixes are removed, so a plain byte value such as "512B" keeps its
        // "B".
        text = text.replace("GB", "");
        text = text.replace("MB", "");
        text = text.replace("KB", "");

        return text;
    }

    /**
     * 通过字符串，获取字符流量单位
     * @param text 123.4MB, 12KB, 2.4GB
     * @return String，MB、KB、GB、B
     */
    public static String getUnits(String text) {

        String mUnits = "";
        // Each multi-letter unit contains "B", so the bare B test must stay last or every value
        // would match it. Text with no unit yields "".
        if (text.contains("MB")) {
            mUnits = "MB";
        } else if (text.contains("GB")) {
            mUnits = "GB";
        } else if (text.contains("KB")) {
            mUnits = "KB";
        } else if (text.contains("B")) {
            mUnits = "B";
        }

        return mUnits;
    }
}
