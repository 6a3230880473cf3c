/*
 * Plain holder for one gift banner, filled by callers and read by GiftRootLayout.loadGift. There,
 * group is shown after an "x" as the count, and giftImage and userAvatar go straight to
 * setImageResource, so they must be drawable resource ids rather than URLs or user ids.
 */
package com.vallaria.tok.module.liveRoomActivity.bean;

/// 礼物横幅的一条: 送礼人, 头像, 礼物文字, 礼物图, 数量
public class GiftBean {
    /**
     * Shown as the banner count: a value of 5 renders as "x5".
     */
    private int group;
    private long sortNum;
    private int giftImage;
    private String giftName;
    private String userName;
    private int userAvatar;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setSortNum(long sortNum) {
        this.sortNum = sortNum;
    }

    public int getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(int giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(int userAvatar) {
        this.userAvatar = userAvatar;
    }
}
