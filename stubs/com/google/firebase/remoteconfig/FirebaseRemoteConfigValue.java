// Stand-in for Firebase Remote Config's value (com.google.firebase:firebase-config is not served): one key's value
// and where it came from.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    boolean asBoolean();

    int getSource();
}
