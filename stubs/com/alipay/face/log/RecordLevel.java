// Stand-in for the face SDK's RecordLevel.
package com.alipay.face.log;

public enum RecordLevel {
    LOG_INFO, LOG_ERROR
}
