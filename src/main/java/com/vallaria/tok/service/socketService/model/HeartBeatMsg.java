package com.vallaria.tok.service.socketService.model;

/**
 * Keep-alive message; the gateway answers HEARTBEAT_ACK.
 */
public class HeartBeatMsg extends MsgHeader {
    public HeartBody data = new HeartBody();

    public HeartBeatMsg() {

    }

    public HeartBody getData() {
        return data;
    }

    public void setData(HeartBody data) {
        this.data = data;
    }

    public class HeartBody {
        public Integer status;
        public Integer serverId;
        public Long roomId;     //当前所在房间

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getServerId() {
            return serverId;
        }

        public void setServerId(Integer serverId) {
            this.serverId = serverId;
        }

        public Long getRoomId() {
            return roomId;
        }

        public void setRoomId(Long roomId) {
            this.roomId = roomId;
        }
    }
}
