/*
 * Collects the integer result and status codes and the String map and JSON keys used in SDK
 * callbacks and payloads, all as compile-time constants in one interface. javac copies such
 * constants into every class that reads them, so a changed value reaches callers only after they
 * are recompiled. Codes mean something only within their own family. For example, 1 means success
 * for order queries, init, getting or saving a game, exit and orders, but means error for
 * payments. Buy and pay codes also differ: PAY_SUCCESS is 2, while 2 is BUY_CANCEL. The download
 * codes 0 to 3 and the file-query codes 4 and 5 don't overlap.
 */
package com.qc.qcsmallsdk;

/**
 * 常量定义类
 *
 */
public interface Constant {
	/**
	 * 支付回调信息
	 */
	interface PAY {
		/** 支付回调商品名称 */
		public static final String PRODUCT_NAME = "product_name";
		/** 支付回调金额 */
		public static final String AMOUNT = "amount";
	}

	/**
	 * PRODUCT is a class where PAY is an interface, but inside an interface both are implicitly
	 * public and static, and their fields are constants either way.
	 */
	class PRODUCT {
		/** CP的道具ID */
		public static final String CP_PRODUCT_ID = "cp_pid";
		/** Google的道具ID*/
		public static final String GOOGLE_PRODUCT_ID = "ga_pid";
		/** 价格 */
		public static final String PRICE = "price";
	}

	/** 开始查询订单 */
	public static final int START_QUERY_ORDER = 10001;
	/** 查询订单结束 */
	public static final int QUERY_ORDER_FINISH = 10002;
	/** 查询订单成功 */
	public static final int QUERY_ORDER_SUCCESS = 1;
	/** 查询订单失败 */
	public static final int QUERY_ORDER_ERROR = -1;
	/** 查询订阅成功 */
	public static final int QUERY_SUB_SUCCESS = 1;
	/** 查询订阅失败 */
	public static final int QUERY_SUB_ERROR = 0;
	/** 初始化成功 */
	public static final int INIT_SUCCESS = 1;
	/** 初始化失败 */
	public static final int INIT_ERROR = 0;
	/** 获取游戏成功 */
	public static final int GET_GAME_SUCCESS = 1;
	/** 获取游戏失败 */
	public static final int GET_GAME_ERROR = 0;
	/** 保存游戏成功 */
	public static final int SAVE_GAME_SUCCESS = 1;
	/** 保存游戏失败 */
	public static final int SAVE_GAME_ERROR = 0;
	/** 支付成功 */
	public static final int PAY_SUCCESS = 2;
	/** 支付失败 */
	public static final int PAY_ERROR = 1;
	/** 支付结果未知 */
	public static final int PAY_UNKNOW = 8;
	/** 取消支付 */
	public static final int PAY_CANCEL = 4;
	/** 支付结束 */
	public static final int PAY_FINISH = 10;
	/** 退出成功 */
	public static final int EXIT_SUCCESS = 1;
	/** 订单成功 */
	public static final int ORDER_SUCCESS = 1;
	/** 空订单 */
	public static final int ORDER_EMPTY = 2;
	/** 查询失败 */
	public static final int CODE_ERROR = 0;
	/** 查询成功*/
	public static final int CODE_SUCCESS = 1;
	/** 文件下载失败*/
	public static final int DL_ERROR = 0;
	/** 文件开始下载*/
	public static final int DL_START = 1;
	/** 文件下载中*/
	public static final int DL_ING = 2;
	/** 文件下载完成*/
	public static final int DL_FINISH = 3;
	/**查询文件出错*/
	public static final int IS_ERROR = 5;
	/**查询文件完成*/
	public static final int IS_FINISH = 4;

	/**商店登录*/
	public static final int SHOP_LOGIN = 0;
	/**商店关闭*/
	public static final int SHOP_COLOSE = 1;
	/**商店出错*/
	public static final int SHOP_ERROR = 2;

	// 以下为接口回调错误码
	/**
	 * 购买  - code:购买错误
	 */
	public static final int BUY_ERROR = 0;
	/**
	 * 购买  - code:购买成功
	 */
	public static final int BUY_SUCCESS = 1;
	/**
	 * 购买  - code:购买取消
	 */
	public static final int BUY_CANCEL = 2;

//	广告播放状态
	//广告错误
	public static final int AD_ERROR =0;
	//广告出现
	public static final int AD_SHOW =1;
	//广告关闭
	public static final int AD_CLOSE=2;
	//点击
	public static final int AD_CLICK=3;
	//激励
	public static final int AD_ENCOURAGE=4;
	//激励错误
	public static final int AD_ENCOURAGE_ERROR=6;
	//广告下载
	public static final int AD_LOAD=5;
	//跳过
	public static final int AD_SKIP=7;

	/** 下载类型 */
	public static final String DL_TYPE = "dl_type";
	/** 下载进度 */
	public static final String DL_PROGRESS = "progress";
	/**
	 * Like DL_TYPE and DL_PROGRESS, this is a key string, "max_size", not a size value.
	 */
	public static final String DL_MAX_SIZE = "max_size";

	/**
	 * ADPOS_ID ("adpos_id") and AD_ID ("ad_id") are two distinct keys, so a value stored under one
	 * is not found under the other.
	 */
	public static final String ADPOS_ID="adpos_id";

	/** 打开网页 */
	public final static String URL = "url";
	/** 游戏用户ID */
	public static final String GAME_UID = "game_uid";
	/** 创角ID */
	public static final String RID = "rid";
	/** url返回内容 */
	public static final String CONTENT = "content";

	/** 返回码  */
	public static final String CODE = "code";
	/** 返回信息 */
	public static final String MESSAGE = "msg";
	/** json中的额外数据 */
	public static final String EXTRA = "extra";
	/** 数据域 */
	public static final String DATE="data";

	/** 玩家ID */
	public static final String UID = "uid";
	/** 应用ID*/
	public  static final  String APPID="app_id";
	/** 应用ID */
	public static final String EAPPID="eapp_id";
	/** 应用关联的渠道 */
	public static final String CHANNEL="channel";

	public static final String RL = "rl";
	public static final String RN = "rn";
	/**
	 * TYPE ("type") is separate from AD_TYPE ("ad_type") and DL_TYPE ("dl_type"); each family has
	 * its own key.
	 */
	public static final String TYPE = "type";

	/** 广告数据相关 */
//	是否显示关闭按钮
	public static final String CLOSABLE = "closable";
//	广告的宽度
	public static final String WIDTH="width";
//	广告的高度
	public static final String HEIGHT="height";
	//      广告id
	public static final String AD_ID="ad_id";
//	广告类型
	public static final String AD_TYPE="ad_type";
	//      展示时间
	public static final String TIME="time";
//	偏移量x
	public static final String OFFSET_X="offsetX";
//	偏移量y
	public static final String OFFSET_Y="offsetY";
	/**
	 * Key spellings mix styles: limitTime and showTime are camelCase like offsetX, while most keys
	 * use snake_case, so each must be copied exactly as written.
	 */
	public static final String LIMITTIME="limitTime";
	public static final String SHOWTIME="showTime";
	public static final String AD_FUNCTION="ad_function";
	/**
	 * FLOAT and AD_FC_FLOAT hold the same text "float", so a comparison against either constant
	 * matches both.
	 */
	public static final String FLOAT="float";
	public static final String AD_FC_FLOAT="float";

	//公告
	public static final String NOTICE = "notice";


	/** update */
	//更新版本号
	public static final String UP_VERSION = "upVersion";

	//文件下载链接
	public static final String UP_DOWNLOAD_URL = "upDownloadUrl";

	//更新内容
	public static final String UP_CONTENT = "upContent";

	/** 登入 -新增 */
	// 订阅
	public static final String SUB_INFO = "sub_info";
	// 用户状态
	public static final String STATE = "state";
	// 事件
	public static final String EVENT = "event";
	// 游戏版本
	public static final String GAME_VERSION = "gameVersion";
	//版本
	public static final String VERSION = "version";
	public static final String LOCATION = "location";
	//是否为平板
	public static final String ISPAD = "is_pad";

	/**
	 * The value is "info_flow", with an underscore that the constant's name lacks.
	 */
	public static final String INFOFLOW = "info_flow";





	/** 金额 */
	public static final String MONEY = "money";
	/** 过期时间 */
	public static final String EXPIRE_IN = "expire_in";

	//离线存储接入
	public static final String PAY_OID = "pay_oid";
	/**
	 * These offline keys, pay_oid, pay_cp_oid and pay_pid, are separate strings from the
	 * product_name and amount keys in the nested PAY interface.
	 */
	public static final String PAY_CP_OID = "pay_cp_oid";
	public static final String PAY_PID = "pay_pid";
	public static final String OFFLINE_TIME = "offline_time";

	public static final String STRENGTH = "strength";
	public static final String INTERVAL = "interval";

}
