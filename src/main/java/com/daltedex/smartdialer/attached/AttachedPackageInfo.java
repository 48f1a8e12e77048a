package com.daltedex.smartdialer.attached;

/**
 * A package attached to the app as a plug-in, such as a skin pack: its package name identifies it.
 */
public class AttachedPackageInfo {
    /**
     * The package name; skins are matched and saved by it.
     */
    public final String identifier;

    public AttachedPackageInfo(String identifier) {
        this.identifier = identifier;
    }
}
