package com.daltedex.smartdialer.attached;

import java.util.HashMap;
import java.util.Map;

/**
 * A skin: its name, and the colours it gives the app's colour and drawable resources, by resource
 * name. Resources it does not name keep the app's own.
 */
public class SkinInfo extends AttachedPackageInfo {
    public String name;
    /**
     * Keys are resource entry names without the skin_color_ prefix; values are colour ints.
     */
    public final Map<String, Integer> colors = new HashMap<>();

    public SkinInfo(String identifier, String name) {
        super(identifier);
        this.name = name;
    }
}
