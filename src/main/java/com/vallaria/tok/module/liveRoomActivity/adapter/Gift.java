/*
 * Mutable holder for a gift. It serves both as an item in the gift panel and as a gift that was
 * sent, with sender, receiver and count. Every field starts non-null (zeros, empty strings, num
 * 1), so a getter returns null only after a setter was given null.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

/// 礼物: 礼物面板的一项, 也是送出的礼物 (送礼人, 收礼人, 数量)
public class Gift {
    private Integer giftId = 0;
    private String giftName = "";
    private String title = "";
    private Integer price = 0;
    /**
     * Defaults to one gift. setNum takes a primitive int, so it can never store null.
     */
    private Integer num = 1;
    /**
     * Kept as a String and not computed here from price and num, so any arithmetic on it needs
     * parsing first.
     */
    private String total = "";
    private String userName = "";
    private String toUserName = "";

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }
}
