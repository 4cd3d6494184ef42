package com.vivo.seckeysdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone maker's security SDK entry point, which can't be had: it encrypts
 * nothing. toSecurityMapV2 hands the request parameters on as they are, and decryptResponse
 * hands the response through; the token given to getInstance is kept as it is and not read.
 */
public class SecurityKeyCipher {

    private final Context context;
    private final String token;

    private SecurityKeyCipher(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static SecurityKeyCipher getInstance(Context context, String token) {
        return new SecurityKeyCipher(context, token);
    }

    public Map toSecurityMapV2(Map params, int version) {
        return new HashMap(params);
    }

    public String decryptResponse(String response) {
        return response;
    }
}
