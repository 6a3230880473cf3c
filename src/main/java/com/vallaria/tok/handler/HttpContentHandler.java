/*
 * Sends the content requests: topic cards, content info, view logs, view and show counters,
 * publishing and responses. GET calls append the user's uid and sid to a fixed URL. POST calls
 * build a FormBody that starts with uid and sid and then adds the call's own fields. Every call
 * goes through HttpReply, which later posts the raw reply text to the caller's Handler under what.
 * Nothing here parses the reply.
 */
package com.vallaria.tok.handler;

import android.os.Handler;

import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.YoLocation;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.entity.content.ContentViewCount;

import okhttp3.FormBody;

/// GET/POST requests; each posts the server's raw reply to mHandler as message what (see HttpReply)
public class HttpContentHandler {

    /**
     * Values are concatenated without encoding. For example, uid 42 and sid "ab" give
     * "?uid=42&sid=ab". The result already starts with '?', so callers add further parameters with
     * '&'.
     */
    private static String UserQuery(UserInfo user) {
        return "?uid=" + user.uid + "&sid=" + user.sid;
    }

    /// 话题互动内容 (快速交友卡片): {code, data:[ContentEx]}
    public static void GetTopicInterContents(UserInfo user, Handler mHandler, int what) {
        HttpReply.get(AppConstants.TOPIC_INTER_ACTIVITY_GET + UserQuery(user), mHandler, what);
    }

    /// 内容信息: {code, content:{contentId, uid, imgUris}}
    public static void GetContentInfo(UserInfo user, Long contentId, Long toUid, Handler mHandler, int what) {
        // contentId and toUid go straight into the query, so a null Long is sent as the text
        // "null".
        HttpReply.get(AppConstants.CONTENT_INFO_GET + UserQuery(user) + "&contentId=" + contentId + "&toUid=" + toUid, mHandler, what);
    }

    /// 记录查看内容
    public static void ContentViewLogSet(UserInfo user, Long contentId, Long toUid, int viewType, int viewTime, Handler mHandler, int what) {
        // Every field is turned into text with "" + value, so numbers are sent in decimal and a
        // null object is sent as "null".
        FormBody body = new FormBody.Builder()
                .add("uid", "" + user.uid)
                .add("sid", "" + user.sid)
                .add("contentId", "" + contentId)
                .add("toUid", "" + toUid)
                .add("viewType", "" + viewType)
                .add("viewTime", "" + viewTime)
                .build();
        HttpReply.post(AppConstants.CONTENT_VIEW_LOG_SET, body, mHandler, what);
    }

    /// 内容的查看/展示次数增加
    public static void ContentViewCountAdd(UserInfo user, Long contentId, Long toUid, ContentViewCount count, Handler mHandler, int what) {
        // Sends the current counts held in count. The object is only read, so resetting it after
        // the call is up to the caller.
        FormBody body = new FormBody.Builder()
                .add("uid", "" + user.uid)
                .add("sid", "" + user.sid)
                .add("contentId", "" + contentId)
                .add("toUid", "" + toUid)
                .add("newViewNum", "" + count.getNewViewNum())
                .add("newShowNum", "" + count.getNewShowNum())
                .build();
        HttpReply.post(AppConstants.CONTENT_VIEW_COUNT_ADD, body, mHandler, what);
    }

    /// 发布内容: {code, data:{contentId}}
    public static void ApplyPubContent(UserInfo user, ContentEx contentEx, Handler mHandler, int what) {
        // The content's location may be absent.
        YoLocation loc = contentEx.getContent().getLocation();
        // Without a location, a new YoLocation supplies whatever values it holds by default, so
        // the five location getters below are never called on null.
        if (loc == null) loc = new YoLocation();
        // content and imgUris are added as they are, without the "" + conversion the other fields
        // get. topicType, showType, publicLevel and status come from getContentPubIdx().
        FormBody body = new FormBody.Builder()
                .add("uid", "" + user.uid)
                .add("sid", "" + user.sid)
                .add("content", contentEx.getContent().getContent())
                .add("imgUris", contentEx.getContent().getImgUris())
                .add("contentType", "" + contentEx.getContent().getContentType())
                .add("country", "" + loc.getCountry())
                .add("province", "" + loc.getProvince())
                .add("city", "" + loc.getCity())
                .add("lng", "" + loc.getLng())
                .add("lat", "" + loc.getLat())
                .add("topicType", "" + contentEx.getContentPubIdx().getTopicType())
                .add("showType", "" + contentEx.getContentPubIdx().getShowType())
                .add("publicLevel", "" + contentEx.getContentPubIdx().getPublicLevel())
                .add("status", "" + contentEx.getContentPubIdx().getStatus())
                .build();
        HttpReply.post(AppConstants.URL_APPLY_PUB_CONTENT, body, mHandler, what);
    }

    /// 应约记录: 对 toUid 的内容 contentId 的回应 (newId: 回应所发布的内容)
    public static void FriendAckRecordAdd(UserInfo user, Long contentId, Long toUid, String text, Long newId,
                                          Integer ackResult, Integer isFriend, Handler mHandler, int what) {
        // A null text is sent as an empty ackText. newId, ackResult and isFriend go through "" +,
        // so a null among them is sent as "null".
        FormBody body = new FormBody.Builder()
                .add("uid", "" + user.uid)
                .add("sid", "" + user.sid)
                .add("contentId", "" + contentId)
                .add("toUid", "" + toUid)
                .add("ackText", text == null ? "" : text)
                .add("ackContentId", "" + newId)
                .add("ackResult", "" + ackResult)
                .add("isFriend", "" + isFriend)
                .build();
        HttpReply.post(AppConstants.TOPIC_INTER_ADD_RECORD, body, mHandler, what);
    }
}
