/*
 * Builds the user, system and room requests: version check, nickname, IP location, profile, login,
 * registration, password reset, gold, and room users, gifts and rankings. Reads use GET with
 * parameters in the query. Login, register and reset use POST form bodies. Every request goes to
 * HttpReply, which posts the raw reply text to mHandler. The reply shapes vary between endpoints,
 * for example "code" as a number or a string and "retCode".
 */
package com.vallaria.tok.handler;

import android.os.Handler;

/// GET/POST requests; each posts the server's raw reply to mHandler as message what (see HttpReply)
public class HttpUserInfoGetHandler {
    /// 该渠道的最新版本: {"code":0,"data":{channel,version,downUrl,content}}
    public static void GetLastAppVersion(Long uid, com.vallaria.tok.entity.sys.AppVersion appVersion, Handler mHandler, int what) {
        // Sends the caller's current channel and version taken from appVersion. The reply can then
        // be loaded with AppVersion.ValueOf and compared with IsBigger.
        String url = com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/system/ver/GetLastAppVersion?uid=" + uid
                + "&channel=" + appVersion.getChannel() + "&version=" + appVersion.getVersion();
        HttpReply.get(url, mHandler, what);
    }

    /// 按性别("1"男, "2"女)随机取昵称: {"code":0,"data":"昵称"}
    public static void GetRandNickName(String sex, Handler mHandler, int what) {
        // sex is appended right after the constant, so the constant must already end where the sex
        // value belongs.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.URL_GET_SEX_RANDNICKNAME + sex, mHandler, what);
    }

    /// 按请求的 IP 定位: {"code":"0","content":{country,province,city,cityInfo:{lng,lat}}}
    public static void GetUserLocationByIP(Handler mHandler, int what) {
        // Sends no user parameters. The server locates the request by its IP.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/system/ver/user/GetUserLocationByIP", mHandler, what);
    }

    /// 当前登录用户的资料: {"code":0,"content":{uid,nickName,birthday,picUrl,...,user:{sex,headUrl}}}
    public static void GetUserInfoBySid(String uid, String sid, Handler mHandler, int what) {
        // uid is a String here, unlike the Long uid in most other methods of this class.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/user/GetUserInfoBySid.action?uid=" + uid + "&sid=" + sid, mHandler, what);
    }
    /// 登录: {"code":0,"content":{uid,sid,nickName,birthday,picUrl,user:{sex,headUrl}}}, 失败 {"code":1,"msg"}
    public static void UserLogin(String account, String password, Handler mHandler, int what) {
        // account and password go in the request body, not the URL.
        HttpReply.post(com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/user/UserLogin.action",
                new okhttp3.FormBody.Builder().add("account", account).add("password", password).build(), mHandler, what);
    }

    /// 注册: {"code":0,"content":{uid,...}}
    public static void UserRegister(String account, String password, String nickName, Handler mHandler, int what) {
        // nickName is sent alongside the account and password in the same form body.
        HttpReply.post(com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/user/UserRegister.action",
                new okhttp3.FormBody.Builder().add("account", account).add("password", password).add("nickName", nickName).build(), mHandler, what);
    }

    /// 重设密码: {"code":0}
    public static void ResetPassword(String account, String password, Handler mHandler, int what) {
        // Takes only account and password. Nothing else is sent with the reset.
        HttpReply.post(com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/user/ResetPassword.action",
                new okhttp3.FormBody.Builder().add("account", account).add("password", password).build(), mHandler, what);
    }

    /// 房间信息: {"code":0,"roomInfo":{roomNum,name,owner,backgroundId:{...}}}, 应答交给 what 2
    public static void getRoomInfoById(Long roomId, Handler mHandler) {
        // The host is written inline rather than taken from AppConstants. The reply always arrives
        // as what 2, so mHandler must handle message 2 for it.
        HttpReply.get("http://room.app-server.example/voice_room/get_room_info?roomId=" + roomId, mHandler, 2);
    }

    /// 用户金币: {"retCode":"100","retData":{"goldAccount":n}}
    public static void GetUserGolds(Long uid, Handler mHandler, int what) {
        // uid is appended directly after the constant. For example, uid 42 is added as the final
        // characters "42".
        HttpReply.get(com.vallaria.tok.entity.AppConstants.URL_GET_USER_GOLD + uid, mHandler, what);
    }

    /// 房间成员: {"code":"0","roomUserList":[{uid,name,headUrl,sex,onlineStatus,enterTime|outTime}]}
    public static void GetRoomUsers(Long roomId, Handler mHandler, int what) {
        // roomId is appended right after the constant, the same way as uid above.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.URL_GET_ROOM_USERS + roomId, mHandler, what);
    }

    /// 房间最新礼物: {"code":"0","giftRecords":[{giftName,gift_num,gift_price,sendUser:{uid,name,headUrl},toUser:{uid,name}}]}
    public static void GetRoomNewGiftRecords(Long roomId, Handler mHandler, int what) {
        HttpReply.get(com.vallaria.tok.entity.AppConstants.URL_GET_ROOM_NEW_GIFT_RECS + roomId, mHandler, what);
    }

    /// 房间送礼榜, type weekTop/monthTop/allTop: {"code":"0","topUsers":[{gift_total,sendUser:{uid,name,headUrl}}]}
    public static void GetRoomGiftTopUsers(Long roomId, String type, Handler mHandler, int what) {
        // Starts from the all-time list. Any type other than "weekTop" or "monthTop", including
        // null, keeps that list.
        String url = com.vallaria.tok.entity.AppConstants.URL_ROOM_GIFT_ALL_TOP_LIST;
        // The literal is the receiver of equals, so a null type does not throw.
        if ("weekTop".equals(type)) {
            url = com.vallaria.tok.entity.AppConstants.URL_ROOM_GIFT_WEEK_TOP_LIST;
        } else if ("monthTop".equals(type)) {
            url = com.vallaria.tok.entity.AppConstants.URL_ROOM_GIFT_MONTH_TOP_LIST;
        }
        // For example, type "monthTop" with roomId 7 requests the month list URL followed by "7".
        HttpReply.get(url + roomId, mHandler, what);
    }

    /// 房间礼物面板: {"code":0,"giftList":[{giftId,giftName,title,price}]}
    public static void GetRoomGiftList(Long roomId, Handler mHandler, int what) {
        // Uses an inline host, like getRoomInfoById.
        HttpReply.get("http://room.app-server.example/voice_room/gift/get_gift_list?roomId=" + roomId, mHandler, what);
    }

    /// 按 uid 取用户资料: {"code":0,"content":{uid,nickName,headUrl,picUrl,...,user:{sex,headUrl}}}
    public static void GetUserInfoByUid(String uid, Handler mHandler, int what) {
        // Sends no sid, only uid.
        HttpReply.get(com.vallaria.tok.entity.AppConstants.USER_DEFAULT_HOST + "/user/GetUserInfoByUid.action?uid=" + uid, mHandler, what);
    }

    /// 带用户和分页参数 GET url (推荐用户/附近的人/推荐视频): {"code":0,"userList":[...]} 或 {"code":0,"data":[...]}
    public static void GetUidCommonURL(String url, Long uid, String sid, int page, int pageSize, Handler mHandler, int what) {
        // url must not carry its own query, since '?' is appended. For example, page 2 and
        // pageSize 20 add "&page=2&pageSize=20" after uid and sid.
        HttpReply.get(url + "?uid=" + uid + "&sid=" + sid + "&page=" + page + "&pageSize=" + pageSize, mHandler, what);
    }
}
