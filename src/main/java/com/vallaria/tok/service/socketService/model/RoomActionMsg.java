/*
 * A room action message: the inherited header plus an action body created up front, so
 * makeRoomAction can set it right after construction. That builder fills actionType, targetUid and
 * seatId, and leaves duration, nickName, enterToken and sliceId null.
 */
package com.vallaria.tok.service.socketService.model;

public class RoomActionMsg extends MsgHeader {
    public AcitonBody data = new AcitonBody();

    public AcitonBody getData() {
        return data;
    }

    public void setData(AcitonBody data) {
        this.data = data;
    }

    public class AcitonBody {
        public Integer actionType;
        /**
         * Holds makeRoomAction's seatName argument, as a string rather than a number.
         */
        public String seatId;
        public Integer duration;    //闭麦时长

        public String nickName;
        public String enterToken;

        /**
         * Set to the same targetId that the builder uses as the header toUid.
         */
        public Long targetUid;
        public Integer sliceId;

        public Integer getActionType() {
            return actionType;
        }

        public void setActionType(Integer actionType) {
            this.actionType = actionType;
        }

        public Integer getDuration() {
            return duration;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getEnterToken() {
            return enterToken;
        }

        public void setEnterToken(String enterToken) {
            this.enterToken = enterToken;
        }

        public Long getTargetUid() {
            return targetUid;
        }

        public void setTargetUid(Long targetUid) {
            this.targetUid = targetUid;
        }

        public String getSeatId() {
            return seatId;
        }

        public void setSeatId(String seatId) {
            this.seatId = seatId;
        }

        public Integer getSliceId() {
            return sliceId;
        }

        public void setSliceId(Integer sliceId) {
            this.sliceId = sliceId;
        }
    }
}
