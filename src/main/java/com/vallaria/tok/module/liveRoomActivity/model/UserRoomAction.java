/*
 * Turns room actions, text messages and gifts into JSON with Gson and hands each one to whichever
 * receiver handles the AppConstants.MSG_SEND_ACTION broadcast inside this app's package. Callers
 * must set the context before any send, and fromUid and roomId before the methods that build their
 * own message. Each send method builds or takes one message, serializes it, logs it and broadcasts
 * it, returning nothing to the caller.
 */
package com.vallaria.tok.module.liveRoomActivity.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.MsgConstants.RoomAction;
import com.vallaria.tok.service.socketService.model.RoomActionMsg;
import com.vallaria.tok.service.socketService.model.RoomGiftMessage;
import com.vallaria.tok.service.socketService.model.RoomMessage;

public class UserRoomAction {
    private static final String LOG_TAG = "UserRoomAction";
    private final GsonBuilder builder = new GsonBuilder();
    /**
     * One Gson with default settings, built once per instance and reused by every send method.
     */
    private final Gson gson = builder.create();

    /**
     * fromUid and roomId go into every message built through MessageBuilder; UserSendAction and
     * UserSendGiftMsg ignore both and send the given message's own values.
     */
    private Long fromUid;
    private Long roomId;
    private String token;

    /**
     * Every send method calls getPackageName and sendBroadcast on this, so a send before
     * setContext throws NullPointerException.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Long getFromUid() {
        return fromUid;
    }

    public void setFromUid(Long fromUid) {
        this.fromUid = fromUid;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // 用户进入房间
    public void UserEnterRoom () {
        // Every MessageBuilder.makeRoomAction call here passes 0L as the fourth argument; enter,
        // exit and the status requests pass "" as the last, the seat methods pass the caller's
        // param.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_USER_ENTER_ROOM, 0L, "");
        // Passing RoomActionMsg.class makes Gson serialize by that declared type's fields.
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserEnterRoom:" + socketMsg);
        // Every send method uses the same broadcast contract: action
        // "com.vallaria.tok.MSG_SEND_ACTION", the JSON in "sendMessage" and the message's tid in
        // "tid".
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        // setPackage limits delivery to receivers in this app, so other installed apps listening
        // for the same action never get the message.
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        // The tid extra is read from the same object just serialized, so it and the JSON always
        // describe one message.
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        // sendBroadcast returns at once; delivery happens later and no send failure is reported
        // back here.
        context.sendBroadcast(sendIntent);
    }

    // 用户离开房间
    public void UserLeaveRoom () {
        // Same steps as UserEnterRoom, with the exit action instead of the enter action.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_USER_EXIT_ROOM, 0L, "");
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 用户上座位
    public void UserTakeSeat (String param) {
        // param is passed through unchanged as the message's last argument; its format is left to
        // the caller.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_USER_TAKE_SEAT, 0L, param);
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 用户离开座位
    public void UserLeaveSeat (String param) {
        // Same steps as UserTakeSeat, with the leave-seat action and the caller's param.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_USER_LEAVE_SEAT, 0L, param);
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 用户操作，根据JSON
    public void UserSendAction (RoomActionMsg roomActionMsg) {
        // Sends a caller-built message as is, so its uid, room and tid are whatever the caller
        // set.
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 房间数据相关
    // 获取房间信息
    public void GetRoomInfo () {
        // Only sends the request; nothing in this class waits for or reads a reply.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_STATUS_REQ, 0L, "");
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 获取房间麦位
    public void GetRoomSeatUsers () {
        // Like GetRoomInfo, a request with an empty param whose reply this class does not handle.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_SEAT_LIST_REQ, 0L, "");
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 获取在线用户
    public void GetRoomUserList () {
        // Like GetRoomInfo, a request with an empty param whose reply this class does not handle.
        RoomActionMsg roomActionMsg = MessageBuilder.makeRoomAction(fromUid, roomId, RoomAction.ROOM_USER_LIST_REQ, 0L, "");
        String socketMsg = gson.toJson(roomActionMsg,RoomActionMsg.class);
        Log.d(LOG_TAG,"send socket UserLeaveRoom:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", roomActionMsg.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 发送房间文本消息
    // 用户发送房间消息
    public void UserSendMsg (String msg) {
        // The text goes to MessageBuilder.makeRoomMessage with fromUid and roomId and is
        // serialized as a RoomMessage, not a RoomActionMsg.
        RoomMessage message = MessageBuilder.makeRoomMessage(fromUid, roomId, msg);
        String socketMsg = gson.toJson(message,RoomMessage.class);
        Log.d(LOG_TAG,"send socket UserSendMsg:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", message.getTid());
        context.sendBroadcast(sendIntent);
    }

    // 发送礼物消息
    public void UserSendGiftMsg (RoomGiftMessage giftMessage) {
        // The gift message arrives fully built; only serialization, logging and the broadcast
        // happen here.
        String socketMsg = gson.toJson(giftMessage,RoomGiftMessage.class);
        Log.d(LOG_TAG,"send socket UserSendGiftMsg:" + socketMsg);
        Intent sendIntent = new Intent(AppConstants.MSG_SEND_ACTION);
        sendIntent.setPackage(context.getPackageName());
        sendIntent.putExtra("sendMessage", socketMsg);
        sendIntent.putExtra("tid", giftMessage.getTid());
        context.sendBroadcast(sendIntent);
    }
}
