// Stand-in for Google sign-in's client (a sign-in service is not rebuilt here): signing out is a no-op.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    public Object signOut() {
        return null;
    }
}
