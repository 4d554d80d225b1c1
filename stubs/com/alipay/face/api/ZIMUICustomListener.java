// Stand-in for the face SDK's ZIMUICustomListener (a type the caller may hand in; no member is called).
package com.alipay.face.api;

public interface ZIMUICustomListener {
}
