/*
 * Builds the outgoing socket messages: heartbeat, bind, one-to-one chat, call notify and echo,
 * room chat, room action and room gift. All state is static and shared by every caller, so
 * InitParam has to run first to supply the sender uid, device id and session id that the builders
 * copy into headers. Most builders take their transaction id from the shared msgTid counter, which
 * follows the wall clock in milliseconds and only moves forward, while the header timestamp keeps
 * the raw clock reading. Each builder fills the header first and then the body returned by
 * getData.
 */
package com.vallaria.tok.service.socketService.model;

import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.module.liveRoomActivity.adapter.Gift;

import java.util.Date;

public class MessageBuilder {
    /**
     * Last transaction id handed out; starts at 0, and InitParam seeds it with the current clock
     * so the first ids after setup sit near wall-clock time.
     */
    public static Long msgTid = 0L;

    /**
     * Written as fromUid by the heartbeat, bind, p2p and call builders, and as toUid too for
     * heartbeat and bind; the room builders take the sender from their arguments instead.
     */
    public static Long fromUid;
    /**
     * Copied into the header deviceId by every builder here, and also into the bind body's devId.
     */
    public static String deviceId;

    public static String userName;
    public static String userTocken;
    /**
     * Sent as the bind token; it can be set either by InitParam or by setUserSid.
     */
    public static String userSid;
    public static byte tcpVer = 0x01;  //协议版本,固定值
    public static byte tcpFlag = 0x0;  //消息标志
    public static byte tcpEcodeType = 0x01;  //消息编码类型(1-文本,2-json, 3-pb, 4-base64)
    public static byte tcpTid = 0x00;  //transaction id

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        MessageBuilder.userName = userName;
    }

    public static String getUserTocken() {
        return userTocken;
    }

    public static void setUserTocken(String userTocken) {
        MessageBuilder.userTocken = userTocken;
    }

    public static String getUserSid() {
        return userSid;
    }

    public static void setUserSid(String userSid) {
        MessageBuilder.userSid = userSid;
    }

    /**
     * Run this before any builder: until then fromUid and deviceId are null and msgTid is still 0.
     */
    public static void InitParam(Long fromUid, String deviceId, String userSid) {
        MessageBuilder.msgTid = new Date().getTime();
        MessageBuilder.fromUid = fromUid;
        MessageBuilder.deviceId = deviceId;
        MessageBuilder.userSid = userSid;
    }

    public static HeartBeatMsg makeHeartBeat() {
        HeartBeatMsg hbt = new HeartBeatMsg();
        hbt.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        hbt.setMsgType(MsgConstants.MsgType.HEARTBEAT);
        hbt.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        // Counter rule used by the builders: take the clock if it is past the last tid, otherwise
        // add one. E.g. last tid 1000 and clock 1000 gives 1001, a second call in the same
        // millisecond gives 1002, and clock 1005 then gives 1005.
        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        hbt.setTid(MessageBuilder.msgTid);
        // Timestamp is the raw clock reading, so it can be behind the tid when the counter has
        // been bumped.
        hbt.setTimestamp(now_tid);
        hbt.setRetry(0);
        hbt.setFromUid(MessageBuilder.fromUid);
        // The heartbeat is addressed to the sender itself.
        hbt.setToUid(MessageBuilder.fromUid);

        // Body status reuses the text encode value 1, and serverId is fixed at 0.
        hbt.getData().setStatus(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        hbt.getData().setServerId(0);

        return hbt;
    }

    public static BindMsg makeBind() {
        BindMsg bind = new BindMsg();
        bind.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        bind.setMsgType(MsgConstants.MsgType.BIND);
        bind.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        bind.setTid(MessageBuilder.msgTid);
        bind.setTimestamp(now_tid);
        bind.setRetry(0);
        bind.setFromUid(MessageBuilder.fromUid);
        bind.setToUid(MessageBuilder.fromUid);

        // The bind body marks the device as android and carries the session id from InitParam or
        // setUserSid as its token.
        bind.getData().setDeviceType("android");
        bind.getData().setToken(MessageBuilder.userSid);
        bind.getData().setDevId(MessageBuilder.deviceId);

        return bind;
    }

    /**
     * contType is stored only on the header; the text goes into Content.Msg whatever the type is.
     */
    public static P2pMessage makeP2PMessage(Long toUid, String message, int contType) {
        P2pMessage p2pMsg = new P2pMessage();
        p2pMsg.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        p2pMsg.setMsgType(MsgConstants.MsgType.P2PMSG);

        p2pMsg.setMsgContType(contType);
        p2pMsg.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        p2pMsg.setTid(MessageBuilder.msgTid);
        p2pMsg.setTimestamp(now_tid);
        p2pMsg.setRetry(0);
        p2pMsg.setFromUid(MessageBuilder.fromUid);
        p2pMsg.setToUid(toUid);

        p2pMsg.getData().getContent().setMsg(message);

        return p2pMsg;
    }



    /**
     * Same counter rule as the builders, returning the new counter value; makeP2PMessageExt calls
     * it when its MessageInfo has no tid yet.
     */
    public static Long GenMessageTid(){
        Long now_tid = new Date().getTime();
        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }

        return MessageBuilder.msgTid;
    }


    /**
     * Builds a p2p message from a stored MessageInfo. Reusing a stored tid keeps the id the same
     * across repeated builds of the same message, and here the timestamp equals the tid rather
     * than the clock.
     */
    public static P2pMessage makeP2PMessageExt(Long toUid, MessageInfo msg) {
        P2pMessage p2pMsg = new P2pMessage();
        p2pMsg.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        p2pMsg.setMsgType(MsgConstants.MsgType.P2PMSG);

        p2pMsg.setMsgContType(msg.getContType());
        p2pMsg.setDeviceId(MessageBuilder.deviceId);

        // A null or zero tid on msg means none was assigned yet, so a fresh one is drawn from the
        // counter. Otherwise the existing value is reused as the tid and the timestamp.
        Long now_tid = 0l;
        if(msg.getTid() == null || msg.getTid().equals(0L)){
            now_tid = GenMessageTid();
        }
        else{
            now_tid = msg.getTid();
        }
        p2pMsg.setTid(now_tid);
        p2pMsg.setTimestamp(now_tid);
        p2pMsg.setRetry(0);
        p2pMsg.setFromUid(MessageBuilder.fromUid);
        p2pMsg.setToUid(toUid);

        // The content slot depends on contType: 1 puts the text in Msg, 3 puts the file path in
        // PicUrl, 2, 4 and 5 put it in Url, and 6 puts the text in content. Any other type leaves
        // the content empty; e.g. contType 4 stores getFilepath() in Url.
        if(msg.getContType() == MsgConstants.ContType.CONTTYPE_TEXT)
            p2pMsg.getData().getContent().setMsg(msg.getContent());
        else if(msg.getContType() == 3){
            p2pMsg.getData().getContent().setPicUrl(msg.getFilepath());
        }
        else if(msg.getContType() == 2 ||
                msg.getContType() == 4 ||
                msg.getContType() == 5){
            p2pMsg.getData().getContent().setUrl(msg.getFilepath());
        }
        else if(msg.getContType() == 6){
            p2pMsg.getData().getContent().setContent(msg.getContent());
        }

        return p2pMsg;
    }

    /**
     * Advances the counter like GenMessageTid but returns the clock reading, not the counter. E.g.
     * last tid 1000 and clock 1000 leaves the counter at 1001 and returns 1000.
     */
    public static Long GetNowTid(){
        Long tidNow = new Date().getTime();
        if(tidNow > MessageBuilder.msgTid){
            MessageBuilder.msgTid = tidNow;
        }
        else{
            MessageBuilder.msgTid ++;
        }

        return tidNow;
    }

    public static RtNotify makeRtNotify(Long toUid, Integer eventType, String sessionId) {
        RtNotify notify = new RtNotify();
        notify.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        notify.setMsgType(MsgConstants.MsgType.NOTIFY_EVENT);
        notify.setDeviceId(MessageBuilder.deviceId);
        // The eventType argument becomes the header content type; the body's own eventType is
        // fixed to 0 below.
        notify.setMsgContType(eventType);

        // Here the tid and the timestamp are both the same clock reading.
        Long nowTid = GetNowTid();
        notify.setTid(nowTid);
        notify.setTimestamp(nowTid);
        notify.setRetry(0);
        notify.setFromUid(MessageBuilder.fromUid);
        notify.setToUid(toUid);

        notify.getData().setEventType(0);
        notify.getData().setStartTime(nowTid);
        // Estimated call window: end = start + 50,000 ms, which matches the 50 second duration;
        // e.g. a start of 1,700,000 ms gives an end of 1,750,000.
        notify.getData().setEndTime(nowTid + 50000L);
        notify.getData().setSessionId(sessionId);
        notify.getData().setDurationSec(50); //发起时预估通话时间50秒
        notify.getData().setStartTime(nowTid);
        notify.getData().setSerialNo(1);

        notify.getData().setEventMsg("call");

        return notify;
    }


    public static RtNotifyEcho makeRtNotifyEcho(Long toUid, String sessionId, Integer eventType, String msg) {
        RtNotifyEcho echo = new RtNotifyEcho();
        echo.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        echo.setMsgType(MsgConstants.MsgType.NOTIFY_EVENT_ECHO);
        echo.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        echo.setTid(MessageBuilder.msgTid);
        echo.setTimestamp(now_tid);
        echo.setRetry(0);
        echo.setFromUid(MessageBuilder.fromUid);
        echo.setToUid(toUid);

        echo.getData().setEventType(eventType);
        echo.getData().setEventMsg(msg);
        // proxyTime is the raw clock reading, while the header tid comes from the counter.
        echo.getData().setProxyTime(now_tid);
        echo.getData().setSessionId(sessionId);

        return echo;
    }

    /**
     * The sender is the baseId argument, not the stored fromUid, and placeId serves as both the
     * room id (rgId) and the toUid.
     */
    public static RoomMessage makeRoomMessage(Long baseId, Long placeId, String message) {
        RoomMessage roomMsg = new RoomMessage();

        Integer msgType = MsgConstants.MsgType.CHATROOM_MSG;

        roomMsg.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        roomMsg.setMsgType(msgType);
        roomMsg.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        roomMsg.setTid(MessageBuilder.msgTid);
        roomMsg.setTimestamp(now_tid);
        roomMsg.setRetry(0);
        roomMsg.setFromUid(baseId);
        roomMsg.setRgId(placeId);
        roomMsg.setToUid(placeId);

        roomMsg.getData().getContent().setContent(message);
        // The body is always tagged as plain text with direction 0, whatever the message holds.
        roomMsg.getData().setMsgContType(MsgConstants.ContType.CONTTYPE_TEXT);
        roomMsg.getData().setDirection(0);

        return roomMsg;
    }

    /**
     * targetId becomes both the header toUid and the body targetUid, and seatName is stored as the
     * body seatId.
     */
    public static RoomActionMsg makeRoomAction(Long baseId, Long placeId, Integer actionType, Long targetId, String seatName) {
        RoomActionMsg roomAction = new RoomActionMsg();

        roomAction.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        roomAction.setMsgType(MsgConstants.MsgType.CHATROOM_USER_ACTION);
        roomAction.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        roomAction.setTid(MessageBuilder.msgTid);
        roomAction.setTimestamp(now_tid);
        roomAction.setRetry(0);
        roomAction.setFromUid(baseId);
        roomAction.setRgId(placeId);
        roomAction.setToUid(targetId);


        roomAction.getData().setActionType(actionType);
        roomAction.getData().setTargetUid(targetId);
        roomAction.getData().setSeatId(seatName);

        return roomAction;
    }

    /**
     * gift must not be null, since its names are read directly; the fromUid parameter shadows the
     * static field of the same name.
     */
    public static RoomGiftMessage makeRoomGiftMessage(Long fromUid, Long toUid, Long rgId, String taskId, Gift gift) {
        RoomGiftMessage msg = new RoomGiftMessage(gift);

        Integer msgType = MsgConstants.MsgType.CHATROOM_GIFT_MESSAGE;

        msg.setEncodeType(MsgConstants.EncodeType.ENCODETYPE_TEXT);
        msg.setMsgType(msgType);
        msg.setDeviceId(MessageBuilder.deviceId);

        Long now_tid = new Date().getTime();

        if(now_tid > MessageBuilder.msgTid){
            MessageBuilder.msgTid = now_tid;
        }
        else{
            MessageBuilder.msgTid ++;
        }
        msg.setTid(MessageBuilder.msgTid);
        msg.setTimestamp(now_tid);
        msg.setRetry(0);
        msg.setFromUid(fromUid);
        msg.setRgId(rgId);
        msg.setToUid(toUid);

        msg.getData().setGiftName(gift.getGiftName());
        msg.getData().setUserName(gift.getUserName());
        msg.getData().setToUserName(gift.getToUserName());
        msg.getData().setToUid(toUid);
        msg.getData().setFromUid(fromUid);
        // String concatenation turns a null rgId into "null" instead of failing.
        msg.getData().setByPlaceId(""+rgId);
        // A null or empty task id sends byType 3; any other value sends byType 4 together with the
        // task id.
        if(taskId == null || "".equals(taskId)){
            msg.getData().setByType(3);
        }
        else{
            msg.getData().setByType(4);
            msg.getData().setByTaskId(taskId);
        }

        return msg;
    }


}
