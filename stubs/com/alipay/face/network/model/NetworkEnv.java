// Stand-in for the face SDK's NetworkEnv (the verify server's environment).
package com.alipay.face.network.model;

public class NetworkEnv {
    public String url;
}
