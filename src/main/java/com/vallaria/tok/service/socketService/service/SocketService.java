/*
 * Keeps one TCP connection to the gateway at AppConstants.GW_IP and GW_PORT and relays JSON
 * messages between it and the rest of the app. A keep-alive thread waits for a logged-in user,
 * connects, starts a looper-based send thread and a blocking read thread, sends a bind message,
 * and then polls every 500 ms to reconnect, send heartbeats and resend messages that were not
 * acknowledged. Outgoing text comes in through the binder or a MSG_SEND_ACTION broadcast and is
 * recorded by tid in waitAckMsgMap and resendQueue before it is posted to the send thread. The
 * read thread removes acknowledged tids from both structures and rebroadcasts incoming messages as
 * MSG_RECV_ACTION to this package. onDestroy sets g_isDestroyed and closes the socket so the
 * keep-alive thread tears everything down.
 */
package com.vallaria.tok.service.socketService.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.service.socketService.model.BindMsg;
import com.vallaria.tok.service.socketService.model.HeartBeatMsg;
import com.vallaria.tok.service.socketService.model.MessageBuilder;
import com.vallaria.tok.service.socketService.model.MsgConstants;
import com.vallaria.tok.service.socketService.model.TcpPackage;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {

	private SocApplication myApp;
	private static final String TAG = "SocketService";
	public static final String HEART_BEAT_ACTION = "org.sample.heart_beat_ACTION";
	public static final String MESSAGE_ACTION = "org.sample.message_ACTION";

	private LocalBroadcastManager mLocalBroadcastManager;
	private ReadThread mReadThread;
	private WeakReference<Socket> mSocket;
	private static final long HEART_BEAT_RATE = 3 * 1000;
	private final String HEADER = "www.chat-gateway.example";
	/**
	 * Time of the last successful write, set by the send thread and again by mHandler when it
	 * handles "send ok".
	 */
	private long sendTime = 0L;
	private volatile boolean g_isSendWorkerStart = false, g_isReadWorkerStart = false;
	Socket g_socket = null;
	SendThread sendThread = null;
	/**
	 * Set only by a BIND_ACK from the read thread and cleared by the keep-alive release, so
	 * initSocket's wait loop ends once the gateway accepts the bind.
	 */
	volatile boolean g_bindOk = false;
	private volatile boolean g_isDestroyed = false;
	private static final String IP = AppConstants.GW_IP;
	private static final int PORT = AppConstants.GW_PORT;
	private static int HearBeatTime = 241800;

	/**
	 * Socket 数据发送子线程
	 */
	class SendThread extends Thread {
		/**
		 * The send thread holds only a weak reference, so once the socket is released,
		 * sendMsgToSocket silently drops messages.
		 */
		private WeakReference<Socket> mWeakSocket;
		public boolean isStart = true;
		private Handler socketHandler = null;

		public SendThread(Socket socket) {
			mWeakSocket = new WeakReference<Socket>(socket);
		}

		/**
		 * Frames the text with TcpPackage and writes it, then reports "send ok" to mHandler. An
		 * IOException is only logged, and the tid stays in the resend structures, so the
		 * keep-alive thread can retry it later.
		 */
		public void sendMsgToSocket(String msg) {
			final Socket s = mWeakSocket.get();
			OutputStream os;
			if (null != s) {
				try {
					if (s.isClosed() || s.isInputShutdown())
						return;
					if (!isStart) {
						return;
					}

					Log.d("TCP开始发送:", msg);
					os = s.getOutputStream();
					TcpPackage pkg = new TcpPackage();
					pkg.bodyStr = msg;
					byte[] tmp = pkg.EncodePackage();
					os.write(tmp);
					os.flush();
					sendTime = System.currentTimeMillis();
					Log.d("TCP send ok:", sendTime + " " + tmp.length + " " + msg + msg.length());
					threadExchangeData(mHandler, "send ok");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Runs a looper so other threads can post messages to socketHandler. g_isSendWorkerStart
		 * is set only after the handler exists, because initSocket waits on that flag before
		 * posting the bind message.
		 */
		@Override
		public void run() {
			super.run();
			Log.d(TAG, "send worker run...");
			Looper.prepare();
			socketHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					String currentThread = Thread.currentThread().getName();
					String handleMessage = (String) msg.obj;

					Log.d(TAG, "SendThread [" + currentThread + "] handler 处理: " + msg.what + ", " + handleMessage);
					switch (msg.what) {
					case 1:
						sendMsgToSocket(handleMessage);
						break;
					default:
						if (handleMessage != null && handleMessage.length() > 0) {
							Log.d(TAG, "SendThread [" + currentThread + "] handler 转发: " + msg.what + ", " + handleMessage);
						}
						break;
					}
					super.handleMessage(msg);
				}

			};
			g_isSendWorkerStart = true;
			// If release cleared isStart before the loop began, the looper is told to quit so this
			// thread ends right away.
			if (!isStart) {
				Looper.myLooper().quit();
			}
			Looper.loop();
		}
	}

	/**
	 * Starts the connection thread and registers for send requests. On API 33 and above, the
	 * receiver is registered as not exported, so only this app can deliver MSG_SEND_ACTION to it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		myApp = (SocApplication) this.getApplication();
		Log.i(TAG, " InitSocketThread().start...");

		new SocketKeepAliveThread().start();

		// register action
		msgSendReceiver = new MsgSendReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.MSG_SEND_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgSendReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgSendReceiver, filter);
		}

		// 标准化广播，相比一般广播可以确保广播接受和发送的数据都在同一个app内，没有其他外部数据
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgSendReceiver);
		g_isDestroyed = true; // 保活线程见此退出, 释放连接和收发线程
		rebindSocket();
	}

	/**
	 * Every bind returns a new binder that gives direct access to this instance, so callers can
	 * send without broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new MySocketBinder();
	}

	public class MySocketBinder extends Binder {
		public SocketService getService() {
			return SocketService.this;
		}

		public void callSendMsgToHandler(Long tid, String msg) {
			sendMsgToSocketHandler(tid, msg);
		}

		/**
		 * Only closes the socket; the keep-alive loop sees the closed socket and reconnects,
		 * unless the service is being destroyed.
		 */
		public void RebindSocket() {
			rebindSocket();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 读取数据子线程
	 */
	private class ReadThread extends Thread {
		/**
		 * Blocks on the socket's input stream and decodes what arrives; it stops only when the
		 * keep-alive thread or its own release clears isStart.
		 */
		private WeakReference<Socket> mWeakSocket;
		public boolean isStart = true;
		private Handler receiveHandler = null;

		public ReadThread(Socket socket) {
			mWeakSocket = new WeakReference<Socket>(socket);

		}

		private void release() {
			isStart = false;
			releaseLastSocket(mWeakSocket);
		}

		private void releaseLastSocket(WeakReference<Socket> mWeakSocket) {
			if (null != mWeakSocket) {
				try {
					Socket sk = mWeakSocket.get();
					if (!sk.isClosed()) {
						sk.close();
					}
					sk.close();
					mWeakSocket.clear();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Decodes one frame from the chunk; if decoding fails, the whole chunk is dropped after
		 * logging. Ack types clear their tid from waitAckMsgMap and resendQueue. Incoming chat,
		 * notify and status types are rebroadcast. P2PMSG_ACK does both. Remaining bytes after
		 * tp.oldOffset are decoded recursively, one frame per call.
		 */
		public void HandlerReceiveMsg(byte[] ba) {
			Log.i(TAG, "receive: ===========  " + ba);
			TcpPackage tp = new TcpPackage();
			Long tId = 0L;
			if (tp.DecodePackageWithNewMessage(ba) == false) {
				Log.e(TAG, "decode body error  ===========: " + tp.oldOffset + " " + tp.oldLen + " " + ba + " " + ba.length);
				return;
			}
			Log.i(TAG, "receive body: ===========  " + tp.bodyStr);
			try {
				// 转换为json再取值
				JSONObject jsonObject = new JSONObject(tp.bodyStr);
				Integer msgType = 0;
				// Each body must carry msgType and tid; a missing key throws JSONException, which
				// skips dispatch but still allows the leftover bytes to be handled.
				if (jsonObject.getString("msgType") != null) {
					msgType = Integer.valueOf(jsonObject.getString("msgType"));
					tId = jsonObject.getLong("tid");
					switch (msgType.intValue()) {
						// 应答消息: 从待确认队列中移除
						case MsgConstants.MsgType.HEARTBEAT_ACK:
						case MsgConstants.MsgType.CHATROOM_MSG_ACK:
						case MsgConstants.MsgType.CHATROOM_USER_ACTION_ACK:
						case MsgConstants.MsgType.NOTIFY_EVENT_ACK:
						case MsgConstants.MsgType.NOTIFY_EVENT_ECHO_ACK:
						case MsgConstants.MsgType.CHATROOM_STATUS_ACK:
						case MsgConstants.MsgType.CHATROOM_GIFT_MESSAGE_ACK:
							waitAckMsgMap.remove("" + tId);
							resendQueue.remove(tId);
							break;
						case MsgConstants.MsgType.BIND_ACK:
							g_bindOk = true;
							waitAckMsgMap.remove("" + tId);
							resendQueue.remove(tId);
							break;
						// 需要转发给界面的消息
						case MsgConstants.MsgType.P2PMSG:
						case MsgConstants.MsgType.CHATROOM_MSG:
						case MsgConstants.MsgType.CHATROOM_USER_ACTION:
						case MsgConstants.MsgType.CHATROOM_SETTING:
						case MsgConstants.MsgType.CHATROOM_USER_LIST:
						case MsgConstants.MsgType.NOTIFY_EVENT:
						case MsgConstants.MsgType.NOTIFY_EVENT_ECHO:
						case MsgConstants.MsgType.CHATROOM_STATUS:
						case MsgConstants.MsgType.CHATROOM_GIFT_MESSAGE:
							BroadcastReceiveMsg(msgType, tp.bodyStr);
							break;
						case MsgConstants.MsgType.P2PMSG_ACK:
							waitAckMsgMap.remove("" + tId);
							resendQueue.remove(tId);
							BroadcastReceiveMsg(msgType, tp.bodyStr);
							break;
						default: {
							Log.w(TAG, "未能识别的消息 " + msgType + " " + tId + " " + tp.bodyStr);
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (tp.oldOffset < ba.length) // 一次读到多个包
				HandlerReceiveMsg(Arrays.copyOfRange(ba, tp.oldOffset, ba.length));
		}

		/**
		 * End of stream closes the socket, and an IOException releases it; in both cases the
		 * keep-alive thread detects the closed socket and reconnects. While the socket is closed,
		 * the loop polls every 200 ms until isStart is cleared.
		 */
		@Override
		public void run() {
			super.run();
			Log.d(TAG, "receive worker run...");
			g_isReadWorkerStart = true;
			byte[] buffer = new byte[1024 * 8];
			int length = 0;
			while (isStart) {
				Socket s = mWeakSocket.get();
				if (!s.isClosed() && !s.isInputShutdown()) {
					try {
						if ((length = s.getInputStream().read(buffer)) != -1) {
							if (length > 0) {
								HandlerReceiveMsg(Arrays.copyOf(buffer, length));
							}
						} else {
							Log.e("ReadThread", "read socket error.");
							s.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						release(); // 连接已断(如被重置): 关闭后由保活线程重连
					}
					continue;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Sends a broadcast limited to this package, carrying the numeric type and raw JSON body
		 * as the "type" and "message" extras.
		 */
		public void BroadcastReceiveMsg(Integer msgType, String msg) {
			Intent intent = new Intent(AppConstants.MSG_RECV_ACTION);
			intent.putExtra("type", msgType);
			intent.putExtra("message", msg);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			Log.i(TAG, "send msg to Broadcast...:" + msgType + " " + msg);
		}

		/**
		 * Same broadcast as BroadcastReceiveMsg, with the type fixed to P2PMSG; the two Deal
		 * methods that follow fix NOTIFY_EVENT and NOTIFY_EVENT_ECHO instead.
		 */
		public void DealP2pMsg(String msg) {
			Intent intent = new Intent(AppConstants.MSG_RECV_ACTION);
			intent.putExtra("type", MsgConstants.MsgType.P2PMSG);
			intent.putExtra("message", msg);
			intent.setPackage(getPackageName());

			sendBroadcast(intent);
			Log.i(TAG, "send msg to Broadcast...9:" + msg);
		}

		public void DealNotifyMsg(String msg) {
			Intent intent = new Intent(AppConstants.MSG_RECV_ACTION);
			intent.putExtra("type", MsgConstants.MsgType.NOTIFY_EVENT);
			intent.putExtra("message", msg);
			intent.setPackage(getPackageName());

			sendBroadcast(intent);
			Log.i(TAG, "send msg to Broadcast...101:" + msg);
		}

		public void DealNotifyEchoMsg(String msg) {
			Intent intent = new Intent(AppConstants.MSG_RECV_ACTION);
			intent.putExtra("type", MsgConstants.MsgType.NOTIFY_EVENT_ECHO);
			intent.putExtra("message", msg);
			intent.setPackage(getPackageName());

			sendBroadcast(intent);
			Log.i(TAG, "send msg to Broadcast...103:" + msg);
		}
	}

	/**
	 * Pending acknowledgements: the queue holds tids in send order, and the map holds each tid (as
	 * a string) mapped to the message text. A tid leaves both when its ack arrives or when it is
	 * resent under a new tid.
	 */
	ConcurrentLinkedQueue<Object> resendQueue = new ConcurrentLinkedQueue<Object>();
	Map<String, String> waitAckMsgMap = new ConcurrentHashMap<String, String>();

	/**
	 * 启动长链接子线程
	 */
	class SocketKeepAliveThread extends Thread {
		/**
		 * Owns the connection lifecycle: it runs initSocket once, then checkSocketAlive until the
		 * service is destroyed.
		 */
		private boolean isStart = true;
		private WeakReference<Socket> mWeakSocket;

		/**
		 * Stops both worker threads, resets their start flags so the next initSocket creates new
		 * ones, clears the bind state and closes the socket.
		 */
		private void release() {
			isStart = false;
			if (sendThread != null) {
				sendThread.isStart = false;
				sendThread.socketHandler.getLooper().quit(); // 重连会另起发送线程
			}
			if (mReadThread != null)
				mReadThread.isStart = false;
			g_isSendWorkerStart = false;
			g_isReadWorkerStart = false;
			g_bindOk = false;
			releaseLastSocket(mWeakSocket);
		}

		private void releaseLastSocket(WeakReference<Socket> mWeakSocket) {
			if (null != mWeakSocket) {
				try {
					Socket sk = mWeakSocket.get();
					if (sk == null)
						return;
					if (!sk.isClosed()) {
						sk.close();
					}
					sk.close();
					mWeakSocket.clear();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Polls every 100 ms until loginUser has a non-zero uid and a non-empty devId. Then it
		 * connects, starts the workers, waits for the send looper and sends the bind. If no
		 * BIND_ACK arrives, it gives up when i reaches 41, about 20.5 s, and releases. A failed
		 * connect is only logged, and checkSocketAlive retries it.
		 */
		private void initSocket() {
			int i = 0;
			try {
				Log.i(TAG, "initSocket...");

				do { //等待用户登录成功后才进行socket连接
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (!g_isDestroyed && (myApp.loginUser.getUid() == null || myApp.loginUser.getUid() == 0L
						|| myApp.loginUser.getDevId() == null || "".equals(myApp.loginUser.getDevId())));
				if (g_isDestroyed)
					return;

				g_socket = new Socket(IP, PORT);

				if (g_socket == null) {
					Log.e(TAG, "initSocket failed");
				}

				mWeakSocket = new WeakReference<Socket>(g_socket);
				if (g_isSendWorkerStart == false) {
					sendThread = new SendThread(g_socket);
					sendThread.start();
				}

				if (g_isReadWorkerStart == false) {
					mReadThread = new ReadThread(g_socket);
					mReadThread.start();
				}

				do {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (g_isSendWorkerStart == false);

				sendBindMsg(g_socket);
				i = 0;
				do {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
					if (i > 40) {
						release();
						return;
					}
				} while (g_bindOk == false && !g_socket.isClosed()); // 连接已断就不再等应答, 由 checkSocketAlive 重连
			} catch (UnknownHostException e) {
				e.printStackTrace();
				Log.e(TAG, "initSocket: ======111===" + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "initSocket: ========222======" + e.getMessage());
			}
		}

		/**
		 * Each pass sleeps 500 ms and increments i. When i is already above 120, a heartbeat goes
		 * out and i resets to 0, so heartbeats are about 61 s apart. A missing or closed socket is
		 * released, and a reconnect follows after 2 s.
		 */
		private void checkSocketAlive() {
			int i = 0;
			int timeout = 60;
			while (!g_isDestroyed) {
				if (g_socket == null || g_socket.isClosed() || g_socket.isInputShutdown()) {
					release();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					initSocket();
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (i > 2 * timeout) {
					i = 0;
					// After release clears the weak reference, get returns null and the heartbeat
					// is skipped until a new connection exists.
					Socket s = mWeakSocket.get();
					if (s != null) {
						sendHeartMsg(s);
					}
				} else {
					i++;
				}
				// The resend check runs only when i is even, so it runs about once a second while
				// messages are pending.
				if (resendQueue.size() > 0 && i % 2 == 0) {
					checkReSenderQueue(i);
				}
			}
			release();
		}

		/**
		 * Treats each queued tid as its send time in milliseconds. An entry is due when it is at
		 * least 5 s old, so a tid of 0 from a broadcast without the extra is due at the first
		 * check. The stored message is expected to carry msgType, tid and retry. An entry with no
		 * stored message is simply dropped.
		 */
		private void checkReSenderQueue(Integer i) {
			Long timestamp = (Long) resendQueue.peek();
			Long now = 0L;
			Integer MsgType;
			Long Tid;
			Integer Retry;

			while (timestamp != null) {
				now = new Date().getTime();
				if (now - timestamp >= 1000 * 5) {
					if (waitAckMsgMap.get("" + timestamp) != null) {
						String msg = waitAckMsgMap.get("" + timestamp);
						try {
							// 转换为json再取值
							JSONObject jsonObject = new JSONObject(msg);
							if (jsonObject.getString("msgType") != null) {
								MsgType = Integer.valueOf(jsonObject.getString("msgType"));
								Tid = Long.valueOf(jsonObject.getLong("tid"));
								Retry = jsonObject.getInt("retry");
								resendQueue.poll();
								waitAckMsgMap.remove("" + timestamp);
								// Retry values 0, 1 and 2 are resent as 1, 2 and 3 under the
								// current time as tid, which registers them again. An entry
								// already at 3 is dropped, so a message is resent at most three
								// times.
								if (Retry.intValue() < 3) { // 重试次数小于3次
									jsonObject.put("tid", now);
									jsonObject.put("timestamp", now);
									Retry = Integer.valueOf(Retry.intValue() + 1);
									jsonObject.put("retry", Retry);
									msg = jsonObject.toString();
									sendMsgToSocketHandler(now, msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						resendQueue.poll();
					}
				} else { // 队列头是最近插入的,后面肯定都是,不用再检查了
					if (waitAckMsgMap.get("" + timestamp) == null) { // Map已经没有就删除一下
						// 消息避免下次继续查找
						waitAckMsgMap.remove("" + timestamp);
					}
					break;
				}
				timestamp = (Long) resendQueue.peek();
			}

			return;
		}

		private void sendBindMsg(Socket s) {
			BindMsg bind = MessageBuilder.makeBind();
			String json = new Gson().toJson(bind);
			Log.d(TAG, "sendBindMsg: " + json.length() + " " + json);
			sendMsgToSocketHandler(bind.getTid(), json);
		}

		/**
		 * Adds the current room id to the heartbeat when the logged-in user is in a room.
		 */
		private void sendHeartMsg(Socket s) {
			HeartBeatMsg heart = MessageBuilder.makeHeartBeat();
			if (myApp.loginUser.roomInfo.roomId != null) {
				heart.getData().setRoomId(myApp.loginUser.roomInfo.roomId);
			}
			sendMsgToSocketHandler(heart.getTid(), new Gson().toJson(heart));
		}

		@Override
		public void run() {
			super.run();
			initSocket();
			checkSocketAlive();
		}
	}

	/**
	 * Closes the socket only if it was connected; the keep-alive thread handles cleanup and any
	 * reconnect.
	 */
	public void rebindSocket() {
		try {
			if (g_socket != null && g_socket.isConnected()) {
				g_socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records msg under tid before posting it. A repeated tid overwrites the stored text but adds
	 * a second queue entry. Before the first connection, sendThread is null, so the message waits
	 * for the resend check.
	 */
	public void sendMsgToSocketHandler(Long tid, String msg) {
		// 放入发送线程的Handler处理
		String json;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Tid", tid);
			jsonObject.put("Timestamp", tid);
			jsonObject.put("Retry", "0");
			jsonObject.put("msg", msg.toCharArray());
			json = new Gson().toJson(jsonObject);
			waitAckMsgMap.put("" + tid, msg);
			resendQueue.add(tid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (sendThread != null) // 尚未连上时只登记, 连上后由重发队列发出
			threadExchangeData(sendThread.socketHandler, msg); // 先登记再发送: 应答可能比登记先到
	}

	/**
	 * 将数据发送至指定线程的 Handler 开始处理.
	 *
	 * @param handler 目标线程的Handler
	 * @param data    发送的数据
	 */
	private void threadExchangeData(Handler handler, String data) {
		// Posts the text as a what=1 message. On the send thread's handler, that code triggers a
		// socket write. mHandler ignores the code and only checks for "send ok".
		android.os.Message msg = android.os.Message.obtain();

		String currentThread = Thread.currentThread().getName();
		msg.what = 1;
		msg.obj = data;
		Log.d(TAG, "[" + currentThread + "] 发出： " + data);
		handler.obtainMessage(1, data).sendToTarget();
	}

	/**
	 * Created with the default constructor while the service is built, so it runs on the thread
	 * that constructed the service. It turns "send ok" into a local MESSAGE_ACTION broadcast with
	 * the send time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			String currentThread = Thread.currentThread().getName();
			String handlerMessage = (String) msg.obj;
			Log.d(TAG, "[" + currentThread + "] 收到随机数: " + handlerMessage);

			if ("send ok".equals(handlerMessage)) {
				/*
				 * 存入生成时间
				 */
				sendTime = System.currentTimeMillis();

				Intent intent = new Intent(MESSAGE_ACTION);
				intent.putExtra("message", "send ok:" + sendTime);
				mLocalBroadcastManager.sendBroadcast(intent);
			}
		}
	};

	private MsgSendReceiver msgSendReceiver = null;

	private class MsgSendReceiver extends BroadcastReceiver {
		/**
		 * Takes the "sendMessage" and "tid" extras, with tid defaulting to 0, and queues them
		 * exactly as a binder call would.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent || !AppConstants.MSG_SEND_ACTION.equals(intent.getAction()))
				return;
			String sendMessage = intent.getStringExtra("sendMessage");
			Long tid = intent.getLongExtra("tid", 0L);
			Log.i(TAG, "-----------------------------------发送:" + sendMessage);
			sendMsgToSocketHandler(tid, sendMessage);
		}
	}

}
