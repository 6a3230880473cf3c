/*
 * Room heartbeat: a HeartBeatMsg subclass that adds nothing, whose empty constructor only runs the
 * parent's.
 */
package com.vallaria.tok.service.socketService.model;

public class RoomHeartMsg extends HeartBeatMsg {
    public RoomHeartMsg() {

    }
}
