/*
 * Operations of the platform security key SDK: set-up with a context and protocol, AES and RSA
 * encryption and decryption, signing and verifying, key export and update, and unique-id queries.
 */
package security;

import android.content.Context;

import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult;

public interface SecurityKeyOperations {

    boolean init(Context context, String protocol);

    /**
     * Every call except init and getUniqueId takes a version and returns a result object instead
     * of raw bytes.
     */
    VivoSecurityKeyResult aesEncrypt(int version, byte[] data);

    VivoSecurityKeyResult aesDecrypt(int version, int maxSize, byte[] data);

    VivoSecurityKeyResult rsaEncrypt(int version, byte[] data);

    VivoSecurityKeyResult rsaDecrypt(int version, int maxSize, byte[] data);

    VivoSecurityKeyResult queryUniqueId(int version);

    VivoSecurityKeyResult exportKey(int version, int keyVersion);

    VivoSecurityKeyResult verify(int version, int maxSize, byte[] data);

    VivoSecurityKeyResult sign(int version, byte[] data);

    VivoSecurityKeyResult updateKey(int version, int recover, byte[] data);

    String getUniqueId();
}
