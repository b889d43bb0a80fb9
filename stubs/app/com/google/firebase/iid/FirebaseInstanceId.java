/*
 * Plain stand-in for Firebase's FirebaseInstanceId. Google's push-token service cannot be reached
 * from here and is not rebuilt: this class hands out one random token, made on this device the
 * first time it is asked for, so that the registration carries a registerid.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
