// Stand-in for Firebase Performance's URL instrumentation: the served package needs a configured
// Firebase project, so the connection is handed back unmeasured.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
