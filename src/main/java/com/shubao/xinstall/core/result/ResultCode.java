package com.shubao.xinstall.core.result;

/**
 * The status of a server call: success, an answer with a failure code (200), the account refused
 * (588), no connection, or another failure.
 */
public enum ResultCode {
    SUCCESS, RESP200, RESP588, RESPUNCONNECT, FAIL
}
