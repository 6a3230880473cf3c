package com.vallaria.tok.service.socketService.model;

/**
 * Body of an ack from the gateway: the tid of the message it confirms.
 */
public class AckBody {
    public Long tid;

    public Long getTid() {
        return tid;
    }
}
