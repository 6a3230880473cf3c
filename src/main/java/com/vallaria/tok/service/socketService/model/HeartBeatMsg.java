/*
 * Keep-alive message built on the common gateway header; its data body carries the sender's
 * status, server id and current room as JSON fields.
 */
package com.vallaria.tok.service.socketService.model;

/**
 * Keep-alive message; the gateway answers HEARTBEAT_ACK.
 */
public class HeartBeatMsg extends MsgHeader {
    /**
     * Created with the message, so callers fill the body through getData() without a null check.
     */
    public HeartBody data = new HeartBody();

    public HeartBeatMsg() {

    }

    public HeartBody getData() {
        return data;
    }

    public class HeartBody {
        public Integer status;
        public Integer serverId;
        public Long roomId;     //当前所在房间

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setServerId(Integer serverId) {
            this.serverId = serverId;
        }

        public void setRoomId(Long roomId) {
            this.roomId = roomId;
        }
    }
}
