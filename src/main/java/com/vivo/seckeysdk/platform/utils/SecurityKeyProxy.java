/*
 * Implements SecurityKeyOperations by calling, through reflection, a platform object that the
 * constructor creates by class name. Each operation gathers the caller's package name and the
 * Base64 public key of its first signing certificate, checks the size of the input, and sends
 * operation, cipher and key numbers taken from the enums below. The platform's answer, in either
 * of two result classes, is copied into this package's VivoSecurityKeyResult. init must run first
 * to store the context; until it does, the name and key sent are null.
 */
package com.vivo.seckeysdk.platform.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import security.SecurityKeyOperations;

import util.ReflectUtils;
import util.SecurityLogger;

import java.security.PublicKey;

public class SecurityKeyProxy implements SecurityKeyOperations {

    private Context context = null;
    private String packageName = null;
    private Object proxy = null;
    private String className = "";
    private String suffix = "";
    private Object fallbackProxy = null;
    /**
     * Only ordinals are sent, so the order of the constants fixes the numbers: NONE 0, AES 1, RSA
     * 2.
     */
    public enum EncryptType {
        NONE,
        AES,
        RSA,
        END
    };
    /**
     * The ordinal is the operation code sent: for example ENCRYPT 1, DECRYPT 2, SIGN 3, EXPORT_KEY
     * 10, INVOKE_CMD 11.
     */
    public enum OperateType {
        NONE,
        ENCRYPT,
        DECRYPT,
        SIGN,
        VERIFY,
        UPDATE,
        UPDATE_WITH_NAME,
        GET_UNIQUE_ID,
        WRITE_SFS,
        READ_SFS,
        EXPORT_KEY,
        INVOKE_CMD,
        END
    };

    /**
     * These ids are sent instead of ordinals; 1, 2 and 4 are the same selectors
     * SecurityKeyConfig.getFlagByte accepts.
     */
    public enum KeyType {
        NONE(0),
        EK(1),          //Encrypt Key
        SK(2),          //Sign Key
        VK(4),          //Verify Key
        END(5);         //End

        private int id = 0;

        KeyType(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    };

    public SecurityKeyProxy() {
        className = "com.vivo.services.cipher.utils.SecurityKeyProxy";
        proxy = ReflectUtils.createInstance(className);
    }

    private VivoSecurityKeyResult invokeOperation(int version, int operateType, int encryptType, int keyType,
                                                  String fullName, int maxSize, String tag, String extraData, byte[] data) {
        // The type array and the value array line up one to one, in the order the values are
        // passed into invokeOperation.
        Object result = ReflectUtils.invokeMethodByName(className, "vivoSecurityKeyOperate",
            getProxy(), new Class[] {
                int.class, int.class, int.class, int.class, String.class,
                int.class, String.class, String.class, byte[].class },
            new Object[] { version, operateType, encryptType, keyType, fullName, maxSize, tag, extraData, data });
        return toResult(result);
    }

    private VivoSecurityKeyResult decrypt(int version, int type, int key, int maxSize, String tag,
                                          byte[] data) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        //check input data
        if (data == null || data.length == 0 ||
            (type == EncryptType.AES.ordinal() && data.length > 200*1024 + 16) ||
            (type == EncryptType.RSA.ordinal() && data.length > 256)) {
            SecurityLogger.warn("SecurityKeyProxy", "input data error");
            return new VivoSecurityKeyResult(-201);
        }
        return invokeOperation(version, OperateType.DECRYPT.ordinal(), type, key, fullName, maxSize, tag, extraData, data);
    }

    private VivoSecurityKeyResult encrypt(int version, int type, int key, String tag, byte[] data) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        //check input data
        if (data == null || data.length == 0 ||
            (type == EncryptType.AES.ordinal() && data.length > 200*1024) ||
            (type == EncryptType.RSA.ordinal() && data.length > 256 - 11)) {
            SecurityLogger.warn("SecurityKeyProxy", "input data error");
            return new VivoSecurityKeyResult(-201);
        }
        return invokeOperation(version, OperateType.ENCRYPT.ordinal(), type, key, fullName, 0, tag, extraData, data);
    }

    public VivoSecurityKeyResult invokeCommand(int cmd, byte[] data) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        // The version is fixed at 2, and the command number goes in the cipher-type slot with a
        // key id of 0.
        return invokeOperation(2, OperateType.INVOKE_CMD.ordinal(), cmd, 0, fullName, 0, null, extraData, data);
    }

    /**
     * Anything that is neither platform result class, including null, becomes code -1000.
     */
    private VivoSecurityKeyResult toResult(Object object) {
        VivoSecurityKeyResult result = null;
        if (object instanceof com.vivo.services.cipher.utils.VivoSecurityKeyResult) {
            com.vivo.services.cipher.utils.VivoSecurityKeyResult value = (com.vivo.services.cipher
                .utils.VivoSecurityKeyResult) object;
            result = new VivoSecurityKeyResult(value.resultCode, value.operateData,
                value.keyVersion, value.uniqueId, value.publicKeyHash, value.needUpdateKey);
        } else if (object instanceof android.security.keymaster.VivoSecurityKeyResult) {
            android.security.keymaster.VivoSecurityKeyResult value = (android.security.keymaster
                .VivoSecurityKeyResult) object;
            result = new VivoSecurityKeyResult(value.resultCode, value.operateData,
                value.keyVersion, value.uniqueId, value.publicKeyHash, value.needUpdateKey);
        }

        if (result == null) {
            result = new VivoSecurityKeyResult(-1000);
        }

        return result;
    }

    private Object getProxy() {
        return proxy;
    }

    /**
     * Prefers the name saved by init, which may carry a protocol suffix, over the context's
     * package name; null if there is neither.
     */
    private String getPackageName() {
        String name = null;
        if (packageName != null) {
            name = packageName;
        } else if (context != null) {
            name = context.getPackageName();
        }
        return name;
    }

    /**
     * Returns the public key of the first signing certificate, read through a reflective
     * Signature.getPublicKey call and encoded as Base64 with default flags. Any missing step or
     * any exception gives null, which is then sent as extraData.
     */
    private String getSignatureKey() {
        if (context == null) {
            SecurityLogger.warn("SecurityKeyProxy", "SecurityKeyContext is null");
            return null;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        if (packageName == null || packageManager == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures.length > 0) {
                    PublicKey publicKey = (PublicKey) ReflectUtils.invokeMethod(Signature.class,
                        "getPublicKey", signatures[0], new Class[] {}, new Object[] {});
                    if (publicKey != null) {
                        return new String(Base64.encode(publicKey.getEncoded(), Base64.DEFAULT));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            SecurityLogger.error("SecurityKeyProxy", "NameNotFoundException", e);
        } catch (Exception e) {
            SecurityLogger.error("SecurityKeyProxy", "Exception", e);
        }
        return null;
    }

    @Override
    public boolean init(Context context, String protocol) {
        if (context == null) {
            return false;
        }
        this.context = context;
        this.packageName = context.getPackageName();
        // The system package "android" must name a protocol, which is appended: protocol "example"
        // gives "android.example". A null protocol makes init fail, although the context is
        // already stored.
        if (packageName.equals("android")) {
            if (protocol == null) {
                return false;
            }
            packageName = packageName + "." + protocol;
        }
        return true;
    }

    /**
     * AES uses the encrypt key and RSA encryption the verify key; RSA decryption uses the sign
     * key.
     */
    @Override
    public VivoSecurityKeyResult aesEncrypt(int version, byte[] data) {
        return encrypt(version, EncryptType.AES.ordinal(), KeyType.EK.getId(), null, data);
    }

    @Override
    public VivoSecurityKeyResult aesDecrypt(int version, int maxSize, byte[] data) {
        return decrypt(version, EncryptType.AES.ordinal(), KeyType.EK.getId(), maxSize, null, data);
    }

    @Override
    public VivoSecurityKeyResult rsaEncrypt(int version, byte[] data) {
        return encrypt(version, EncryptType.RSA.ordinal(), KeyType.VK.getId(), null, data);
    }

    @Override
    public VivoSecurityKeyResult rsaDecrypt(int version, int maxSize, byte[] data) {
        return decrypt(version, EncryptType.RSA.ordinal(), KeyType.SK.getId(), maxSize, null, data);
    }

    @Override
    public VivoSecurityKeyResult queryUniqueId(int version) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        return invokeOperation(version, OperateType.GET_UNIQUE_ID.ordinal(), 0, 0, fullName, 0, null, extraData, null);
    }

    @Override
    public VivoSecurityKeyResult exportKey(int version, int keyVersion) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        return invokeOperation(version, OperateType.EXPORT_KEY.ordinal(), 0, keyVersion, fullName,
            0, null, extraData, null);
    }

    @Override
    public VivoSecurityKeyResult verify(int version, int maxSize, byte[] data) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        //check input data
        if (data == null || data.length == 0 || data.length > 200*1024 + 256) {
            SecurityLogger.warn("SecurityKeyProxy", "input data error");
            return new VivoSecurityKeyResult(-201);
        }
        return invokeOperation(version, OperateType.VERIFY.ordinal(), 0, KeyType.VK.getId(), fullName,
            maxSize, null, extraData, data);
    }

    @Override
    public VivoSecurityKeyResult sign(int version, byte[] data) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        //check input data
        if (data == null || data.length == 0 || data.length > 200*1024) {
            SecurityLogger.warn("SecurityKeyProxy", "input data error");
            return new VivoSecurityKeyResult(-201);
        }
        // KeyType.SK.ordinal() is 2, the same as its id, so sign sends the same key number as
        // rsaDecrypt.
        return invokeOperation(version, OperateType.SIGN.ordinal(), 0, KeyType.SK.ordinal(), fullName, 0, null,
            extraData, data);
    }

    @Override
    public VivoSecurityKeyResult updateKey(int version, int recover, byte[] data) {
        String extraData = getSignatureKey();
        String fullName = getPackageName();
        //check input data
        if (data == null) {
            SecurityLogger.warn("SecurityKeyProxy", "input data error");
            return new VivoSecurityKeyResult(-201);
        }
        return invokeOperation(version, OperateType.UPDATE.ordinal(), 0, recover, fullName, 0, null,
            extraData, data);
    }

    @Override
    public String getUniqueId() {
        // A null reply becomes an empty string.
        Object object =
                ReflectUtils.invokeMethodByName(className, "vivoKeystoreGetUniqueID", getProxy(),
                        new Class[]{}, new Object[]{});
        return object == null ? "" : (String) object;
    }

}
