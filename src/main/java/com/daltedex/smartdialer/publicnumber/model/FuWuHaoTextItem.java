/*
 * Reads the fields of a template-style service message from the parsed JSON: a title, link
 * objects, coloured description and remark lines, and an ordered list of keynote rows. The title,
 * keynote keys and coloured values all get the same fixed phrase replacement as the base class.
 */
package com.daltedex.smartdialer.publicnumber.model;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuWuHaoTextItem extends FuWuHaoMessageItem {

    public FuWuHaoTextItem(PublicNumberMessage publicNumberMessage) {
        super(publicNumberMessage);
    }

    public String getTitle() {
        String title = getMessageJsonStringValue("title");
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("示例公司", "流量守卫");
        }
        return title;
    }

    public JSONObject getUrl() {
        return getMessageJsonObject("link");
    }

    public JSONObject getNativeUrl() {
        return getMessageJsonObject("native_url");
    }

    public ColoredString getDescription() {
        return getJsonColoredStringValue("description", messageJson);
    }

    public ColoredString getSubscription() {
        return getJsonColoredStringValue("remark", messageJson);
    }

    public String getStatKey() {
        return getMessageJsonStringValue("stat_key");
    }

    /**
     * The LinkedHashMap keeps keynote order. A repeated key overwrites the earlier value but keeps
     * its first position. An entry without key is logged and skipped, and an entry lacking value
     * or color maps to null.
     */
    public LinkedHashMap<String, ColoredString> getItems() {
        LinkedHashMap<String, ColoredString> items = new LinkedHashMap<String, ColoredString>();

        JSONArray jsonArray = getMessageJsonArray("keynotes");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.getString("key");
                ColoredString value = getJsonColoredStringValue(jsonObject);
                if (!TextUtils.isEmpty(key)) {
                    key = key.replace("示例公司", "流量守卫");
                }
                items.put(key, value);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }

        return items;
    }
}
