/*
 * Runnable that uploads an image, plus an optional second file, as one multipart POST and posts
 * the raw reply to a Handler under what 1002 when the server returns code 0. run() only builds and
 * enqueues the request, so it returns before the upload finishes even on its own thread. Replies
 * are handled on OkHttp's worker thread. Failures, replies that are not JSON and non-zero codes
 * send no message.
 */
package com.vallaria.tok.handler;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vallaria.tok.entity.UpLoadBean;
import com.vallaria.tok.utils.DeviceIdUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadTask implements Runnable {

	String TAG = UploadTask.class.getName();
	private String filename;
	private String bmpFile;
	private String videoFile;
	private String uid;
	private String sid;
	private String gid;
	private String fType;
	Handler handle;

	/**
	 * bmpFile must be non-null, because run() always opens it; videoFile may be null, in which
	 * case only the image is sent.
	 */
	public UploadTask(String bmpFile, String videoFile, String uid, String sid, String gid, String fType, Handler handle) {
		this.videoFile = videoFile;
		this.bmpFile = bmpFile;
		this.uid = uid;
		this.sid = sid;
		this.gid = gid;
		this.fType = fType;
		this.handle = handle;
	}

	@Override
	public void run() {
		File file = new File(bmpFile);
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
		MultipartBody.Builder multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uid", uid)
				.addFormDataPart("sid", sid)
				.addFormDataPart("gid", gid)
				.addFormDataPart("fType", fType)
				.addFormDataPart("f1", file.getName(), fileBody);

		if (videoFile != null) {

			File video = new File(videoFile);
			filename = DeviceIdUtil.getRandomString(12) + video.getName();
			RequestBody body;
			if ("3".equals(fType)) { // 视频
				body = RequestBody.create(MediaType.parse("application/octet-stream"), video);
			} else if ("1".equals(fType)) { // 图片
				body = RequestBody.create(MediaType.parse("image/png"), video);
			} else { // 其他文件
				body = RequestBody.create(MediaType.parse("file/*"), video);
			}
			multipartBody.addFormDataPart("f2", video.getName(), body);
		}

		final Request request = new Request.Builder()
				.url("https://api.chatapp.example/api/file/uploadFile")
				.post(multipartBody.build())
				.build();

		// A default client is used, so OkHttp's standard timeouts apply rather than the longer
		// ones set in HttpUploadFileHandler.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

		Call call = okHttpClient.newCall(request);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "failure upload!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				String strRsp = response.body().string();
				Log.i(TAG, "success upload! " + strRsp);

				final UpLoadBean upLoadBean;
				try {
					upLoadBean = new Gson().fromJson(strRsp, UpLoadBean.class);
				} catch (JsonSyntaxException e) { // 应答不是 JSON (如错误页)
					// A reply that is not JSON ends handling silently.
					return;
				}

				// Gson returns null for an empty body, and this check keeps that null bean from
				// being dereferenced.
				if (!TextUtils.isEmpty(strRsp)) {

					String retCode = String.valueOf(upLoadBean.getCode());

					Log.i(TAG, " handle " + retCode);

					if (retCode.equals("0")) {
						// The what code 1002 is fixed, so the receiving Handler must match it;
						// msg.obj is the whole response string, not the parsed bean.
						handle.obtainMessage(1002, strRsp).sendToTarget();
					}
				}
			}
		});
	}
}
