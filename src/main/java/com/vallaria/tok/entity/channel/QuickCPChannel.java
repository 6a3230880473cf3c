/*
 * Holds one quick-CP room's name, channel id, description, picture and room type. All of them
 * start as empty strings, so reads return null only if a setter was given null. toString reports
 * only name, channel id and room type, for example QuickCPChannel{name=Room, channelId=12,
 * roomType=1}.
 */
package com.vallaria.tok.entity.channel;

/// 首页的快速组队(CP)房间
public class QuickCPChannel {
    private String name = "";
    private String channelId = "";
    private String desc = "";
    private String picUrl = "";
    private String roomType = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    @Override
    public String toString() {
        return "QuickCPChannel{name=" + name + ", channelId=" + channelId + ", roomType=" + roomType + "}";
    }
}
