/*
 * Stand-in for the instance-id service (its SDK is not served by any registry): one instance,
 * registered nowhere.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }
}
