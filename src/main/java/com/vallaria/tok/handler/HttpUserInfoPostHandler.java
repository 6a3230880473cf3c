/*
 * Sends a user's profile as a URL-encoded form POST to the profile-update endpoint and passes the
 * raw reply text to a Handler. SaveUserProfile returns right after enqueueing, and the reply
 * reaches the Handler on that Handler's own looper. Network failures are only logged, so no
 * message is sent then.
 */
package com.vallaria.tok.handler;

import android.os.Handler;
import android.util.Log;

import com.vallaria.tok.entity.UserInfo;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUserInfoPostHandler {

    private static final String TAG = HttpUserInfoPostHandler.class.getSimpleName();

    /**
     * Both lookups ignore their arguments and return a newly constructed UserInfo.
     */
    public static UserInfo getUserInfoBySid(String uid, String sid) {
        return new UserInfo();
    }

    public static UserInfo getUserInfoByUid(String uid) {
        return new UserInfo();
    }

    // post
    public static void SaveUserProfile(final UserInfo info, final Handler mHandler, final int what) {
        // This runs before any field is read, so the form carries the values as they stand after
        // UserInfoClean.
        info.UserInfoClean();
        OkHttpClient client = new OkHttpClient();
        // nickName, introduce and the four location names are percent-encoded with URLEncoder,
        // using the platform default charset, and FormBody then encodes those results again; lng
        // and lat become text by string concatenation.
        FormBody body = new FormBody.Builder()
                .add("uid", "" + info.uid)
                .add("sid", info.sid)
                .add("nickName", URLEncoder.encode(info.name))
                .add("picUrl", info.picUrl)
                .add("voiceUrl", info.voiceUrl)
                .add("sex", info.sex)
                .add("birthday", info.birthday)
                .add("profession", info.profession)
                .add("introduce", URLEncoder.encode(info.introduce))
                .add("country", URLEncoder.encode(info.getLocation().getCountry()))
                .add("province", URLEncoder.encode(info.getLocation().getProvince()))
                .add("city", URLEncoder.encode(info.getLocation().getCity()))
                .add("county", URLEncoder.encode(info.getLocation().getCounty()))
                .add("lng", "" + info.getLocation().getLng())
                .add("lat", "" + info.getLocation().getLat())
                .build();
        Request request = new Request.Builder()
                .url("https://user.chatapp.example/user/UpdateUserInfoBySid.action")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // The Handler gets nothing on failure, so a caller waiting for the what code never
                // receives it.
                Log.d(TAG, "SaveUserProfile onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.d(TAG, "SaveUserProfile onResponse: " + "https://user.chatapp.example/user/UpdateUserInfoBySid.action" + "response:" + msg);
                // The body is passed on unparsed as msg.obj; sendToTarget can be called from this
                // OkHttp thread because the Handler delivers the message on its own looper.
                mHandler.obtainMessage(what, msg).sendToTarget();
            }
        });
    }
}
