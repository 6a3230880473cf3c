/*
 * Pairs the gift data inherited from Gift with a sending and a receiving RoomUserInfo; both start
 * as empty objects rather than null, so the getters return non-null until a setter stores null.
 */
package com.vallaria.tok.module.liveRoomActivity.adapter;

import com.vallaria.tok.service.socketService.model.RoomUserInfo;

public class SendGiftRecord extends Gift {

    RoomUserInfo sendUser = new RoomUserInfo();
    RoomUserInfo toUser = new RoomUserInfo();

    public RoomUserInfo getSendUser() {
        return sendUser;
    }

    public void setSendUser(RoomUserInfo sendUser) {
        this.sendUser = sendUser;
    }

    public RoomUserInfo getToUser() {
        return toUser;
    }

    public void setToUser(RoomUserInfo toUser) {
        this.toUser = toUser;
    }

}
