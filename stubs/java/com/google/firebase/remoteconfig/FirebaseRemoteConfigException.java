// Stand-in for Firebase Remote Config FirebaseRemoteConfigException.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }

    /**
     * Always UNKNOWN, unlike the real class.
     */
    public Code getCode() {
        return Code.UNKNOWN;
    }

    public enum Code {
        UNKNOWN
    }
}
