// Stand-in for the face SDK's DeviceSetting (camera and algorithm angle of one device model).
package com.alipay.face.config;

public class DeviceSetting {
    public boolean algorithmAuto = true;
    public int algorithmAngle;
    public boolean cameraAuto = true;
    public int cameraID;

    public boolean isAlgorithmAuto() { return algorithmAuto; }
    public int getAlgorithmAngle() { return algorithmAngle; }
    public boolean isCameraAuto() { return cameraAuto; }
    public int getCameraID() { return cameraID; }
}
