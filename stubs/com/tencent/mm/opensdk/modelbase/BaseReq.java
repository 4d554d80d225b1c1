package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's request base: what every request sent to WeChat carries. */
public abstract class BaseReq {
    public String transaction;
}
