/*
 * Holds one published post: its ids, the author's UserInfo, the Content, and the publishing flags
 * in ContentPubIdx. Each part starts as a default object. ValueOf fills these objects in place
 * from one server JSON object rather than replacing them, so references taken from the getters
 * still point to the current data. Missing ids reset to 0, while a missing sub-object leaves that
 * part as it was.
 */
package com.vallaria.tok.entity.content;

import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/// 内容及其发布者和发布索引 (话题类型, 展示方式, 公开级别, 状态)
public class ContentEx {
    private Long contentId = 0L;
    private Long uid = 0L;
    private UserInfo userInfo = new UserInfo();
    private Content content = new Content();
    private ContentPubIdx contentPubIdx = new ContentPubIdx();

    /**
     * A post's publishing flags. Each starts at 0, the same value ValueOf uses when a key is
     * missing.
     */
    public static class ContentPubIdx {
        private Integer topicType = 0;
        private Integer showType = 0;
        private Integer publicLevel = 0;
        private Integer status = 0;

        public Integer getTopicType() {
            return topicType;
        }

        public void setTopicType(Integer topicType) {
            this.topicType = topicType;
        }

        public Integer getShowType() {
            return showType;
        }

        public void setShowType(Integer showType) {
            this.showType = showType;
        }

        public Integer getPublicLevel() {
            return publicLevel;
        }

        public void setPublicLevel(Integer publicLevel) {
            this.publicLevel = publicLevel;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    /// 从服务器的 JSON 读取: contentId, uid, userInfo{}, content{location{}}, contentPubIdx{}
    public void ValueOf(JSONObject obj) throws JSONException {
        // contentId and uid are always overwritten: a missing key gives the default 0 rather than
        // keeping the old value.
        contentId = JSONToolUtil.GetLong(obj, "contentId", 0L);
        uid = JSONToolUtil.GetLong(obj, "uid", 0L);
        // optJSONObject returns null when userInfo is absent or is not an object. Such a post
        // keeps the UserInfo it already had, which is empty on a new ContentEx.
        JSONObject user = obj.optJSONObject("userInfo");
        if (user != null) {
            userInfo.ParseFromJSONObject(user);
        }
        JSONObject cont = obj.optJSONObject("content");
        if (cont != null) {
            content.setContent(JSONToolUtil.GetString(cont, "content", ""));
            content.setImgUris(JSONToolUtil.GetString(cont, "imgUris", ""));
            // contentType defaults to 1, matching Content's own default, so a post without it
            // reads as type 1.
            content.setContentType(JSONToolUtil.GetInt(cont, "contentType", 1));
            JSONObject loc = cont.optJSONObject("location");
            if (loc != null) {
                // The location is filled into the existing YoLocation, not replaced.
                content.getLocation().ValueOf(loc);
            }
        }
        JSONObject idx = obj.optJSONObject("contentPubIdx");
        // Without contentPubIdx, all four flags keep their current values.
        if (idx != null) {
            contentPubIdx.setTopicType(JSONToolUtil.GetInt(idx, "topicType", 0));
            contentPubIdx.setShowType(JSONToolUtil.GetInt(idx, "showType", 0));
            contentPubIdx.setPublicLevel(JSONToolUtil.GetInt(idx, "publicLevel", 0));
            contentPubIdx.setStatus(JSONToolUtil.GetInt(idx, "status", 0));
        }
    }

    public Long getContentId() {
        return contentId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Content getContent() {
        return content;
    }

    public ContentPubIdx getContentPubIdx() {
        return contentPubIdx;
    }
}
