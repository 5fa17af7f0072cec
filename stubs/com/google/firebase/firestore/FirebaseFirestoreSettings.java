/*
 * Stand-in for the document store's settings (its client is not served by any registry): the
 * in-memory store keeps nothing on disk whatever they say.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {
        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
