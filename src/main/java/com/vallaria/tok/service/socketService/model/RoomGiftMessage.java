/*
 * Gift message for a chat room: header fields route it, the data body names the gift, sender and
 * receiver, and the count is fixed when the message is built from a Gift.
 */
package com.vallaria.tok.service.socketService.model;

import com.vallaria.tok.module.liveRoomActivity.adapter.Gift;

/**
 * Chat room gift message (CHATROOM_GIFT_MESSAGE). The gift count is taken from the gift.
 */
public class RoomGiftMessage extends MsgHeader {
    public GiftBody data = new GiftBody();

    /**
     * Only giftNum is filled here; names, ids and the by-fields must be set through getData()
     * before sending.
     */
    public RoomGiftMessage(Gift gift) {
        data.giftNum = gift.getNum();
    }

    public GiftBody getData() {
        return data;
    }

    public class GiftBody {
        public String giftName;
        public String userName;
        public String toUserName;
        /**
         * These belong to the body and are separate from the header's toUid and fromUid of the
         * same names; setting one leaves the other null.
         */
        public Long toUid;
        public Long fromUid;
        public Integer giftNum;
        public String byPlaceId;
        public Integer byType;     //3 直接送 4 任务
        public String byTaskId;

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setToUserName(String toUserName) {
            this.toUserName = toUserName;
        }

        public void setToUid(Long toUid) {
            this.toUid = toUid;
        }

        public void setFromUid(Long fromUid) {
            this.fromUid = fromUid;
        }

        public void setByPlaceId(String byPlaceId) {
            this.byPlaceId = byPlaceId;
        }

        public void setByType(Integer byType) {
            this.byType = byType;
        }

        public void setByTaskId(String byTaskId) {
            this.byTaskId = byTaskId;
        }
    }
}
