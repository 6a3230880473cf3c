/*
 * Runs each HTTP request asynchronously with OkHttp and delivers a successful reply's body as a
 * String to the given Handler. get and post only build the Request; send enqueues it. Both the
 * reply body and the request URL are logged.
 */
package com.vallaria.tok.handler;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/// 发送请求, 把服务器的原始应答交给 mHandler 的 what 消息
public class HttpReply {

    private static final String TAG = HttpReply.class.getSimpleName();
    static void get(String url, Handler mHandler, int what) {
        send(new Request.Builder().url(url).build(), mHandler, what);
    }

    public static void post(String url, RequestBody body, Handler mHandler, int what) {
        send(new Request.Builder().url(url).post(body).build(), mHandler, what);
    }

    private static void send(final Request request, final Handler mHandler, final int what) {
        // A new OkHttpClient is built for every request. enqueue runs the callbacks on OkHttp's
        // threads, not on the caller's thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a log line is written and nothing reaches mHandler, so
                // callers wait for a message that never comes.
                Log.e(TAG, "onFailure: " + request.url() + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, on the OkHttp thread.
                String msg = response.body().string();
                Log.d(TAG, "onResponse: " + request.url() + " response:" + msg);
                // The reply moves to mHandler's thread as obj of message what. This happens for
                // any HTTP status that produced a response, not only success.
                mHandler.obtainMessage(what, msg).sendToTarget();
            }
        });
    }
}
