/*
 * Call signalling message: header fields route it between the two parties, and the data body
 * carries the event type, session, sequence number, timing, order and billing figures.
 */
package com.vallaria.tok.service.socketService.model;

/**
 * Call signalling event (NOTIFY_EVENT). The body is created up front.
 */
public class RtNotify extends MsgHeader {
    public NotifyBody data = new NotifyBody();

    public NotifyBody getData() {
        return data;
    }

    public class NotifyBody {
        public Integer eventType;   //1 振铃 2 超时 4 取消 5 计费 6 挂断 7 离开
        public String eventMsg;
        public String sessionId;
        /**
         * serialNo starts at 0 rather than null, so getSerialNo() can be unboxed on a new body
         * without a null check.
         */
        public Integer serialNo = 0;
        public Long sendTime;
        public Long startTime;
        public Long endTime;
        public Integer durationSec;
        public String orderId;
        public String goodsId;

        /**
         * The billing fields are primitive ints, so they default to 0 and, unlike the boxed
         * fields, are always written into the serialized JSON.
         */
        public int feeType;     //1 时长 2,3 金币
        public int leftMin;
        public int leftGold;
        public int feeMin;

        /**
         * Returns null when the event type was never set, so unboxing the result needs a null
         * check first.
         */
        public Integer getEventType() {
            return eventType;
        }

        public void setEventType(Integer eventType) {
            this.eventType = eventType;
        }

        public void setEventMsg(String eventMsg) {
            this.eventMsg = eventMsg;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public Integer getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(Integer serialNo) {
            this.serialNo = serialNo;
        }

        public void setSendTime(Long sendTime) {
            this.sendTime = sendTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public void setDurationSec(Integer durationSec) {
            this.durationSec = durationSec;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        /**
         * Only feeType among the billing ints has a getter; leftMin, leftGold and feeMin are read
         * through the public fields.
         */
        public int getFeeType() {
            return feeType;
        }
    }
}
