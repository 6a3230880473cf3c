/*
 * Plain data holder for one room member, with getters and setters per field, except that uid and
 * sex have setters only.
 */
package com.vallaria.tok.service.socketService.model;

/**
 * A user as listed in a room (members, gift senders and receivers).
 */
public class RoomUserInfo {
    public Long uid;
    public String name;
    public String headUrl;
    public String sex;
    /**
     * Enter and leave times are kept as strings just as given, with no parsing here.
     */
    public String enterTime;
    public String outTime;
    /**
     * Boxed, so an unset status stays null and unboxing it into an int would throw a
     * NullPointerException.
     */
    public Integer onlineStatus;

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
