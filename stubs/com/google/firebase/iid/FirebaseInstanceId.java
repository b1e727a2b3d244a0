package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push service's client, which can't be had here: it hands this app a device
 * token of its own, made once a run, where the real client would get one from the push service.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
