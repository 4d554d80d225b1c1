// Stand-in for the wish SDK's IZimWishFragment: the scan UI that also shows the wishes, their
// items, and the record button whose presses it hands to its IWishCallBack.
package com.alipay.wish.api;

import com.alipay.face.api.IZimFragment;

import java.util.List;

public interface IZimWishFragment extends IZimFragment {
    interface IWishCallBack {
        boolean startRecordWish();

        boolean endRecordWish();
    }

    enum WishMode {
        FOLLOW_READ_MODE("readMode"), CODE_MODE("codeMode"), QA_MODE("qaMode"), REGISTER_MODE("registerMode");

        private final String type;

        WishMode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    class Item {
        private String answerType;
        private String question;
        private String answerTitle;
        private int time;

        public Item setAnswerType(String answerType) { this.answerType = answerType; return this; }
        public Item setQuestion(String question) { this.question = question; return this; }
        public Item setAnswerTitle(String answerTitle) { this.answerTitle = answerTitle; return this; }
        public Item setTime(int time) { this.time = time; return this; }
        public String getQuestion() { return question; }
        public int getTime() { return time; }
    }

    class Wish {
        private String wishTitle;
        private WishMode wishMode;
        private List<Item> content;

        public void setWishTitle(String wishTitle) { this.wishTitle = wishTitle; }
        public String getWishTitle() { return wishTitle; }
        public void setWishMode(WishMode wishMode) { this.wishMode = wishMode; }
        public WishMode getWishMode() { return wishMode; }
        public void setContent(List<Item> content) { this.content = content; }
        public List<Item> getContent() { return content; }
    }

    class WishContent {
        private List<Wish> wishes;

        public void setWishes(List<Wish> wishes) { this.wishes = wishes; }
        public List<Wish> getWishes() { return wishes; }
    }

    void setWishTriggerCallBack(IWishCallBack callBack);

    void onWishContentUpdate(WishContent wishContent);

    void onWishStatusEnable();

    void onWishStatusDisable();

    void onWishVerify(int wishIndex);

    void onWishItemVerify(int itemIndex);

    void onWishItemReset();

    void onWishItemCompleted(int itemIndex);
}
