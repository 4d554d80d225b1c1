package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for NetEase quick login's result listener, with the one callback that the app's code
 * makes: a failure to get the mobile number, with a token and an error description.
 */
public interface QuickLoginListener {
    void onGetMobileNumberError(String token, String msg);
}
