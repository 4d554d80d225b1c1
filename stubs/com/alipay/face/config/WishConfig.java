// Stand-in for the face SDK's WishConfig (set only for wish recording): the wishes to read
// aloud and whether the screen is recorded as evidence.
package com.alipay.face.config;

import java.util.List;

public class WishConfig {
    public List<WishContent> wishContent;
    public ControlConfig controlConfig;

    public static class WishContent {
        public String recognizeType;
        public String recognizeTypeName;
        public List<WishItem> content;
    }

    public static class WishItem {
        public String answerType;
        public String question;
        public String answerTitle;
        /** Seconds the item may be recorded. */
        public int time;
    }

    public static class ControlConfig {
        public boolean screenEvidence;
    }
}
