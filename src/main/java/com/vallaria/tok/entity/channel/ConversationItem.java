/*
 * Holds one conversation row's fields, each set through its own setter; only some fields have
 * getters. toString does not describe every field. It builds JSON from only toUid, name, headUrl,
 * lastMid and type, and leaves out convId, gid, lastReadMid, the unread count, the message and the
 * time.
 */
package com.vallaria.tok.entity.channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the conversation list. toString() gives the JSON the list hands to the chat opener.
 */
public class ConversationItem {
    private Integer type;        //会话类型
    private String lastMid;
    private String lastReadMid;
    private String convId;
    private Long gid;
    private Long toUid;
    private int unReadCount;
    private String headUrl;
    private String name;
    private String msg;
    /**
     * Public while the other fields are private, so it can be read without a getter.
     */
    public String timeStr;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setLastMid(String lastMid) {
        this.lastMid = lastMid;
    }

    public void setLastReadMid(String lastReadMid) {
        this.lastReadMid = lastReadMid;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public Long getToUid() {
        return toUid;
    }

    public void setToUid(Long toUid) {
        this.toUid = toUid;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a field that was never set is
            // simply absent from the output.
            jo.put("toUid", toUid);
            jo.put("name", name);
            jo.put("headUrl", headUrl);
            jo.put("lastMid", lastMid);
            jo.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
