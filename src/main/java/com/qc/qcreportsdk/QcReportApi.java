/*
 * Gates the reporting SDK behind one static flag that initSdk sets from a manifest meta-data
 * value, and otherwise passes logins, role events, payments and activity pause and resume to
 * SDK.getInstance(). initSdk must run before any other method: until then the flag is false, and
 * every other method returns at once without doing anything. The three role methods turn a loosely
 * typed map into a RoleEntity, using empty strings for absent values and "0" for a missing vip.
 * reportPay turns its map into a PayEntity and converts the total from fen to yuan.
 */
package com.qc.qcreportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sdk.reported.SDK;
import com.sdk.reported.entity.PayEntity;
import com.sdk.reported.entity.RoleEntity;

import java.util.Map;

public class QcReportApi {

    /**
     * Shared by all methods. It starts false and only initSdk changes it, so any call made before
     * initSdk does nothing, and so does any call after an initSdk that found reporting off.
     */
    private static Boolean reportSDK= false;

    public static void initSdk(Activity activity){
        //判断是否调用SDK


        String date=getMetaData(activity,"PUSH_BATE");
          // getMetaData never returns null; it yields "" when the key or the whole meta-data block
          // is missing. Reporting is therefore on for any value other than "" and "0". A manifest
          // integer 0 arrives as the text "0" and turns reporting off, while 1 arrives as "1" and
          // turns it on.
          if(!date.isEmpty()&&!date.equals("")&&!date.equals("0")){
              reportSDK=true;
          }else {
              reportSDK=false;
          }

        Log.d("LrSdkInfo", "reportSDK =="+reportSDK);

        // The SDK is initialised only when reporting is on, which is why every other method checks
        // the same flag before touching SDK.getInstance().
        if(!reportSDK){
            return;
        }

        Log.d("LrReportApi","Report SDK 开始初始化");
        SDK.getInstance().initSdk(activity);
    }



    public static  void  setOaId(Activity activity,String oaid){

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        Log.d("LrReportApi","Report set oaid=="+oaid);
        // oaid is passed on unchecked, so a null or empty value reaches the SDK as it is.
        SDK.getInstance().setOaId(activity,oaid);
    }


    /**
     * 当执行完登录时需调用此方法
     * @param context
     * @param uid 平台用户ID
     */
    public static void reportLogin(Context context,String uid){

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        Log.d("LrReportApi","Report Login");
        // uid is forwarded unchanged. This account-level login is separate from sendRoleLoginData,
        // which carries role details.
        SDK.getInstance().login(context,uid);
    }

    /**
     * 当执行创建角色时需调用此方法
     *
     * @param activity
     * @param map      角色信息集合
     *                 ("role_name",String)角色名称
     *                 ("role_id",String)角色ID
     *                 ("role_level",String)角色等级
     *                 ("server_id",String)区服ID
     *                 ("vip",String)VIP等级
     */
    public static void sendRoleCreateData(Activity activity, final Map<String, Object> map) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        // map must not be null, because its toString is logged before any field is read.
        Log.d("LrReportApi", "Report sendRoleCreateData=" + map.toString());
        // Values go through String.valueOf, so a non-String value such as an Integer level 12
        // becomes "12".
        String server_id = map.get("server_id") == null ? "" : String.valueOf(map.get("server_id"));
        String role_id = map.get("role_id") == null ? "" : String.valueOf(map.get("role_id"));
        String role_name = map.get("role_name") == null ? "" : String.valueOf(map.get("role_name"));
        String role_level = map.get("role_level") == null ? "" : String.valueOf(map.get("role_level"));
        String vip = map.get("vip") == null ? "" : String.valueOf(map.get("vip"));

        // An absent key or a null value is read as "", so these checks catch it as well as values
        // that were already empty. Of them, only vip is changed, to
        // "0".
        if (role_id.isEmpty()) {
            role_id = "";
        }

        if (role_name.isEmpty()) {
            role_name = "";
        }

        if (server_id.isEmpty()) {
            server_id = "";
        }

        if (role_level.isEmpty()) {
            role_level = "";
        }

        if (vip.isEmpty()) {
            vip = "0";
        }

        RoleEntity data = new RoleEntity();
        data.setRoleId(role_id);
        data.setRoleLevel(role_level);
        data.setRoleName(role_name);
        data.setServerId(server_id);
        data.setVipLevel(vip);

        // The create, level-up and login reports build identical entities and differ only in which
        // SDK method receives them here.
        SDK.getInstance().sendRoleCreateData(activity,data);
    }

    /**
     * 当执行角色升级时需调用此方法
     *
     * @param activity
     * @param map
     */
    public static void sendRoleLevelUpdateData(Activity activity, final Map<String, Object> map) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        // The same preconditions apply as in sendRoleCreateData: a non-null map, and initSdk
        // already run with reporting on.
        Log.d("LrReportApi", "Report sendRoleLevelUpdateData=" + map.toString());
        String server_id = map.get("server_id") == null ? "" : String.valueOf(map.get("server_id"));
        String role_id = map.get("role_id") == null ? "" : String.valueOf(map.get("role_id"));
        String role_name = map.get("role_name") == null ? "" : String.valueOf(map.get("role_name"));
        String role_level = map.get("role_level") == null ? "" : String.valueOf(map.get("role_level"));
        String vip = map.get("vip") == null ? "" : String.valueOf(map.get("vip"));

        // Same empty checks as in sendRoleCreateData.
        if (role_id.isEmpty()) {
            role_id = "";
        }

        if (role_name.isEmpty()) {
            role_name = "";
        }

        if (server_id.isEmpty()) {
            server_id = "";
        }

        if (role_level.isEmpty()) {
            role_level = "";
        }

        if (vip.isEmpty()) {
            vip = "0";
        }

        RoleEntity data = new RoleEntity();
        data.setRoleId(role_id);
        data.setRoleLevel(role_level);
        data.setRoleName(role_name);
        data.setServerId(server_id);
        data.setVipLevel(vip);

        SDK.getInstance().sendRoleLevelUpdateData(activity,data);
    }


    /**
     * 当执行角色登录时需调用此方法
     *
     * @param activity
     * @param map
     */
    public static void sendRoleLoginData(Activity activity, final Map<String, Object> map) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        Log.d("LrReportApi", "Report sendRoleLoginData=" + map.toString());
        String server_id = map.get("server_id") == null ? "" : String.valueOf(map.get("server_id"));
        String role_id = map.get("role_id") == null ? "" : String.valueOf(map.get("role_id"));
        String role_name = map.get("role_name") == null ? "" : String.valueOf(map.get("role_name"));
        String role_level = map.get("role_level") == null ? "" : String.valueOf(map.get("role_level"));
        String vip = map.get("vip") == null ? "" : String.valueOf(map.get("vip"));

        // Same empty checks as in sendRoleCreateData.
        if (role_id.isEmpty()) {
            role_id = "";
        }

        if (role_name.isEmpty()) {
            role_name = "";
        }

        if (server_id.isEmpty()) {
            server_id = "";
        }

        if (role_level.isEmpty()) {
            role_level = "";
        }

        if (vip.isEmpty()) {
            vip = "0";
        }

        RoleEntity data = new RoleEntity();
        data.setRoleId(role_id);
        data.setRoleLevel(role_level);
        data.setRoleName(role_name);
        data.setServerId(server_id);
        data.setVipLevel(vip);

        SDK.getInstance().sendRoleLoginData(activity,data);
    }


    /**
     * 当执行充值流程时需调用此方法
     *
     * @param activity
     * @param map      支付信息集合
     *                 ("order_no",String)订单号
     *                 ("product_id",String)商品ID
     *                 ("product_name",String)商品名称
     *                 ("server_id",String)区服ID
     *                 ("server_name",String)区服名称
     *                 ("total_price",double)消费总金额，单位：【分】
     *                 ("role_id",String)角色ID
     *                 ("role_name",String)角色名称
     *                 ("role_level",String)角色等级
     */
    public static void reportPay(Context activity, final Map<String, Object> map) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        // Unlike the role methods, values here go straight through String.valueOf with no null
        // check, so an absent key puts the text "null" into the entity rather than "".
        Log.d("LrReportApi", "Report reportPay=" + map.toString());
        String product_id = String.valueOf(map.get("product_id"));
        String product_name = String.valueOf(map.get("product_name"));
        String server_id = String.valueOf(map.get("server_id"));
        String server_name = String.valueOf(map.get("server_name"));
        String role_id = String.valueOf(map.get("role_id"));
        String role_name = String.valueOf(map.get("role_name"));
        String role_level = String.valueOf(map.get("role_level"));
        String order_no = String.valueOf(map.get("order_no"));
        String total_price = String.valueOf(map.get("total_price"));

        // total_price may be any type whose text parses as a float, such as the Double 600.0 or
        // the String "600". If the key is absent, the text "null" makes parseFloat throw
        // NumberFormatException.
        float price =  Float.parseFloat(total_price);
        // Converts fen to yuan, rounded to two decimals. For 1999.6: divided by 100 it is 19.996,
        // times 100 it is 1999.6 again, Math.round gives 2000, and dividing by 100f yields 20.0. A
        // whole 600 gives 6.0.
        price = Math.round(price / 100 * 100) / 100f;
        Log.d("LrReportApi", "price===" + price);

        PayEntity data=new PayEntity();
        data.setProductId(product_id);
        data.setPrice(price);
        data.setProductName(product_name);
        data.setServerId(server_id);
        data.setServerName(server_name);
        data.setRoleId(role_id);
        data.setRoleName(role_name);
        data.setRoleLevel(role_level);
        data.setGamecno(order_no);
        // The channel is the same fixed value for every payment and is not read from the map.
        data.setChannel("LR_BN");

        // pay takes a Context rather than an Activity, so a non-Activity context is accepted here,
        // unlike in the role methods.
        SDK.getInstance().pay(activity,data);
    }


    /**
     * 当执行充值成功时需调用此方法
     *
     * @param activity
     */
    public static void paySuccess(Activity activity) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        Log.d("LrReportApi","paySuccess");
        // Carries no order number or amount; only the activity is passed on.
        SDK.getInstance().paySuccess(activity);
    }

    public static void onPause(Activity activity) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        // Forwards the host activity's pause to the SDK. Like onResume, it is skipped entirely
        // while reporting is off, so the SDK then receives no lifecycle events.
        SDK.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {

        //判断是否调用SDK
        if(!reportSDK){
            return;
        }

        SDK.getInstance().onResume(activity);
    }

    /**
     * 获取AndroidManifest文件中自定义的meta-data字段
     *
     * @param ctx
     * @return String
     */
    private static String getMetaData(Context ctx, String key) {
        ApplicationInfo appInfo = null;
        try {
            // The GET_META_DATA flag is what fills appInfo.metaData. Without it the Bundle stays
            // null, and every key would read as "".
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LrReportApi", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            // A failed lookup returns "" rather than null, and initSdk treats that the same as a
            // missing key.
            return "";
        }

        if (appInfo.metaData == null) {
            Log.e("LrReportApi", "sdkinfo metaData is null");
            return "";
        } else {
            if (appInfo.metaData.get(key) != null) {
                // get returns the raw Bundle value, so String.valueOf turns a boolean true into
                // "true" and a float 1.5 into "1.5".
                return String.valueOf(appInfo.metaData.get(key));
            } else {
                return "";
            }
        }
    }

}
