// Stand-in for the VK SDK's sign-in state (a sign-in service is not rebuilt here): no VK session exists.
package com.vk.api.sdk;

public final class VK {
    private static boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void logout() {
        loggedIn = false;
    }
}
