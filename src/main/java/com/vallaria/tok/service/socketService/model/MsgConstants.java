/*
 * Groups the protocol's codes into nested holder classes: message types, room roles, mic modes,
 * room kinds, room actions, encodings, content types and call-notify events. MessageBuilder reads
 * MsgType, EncodeType and ContType from here when it fills headers and bodies.
 */
package com.vallaria.tok.service.socketService.model;

public class MsgConstants {
    /**
     * Each request code has its acknowledgement at the next value (request + 1), e.g. BIND 0x03
     * and BIND_ACK 0x04. INPUT_STATUS 0x1F has no ack, and 0x20 is not used.
     */
    public static class MsgType {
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

        public static final int CHATROOM_MSG = 0x0B;
        public static final int CHATROOM_MSG_ACK = 0x0C;
        public static final int CHATROOM_USER_ACTION = 0x0D;
        public static final int CHATROOM_USER_ACTION_ACK = 0x0E;
        public static final int CHATROOM_SETTING = 0x0F;
        public static final int CHATROOM_SETTING_ACK = 0x10;
        public static final int CHATROOM_USER_LIST = 0x11;
        public static final int CHATROOM_USER_LIST_ACK = 0x12;
        public static final int CHATROOM_HEARTBEAT = 0x13;
        public static final int CHATROOM_HEARTBEAT_ACK = 0x14;
        public static final int ROBOT_MSG_NOTIFY = 0x15;
        public static final int ROBOT_MSG_NOTIFY_ACK = 0x16;

        public static final int MSG_READED = 0x17;
        public static final int MSG_READED_ACK = 0x18;
        public static final int MSG_UNREADED = 0x19;
        public static final int MSG_UNREADED_ACK = 0x1A;

        public static final int COMMUNITY_USER_ACTION = 0x1B;
        public static final int COMMUNITY_USER_ACTION_ACK = 0x1C;
        public static final int DYNAMIC_MSG = 0x1D;
        public static final int DYNAMIC_MSG_ACK = 0x1E;
        public static final int INPUT_STATUS = 0x1F;

        /**
         * 0X with a capital X is the same hex literal form as 0x.
         */
        public static final int GROUP_MSG = 0X21;
        public static final int GROUP_MSG_ACK = 0X22;

        /**
         * These share their values with RT_NOTIFY, RT_NOTIFY_ACK, RT_NOTIFY_ECHO and
         * RT_NOTIFY_ECHO_ACK in the top-level MsgType class.
         */
        public static final int NOTIFY_EVENT = 0x65;
        public static final int NOTIFY_EVENT_ACK = 0x66;
        public static final int NOTIFY_EVENT_ECHO = 0x67;
        public static final int NOTIFY_EVENT_ECHO_ACK = 0x68;

        public static final int CHATROOM_STATUS = 0x69;
        public static final int CHATROOM_STATUS_ACK = 0x6A;
        public static final int CHATROOM_GIFT_MESSAGE = 0x6B;
        public static final int CHATROOM_GIFT_MESSAGE_ACK = 0x6C;
    }

    /**
     * Role codes start at 1, so 0 is not a role.
     */
    public static class UserRole {
        public static final int ROOM_USERROLE_ADMIN = 1;
        public static final int ROOM_USERROLE_SEAT = 2;
        public static final int ROOM_USERROLE_USER = 3;
    }

    public static class MicroType {
        /**
         * Mic modes run from 0 to 3, with 0 as the first value.
         */
        public static final int MICRO_ALL_OPEN_MODE = 0;
        public static final int MICRO_MANUAL_MODE = 1;
        public static final int MICRO_SORT_MODE = 2;
        public static final int MICRO_CHAIRMAN_MODE = 3;
    }

    public static class RoomType {
        /**
         * Room kinds are strings, not ints, so they have to be compared with equals.
         */
        public static final String ROOMTYPE_FREE_TALK = "voiceRoom";
        public static final String ROOMTYPE_AUDIO_LIVE = "liveRoom";
    }

    /**
     * Action codes are grouped by range with gaps: 0 to 1 enter and exit, 2 to 12 admin actions,
     * 21 to 25 user speaking requests, 31 to 33 seat and role changes, 41 to 43 list and status
     * requests, and 101 on its own.
     */
    public static class RoomAction {
        public static final int ROOM_USER_ENTER_ROOM = 0;
        public static final int ROOM_USER_EXIT_ROOM = 1;

        public static final int ROOM_ADMIN_NOMESSAGE_USER = 2;
        public static final int ROOM_ADMIN_BLACK_USER = 3;
        public static final int ROOM_ADMIN_KICKOFF_USER = 4;

        public static final int ROOM_ADMIN_ALLOW_APPLY_SPEAK = 5;
        public static final int ROOM_ADMIN_PROB_USER_SPEAK = 6;
        public static final int ROOM_ADMIN_RECOVER_USER_SPEAK = 7;
        public static final int ROOM_ADMIN_PEEK_SPEAK = 8;
        public static final int ROOM_ADMIN_PROB_ALL_SPEAK = 9;
        public static final int ROOM_ADMIN_AGREE_ALL_SPEAK = 10;

        public static final int ROOM_ADMIN_SET_ADMIN = 11;
        public static final int ROOM_ADMIN_CANCEL_ADMIN = 12;

        public static final int ROOM_USER_APPLY_SPEAK = 21;
        public static final int ROOM_USER_CANCEL_APPLY_SPEAK = 22;
        public static final int ROOM_USER_ENABLE_SPEAK = 23;
        public static final int ROOM_USER_DISABLE_SPEAK = 24;

        public static final int ROOM_USER_APPLY_BE_PLAYER = 25;

        public static final int ROOM_USER_TAKE_SEAT = 31;
        public static final int ROOM_USER_LEAVE_SEAT = 32;

        public static final int ROOM_USER_CHANGE_ROLE = 33;

        public static final int ROOM_USER_BREAK = 101;

        public static final int ROOM_STATUS_REQ = 41;
        public static final int ROOM_USER_LIST_REQ = 42;
        public static final int ROOM_SEAT_LIST_REQ = 43;
    }


    /**
     * Values 1 to 4 match the list in the comment on MessageBuilder.tcpEcodeType; every builder
     * shown uses 1.
     */
    public static class EncodeType {
        public static final int ENCODETYPE_TEXT = 1;
        public static final int ENCODETYPE_JSON = 2;
        public static final int ENCODETYPE_PROTO = 3;
        public static final int ENCODETYPE_BASE64 = 4;
    }

    /**
     * makeP2PMessageExt compares the message content type with these numbers to pick a content
     * field, and makeRoomMessage tags room text as 1.
     */
    public static class ContType {
        public static final int CONTTYPE_TEXT = 1;
        public static final int CONTTYPE_PICTURE = 2;
        public static final int CONTTYPE_AUDIOFILE = 3;
        public static final int CONTTYPE_VIDEOFILE = 4;
        public static final int CONTTYPE_CARD = 5;
        public static final int CONTTYPE_FILE = 6;
    }

    /**
     * Event codes run from 1 to 11; makeRtNotify takes an event type as an Integer and stores it
     * as the header content type.
     */
    public static class NotifyType {
        public static final int CALL_NOTIFY = 1;  //呼入
        public static final int CALL_TIMEOUT = 2;  //超时请求
        public static final int CALL_JOIN = 3;  //通话接通
        public static final int CALL_REFUSE = 4;  //对方拒绝
        public static final int CALL_FEE_COUNT = 5;    //计费指示，全过程
        public static final int CALL_LEAVE = 6;   //任意方挂断
        public static final int CALL_LEAVE_ACK = 7;  //挂断确认
        public static final int CALL_FEE_NONE_GOLD = 8;    //餘额不足
        public static final int CALL_FEE_NONE_ORDER = 9;    //餘额不足订单多未付
        public static final int CALL_FEE_NONE = 10;    //餘额不足的其它情况
        public static final int CALL_FEE_TIMEOUT = 11;  //计费类型, 时间过期
    }
}
