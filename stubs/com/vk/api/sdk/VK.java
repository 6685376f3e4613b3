// Stand-in for the VK SDK's sign-in state (a sign-in service is not rebuilt here): no VK session exists.
package com.vk.api.sdk;

public final class VK {
    public static boolean isLoggedIn() {
        return false;
    }

    public static void logout() {
    }
}
