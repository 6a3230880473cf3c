/*
 * Holds one voice room's attributes for display in a channel. The fields are package-private with
 * setters, and only maxUser, name, tags, desc and icon have public getters. The other values can
 * be read only from code in this package.
 */
package com.vallaria.tok.entity.subject;

/// 频道中的语音房间
public class ChannelVoiceRoom {
    /**
     * id is an Integer and roomId a Long; each is set through its own setter.
     */
    Integer id;
    Long roomId;
    Long owner;
    Integer maxUser;
    Integer maxSeatUser;
    String name;
    String type;
    String tags;
    String desc;
    String icon;
    String inviteCode;
    /**
     * subjectId is kept as a String here, while GetSubjectOnlineRoomAndUsers takes subjectId as a
     * Long.
     */
    String subjectId;

    public void setId(Integer id) { this.id = id; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public void setOwner(Long owner) { this.owner = owner; }
    public Integer getMaxUser() { return maxUser; }
    public void setMaxUser(Integer maxUser) { this.maxUser = maxUser; }
    public void setMaxSeatUser(Integer maxSeatUser) { this.maxSeatUser = maxSeatUser; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setType(String type) { this.type = type; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setInviteCode(String inviteCode) { this.inviteCode = inviteCode; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
}
