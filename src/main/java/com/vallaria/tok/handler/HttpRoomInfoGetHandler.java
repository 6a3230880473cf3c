/*
 * Builds GET URLs under API_HOST for subject trees, subject rooms and users, call tokens and the
 * home page. Each URL carries uid and sid, and HttpReply.get delivers the raw reply body to
 * mHandler under what. The query values are appended without encoding.
 */
package com.vallaria.tok.handler;

import android.os.Handler;

/// GET/POST requests; each posts the server's raw reply to mHandler as message what (see HttpReply)
public class HttpRoomInfoGetHandler {

    /// 分类下的专区树: {"code":0,"data":{"childCategory":[{code,name,subjects:[{subjectId,name,smallPic,categoryCode}]}]}}
    public static void GetActiveSubjectTree(Long uid, String sid, String categoryCode, Handler mHandler, int what) {
        // categoryCode is appended as given, so null becomes "null" in the query.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.API_HOST + "/subject/user/GetActiveSubjectTree?uid=" + uid + "&sid=" + sid
                + "&categoryCode=" + categoryCode, mHandler, what);
    }

    /// 专区的语音房间、陪玩服务、在线和离开的用户: {"code":0,"roomList":[],"serviceList":[],"userOnlineList":[],"userLeaveList":[]}
    public static void GetSubjectOnlineRoomAndUsers(Long uid, String sid, Long subjectId, Handler mHandler, int what) {
        HttpReply.get(com.vallaria.tok.entity.AppConstants.API_HOST + "/subject/user/GetSubjectOnlineRoomAndUsers?uid=" + uid + "&sid=" + sid
                + "&subjectId=" + subjectId, mHandler, what);
    }

    /// 通话频道的令牌, 应答就是令牌本身 (不是 JSON)
    public static void GetUserTocken(String uid, String sid, String channelName, Handler mHandler, int what) {
        // uid and sid are Strings here, while the other methods take a Long uid. The reply string
        // is used as the token itself, so it should not be parsed as JSON.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.API_HOST + "/rtc/user/GetUserTocken?uid=" + uid + "&sid=" + sid
                + "&channelName=" + channelName, mHandler, what);
    }

    /// 首页: 四个主题和快速组队房间: {"code":0,"data":{"subjects":[{subjectId,name,smallPic}],"roomInfo":{roomId,name,desc,icon,type}}}
    public static void getFirstPageHome(Long uid, String sid, Handler mHandler, int what) {
        // Takes only uid and sid. The home-page data comes entirely from the server.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.API_HOST + "/subject/user/GetFirstPageHome?uid=" + uid + "&sid=" + sid, mHandler, what);
    }
}
