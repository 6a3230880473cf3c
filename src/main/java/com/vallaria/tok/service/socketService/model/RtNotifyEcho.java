/*
 * Reply to a call event: the data body names the session, the chosen event type and a proxy time.
 */
package com.vallaria.tok.service.socketService.model;

/**
 * Answer to a call event (NOTIFY_EVENT_ECHO): 3 accept, 4 refuse. The body is created up front.
 */
public class RtNotifyEcho extends MsgHeader {
    public EchoBody data = new EchoBody();

    /**
     * Empty constructor; the body is already created by the field initializer.
     */
    public RtNotifyEcho() {

    }

    public EchoBody getData() {
        return data;
    }

    public class EchoBody {
        /**
         * Nothing here checks the value; any Integer, including null, is accepted.
         */
        public Integer eventType;
        public String eventMsg;
        public Long proxyTime;
        public String sessionId;

        public Integer getEventType() {
            return eventType;
        }

        public void setEventType(Integer eventType) {
            this.eventType = eventType;
        }

        public void setEventMsg(String eventMsg) {
            this.eventMsg = eventMsg;
        }

        public void setProxyTime(Long proxyTime) {
            this.proxyTime = proxyTime;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
