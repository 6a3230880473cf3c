package com.vallaria.tok.service.socketService.model;

/**
 * Binds the connection to the logged-in user; the gateway answers BIND_ACK with the same tid.
 */
public class BindMsg extends MsgHeader {
    public BindBody data = new BindBody();

    public BindBody getData() {
        return data;
    }

    public class BindBody {
        public String deviceType;
        public String token;    //登录sid
        public String devId;

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }
    }
}
