/*
 * Mutable holder for one chat message. The input bar, the function page and the share handler each
 * fill it and post it on EventBus. Text messages use content. Picture, file and voice messages use
 * filepath. Share and picker messages also set mimeType.
 */
package com.vallaria.tok.module.chatui.enity;

/**
 * One chat row. type 1 received, 2 sent; sendState 3 sending, 5 sent.
 * fileType: "text", "image", "file", "voice", "contact", "LINK".
 */
public class MessageInfo {
    private int type;
    private String content;
    /**
     * Local path of a picked file, a shared stream or a voice recording in the cache folder.
     * ChatContextMenu copies it when content is null.
     */
    private String filepath;
    private int sendState;
    private String header;
    /**
     * Recording length in milliseconds, measured from press to release of the talk label; left
     * null unless set.
     */
    private Long voiceTime;
    private String fileType;
    private String mimeType;
    /**
     * Payload whose class depends on fileType: for "LINK" messages MessageCenter stores a Link
     * here, so readers must cast by fileType.
     */
    private Object object;
    private Long tid;
    private int contType;
    private String mid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public int getContType() {
        return contType;
    }

    public void setContType(int contType) {
        this.contType = contType;
    }

    public String getMid() {
        return mid;
    }
}
