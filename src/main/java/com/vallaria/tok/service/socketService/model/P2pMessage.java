/*
 * A one-to-one chat message: the inherited header plus a body holding metadata and a Content with
 * one slot per kind of payload. The body and its Content are created up front, so builders can
 * chain getData().getContent().setX(...) right after construction. MessageBuilder fills only the
 * slot that matches the content type and leaves the others null.
 */
package com.vallaria.tok.service.socketService.model;

public class P2pMessage extends MsgHeader{
    /**
     * Replacing it through setData(null) would make that chaining throw a NullPointerException.
     */
    public MsgBody data = new MsgBody();

    public MsgBody getData() {
        return data;
    }

    public void setData(MsgBody data) {
        this.data = data;
    }

    /**
     * This is an inner, non-static class, so creating one outside a P2pMessage needs an enclosing
     * instance, e.g. msg.new MsgBody().
     */
    public class MsgBody {
        public Content content = new Content();
        /**
         * The shown builders set the content type on the header, not here, so on their messages
         * this field stays null.
         */
        public Integer msgContType;    //消息内容类型
        public Integer Status;
        public Integer createTime;
        public Integer fileId;  //文件id
        public Integer sliceId; //文件片段序号
        public Integer sliceEnd;  //是否最后一个片段
        public Integer isFee;   //是否收费
        public Integer direction;  //消息方向

        public Integer getDirection() {
            return direction;
        }

        public void setDirection(Integer direction) {
            this.direction = direction;
        }

        public Integer getStatus() {
            return Status;
        }

        public void setStatus(Integer status) {
            Status = status;
        }

        public Integer getMsgContType() {
            return msgContType;
        }

        public void setMsgContType(Integer msgContType) {
            this.msgContType = msgContType;
        }

        public Integer getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Integer createTime) {
            this.createTime = createTime;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public Integer getFileId() {
            return fileId;
        }

        public void setFileId(Integer fileId) {
            this.fileId = fileId;
        }

        public Integer getSliceId() {
            return sliceId;
        }

        public void setSliceId(Integer sliceId) {
            this.sliceId = sliceId;
        }

        public Integer getSliceEnd() {
            return sliceEnd;
        }

        public void setSliceEnd(Integer sliceEnd) {
            this.sliceEnd = sliceEnd;
        }

        public Integer getIsFee() {
            return isFee;
        }

        public void setIsFee(Integer isFee) {
            this.isFee = isFee;
        }
    }

    /**
     * Also an inner class; makeP2PMessageExt fills only one of Msg, PicUrl, Url or content,
     * depending on the content type.
     */
    public class Content {
        public String Title;
        public String PicUrl;
        public String Url;
        /**
         * Width and Height are held as strings, not numbers.
         */
        public String Width;
        public String Height;
        public String Msg;

        /**
         * None of the shown builders set the gift fields.
         */
        public Integer GiftId;
        public String GiftImg;
        public String GiftName;
        public Integer Price;
        public Integer Num;

        /**
         * Lower-case content is separate from Msg; makeP2PMessageExt uses it for content type 6.
         */
        public String content;


        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String picUrl) {
            PicUrl = picUrl;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getWidth() {
            return Width;
        }

        public void setWidth(String width) {
            Width = width;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String height) {
            Height = height;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public Integer getGiftId() {
            return GiftId;
        }

        public void setGiftId(Integer giftId) {
            GiftId = giftId;
        }

        public String getGiftImg() {
            return GiftImg;
        }

        public void setGiftImg(String giftImg) {
            GiftImg = giftImg;
        }

        public String getGiftName() {
            return GiftName;
        }

        public void setGiftName(String giftName) {
            GiftName = giftName;
        }

        public Integer getPrice() {
            return Price;
        }

        public void setPrice(Integer price) {
            Price = price;
        }

        public Integer getNum() {
            return Num;
        }

        public void setNum(Integer num) {
            Num = num;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
