/*
 * Collects one login result through setters only; nothing reads the fields back except by
 * serialising them.
 */
package com.pellalix.channelagent;

import java.util.HashMap;
import java.util.Map;

/**
 * The login result, sent to the game as JSON by LoginCallBack.
 */
public class LoginData {
    private String Error;
    private String AccountId;
    private String Token;
    /**
     * Starts empty; adding the same key twice keeps only the later value.
     */
    private Map<String, String> CustomMap = new HashMap<>();

    public void SetError(String error) {
        Error = error;
    }

    public void SetAccountId(String accountId) {
        AccountId = accountId;
    }

    public void SetToken(String token) {
        Token = token;
    }

    public void AddCustomMap(String key, String value) {
        CustomMap.put(key, value);
    }
}
