// Stand-in for the Facebook login SDK (a sign-in service is not rebuilt here): logging out is a no-op.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
