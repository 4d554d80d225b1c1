// Stand-in for the face SDK's ValidateParams: what the verify request carries.
package com.alipay.face.network.model;

import android.graphics.Bitmap;

import com.alipay.zoloz.toyger.face.ToygerFaceAttr;

import faceverify.g1;

import java.util.List;

public class ValidateParams {
    public NetworkEnv env;
    public String zimId;
    public String metaInfo;
    public String ossVerifyVideo;
    public String ossVerifyVideoMd5;
    public String ossFaceFile;
    public String ossPhotinusMetaFile;
    public String ossPhotinusVideoFile;
    public Bitmap faceBitmap;
    public byte[] faceImage;
    public ToygerFaceAttr faceAttr;
    public OCRInfo ocrInfo;
    public g1 faceInfo;
    public List<String> voiceAudioFileIds;
    public List<String> screenVideoFileIds;

    public ValidateParams setEnv(NetworkEnv env) { this.env = env; return this; }
    public ValidateParams setZimId(String zimId) { this.zimId = zimId; return this; }
    public ValidateParams setMetaInfo(String metaInfo) { this.metaInfo = metaInfo; return this; }
    public ValidateParams setOssVerifyVideo(String key) { this.ossVerifyVideo = key; return this; }
    public ValidateParams setOssVerifyVideoMd5(String md5) { this.ossVerifyVideoMd5 = md5; return this; }
    public ValidateParams setOssFaceFile(String key) { this.ossFaceFile = key; return this; }
    public ValidateParams setOssPhotinusMetaFile(String key) { this.ossPhotinusMetaFile = key; return this; }
    public ValidateParams setOssPhotinusVideoFile(String key) { this.ossPhotinusVideoFile = key; return this; }
    public ValidateParams setFaceImage(Bitmap bitmap) { this.faceBitmap = bitmap; return this; }
    public ValidateParams setFaceImage(byte[] image) { this.faceImage = image; return this; }
    public ValidateParams setFaceAttr(ToygerFaceAttr faceAttr) { this.faceAttr = faceAttr; return this; }
    public ValidateParams setOcrInfo(OCRInfo ocrInfo) { this.ocrInfo = ocrInfo; return this; }
    public ValidateParams setFaceInfo(g1 faceInfo) { this.faceInfo = faceInfo; return this; }
    public ValidateParams setVoiceAudioFileIds(List<String> ids) { this.voiceAudioFileIds = ids; return this; }
    public ValidateParams setScreenVideoFileIds(List<String> ids) { this.screenVideoFileIds = ids; return this; }
}
