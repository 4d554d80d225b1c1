/*
 * Holds the title, image URL, silent flag and a nullable result for one share. setTitle and
 * setImageUrl skip a locked field, and they keep a value StringUtils.isEmpty calls non-empty
 * rather than replace it with one it calls empty. withTitle and withImageUrl always write and then
 * lock, and the getters turn null into an empty string.
 */
package app.qqshare;

import app.emulator.StringUtils;

public class ShareInfo {

    public static ShareInfo create() {
        return new ShareInfo();
    }

    public Boolean getResult() {
        return confirmation;
    }

    public ShareInfo setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    // 未锁定时才更新；不用空值覆盖已有值
    public void setTitle(String title) {
        // Once locked, calls here change nothing, e.g. withTitle("A") then setTitle("B") still
        // leaves "A".
        if (false==titleLocked) {
           if (StringUtils.isEmpty(title) && !StringUtils.isEmpty(this.title))
              return;
           this.title = title;
       }
    }

    public void setImageUrl(String imageUrl) {
        if (false==imageUrlLocked) {
           if (StringUtils.isEmpty(imageUrl) && !StringUtils.isEmpty(this.imageUrl))
              return;
           this.imageUrl = imageUrl;
       }
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public ShareInfo withTitle(String title) {
        this.title = title;
        this.titleLocked = true;
        return this;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public boolean isSilent() {
        return silent;
    }

    public ShareInfo withImageUrl(String imageUrlStr) {
        this.imageUrl = imageUrlStr;
        this.imageUrlLocked = true;
        return this;
    }

    public void setResult(final Boolean result) {
        this.confirmation = result;
    }

    private boolean silent;
    private String title;
    private String imageUrl;
    /**
     * Boxed, so null means no result has been set yet, which is distinct from false.
     */
    private Boolean confirmation;
    public Boolean titleLocked = false;
    public Boolean imageUrlLocked = false;
}
