// Stand-in for the OSS SDK's ClientException (a local failure, such as an unreachable endpoint).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
