// Stand-in for the face SDK's OSSConfig: where the scan's files are uploaded.
package com.alipay.face.config;

public class OSSConfig {
    public String OssEndPoint;
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String BucketName;
    public String FileNamePrefix;
}
