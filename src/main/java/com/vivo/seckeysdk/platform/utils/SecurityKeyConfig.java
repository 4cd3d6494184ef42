/*
 * Holds the settings for security key work: mode, timeout, names, level, flags, tag, app id and
 * context. The constructor creates the SecurityKeyOperations proxy through createProxy. Setting
 * the full name also derives the short name.
 */
package com.vivo.seckeysdk.platform.utils;

import android.content.Context;
import android.text.TextUtils;

import security.SecurityKeyOperations;

public class SecurityKeyConfig {

    private int mode = 2;

    private Context context;

    private String moduleName;

    private String fullName;

    private String shortName;

    private String extraData;

    private int maxSize;

    private int level;

    private int flags;

    private String tag;

    private long startTime;

    /**
     * Stays at Long.MAX_VALUE until setTimeout is called.
     */
    private long timeout = Long.MAX_VALUE;

    private String appId;

    private SecurityKeyOperations proxy;

    /**
     * Keeps the text after the last dot, and uses "unknown" for a null or empty name. A name
     * longer than 16 characters is cut to its first 15, so "a.b.VeryLongClassNameHere" becomes
     * "VeryLongClassNa", while a name of exactly 16 characters is kept whole.
     */
    private void deriveShortName(String fullName) {
        shortName = fullName;
        if (fullName != null && !TextUtils.isEmpty(fullName)) {
            int index = fullName.lastIndexOf('.');
            if (index != -1) {
                shortName = fullName.substring(index + 1);
            }
        } else {
            shortName = "unknown";
        }
        if (shortName.length() > 16) {
            shortName = shortName.substring(0, 15);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Package-private, so a subclass in the same package can supply another SecurityKeyOperations;
     * the constructor calls it.
     */
    SecurityKeyOperations createProxy() {
        return new SecurityKeyProxy();
    }

    public SecurityKeyConfig() {
        proxy = createProxy();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Reads one byte of flags per selector: 1 reads bits 0-7, 2 reads bits 8-15, 4 reads bits
     * 16-23, and any other value gives 0. With flags 0x00030201, selectors 1, 2 and 4 give 1, 2
     * and 3.
     */
    public int getFlagByte(int userId) {
        int flagByte;
        switch (userId) {
            case 1:
                flagByte = flags;
                break;
            case 2:
                flagByte = flags >> 8;
                break;
            case 4:
                flagByte = flags >> 16;
                break;
            default:
                flagByte = 0;
                break;
        }
        return flagByte & 0xFF;
    }

    public SecurityKeyOperations getProxy() {
        return proxy;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.moduleName = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
        deriveShortName(fullName);
    }

    public Context getContext() {
        return context;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getMode() {
        return mode;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return moduleName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public long getTimeout() {
        return timeout;
    }
}
