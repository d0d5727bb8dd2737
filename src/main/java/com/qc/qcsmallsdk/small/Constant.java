/*
 * Holds the SDK's shared string keys, integer status codes, file and directory names and service
 * addresses as static fields, so other classes refer to one spelling of each key or code. Most
 * members are compile-time constants. The base addresses and the addresses built from them are
 * plain static strings instead. Each derived address is concatenated once, from whatever the base
 * fields hold when the class is initialized. Every member is static, so getInstance's shared
 * object gives no access to anything the class name alone does not.
 */
package com.qc.qcsmallsdk.small;

public class Constant {

    /**
     * Volatile, so a thread that reads a non-null value in getInstance's unlocked check also sees
     * the object fully constructed.
     */
    private static volatile Constant cons;

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the object exists,
     * and the inner test stops two threads that both saw null from each creating one.
     */
    public static Constant getInstance() {
        if (cons == null) {
            synchronized (Constant.class) {
                if (cons == null) {
                    cons = new Constant();
                }
            }
        }
        return cons;
    }

    /**
     * Changing a value here changes the literal string everywhere the constant is used; renaming a
     * field changes only the Java identifier, not the string it holds.
     */
    public static final String AD_DATA = "ad_data";
    public static final String REWARD_AD_DATA = "reward_ad_data";
    public static final String ADPOS_ID = "adpos_id";
    public static final String ADUNION_ID = "adunion_id";
    public static final String ADUNION_ADID = "adunion_adid";
    public static final String AD_TYPE = "ad_type";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String UNIT_ID = "unit_id";
    public static final String LD_ID = "ld_id";
    public static final String AD_ID = "ad_id";
    /**
     * The field names and literals differ here: AMOUNT holds "money" and ORIGIN_AMOUNT holds
     * "origin_money", so search by value when matching keys found in payloads.
     */
    public static final String AMOUNT = "money";
    public static final String ORIGIN_AMOUNT = "origin_money";
    public static final String PROJECT_ID = "project_id";
    public static final String CHANNEL_EXTRA = "channel_extra";
    public static final String APP_ID = "app_id";
    public static final String COUPON_ID = "coupon_id";
    public static final String OAID = "oaid";
    public static final String TYPE = "type";
    public static final String TIME = "time";
    public static final String CODE = "code";
    public static final String DATE = "data";
    public static final String PAY_TYPE = "pay_type";
    public static final String MSG = "msg";
    public static final String EXTRA = "extra";
    /**
     * The SHOP_, CP_ and VN_ groups each use small overlapping integers (0, 1 and 2), so a code
     * only has meaning together with the group or callback it came from. For example, 1 is
     * SHOP_COLOSE but CP_SUCCESS and VN_SUCCESS.
     */
    public static final int SHOP_LOGIN = 0;
    public static final int SHOP_COLOSE = 1;
    public static final int SHOP_ERROR = 2;
    public static final String CP_ORDER_ID = "cp_trade_sn";
    public static final int CP_SUCCESS = 1;
    public static final int CP_CHILD = 2;
    public static final int CP_ERROR = 0;
    public static final String USERNAME = "username";
    public static final String PWD = "pwd";
    public static final String NEW_PWD = "new_pwd";
    public static final String OLD_PWD = "old_pwd";
    public static final String REG_TYPE = "reg_type";
    public static final String CHANNEL = "channel";
    public static final String DEVICE_ID = "device_id";
    public static final String AND_ID = "and_id";
    public static final String IMEI = "imei";
    public static final String PLATFORM = "platform";
    public static final String NOTIFY_URL = "notify_url";
    public static final String PHONE = "phone";
    public static final String ID_CARD = "id_card";
    public static final String NAME = "name";
    public static final int VN_SUCCESS = 1;
    public static final int VN_CLOSE = 2;
    public static final int VN_ERROR = 0;
    public static final String CODE_ID = "code_id";
    public static final String LEAVE_TIME = "leave_time";
    public static final String REWARD = "reward";
    /**
     * Fully qualified class name kept as a plain string, so the compiler does not check it;
     * renaming or moving that class will not update this value.
     */
    public static final String CHANNEL_CLASS_NAME = "com.ibingniao.channel.ChannelSdkManager";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;

    /**
     * Unlike the other file-name fields, FILENAME_BASE is not final and can be reassigned at
     * runtime. Entries from FILENAME_USER on begin with a slash, while FILENAME_LOG,
     * FILENAME_UPDATE and FILENAME_USERINFO do not.
     */
    public static String FILENAME_BASE = "qdsdk";
    public static final String FILENAME_LOG = "log";
    public static final String FILENAME_UPDATE = "update";
    public static final String FILENAME_USERINFO = "userinfo";
    public static final String FILENAME_USER = "/user";
    public static final String FILENAME_USER_DB = "/db";
    public static final String FILENAME_DATA = "/data";
    public static final String FILENAME_SYNCACHE = "/syncache";
    public static final String FILENAME_DAILY = "/daily";
    /**
     * DataManager passes this name to FileUtils.getOutsideFilePath to locate the directory holding
     * the per-user init cache, so changing it moves where cached init data is written and read.
     */
    public static final String USERINFO = "userinfo";

    public static final String PRODUCT_NAME = "commodity";
    public static final String PRODUCT_ID = "commodity_id";
    public static final String SERVER_ID = "server";
    public static final String SERVER_NAME = "server_name";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String USER_ID = "user_id";
    public static final String GV = "gv";
    /**
     * These N_ keys use camelCase literals, unlike the snake_case keys around them, and must be
     * kept in that exact form.
     */
    public static final String N_PRODUCT_ID = "productId";
    public static final String N_ORDER_ID = "orderId";
    public static final String N_TOKEN = "token";
    public static final String N_PACKAGE_NAME = "packageName";
    /**
     * DB_UID holds the same literal as USER_ID, and DB_TIME the same as TIME, so either constant
     * produces an identical key.
     */
    public static final String DB_UID = "user_id";
    public static final String DB_PRODUCT_ID = "product_id";
    public static final String DB_ORDER_STATE = "order_state";
    public static final String DB_ORDER_ID = "order_id";
    public static final String DB_TIME = "time";
    public static final String ORDER_SN = "order_sn";

    public static final String RID = "rid";
    public static final String UID = "uid";
    public static final String OS = "os";
    public static final String ID = "id";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * Ad event codes run from 0 to 6 with no gaps; AD_ERROR shares the value 0 with CODE_ERROR and
     * CP_ERROR, so the codes cannot be told apart without their context.
     */
    public static final int AD_ERROR = 0;
    public static final int AD_START = 1;
    public static final int AD_FINISH = 2;
    public static final int AD_CLICK = 3;
    public static final int AD_ENCOURAGE = 4;
    public static final int AD_LOAD = 5;
    public static final int AD_SKIP = 6;

    /**
     * Sixteen comma-separated integers held in one string, so a reader has to split on commas to
     * get individual values.
     */
    public static final String SMALL_UID_KEYS = "10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";
    public static final String SMALL_UID_SIGN = "a";

    public static final String RN = "rn";
    public static final String RL = "rl";
    public static final String LD = "ld";
    public static final String EAPP_ID = "eapp_id";
    public static final String OSV = "osv";
    public static final String SA_GR = "sa_gr";
    public static final String ST = "st";
    public static final String LIFEID = "lifeid";
    public static final String SH_LD_ID = "sh_ld_id";
    public static final String SH_SERVER_ID = "sh_server_id";
    public static final String SKDV = "sdkv";

    public static final String INTERCEPT = "f23ed13e";
    public static final String LOAD = "load";
    public static final String VIDEO = "video";
    public static final String VIEW = "view";
    public static final String CLICK = "click";
    public static final String SKIP = "skip";
    public static final String TEXT = "text";
    public static final String ICON = "icon";
    public static final int P_SIZE = 20;
    public static final String GO_WEB = "go";
    public static final String COPY_WEB = "copy";
    public static final String COLOSE_WEB = "pclose";
    public static final String CHGPWD_WEB = "chgpwd";
    public static final String FLY_WEB = "fly";
    public static final String LOGIN = "login";
    public static final String RECEIVE_ID = "receive_id";
    public static final String EXTEND = "extend";
    /**
     * The three levels are ordered weak 1, just 127 and strong 255, all within the range 1 to 255.
     */
    public static final int VIBRATE_STRONG = 255;
    public static final int VIBRATE_WEAK = 1;
    public static final int VIBRATE_JUST = 127;
    public static final String EVENT_SDK_LOGIN_ALERT = "EVENT_SDK_LOGIN_ALERT";
    public static final String EVENT_SDK_AUTH_CODE = "EVENT_SDK_AUTH_CODE";
    public static final String EVENT_SDK_START_INIT = "EVENT_SDK_START_INIT";
    public static final String EVENT_SDK_LOGOUT = "EVENT_SDK_LOGOUT";


    public static final String PUSH_REG_ID = "reg_id";
    public static final String PUSH_CHANNEL = "channel";
    /**
     * These integers (50, 51, 52, 53 and 417) are distinct; a new code added to this group needs
     * an unused value, or anything matching on it could mistake one case for another.
     */
    public static final int INSTALL_REQUEST = 50;
    public static final int INSTALL_CP_REQUEST = 417;
    public static final int INTENT_WX = 51;
    public static final int INTENT_PHOTO = 52;
    public static final int INTENT_OUT = 53;
    public static final String SYCVERSION = "SYCVERSION";
    public static final String CATEGORY = "category";
    public static final String GOLD = "gold";
    public static final String USERAGENT = "ua";
    public static final String LIMITTIME = "limitTime";
    public static final String SHOWTIME = "showTime";
    public static final String PACKGENAME = "packgeName";
    public static final String SIGN = "sign";
    public static final String SIGNSHA1 = "sign_sha1";
    public static final String EVENT = "event";
    public static final String TEL = "tel";
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "page_size";
    public static final String WEIXIN = "weixin";
    public static final String WFTMINI = "wftmini";
    public static final String ART = "art";

    public static final String STATE = "state";
    public static final String COVER = "cover";
    public static final String CONTENT = "content";


    public static final String ERR = "err";
    public static final String REQ = "req";
    public static final String DN = "model";
    public static final String PLAY_TIMES = "play_times";
    public static final String DUR = "dur";


    public static final String CAN_USE = "can_use";
    public static final String U_ORDER_INFO = "u_order_info";

    public static final String AppID = "AppID";
    public static final String AppName = "AppName";

    public static final String UPLOAD_AD = "ad";
    public static final String UPLOAD_ADUNION = "adunion";
    public static final String UPLOAD_ADUNIONAD = "adunionad";
    public static final String UPLOAD_TYPE = "type";
    /**
     * The two upload ad types are 1 and 2, kept apart from the AD_ event codes even though those
     * use the same numbers.
     */
    public static final int UPLOAD_AD_TYPE_MOVE = 1;
    public static final int UPLOAD_AD_TYPE_SPLASH = 2;
    public static final String UPLOAD_REQ_TIME = "req_time";
    public static final String UPLOAD_REPORT_TIME = "report_time";
    public static final String UPLOAD_EXTRA = "extra";

    public static final String UPLOAD_EVENT = "event";
    public static final String UPLOAD_ROLE_ID = "role_id";
    public static final String UPLOAD_ROLE_NAME = "role_name";
    public static final String UPLOAD_SERVER_ID = "server_id";
    public static final String UPLOAD_SERVER_NAME = "server_name";
    public static final String UPLOAD_DUR = "dur";

    public static final String UPLOAD_SHAREREQ = "sharereq";
    public static final String UPLOAD_SHARESUCC = "sharesucc";

    /**
     * The base addresses are non-final, but every address below copies their value once, during
     * class initialization. Assigning URL_HTTP_BASE later therefore leaves URL_INIT and the rest
     * unchanged unless they are rebuilt too.
     */
    public static String URL_HTTP_BASE = "https://sdk-api.example";
    public static String URL_LOG_HTTP_BASE = "https://stats.example";
    public static String URL_API_VERSION = "/v1";
    public static String URL_API_VERSION2 = "/v2";
    /**
     * Built from URL_HTTP_BASE, not URL_LOG_HTTP_BASE, so the endpoints derived from it share the
     * main API host. For example, URL_INIT is that host followed by "/v1/initial". Only URL_LOG_AD
     * and URL_LOG_COMMON use URL_LOG_HTTP_BASE.
     */
    public static String URL_LOG_HTTP_PRE = URL_HTTP_BASE + URL_API_VERSION;
    public static String URL_HELP_HTTP_BASE = URL_LOG_HTTP_PRE + "/help";
    public static String URL_INIT = URL_LOG_HTTP_PRE + "/initial";
    public static String URL_REAL_NAME = URL_LOG_HTTP_PRE + "/user/real-name-verification";
    /**
     * URL_SAVE_SERIALIZE and URL_GET_SERIALIZE resolve to the same address string.
     */
    public static String URL_SAVE_SERIALIZE = URL_LOG_HTTP_PRE + "/date-persistence";
    public static String URL_GET_SERIALIZE = URL_LOG_HTTP_PRE + "/date-persistence";
    public static String URL_GET_SERVICETIME = URL_LOG_HTTP_PRE + "/service-time";
    public static String URL_PRODUCT_LIST = URL_LOG_HTTP_PRE + "/get-currency";
    public static String URL_USER_RECORD = URL_LOG_HTTP_PRE + "/renew/user-record";
    public static String URL_ORDER = URL_LOG_HTTP_PRE + "/unified-order";
    public static String URL_UNION_PAY = URL_LOG_HTTP_PRE + "/union_pay";
    public static String URL_SEND_PRODUCT = URL_LOG_HTTP_PRE + "/notify-order";
    public static String URL_QUERY_ORDER = URL_LOG_HTTP_PRE + "/push-olog-v2";
    public static String URL_CHECK_ORDER = URL_LOG_HTTP_PRE + "/checkorder";
    /**
     * These two log addresses join URL_LOG_HTTP_BASE and URL_API_VERSION directly, instead of
     * going through URL_LOG_HTTP_PRE.
     */
    public static String URL_LOG_AD = URL_LOG_HTTP_BASE + URL_API_VERSION + "/log/ad";
    public static String URL_LOG_COMMON = URL_LOG_HTTP_BASE + URL_API_VERSION + "/log/common";
    public static String URL_LOG_SERVER_ROLE = URL_LOG_HTTP_PRE + "/server-role";
    public static String URL_LOG_PUSH_REG = URL_LOG_HTTP_PRE + "/push-reg";
    public static String URL_LOG_TRACKING = URL_LOG_HTTP_PRE + "/tracking";
    public static String URL_LOGIN_PHONE = URL_LOG_HTTP_PRE + "/plogin";
    public static String URL_PHONE_REGISTER = URL_LOG_HTTP_PRE + "/phone-login";
    public static String URL_LOGIN_QUICK = URL_LOG_HTTP_PRE + "/qlogin";
    public static String URL_LOGIN_UNION = URL_LOG_HTTP_PRE + "/union";
    public static String URL_GET_ACCOUNT = URL_LOG_HTTP_PRE + "/random";
    public static String URL_GET_CODE = URL_LOG_HTTP_PRE + "/verifycode";
    public static String URL_LOGIN = URL_LOG_HTTP_PRE + "/login";
    public static String URL_REGIST = URL_LOG_HTTP_PRE + "/reg";
    public static String URL_BIND = URL_LOG_HTTP_PRE + "/bindphone";
    public static String URL_UN_BIND = URL_LOG_HTTP_PRE + "/unbindphone";
    public static String URL_CANCEL_ACCOUNT = URL_LOG_HTTP_PRE + "/cancel-account";
    public static String URL_REALNAME_AUTH = URL_LOG_HTTP_PRE + "/realname2";
    public static String URL_ONLINE = URL_LOG_HTTP_PRE + "/online";
    public static String URL_RESET_PWD = URL_LOG_HTTP_PRE + "/resetpwd";
    /**
     * The privacy, agreement, children's guide and error-log addresses hang directly off
     * URL_HTTP_BASE, without the version segment.
     */
    public static String URL_PRIVACY = URL_HTTP_BASE + "/privacy_policy.html";
    public static String URL_AGREEMENT = URL_HTTP_BASE + "/user_agreement.html";
    public static String URL_CHILDREN = URL_HTTP_BASE + "/privacy_guide_children.html";
    public static String URL_DEBUG_LOG = URL_LOG_HTTP_PRE + "/debug-log";
    public static String URL_ERROR_LOG = URL_HTTP_BASE + "/gapi/pushClickLog";
    /**
     * A full literal that ignores the base fields, so reassigning URL_HTTP_BASE does not affect
     * it.
     */
    public static String URL_UPLOAD_LOG = "https://upload.example/uploadlog";
    public static String URL_GET_SERVICE_INFO = URL_LOG_HTTP_PRE + "/getRoleBase";

    /**
     * Copies URL_HTTP_BASE's value at initialization; assigning either field later does not update
     * the other.
     */
    public static String URL_HTTP_COUPON_BASE = URL_HTTP_BASE;
    /**
     * Written as a full literal instead of being built from URL_HTTP_COUPON_BASE, so it does not
     * follow changes to that field.
     */
    public static String URL_GET_COUPON = "https://sdk-api.example/v1/coupon/get_coupon_limit";
    public static String URL_COUPON = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/coupon/index";
    public static String URL_COUPON_RECEIVE = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/coupon/receive";
    public static String URL_RECEIVE_LIST = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/coupon/receive_list";
    public static String URL_COUPON_DEAL_MONEY = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/coupon/deal_money";
    public static String URL_MENU = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/menu";
    public static String URL_ONEKEYLOGIN_GETPHONENUM = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/validatePhone";
    public static String URL_GET_OAID_PEM = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/getOaidPem";
    public static String URL_ONEKEYLOGIN_PHONE_LOGIN = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/authLogin";
    public static String URL_GET_CONFIG_DATA = URL_HTTP_COUPON_BASE + URL_API_VERSION + "/game-config";

    public static final String PATH_PERMISSION_CONFIG = "config/permission_config.json";
    public static final String PATH_CONFIG = "config/config";

    /**
     * Interface fields are implicitly public static final. The channel results are 0 for init
     * error, 1 for success and -2 when there is no channel.
     */
    public interface Channel {
        int C_INIT_ERROR = 0;
        int C_INIT_SUCCESS = 1;
        int NO_CHANNEL = -2;
    }
}
