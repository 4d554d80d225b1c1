// Stand-in for the wish SDK's WishResponse: a voice answer with the screen video recorded with it.
package com.alipay.wish.api;

import com.alipay.voice.api.VoiceResponse;

public class WishResponse extends VoiceResponse {
    /** Path of the screen video. */
    public String evidenceContent;
}
