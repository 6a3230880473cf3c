/*
 * Holds the routing and bookkeeping fields shared by the gateway message classes; each one extends
 * it and adds its own data body, so one serialisation yields the header keys and the data object
 * side by side. All fields are boxed, so any left unset stay null, and with Gson's default
 * settings null fields are left out of the JSON.
 */
package com.vallaria.tok.service.socketService.model;

/**
 * Common header of every gateway message; Gson turns it into the JSON body of a TcpPackage, so
 * the field names are the JSON keys.
 */
public class MsgHeader {
    public Integer encodeType;     //编码类型
    public Integer msgType;        //消息类型
    public Integer msgContType;    //消息内容类型
    public String deviceId;
    /**
     * Transaction id; the bind ack answers with the same tid, so a sender can match replies to its
     * requests by this value.
     */
    public Long tid;               //transaction id
    public Long timestamp;         //毫秒
    /**
     * Resend counter; it stays null until setRetry is called.
     */
    public Integer retry;          //重发次数
    public Long fromUid;
    public Long toUid;
    public Long rgId;              //房间/群组id
    public String msgId;           //服务端消息id

    public void setEncodeType(Integer encodeType) {
        this.encodeType = encodeType;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getMsgContType() {
        return msgContType;
    }

    public void setMsgContType(Integer msgContType) {
        this.msgContType = msgContType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public Long getFromUid() {
        return fromUid;
    }

    public void setFromUid(Long fromUid) {
        this.fromUid = fromUid;
    }

    public Long getToUid() {
        return toUid;
    }

    public void setToUid(Long toUid) {
        this.toUid = toUid;
    }

    public void setRgId(Long rgId) {
        this.rgId = rgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
