/*
 * Text message for a chat room: the header routes it and the data body nests a content object
 * holding the text, so the JSON reads data.content.content.
 */
package com.vallaria.tok.service.socketService.model;

/**
 * Chat room text message (CHATROOM_MSG). Data and its content are created up front.
 */
public class RoomMessage extends MsgHeader {
    public RoomMsgBody data = new RoomMsgBody();

    public RoomMsgBody getData() {
        return data;
    }

    public class RoomMsgBody {
        /**
         * Built eagerly so getData().getContent().setContent(text) works on a new message without
         * null checks.
         */
        public RoomContent content = new RoomContent();
        /**
         * Separate from the header's msgContType of the same name; the body keeps its own copy.
         */
        public Integer msgContType;    //消息内容类型
        public Integer direction;      //消息方向

        public RoomContent getContent() {
            return content;
        }

        public void setContent(RoomContent content) {
            this.content = content;
        }

        public void setMsgContType(Integer msgContType) {
            this.msgContType = msgContType;
        }

        public void setDirection(Integer direction) {
            this.direction = direction;
        }
    }

    public class RoomContent {
        public String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
