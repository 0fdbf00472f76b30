/*
 * The settings that TagentManager.applyConfig takes: how many files to keep, where to upload,
 * who the app is, the keys that encrypt and sign the data, and the cache limits.
 */
package com.elsavia.tagent;

public class TagentConfig {
    public int fileCountLimit;
    public String uploadUrl;
    public String appId;
    public String channel;
    public String version;
    public String encryptKey;
    public String secret;
    public int limitCount;
    public long limitTime;

    /** Leaves the two keys out, so that a debug log does not show them. */
    @Override
    public String toString() {
        return "TagentConfig{fileCountLimit=" + fileCountLimit + ", uploadUrl=" + uploadUrl
                + ", appId=" + appId + ", channel=" + channel + ", version=" + version
                + ", limitCount=" + limitCount + ", limitTime=" + limitTime + "}";
    }
}
