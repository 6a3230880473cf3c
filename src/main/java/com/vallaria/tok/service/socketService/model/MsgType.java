/*
 * A flat copy of the codes in MsgConstants.MsgType with identical values, so a code compares equal
 * against either class. Two groups differ only by name: RT_NOTIFY* here are NOTIFY_EVENT* there,
 * and USER_LIST* are CHATROOM_USER_LIST*. MessageBuilder refers to the nested
 * MsgConstants.MsgType.
 */
package com.vallaria.tok.service.socketService.model;

public class MsgType {
    public static final int UNKNOWN = 0x00;

    public static final int HEARTBEAT = 0x01;
    public static final int HEARTBEAT_ACK = 0x02;
    public static final int BIND = 0x03;
    public static final int BIND_ACK = 0x04;
    public static final int OFFLINE = 0x05;
    public static final int OFFLINE_ACK = 0x06;
    public static final int KICKOFF = 0x07;
    public static final int KICKOFF_ACK = 0x08;

    public static final int P2PMSG = 0x09;
    public static final int P2PMSG_ACK = 0x0A;

    /**
     * Codes are grouped by feature, not by value, so check the whole class before choosing a new
     * number.
     */
    public static final int MSG_READED = 0x17;  //已读
    public static final int MSG_READED_ACK = 0x18;  //已读确认
    public static final int MSG_UNREADED = 0x19;  //未读
    public static final int MSG_UNREADED_ACK = 0x1A;  //未读确认

    public static final int ROBOT_MSG_NOTIFY = 0x15;
    public static final int ROBOT_MSG_NOTIFY_ACK = 0x16;

    public static final int DYNAMIC_MSG = 0x1D;
    public static final int DYNAMIC_MSG_ACK = 0x1E;
    /**
     * Unlike the other requests, INPUT_STATUS has no ack code.
     */
    public static final int INPUT_STATUS = 0x1F;

    public static final int GROUP_MSG = 0X21;
    public static final int GROUP_MSG_ACK = 0X22;

    public static final int RT_NOTIFY = 0x65;
    public static final int RT_NOTIFY_ACK = 0x66;
    public static final int RT_NOTIFY_ECHO = 0x67;
    public static final int RT_NOTIFY_ECHO_ACK = 0x68;

    public static final int CHATROOM_MSG = 0x0B;
    public static final int CHATROOM_MSG_ACK = 0x0C;
    public static final int CHATROOM_USER_ACTION = 0x0D;
    public static final int CHATROOM_USER_ACTION_ACK = 0x0E;
    public static final int CHATROOM_SETTING = 0x0F;
    public static final int CHATROOM_SETTING_ACK = 0x10;
    public static final int USER_LIST = 0x11;
    public static final int USER_LIST_ACK = 0x12;
    public static final int CHATROOM_HEARTBEAT = 0x13;
    public static final int CHATROOM_HEARTBEAT_ACK = 0x14;
    public static final int CHATROOM_STATUS = 0x69;
    public static final int CHATROOM_STATUS_ACK = 0x6A;
    public static final int CHATROOM_GIFT_MESSAGE = 0x6B;
    public static final int CHATROOM_GIFT_MESSAGE_ACK = 0x6C;

    public static final int COMMUNITY_USER_ACTION = 0x1B;
    public static final int COMMUNITY_USER_ACTION_ACK = 0x1C;

}
