package com.vallaria.tok.handler;

import android.os.Handler;
import android.os.Looper;

import com.vallaria.tok.entity.AppConstants;

/// GET/POST requests; each posts the server's raw reply to mHandler as message what (see HttpReply)
public class HttpMsgHandler {

    private static final String URL_SET_MSG_READ = AppConstants.API_HOST + "/message/user/SetMessageRead";
    // 已读标记的应答不需要处理
    private static final Handler NO_REPLY = new Handler(Looper.getMainLooper());

    /// 会话列表, 分页
    public static void GetConvList(Long uid, String sid, int page, int pageSize, Handler mHandler, int what) {
        HttpReply.get(AppConstants.URL_GET_CONVLIST + "?uid=" + uid + "&sid=" + sid + "&page=" + page + "&pageSize=" + pageSize, mHandler, what);
    }

    /// 和 toUid 的会话信息 (对方用户信息, 最后一条消息)
    public static void GetConvInfo(Long uid, String sid, Long toUid, Handler mHandler, int what) {
        HttpReply.get(AppConstants.URL_GET_CONV_INFO + "?uid=" + uid + "&sid=" + sid + "&toUid=" + toUid, mHandler, what);
    }

    /// 和 toUid 的聊天记录, 新的在前
    public static void GetConvMsgList(Long uid, String sid, Long toUid, int page, int pageSize, Handler mHandler, int what) {
        HttpReply.get(AppConstants.URL_GET_CONVMSG_LIST + "?uid=" + uid + "&sid=" + sid + "&toUid=" + toUid + "&page=" + page + "&pageSize=" + pageSize, mHandler, what);
    }

    /// 和 toUid 的会话已读到 mid
    public static void SetMessageRead(Long uid, String sid, Long toUid, String mid) {
        HttpReply.get(URL_SET_MSG_READ + "?uid=" + uid + "&sid=" + sid + "&toUid=" + toUid + "&mid=" + mid, NO_REPLY, 0);
    }
}
