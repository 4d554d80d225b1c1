package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat SDK's shared message: a media object with title, text and thumbnail. */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
