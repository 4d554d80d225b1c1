// Stand-in for the OSS SDK's PutObjectResult (nothing of it is read).
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
