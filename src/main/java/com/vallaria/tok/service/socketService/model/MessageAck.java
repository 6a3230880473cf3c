/*
 * Acknowledgement reply: the inherited header plus a body that stays null until setData is called.
 */
package com.vallaria.tok.service.socketService.model;

public class MessageAck extends MsgHeader {
    AckBody data;

    public AckBody getData() {
        return data;
    }

    public void setData(AckBody data) {
        this.data = data;
    }

}
