package com.daltedex.smartdialer.voip.c2c.assetinfo.verify;

/**
 * The user's real name and ID, encrypted for the server, and the hash of the two.
 */
public class VerifyInfo {
    public String infoHash;
    public String nameEn;
    public String idEn;
}
