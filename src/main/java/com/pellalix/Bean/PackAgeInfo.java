package com.pellalix.Bean;

/**
 * game/resource/PackageInfo.txt, read by gson: the channel's spid and the asset version.
 */
public class PackAgeInfo {
    private String spid;
    private String asset;

    public String getSpid() {
        return spid;
    }

    public String getAsset() {
        return asset;
    }
}
