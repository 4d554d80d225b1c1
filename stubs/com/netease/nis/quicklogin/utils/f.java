package com.netease.nis.quicklogin.utils;

/**
 * Stand-in for a NetEase quick login internal class. The app's code only locks on its class object
 * (SdkConfig.getInstance), so it has no members.
 */
public final class f {
    private f() {
    }
}
