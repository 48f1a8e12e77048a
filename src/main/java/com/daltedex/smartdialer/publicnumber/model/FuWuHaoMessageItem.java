/*
 * Wraps one PublicNumberMessage and parses its data string into messageJson once, in the
 * constructor, so subclasses can read typed fields through the protected getters. Those getters
 * swallow exceptions and return null, 0 or a null ColoredString when a key is missing or has the
 * wrong type. The header getters read straight from the wrapped message. If the data is empty or
 * is not valid JSON, messageJson stays null. The getters that touch it inside a try then also
 * return null or 0, because the exception is caught.
 */
package com.daltedex.smartdialer.publicnumber.model;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuWuHaoMessageItem {
    protected PublicNumberMessage publicNumberMessage;
    public JSONObject messageJson;
    private int type;

    /**
     * A null message or empty data skips parsing, and a parse failure is only logged, so bad data
     * never makes construction throw.
     */
    public FuWuHaoMessageItem(PublicNumberMessage publicNumberMessage) {
        this.publicNumberMessage = publicNumberMessage;
        if (publicNumberMessage != null && !TextUtils.isEmpty(publicNumberMessage.getData())) {
            try {
                messageJson = new JSONObject(publicNumberMessage.getData());
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
    }

    public FuWuHaoMessageItem(PublicNumberMessage publicNumberMessage, int messageType) {
        this(publicNumberMessage);
        type = messageType;
    }

    /**
     * Returns null when the key is absent or getString fails. has is called outside the try, so
     * messageJson must be non-null here.
     */
    protected String getMessageJsonStringValue(String key) {
        String value = null;

        if (messageJson.has(key)) {
            try {
                value = messageJson.getString(key);
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * optInt already gives 0 for a missing or non-numeric key, so the catch only matters when
     * messageJson is null.
     */
    protected int getMessageJsonIntValue(String key) {
        int value = 0;

        try {
            value = messageJson.optInt(key, 0);
        } catch (Exception e) {
        }

        return value;
    }

    protected long getMessageJsonLongValue(String key) {
        long value = 0;

        try {
            value = messageJson.optLong(key, 0);
        } catch (Exception e) {
        }

        return value;
    }

    protected JSONObject getMessageJsonObject(String key) {
        JSONObject value = null;

        try {
            value = messageJson.getJSONObject(key);
        } catch (Exception e) {
        }

        return value;
    }

    protected JSONArray getMessageJsonArray(String key) {
        JSONArray value = null;

        try {
            value = messageJson.getJSONArray(key);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Reads the object under key and needs both value and color. If either is missing the result
     * is null rather than a half-filled ColoredString. A non-empty value has one fixed phrase
     * replaced by another, just as the title and keynote keys are in FuWuHaoTextItem.
     */
    protected ColoredString getJsonColoredStringValue(String key, JSONObject messageJson) {
        ColoredString coloredString = null;

        try {
            JSONObject jsonObject = messageJson.getJSONObject(key);
            String value = jsonObject.getString("value");
            String color = jsonObject.getString("color");
            if (!TextUtils.isEmpty(value)) {
                value = value.replace("示例公司", "流量守卫");
            }
            coloredString = new ColoredString();
            coloredString.setText(value);
            coloredString.setColor(color);
        } catch (Exception e) {
        }

        return coloredString;
    }

    /**
     * Same as the keyed overload, but reads value and color straight from the given object, which
     * is how each keynote entry holds them.
     */
    protected ColoredString getJsonColoredStringValue(JSONObject jsonObject) {
        ColoredString coloredString = null;

        try {
            String value = jsonObject.getString("value");
            String color = jsonObject.getString("color");
            if (!TextUtils.isEmpty(value)) {
                value = value.replace("示例公司", "流量守卫");
            }
            coloredString = new ColoredString();
            coloredString.setText(value);
            coloredString.setColor(color);
        } catch (Exception e) {
        }

        return coloredString;
    }

    public String getMessageId() {
        return publicNumberMessage.getMessageId();
    }

    public String getServiceId() {
        return publicNumberMessage.getSendId();
    }

    public int getMessageType() {
        return publicNumberMessage.getMessageType();
    }

    public int getNotifyType() {
        return publicNumberMessage.getNotifyType();
    }

    public int getStatus() {
        return publicNumberMessage.getStatus();
    }

    public long getCreateTime() {
        return publicNumberMessage.getCreateTime();
    }

    public long getRecieveTime() {
        return publicNumberMessage.getReceiveTime();
    }

    /**
     * Message types 0 and 3 are hidden. These are the codes CovertMessageTypeToInt gives to
     * unrecognised strings and to event.
     */
    public boolean getVisible() {
        return getMessageType() != 0 && getMessageType() != 3;
    }

    public JSONObject getNotification() {
        return getMessageJsonObject("notification");
    }

    public boolean getAssignDest() {
        return messageJson.optBoolean("assign_dest");
    }

    /**
     * Returns null when native_url is absent; otherwise returns its android sub-object, which is
     * null if that key is missing.
     */
    public JSONObject getAndroidNativeUrl() {
        JSONObject nativeUrl = getMessageJsonObject("native_url");
        if (nativeUrl == null) {
            return nativeUrl;
        }

        return nativeUrl.optJSONObject("android");
    }

    public JSONObject getAndroidNativeLink() {
        return getMessageJsonObject("link");
    }
}
