/*
 * Collects the app's shared constants in one interface: server base strings and endpoint paths
 * built from them, numeric request and result codes, type, role and status codes, intent keys, and
 * label arrays. Fields are implicitly public static final even where modifiers are omitted. String
 * and int fields set from literals or literal concatenation are compile-time constants, so they
 * are copied into the code that reads them. The Integer fields, GW_IP and SPLASH_PATH are not
 * compile-time constants: reading any of them initializes the interface, which runs every
 * non-constant initializer, including SPLASH_PATH.
 */
package com.vallaria.tok.entity;

import com.vallaria.tok.SocApplication;

public interface AppConstants {
	/// 使用正式发布版本服务器
	public static final String API_HOST = "http://api.app-server.example";
	
	public static final String API_DEBUG_SERVER_URL = "http://beta.test-server.example/";
	
	/**
	 * Because API_HOST is a constant, each concatenation is done at compile time and the result is
	 * a plain constant.
	 */
	public static final String Goods_Add_Order = API_HOST + "/deal/user/ServiceOrderAdd";
	public static final String Pay_Create_Order = "http://app.app-server.example/pay/wxh5pay/wxH5PayOrder";
	
	public static final String URL_GET_USER_GOLD = API_HOST + "/api/deal/deal/account/gold/";
	//content
	public static final String CONTENT_VIEW_COUNT_GET = API_HOST + "/content/user/GetContentViewCount"; 
	public static final String CONTENT_INFO_GET = API_HOST + "/content/user/GetContent";
	public static final String  CONTENT_VIEW_LOG_SET = API_HOST + "/content/user/FriendViewLogSet";//+uid+&contentid+
	public static final String  CONTENT_VIEW_COUNT_ADD = API_HOST + "/content/user/ContentViewCountAdd";//+uid+&contentid+
	public static final String  CONTENT_VIEW_COUNT_CLEAN = API_HOST + "/content/user/ContentViewCountCleanNew";//+listid
	//用户发布动态url
	public static final String URL_APPLY_PUB_CONTENT = API_HOST + "/content/user/AddContent";
	//话题活动列表
	public static final String TOPIC_INTER_ACTIVITY_GET = API_HOST + "/content/user/GetTopicActiveList";
	//话题互动内容
	public static final String TOPIC_INTER_ADD_RECORD = API_HOST + "/content/user/AddFriendAckRecord";
	//推荐用户
	public static final String URL_GET_USER_RECOMMENT = API_HOST + "/recommend/user/RecommendUserList";
	public static final String URL_GET_USER_RECOMVIDEO = API_HOST + "/recommend/user/RecommendVideoList";



	/**
	 * Message endpoints, built on the same base host as the content endpoints.
	 */
	public static final String URL_GET_CONVLIST = API_HOST + "/message/user/UserConvGetList";
	///用于获取从服务器拉回来的聊天记录 
	public static final String URL_GET_CONVMSG_LIST = API_HOST + "/message/user/ConvMsgGetList";
	//更新调用
	public static final String URL_GET_CONV_INFO = API_HOST + "/message/user/UserConvGetInfo";
	
	//红娘在线列表
	public static final String USER_RECOMMEND_ONLINELIST = "http://api.app-server.example/user/recommend/RecommendUserList";
	///获得全部的用户列表
	public static final String URL_GET_ROOM_USERS = "http://room.app-server.example/voice_room/get_room_member_list?roomId=";
	///用于获取当前的房间最新的礼物列表
	public static final String URL_GET_ROOM_NEW_GIFT_RECS = "http://room.app-server.example/voice_room/gift/get_room_new_gift_users?roomId=";
	///获取当前房间的周榜数据
	public static final String URL_ROOM_GIFT_WEEK_TOP_LIST = "http://room.app-server.example/voice_room/gift/get_room_week_top_gift_users?roomId=";
	///获取当前房间的月榜数据
	public static final String URL_ROOM_GIFT_MONTH_TOP_LIST = "http://room.app-server.example/voice_room/gift/get_room_month_top_gift_users?roomId=";

	///用于获取当前房间的总榜数据额，
	public static final String URL_ROOM_GIFT_ALL_TOP_LIST = "http://room.app-server.example/voice_room/gift/get_room_all_top_gift_users?roomId=";
	///用于随机获取昵称
	public static final String URL_GET_SEX_RANDNICKNAME = "http://user.app-server.example/system/ver/user/GetRandNickName?sex=";
	//con
	public static final int RET_RECOMMENTUSER = 1001;//推荐用户
	public static final int RET_RECOMMENTVIDEO = 1002;//推荐视频
	public static final int RET_RECOMMENT_TOPICCONTENT = 1003;//推荐话题内容
	public static final int RET_RECOMMENT_CONTENT_INFO = 1004;//内容信息



	/**
	 * Intent extra key, compared by string content.
	 */
	public static final String EXTRA_KEY_EXIT = "extra_key_exit";
    
	/**
	 * Boxed Integer, so reading it initializes the interface rather than being inlined.
	 */
	public final static Integer GW_PORT = 8060;
	
	/**
	 * Resolved once, when the interface initializes. A system property named tok.gw.ip overrides
	 * the default; after initialization, setting the property has no effect.
	 */
	public final static String GW_IP = System.getProperty("tok.gw.ip", "203.0.113.10");

    /**
     * No modifiers, but as an interface field it is still a public constant.
     */
    String PIC_DEFAULT_HOST = "http://userpic001.app-server.example";


	public final static String USER_DEFAULT_HOST = "http://user.app-server.example";
	// default  photo  
	public final static String PIC_DEFAULT_BOY =  "/10000/static/tubiao/katong_touxiang_boy.png";
	public final static String PIC_DEFAULT_GIRL =  "/10000/static/tubiao/katong_touxiang_girl.png";
	public final static String PIC_DEFAULT_N =  "/10000/static/tubiao/head_defualt_pic.png";
	
	/**
	 * Also implicitly public static final, like every field here.
	 */
	String USERINFO_UPDATEBYSID = "/user/UpdateUserInfoBySid.action";
	
	// 启动界面路径
	public final static String SPLASH_PATH =  SocApplication.getInstance().getFilesDir().getAbsolutePath() +"/alpha/splash";
	public final static String SPLASH_FILE_NAME =  "splash.srr";
	
	
	/**
	 * 文件类型
	 * 1 图片
	 * 2 音频
	 * 3 视频
	 */
	public final static Integer FILETYPE_IMAGE = 1;
	public final static Integer FILETYPE_AUDIO = 2;
	public final static Integer FILETYPE_VIDEO = 3;
	
    /**
     * 红娘		1   管理员
	 * 红人		2   发言者
	 * 活跃		3   vip
	 * 普通	    4   普通
     */
	
	public final static Integer ROOM_ROLE_ADMIN = 1;
	public final static Integer ROOM_ROLE_PLAYER = 2;
	public final static Integer ROOM_ROLE_VIP = 3;
	public final static Integer ROOM_ROLE_CLIENT = 4;
	/**
	 * 内容类型
	 * 1、文字和图片
	 * 2、文字和图频
	 * 3、视频
	 * */
	
	public final static Integer CONTENTYPE_TEXT_IMAGE = 1;
	public final static Integer CONTENTYPE_TEXT_IMAGE_AUDIO = 2;
	public final static Integer CONTENTYPE_TEXT_VIDEO = 3;
	
	/***
	 * 发布内容的状态
	 * -1、删除
	 * 0:正在编辑
	 * 1:撤回
	 * 2、被拒
	 * 3、申请发布
	 * 5：公开（审核通过）
	 * 6：系统下线
	 * 7：可疑
	 */
	public final static Integer STATUS_DELETE = -1;
	public final static Integer STATUS_EDIT = 0;
	public final static Integer STATUS_WITHDRAW = 1;
	public final static Integer STATUS_REFUSE = 2;
	public final static Integer STATUS_APPLY_PUB = 3;
	public final static Integer STATUS_PROB_APPLY = 4;
	public final static Integer STATUS_PUBLIC = 5;
	public final static Integer STATUS_OFFLINE = 6;
	public final static Integer STATUS_PROB_PUB = 7;
	
	/**
	 * int copies of some status values, usable in switch labels. Apply and public match
	 * STATUS_APPLY_PUB and STATUS_PUBLIC, and 2 is the same number as STATUS_REFUSE.
	 */
	public final static int STATUS_CONTENT_APPLY = 3;
	public final static int STATUS_CONTENT_PUBLIC = 5;
	public final static int STATUS_CONTENT_USERBACK = 2;
	/**启动界面下载*/
	public final static String DOWNLOAD_SPLASH = "download_splash";

	/**通用文件下载*/
	public final static String EXTRA_DOWNLOAD = "extra_download";


	/**
	 * Read by index, so each label's position is its code: index 0 through 5 for the six entries.
	 */
	String[] TopicArray = {"漂流瓶","组队CP","任务","活动","动态","短视频"};
	/**
	 * Six entries, indexes 0 to 5.
	 */
	String[] PublicArray = {"", "公开", "匿名", "朋友可看", "指定人","私密"};


    /**
     * 发送信息 action
     */
    public static final String MSG_SEND_ACTION = "com.vallaria.tok.MSG_SEND_ACTION";

    /**
     * 接收信息 action
     */
    public static final String MSG_RECV_ACTION = "com.vallaria.tok.MSG_RECV_ACTION";
}
