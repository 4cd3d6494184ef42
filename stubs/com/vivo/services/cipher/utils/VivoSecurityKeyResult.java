package com.vivo.services.cipher.utils;

/**
 * Stand-in for the phone OS's key-service result class, which stock Android lacks; only the
 * fields that com.vivo.seckeysdk.platform.utils.SecurityKeyProxy reads. Nothing on stock Android
 * creates one, so the proxy reports its "no result" code.
 */
public class VivoSecurityKeyResult {
    public int resultCode;
    public byte[] operateData;
    public int keyVersion;
    public String uniqueId;
    public byte[] publicKeyHash;
    public int needUpdateKey;
}
