/*
 * Static wrapper around one private SharedPreferences file. initialize stores the context and
 * opens the file once; later calls are ignored until deinitialize clears both fields. Getters
 * return fixed fallbacks while the class is uninitialized and the stored value or the caller's
 * default otherwise. Setters and deleteKey do nothing while uninitialized, and otherwise write one
 * key per editor through commitEditor.
 */
package com.daltedex.module_dataplan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * All state is static, so every caller in the process shares one preferences handle.
 */
public class PrefUtil {
    @SuppressWarnings("UnusedDeclaration")
    private static String TAG = "PrefUtil";
    /**
     * sContext doubles as the initialized flag read by isInitialized and initialize.
     */
    private static Context sContext = null;

    public static boolean isInitialized(){
        if (sContext != null){
            return true;
        }else {
            return false;
        }
    }

    public static void initialize(Context context){
        // A second call with a different context is ignored; the first context and file stay in
        // use.
        if (sContext == null){
            sContext = context;
            sPref = sContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    private static final String PREF_FILE_NAME = "com.daltedex.dataplanmodule";
    private static SharedPreferences sPref = null;

    /**
     * Returns null before initialize or after deinitialize.
     */
    public static SharedPreferences getSharedPref(){
        return sPref;
    }

    public static final String DATAPLAN_MONTH_DATA_LIMIT = "DATAPLAN_MONTH_DATA_LIMIT";

    public static void deinitialize(){
        sContext = null;
        sPref = null;
    }

    @SuppressLint({"NewApi"})
    private static void commitEditor(SharedPreferences.Editor editor){

        // apply updates memory at once and writes to disk in the background; commit writes
        // synchronously. The branch picks apply from GINGERBREAD on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * The one-argument getters fall back to -1, false, "" or -1 for a missing key.
     * getKeyString(key) differs in returning null, rather than "", when uninitialized.
     */
    public static int getKeyInt(String key){
        if (sPref == null) {
            return -1;
        }

        return getKeyInt(key, -1);
    }

    public static boolean getKeyBoolean(String key){
        if (sPref == null) {
            return false;
        }

        return getKeyBoolean(key, false);
    }

    public static String getKeyString(String key){
        if (sPref == null){
            return null;
        }

        return getKeyString(key, "");
    }

    public static long getKeyLong(String key){
        if (sPref == null) {
            return -1;
        }

        return getKeyLong(key, -1);
    }

    /**
     * While uninitialized, the two-argument getters ignore defValue and return -1, false, "" or
     * -1.
     */
    public static int getKeyInt(String key, int defValue){
        if (sPref != null){
            return sPref.getInt(key, defValue);
        }

        return -1;
    }

    public static boolean getKeyBoolean(String key, boolean defValue){

        if (sPref != null){
            return sPref.getBoolean(key, defValue);
        }

        return false;
    }

    public static String getKeyString(String key, String defValue){

        if (sPref != null){
            return sPref.getString(key, defValue);
        }

        return "";
    }

    public static long getKeyLong(String key, long defValue){

        if (sPref != null) {
            return sPref.getLong(key, defValue );
        }

        return -1;
    }

    /**
     * Each setKey opens and applies its own editor, so several writes are not grouped into one
     * change.
     */
    public static void setKey(String key, int value){

        if (sPref != null) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putInt(key, value);
            commitEditor(editor);
        }
    }

    public static void setKey(String key, boolean value) {

        if (sPref != null) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putBoolean(key, value);
            commitEditor(editor);
        }
    }

    public static void setKey(String key, String value){

        if (sPref != null) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putString(key, value);
            commitEditor(editor);
        }
    }

    public static void setKey(String key, long value){

        if (sPref != null) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putLong(key, value);
            commitEditor(editor);
        }
    }

    public static void deleteKey(String key){

        if (sPref != null) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.remove(key);
            commitEditor(editor);
        }
    }

    public static boolean containsKey(String key){

        if (sPref != null) {
            return sPref != null && sPref.contains(key);
        }

        return false;
    }
}
