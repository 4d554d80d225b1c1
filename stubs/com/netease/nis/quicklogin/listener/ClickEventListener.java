package com.netease.nis.quicklogin.listener;

/**
 * Stand-in for NetEase quick login's click listener: told which view type and code was clicked
 * (ProtocolClickSpan passes 1 and its protocol type).
 */
public interface ClickEventListener {
    void onClick(int viewType, int code);
}
