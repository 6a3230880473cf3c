package com.vallaria.tok.service.socketService.model;

import java.nio.charset.StandardCharsets;

/**
 * Gateway frame: [ver][flag][encodeType][tid] one byte each, then the body length as a 4-byte
 * big-endian int, then the body (UTF-8 JSON). Plain Java: the stub gateway uses it too.
 */
public class TcpPackage {
    public static final int HEAD_LEN = 8;

    public byte ver = 0x01;         //协议版本
    public byte flag = 0x00;        //消息标志
    public byte encodeType = 0x01;  //1-文本,2-json,3-pb,4-base64
    public byte tid = 0x00;
    public String bodyStr;

    /** Offset just after the last decoded frame and its body length. */
    public int oldOffset = 0;
    public int oldLen = 0;

    public byte[] EncodePackage() {
        byte[] body = bodyStr == null ? new byte[0] : bodyStr.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[HEAD_LEN + body.length];
        out[0] = ver;
        out[1] = flag;
        out[2] = encodeType;
        out[3] = tid;
        out[4] = (byte) (body.length >>> 24);
        out[5] = (byte) (body.length >>> 16);
        out[6] = (byte) (body.length >>> 8);
        out[7] = (byte) body.length;
        System.arraycopy(body, 0, out, HEAD_LEN, body.length);
        return out;
    }

    /**
     * Decodes the frame at oldOffset of ba; false when ba does not hold a whole frame there.
     */
    public boolean DecodePackageWithNewMessage(byte[] ba) {
        int off = oldOffset;
        if (ba == null || ba.length - off < HEAD_LEN) {
            return false;
        }
        int len = ((ba[off + 4] & 0xff) << 24) | ((ba[off + 5] & 0xff) << 16)
                | ((ba[off + 6] & 0xff) << 8) | (ba[off + 7] & 0xff);
        if (len < 0 || ba.length - off - HEAD_LEN < len) {
            return false;
        }
        ver = ba[off];
        flag = ba[off + 1];
        encodeType = ba[off + 2];
        tid = ba[off + 3];
        bodyStr = new String(ba, off + HEAD_LEN, len, StandardCharsets.UTF_8);
        oldLen = len;
        oldOffset = off + HEAD_LEN + len;
        return true;
    }
}
