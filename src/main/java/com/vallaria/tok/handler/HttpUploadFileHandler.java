/*
 * Uploads local files as multipart form posts to the file-upload endpoint and reports the server's
 * answer back to the caller through an Android Handler. Two of the three upload methods first
 * decode the picture and, when its pixel count is large enough, upload a compressed copy written
 * under the app folder instead of the original. Each call builds its own OkHttp client, enqueues
 * the request and handles the reply on OkHttp's background thread. Only a JSON reply with code 0
 * reaches the Handler; other codes show a toast on the UI thread, and transport failures are only
 * logged.
 */
package com.vallaria.tok.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vallaria.tok.entity.UpLoadBean;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.module.chatui.enity.MessageInfo;
import com.vallaria.tok.utils.FileUtils;
import com.vallaria.tok.utils.PicturePress;
import com.vallaria.tok.utils.TimeDateTool;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件
 */
public class HttpUploadFileHandler {

	private static final String TAG = HttpUploadFileHandler.class.getSimpleName();

	/**
	 * Ignores both arguments and returns a newly constructed UserInfo.
	 */
	public static UserInfo getUserInfoBySid(String uid, String sid) {
		return new UserInfo();
	}

	/**
	 * Ignores uid and returns a newly constructed UserInfo.
	 */
	public static UserInfo getUserInfoByUid(String uid) {
		return new UserInfo();
	}

	/**
	 * 上传文件
	 */
	public static void upLodeFile(final Context context, UserInfo info, String fType, String path, final Handler mHandler, final int what) throws IOException {

		// The extension keeps its dot, so "/sdcard/a.jpg" gives ".jpg", and it is reused in the
		// compressed copy's name; a path with no dot makes lastIndexOf return -1, and substring
		// then throws StringIndexOutOfBoundsException.
		final String ext = path.substring(path.lastIndexOf("."));

		// The millisecond timestamp keeps successive compressed copies from sharing a name; the
		// name is built even when no compression follows.
		String presspath = FileUtils.createFolders() + "/" + "press_" + System.currentTimeMillis() + ext;

		File pressFile = new File(presspath);

		// decodeFile returns null for a file it cannot decode, and the getWidth call below then
		// throws NullPointerException.
		Bitmap original = BitmapFactory.decodeFile(path);
		// Integer division by 1572864 in int arithmetic: 2048x1536 gives 3145728/1572864 = 2,
		// 1920x1080 gives 1, and 4000x3000 gives 7.
		Integer o_size = (original.getWidth() * original.getHeight()) / 1572864;

		File sourceFile;
		// Only a ratio of 2 or more triggers compression, with the ratio passed as the factor;
		// ratios 0 and 1 upload the original file unchanged.
		if (o_size > 1) {
			PicturePress.sizeCompress(original, pressFile, o_size);
			// The copy at presspath is decoded only to log its new size; sourceFile is switched to
			// presspath so the upload sends that copy.
			Bitmap pressd = BitmapFactory.decodeFile(presspath);
			sourceFile = new File(presspath);
			Log.i(TAG, "origin: " + original.getWidth() + " " + original.getHeight() + "; pressed: " + pressd.getWidth() + " " + pressd.getHeight());
		} else {
			sourceFile = new File(path);
			Log.i(TAG, "origin: " + original.getWidth() + " " + original.getHeight());
		}

		// 超时
		final Integer connectTimeout = 30; // 连接失败时间
		final Integer readTimeout = 120; // 响应时间
		final Integer writeTimeout = 120; // 写入时间

		// create okhttp
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(connectTimeout, TimeUnit.SECONDS)
				.readTimeout(readTimeout, TimeUnit.SECONDS)
				.writeTimeout(writeTimeout, TimeUnit.SECONDS).build();

		// The part is labelled image/png whatever the file's real extension.
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), sourceFile);
		// Here gid comes from info.getPicGroupId(), unlike the overloads below, which take a gid
		// argument.
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uid", "" + info.uid)
				.addFormDataPart("sid", info.sid)
				.addFormDataPart("gid", info.getPicGroupId())
				.addFormDataPart("fType", fType)
				.addFormDataPart("f1", sourceFile.getName(), fileBody)
				.build();

		Request request = new Request.Builder()
				.url("https://api.chatapp.example/api/file/uploadFile")
				.post(multipartBody)
				.build();

		// enqueue returns at once, and the callbacks below run on an OkHttp worker thread, so any
		// UI work must be posted to the main thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Only logged: mHandler gets no message on a network failure, so the caller hears
				// only about success.
				Log.e(TAG, "upLodeFile onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strResponse = response.body().string();
				Log.i(TAG, "upLodeFile onResponse: " + strResponse);

				final UpLoadBean upLoadBean;
				try {
					upLoadBean = new Gson().fromJson(strResponse, UpLoadBean.class);
				} catch (JsonSyntaxException e) { // 应答不是 JSON (如错误页)
					// A reply that is not JSON is dropped with no toast and no Handler message.
					return;
				}

				// Gson returns null for an empty string without throwing, so this check keeps that
				// null bean from being dereferenced below.
				if (!TextUtils.isEmpty(strResponse)) {

					// String.valueOf lets the code be compared as text whatever type getCode
					// returns; only "0" counts as success.
					final String retCode = String.valueOf(upLoadBean.getCode());
					if (retCode.equals("0")) {
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The server's file URI is delivered as msg.obj under the caller's
								// what code.
								mHandler.obtainMessage(what, upLoadBean.getFileUri()).sendToTarget();
							}
						});
					} else {
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The toast must be shown on the UI thread, hence the
								// runOnUiThread hop; its text ends with the server's code.
								Toast.makeText(context, "上传失败" + retCode, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Chat-message upload: it compresses only when contType is 3, falls back to a generated group
	 * id when gid is empty, and on success sends the whole MessageInfo as JSON, with its file path
	 * replaced by the uploaded URL.
	 */
	public static void upLodeMsgFile(final Context context, UserInfo info, String fType, String gid, String path, final Handler mHandler, final int what, final MessageInfo messageInfo) {

		String ext = path.substring(path.lastIndexOf("."));
		String presspath = FileUtils.createFolders() + "/" + "press_" + System.currentTimeMillis() + ext;
		File pressFile = new File(presspath);

		// This defaults to the original path, so a voice file (contType 4) or any other type is
		// uploaded as is.
		File sourceFile = new File(path);
		if (messageInfo.getContType() == 3) { // 按消息类型: 3 图片, 4 语音
			Bitmap original = BitmapFactory.decodeFile(path);
			// This is the same integer ratio as in upLodeFile; for example, 2048x1536 gives 2 and
			// triggers compression.
			Integer o_size = (original.getWidth() * original.getHeight()) / 1572864;

			if (o_size > 1) {
				PicturePress.sizeCompress(original, pressFile, o_size);
				Bitmap pressd = BitmapFactory.decodeFile(presspath);
				sourceFile = new File(presspath);
				Log.i(TAG, "origin: " + original.getWidth() + " " + original.getHeight() + "; pressed: " + pressd.getWidth() + " " + pressd.getHeight());
			} else {
				sourceFile = new File(path);
				Log.i(TAG, "origin: " + original.getWidth() + " " + original.getHeight());
			}
		} else if (messageInfo.getContType() == 4) {
			sourceFile = new File(path);
		}

		// 超时
		final Integer connectTimeout = 30; // 连接失败时间
		final Integer readTimeout = 120; // 响应时间
		final Integer writeTimeout = 120; // 写入时间

		// create okhttp
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(connectTimeout, TimeUnit.SECONDS)
				.readTimeout(readTimeout, TimeUnit.SECONDS)
				.writeTimeout(writeTimeout, TimeUnit.SECONDS)
				.build();

		String picGroupId;
		// A null or empty gid falls back to info.uid followed by TimeDateTool.GetNowDay().
		if (gid == null || "".equals(gid)) {
			picGroupId = info.uid + TimeDateTool.GetNowDay();
		} else {
			picGroupId = gid;
		}

		// Voice files are sent with the image/png type too.
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), sourceFile);
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uid", "" + info.uid)
				.addFormDataPart("sid", info.sid)
				.addFormDataPart("gid", picGroupId)
				.addFormDataPart("fType", fType)
				.addFormDataPart("f1", sourceFile.getName(), fileBody)
				.build();

		Request request = new Request.Builder()
				.url("https://api.chatapp.example/api/file/uploadFile")
				.post(multipartBody)
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "upLodeFile onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strResponse = response.body().string();
				Log.i(TAG, "upLodeFile onResponse: " + strResponse);

				final UpLoadBean upLoadBean;
				try {
					upLoadBean = new Gson().fromJson(strResponse, UpLoadBean.class);
				} catch (JsonSyntaxException e) { // 应答不是 JSON (如错误页)
					return;
				}

				if (!TextUtils.isEmpty(strResponse)) {

					final String retCode = String.valueOf(upLoadBean.getCode());
					if (retCode.equals("0")) {
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// This changes the caller's MessageInfo on the UI thread and then
								// serializes it, so the Handler receives the updated message as a
								// JSON string in msg.obj.
								messageInfo.setFilepath(upLoadBean.getFileUrl());
								String msgJson = new Gson().toJson(messageInfo);
								mHandler.obtainMessage(what, msgJson).sendToTarget();
							}
						});
					} else {
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "上传失败" + retCode, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Uploads the file at path without decoding or compressing it and labels it image/file; the
	 * group-id default and reply handling match upLodeMsgFile.
	 */
	public static void upLodeFile(final Context context, UserInfo info, String fType, String gid, String path, final Handler mHandler, final int what, final MessageInfo messageInfo){

		File file = new File(path);
		// 超时
		final Integer connectTimeout = 30; // 连接失败时间
		final Integer readTimeout = 120; // 响应时间

		// create okhttp
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(connectTimeout, TimeUnit.SECONDS)
				.readTimeout(readTimeout, TimeUnit.SECONDS)
				.writeTimeout(readTimeout, TimeUnit.SECONDS).build();

		String picGroupId;
		if (gid == null || "".equals(gid)) {
			picGroupId = info.uid + TimeDateTool.GetNowDay();
		} else {
			picGroupId = gid;
		}

		RequestBody fileBody = RequestBody.create(MediaType.parse("image/file"), file);
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("uid", "" + info.uid)
				.addFormDataPart("sid", info.sid)
				.addFormDataPart("gid", picGroupId)
				.addFormDataPart("fType", fType)
				.addFormDataPart("f1", file.getName(), fileBody)
				.build();


		Request request = new Request.Builder()
				.url("https://api.chatapp.example/api/file/uploadFile")
				.post(multipartBody)
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "upLodeFile onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strResponse = response.body().string();
				Log.i(TAG, "upLodeFile onResponse: " + strResponse);

				final UpLoadBean upLoadBean;
				try {
					upLoadBean = new Gson().fromJson(strResponse, UpLoadBean.class);
				} catch (JsonSyntaxException e) { // 应答不是 JSON (如错误页)
					return;
				}

				if (!TextUtils.isEmpty(strResponse)) {

					final String retCode = String.valueOf(upLoadBean.getCode());
					if (retCode.equals("0")) {
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								messageInfo.setFilepath(upLoadBean.getFileUrl());
								String msgJson = new Gson().toJson(messageInfo);
								mHandler.obtainMessage(what, msgJson).sendToTarget();
							}
						});
					} else {
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "上传失败" + retCode, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}
}
