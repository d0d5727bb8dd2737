/*
 * Acts as the SDK's central controller: it runs a staged startup, fetches and stores server init
 * data, and reports results to the host through ICallBack JSON objects. Startup has three stages.
 * sdkInit runs base setup once. It runs pre-configuration only after sdkPreState reaches 1, which
 * happens through a permission call or settingPre. initData then requests server data, with
 * retries, and on sdkType 0 also initializes the channel adapter. smallState gates later calls
 * such as share, showAd and loadingAd: it becomes 2 once any server init response arrives. Pay,
 * game saves, server time and vibration are wrapped here too, and activity lifecycle events go to
 * PermissionManager, ChannelAdapter and the statistics leave timer.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.draletec.MiitHelper;
import com.qc.qcbasecompose.utils.DeviceUtils;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcloginsdk.QDCallBack;
import com.qc.qcsmallsdk.BR;
import com.qc.qcsmallsdk.buy.OnPayListener;
import com.qc.qcsmallsdk.buy.PaySdk;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.entity.PayResultEntity;
import com.qc.qcsmallsdk.buy.model.PayModel;
import com.qc.qcsmallsdk.cache.PerCacheManager;
import com.qc.qcsmallsdk.channel.ChannelAdapter;
import com.qc.qcsmallsdk.channel.ChannelSdkManager;
import com.qc.qcsmallsdk.database.data.PayOrderService;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.small.entity.ServiceTimeEntity;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;
import com.qc.qcsmallsdk.utils.AESUtils;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;
import com.qc.qcsmallsdk.utils.GameHelper;
import com.qc.qcsmallsdk.utils.PermissionManager;
import com.qc.qcsmallsdk.utils.QueueFileManager;
import com.qc.qcsmallsdk.utils.RC4;
import com.qc.qcsmallsdk.utils.SdkUtils;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.qc.qcloginsdk.utils.ToastUtils;
import com.qc.qcsmallsdk.res.UIManager;
import com.qc.qcsmallsdk.verifyname.VerifyName;
import com.qc.qcsmallsdk.verifyname.VerifyNameImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallController extends StatisticsController {

	/**
	 * Logged whenever sdkType is 1 and the requested feature is refused.
	 */
	private static final String NO_FUNCTION_HINT = "AdSdk no function";

	/**
	 * Pre-configuration stage: 0 means permission not yet confirmed, 1 means ready for
	 * pre-configuration, 2 means pre-configuration has run. It only moves upward, through
	 * compareAndSet or through a set made while it is 0.
	 */
	private final AtomicInteger sdkPreState = new AtomicInteger(0);
	/**
	 * Flipped by compareAndSet, so base setup runs at most once per instance however often sdkInit
	 * is called.
	 */
	private final AtomicBoolean sdkInitState = new AtomicBoolean(false);

	public SmallController() {
		super();
	}

	/**
	 * Stays 0 until a server init response arrives; both init paths then set it to 2, even on
	 * failure. initData refuses to run when it is nonzero, feature calls need 2, and the lifecycle
	 * handlers need it above 0.
	 */
	private int smallState = 0;
	/**
	 * Counts requestInitData attempts for the life of the instance and is never reset, which caps
	 * automatic retries.
	 */
	private int reInitTimes = 0;

	public void setSmallState(int smallState) {
		this.smallState = smallState;
	}

	private void showLog(String msg) {
		SmallLog.show("SmallController" ,msg) ;
	}

	/**
	 * Fixes the inherited sdkType at 0 and copies it into SmallManager so other components read
	 * the same type.
	 */
	public void initSdkType() {
		sdkType = 0 ;
		SmallManager.getInstance().setSdkType(sdkType) ;
		showLog("init sdk type " + sdkType);
	}

	/**
	 * Safe to call repeatedly. For example, called on API 23+ before permission is granted, the
	 * base block runs and sdkPreState stays 0, so pre-configuration is skipped. A later call, made
	 * after onRequestRunPermission succeeds, finds the state at 1 and runs it.
	 */
	public void sdkInit(Context context) {
		showLog("sdk init "+sdkType+sdkInitState+sdkPreState);

		if(sdkInitState.compareAndSet(false,true)){
			showLog("sdk init base configure");
			ToastUtils.init(context.getApplicationContext()) ;
			DeviceInfoManager.init(context) ;

			SharePreUtils.init(context.getApplicationContext());
			SmallManager.getInstance().setDataFromManifest(context);

			// Only type 0 starts the channel SDK manager; the same type later routes init through
			// initChannel.
			if(sdkType == 0){
				ChannelSdkManager.getInstance().init();
			}
		}

		// May raise the state from 0 to 1 just before the compareAndSet below, so one call can do
		// both stages.
		settingPre();
		if(sdkPreState.compareAndSet(1,2)){
			showLog("sdk init pre configure");
			SmallManager.getInstance().init(context);
			QueueFileManager.getInstance().init();
			PerCacheManager.getInstance().init();
			String appId = SmallManager.getInstance().getAppId();
			// The app id is parsed only when it is all digits: "1024" gives 1024, while null or
			// "a1" gives 0.
			StatisticsSdk.getInstance().init(appId != null && appId.matches("\\d+") ? Long.parseLong(appId) : 0);

			SmallManager.getInstance().getFirstTime();
		}
	}

	/**
	 * Acts only while the state is 0. It promotes the state to 1 below API 23, where runtime
	 * permissions don't apply, or when PermissionManager reports true; otherwise it leaves 0 for a
	 * permission call to change.
	 */
	private void settingPre(){
		if(sdkPreState.get() != 0){
			return;
		}

		if (Build.VERSION.SDK_INT < 23) { // 系统版本没到6.0
			sdkPreState.set(1) ;
			return ;
		}

		if(PermissionManager.getInstance().isRequestSdkPermission()){
			sdkPreState.set(1) ;
		}
	}

	/**
	 * 内部sdk使用的功能
	 */
	private void initFunctionSDK() {
		// Only logs here; it runs after each successful init-data save.
		showLog("init child sdk function");
	}

	/**
	 * 申请权限
	 */
	public void onRequestRunPermission(Activity context, List<String> permissionsList, final ICallBack back) {
		showLog("sdk onRequestRunPermission");

		PermissionManager.getInstance().onRequestRunPermission(context, permissionsList, new ICallBack() {
			@Override
			public void result(int resultCode, JSONObject jsonResultObj) {
				if (resultCode == 1) {
					showLog("sdk request permission success "+sdkPreState);
					sdkPreState.compareAndSet(0,1) ;
				}
				back.result(resultCode, jsonResultObj);
			}
		});

	}

	/**
	 * 不真正申请权限，直接回调成功
	 */
	public void fakeOnRequestRunPermission(Activity activity, List<String> list_per, final ICallBack back) {
		// Marks permission as done without asking. compareAndSet leaves a state of 1 or 2
		// untouched, and the callback always gets 1 with an empty object.
		showLog("sdk fakeOnRequestRunPermission");
		sdkPreState.compareAndSet(0,1) ;

		back.result(1, new JSONObject()) ;
	}

	/**
	 * Shorthand for the two-argument form, which creates a new object.
	 */
	public JSONObject setMsgToData(String msg) {
		return setMsgToData(null, msg);
	}

	/**
	 * Returns the given object, or a new one if it is null. "msg" is added only when non-empty,
	 * and a put failure is swallowed, so a usable object always comes back.
	 */
	public JSONObject setMsgToData(JSONObject dataObj, String msg) {
		try {
			if (dataObj == null) {
				dataObj = new JSONObject();
			}
			if(!TextUtils.isEmpty(msg)){
				dataObj.put("msg", msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataObj;
	}

	/** 1、基础模块 start */
	public void initData(final ICallBack initCallBack) {
		// Without confirmed permission the caller gets 0 and a localized hint, and nothing is
		// requested.
		if(sdkPreState.get() == 0){
			showLog("init error , no request permission");
			initCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
			return ;
		}

		// A second call after any server response is answered with code 1 and a null entity, so
		// its JSON carries offline_time "0".
		if (smallState != 0) {
			showLog("init error , do not repeat init");
			getInitCallback(1, "请勿重复进行初始化",
					null, initCallBack);
			return;
		}
		// For every type except 2, the helper is initialized and the request waits for its getData
		// callback, whatever errorCode it gives; if the helper throws, the request is made at
		// once.
		if(sdkType != 2 ){
			try {
				Log.i("smallController","SDK_INT > 23");

				MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());
				MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
					@Override
					public void result(int errorCode) {
						requestInitData(initCallBack);
					}
				});

			}catch (Exception e){
                requestInitData(initCallBack);
			}
		}else {
			Log.i("smallController", "sdkType ===0");
			requestInitData(initCallBack);
		}

	}
	/**
	 * Same guards as initData, but the helper is consulted only above API 23, and
	 * bn_tap_requestInitData makes a single attempt with no retries.
	 */
	public void bn_tap_initData(final ICallBack initCallBack) {
		if(sdkPreState.get() == 0){
			showLog("init error , no request permission");
			initCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
			return ;
		}

		if (smallState != 0) {
			showLog("init error , do not repeat init");
			getInitCallback(1, "请勿重复进行初始化",
					null, initCallBack);
			return;
		}
		if(sdkType != 2 ){
			if (android.os.Build.VERSION.SDK_INT > 23) {
				Log.i("smallController","SDK_INT > 23");

				MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());
				MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
					@Override
					public void result(int errorCode) {
						bn_tap_requestInitData(initCallBack);
					}
				});
			}else {
				Log.i("smallController","SDK_INT < 23");
				bn_tap_requestInitData(initCallBack);
			}
		}else {
			Log.i("smallController", "sdkType ===0");
			bn_tap_requestInitData(initCallBack);
		}

	}
	/**
	 * The counter rises before each request. Failures and null entities are retried 5 s later
	 * until the counter reaches 5. Trace: attempts 1 to 4 fail and reschedule; the fifth failure
	 * finds reInitTimes at 5 and reports the error. new Handler() binds to the Looper of the
	 * thread running the callback.
	 */
	private void requestInitData(final ICallBack initCallBack) {
		showLog("request init data from service "+reInitTimes);
		reInitTimes++;
		new MainModel().init(new MainModel.InitCallBack() {
			@Override
			public void result(int resultCode, String resultMsg, InitEntity initEntity) {
				showLog("init data result " + resultCode + " " + resultMsg);
				// Set before the result is checked, so even a failed response counts as
				// initialized for the state gates.
				smallState = 2;
				if (resultCode == 1  ) {

					/** 成功获取到数据 */
					if (initEntity == null) {
						// A successful response without a body counts as a failure and uses the
						// same retry budget.
						if(reInitTimes >= 5){
							callbackError("获取服务器数据失败", initCallBack);
						}else{
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									requestInitData(initCallBack);
								}
							},5000);
						}
						return;
					}

					/** 接口没有异常，并能获取到数据 */
					DataManager.saveInitData(initEntity);
					// 初始化 sdk 的功能
					initFunctionSDK();
					showLog("get init data success");
					// Type 0 holds back the success callback until the channel adapter answers;
					// other types report and start afterInit at once.
					if(sdkType == 0){
						initChannel(resultMsg,initEntity,initCallBack);
					}else{
						getInitCallback(1, resultMsg, initEntity, initCallBack);
						afterInit();
					}
					return;
				}else{
					showLog("get init data error " + resultCode);
					if(reInitTimes >= 5){
						callbackError(resultMsg, initCallBack);
					}else{
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestInitData(initCallBack);
							}
						},5000);
					}
				}


			}
		});
	}
	/**
	 * One attempt only: a null entity or a result other than 1 goes straight to callbackError.
	 */
	private void bn_tap_requestInitData(final ICallBack initCallBack) {
		showLog("request init data from service");
		new MainModel().union_bn_tap_init(new MainModel.InitCallBack() {
			@Override
			public void result(int resultCode, String resultMsg, InitEntity initEntity) {
				showLog("init data result " + resultCode + " " + resultMsg);
				smallState = 2;
				if (resultCode == 1  ) {

					/** 成功获取到数据 */
					if (initEntity == null) {
						callbackError("获取服务器数据失败", initCallBack);
						return;
					}

					/** 接口没有异常，并能获取到数据 */
					DataManager.saveInitData(initEntity);
					// 初始化 sdk 的功能
					initFunctionSDK();
					showLog("get init data success");
					if(sdkType == 0){
						initChannel(resultMsg,initEntity,initCallBack);
					}else{
						getInitCallback(1, resultMsg, initEntity, initCallBack);
						afterInit();
					}
					return;
				}else{
					showLog("get init data error " + resultCode);
					callbackError(resultMsg, initCallBack);
				}
			}
		});
	}

	/** 初始化渠道 sdk */
	private void initChannel(final String msg,final InitEntity initInfo,final ICallBack initCallBack) {

		ChannelAdapter.getInstance().init(new QDCallBack() {
			@Override
			public void cannelResult(int resultCode, JSONObject jsonResultObj) {
				getInitCallback(1,msg, initInfo, initCallBack);
				afterInit();
				Context c = SmallManager.getInstance().getContext() ;
				if(c instanceof Activity){
					VerifyName.getInstance().init(initInfo.getReal_name()) ;
					VerifyName.getInstance().startVerifyName((Activity)c, new VerifyNameImpl.OnVerifyNameListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onResult(int code, String msg) {
							// Code 2 forces an exit: exit() ends the leave timer and stops
							// vibration, and the process is killed 500 ms later.
							if(code == 2){
								// 强制退出
								exit();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										System.exit(0);
									}
								},500) ;
							}
						}
					});
				}
			}
		});

	}

	/**
	 * Reinstates DataManager's cached init data as current data, then reports 0 with a null
	 * entity, so only msg, offline_time "0", uid, is_pad and app_id are set.
	 */
	private void callbackError(String errorMsg, ICallBack initCallBack) {
		DataManager.saveInitData(DataManager.getInitCacheData());
		/** 接口异常，或者网络错误 */
		getInitCallback(0, errorMsg, null, initCallBack);
	}

	/**
	 * Builds the JSON the host receives. Optional entity text fields are added only when
	 * non-empty. The qq group values go to SharePreUtils rather than the JSON. channel_do and
	 * vip_qrcode are added whenever an entity exists. An exception stops building, but the partial
	 * object is still delivered.
	 */
	private void getInitCallback(int result_code, String result_msg, InitEntity initEntity, ICallBack initCallBack) {
		JSONObject initJsonObj = new JSONObject();
		try {
			initJsonObj.put("msg", result_msg);
			// Stored as a string: the leave time derived from the entity's time, or "0" when there
			// is no entity.
			initJsonObj.put("offline_time", String.valueOf(
					initEntity != null?StatisticsSdk.getInstance().getLeaveTime(initEntity.getTime()):0
			));
			initJsonObj.put("uid", SmallManager.getInstance().getUid());
			initJsonObj.put("is_pad", SmallManager.getInstance().getIsPad());
			initJsonObj.put("app_id", SmallManager.getInstance().getAppId());
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getNotice())) {
				initJsonObj.put("notice", initEntity.getNotice());
			}
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpDownloadUrl())) {
				initJsonObj.put("upDownloadUrl", initEntity.getUpDownloadUrl());
			}
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpVersion())) {
				initJsonObj.put("upVersion", initEntity.getUpVersion());
			}
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpContent())) {
				initJsonObj.put("upContent", initEntity.getUpContent());
			}
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getUpContentUrl())) {
				// The content URL is published under the key "updateUrl", not under its getter's
				// name.
				initJsonObj.put("updateUrl", initEntity.getUpContentUrl());
			}
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getQq_grop_key())) {
				SharePreUtils.putString("qq_group_key", initEntity.getQq_grop_key());
			}
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getQq_grop())) {
				SharePreUtils.putString("qq_group", initEntity.getQq_grop());
			}
            if(initEntity!=null)
			initJsonObj.put("channel_do",initEntity.isChannel_do());

            if(initEntity!=null)
			initJsonObj.put("vip_qrcode",initEntity.getVip_qrcode());
			if (initEntity != null && !TextUtils.isEmpty(initEntity.getVip_qrcode())) {
				// the float menu's VIP entry and its QR dialog read it under this name
				SharedPreferenceUtil.savePreference(SmallManager.getInstance().getApplicationContext(), "VipQrCode", initEntity.getVip_qrcode());
			}

			// Each notice becomes an object holding only title and url, in list order.
			if (initEntity != null && initEntity.getNoticeList().size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < initEntity.getNoticeList().size(); i++) {
					JSONObject json = new JSONObject();
					json.put("title",initEntity.getNoticeList().get(i).getTitle());
					json.put("url",initEntity.getNoticeList().get(i).getUrl());
					jsonArray.put(json);
				}
				initJsonObj.put("noticeList",jsonArray);
			}
		} catch (Exception e) {
			showLog("setting init result jsonObj error " + e.getMessage());
			e.printStackTrace();
		}
		initCallBack.result(result_code, initJsonObj);
	}

	public interface InitCallBack {

		void result(int resultCode, String msg);

	}

	/**
	 * Runs only after a successful init. It starts the leave timer, which later offline-time
	 * queries measure from, and asks PaySdk to repair orders at init.
	 */
	private void afterInit() {
		StatisticsSdk.getInstance().leaveStart();

		PaySdk.getInstance().repairOrderFromInit();
	}

	/** 开始加载广告 */
	public void loadingAd(String clientPosid, Map<String, Object> map, final ICallBack callBack) {
		showLog("loading ad");
		// Before init completes, the caller gets 0 with the ad id and extra echoed back, so the
		// failure can be matched to its request.
		if (smallState != 2) {
			/** 没有初始化SDK */
			showLog("loading AD error, no init ");
			getErrorResultFromLoadingAd(clientPosid, map, UIManager.getText(BR.string.tips_no_init), callBack);
			return;
		}

	}

	/**
	 * extra is read only when the map has that key; a non-String value throws ClassCastException,
	 * which is caught and leaves extra null.
	 */
	private void getErrorResultFromLoadingAd(String clientPosid, Map<String, Object> map, String msg, ICallBack callBack) {
		String extra = null;
		try {
			if (map != null && map.containsKey("extra")) {
				extra = (String) map.get("extra");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getErrorResultFromLoadingAd(clientPosid, extra, msg, callBack);
	}

	/**
	 * Always reports 0. With Android's JSONObject, a null extra leaves the "extra" key absent.
	 */
	private void getErrorResultFromLoadingAd(String clientPosid, String extra, String msg, ICallBack callBack) {
		JSONObject loadResultObj = new JSONObject();
		try {
			loadResultObj.put("msg", msg);
			loadResultObj.put("ad_id", clientPosid);
			loadResultObj.put("extra", extra);
		} catch (Exception e) {
			showLog("get AdEntity data to jsonObj result error " + e.getMessage());
			e.printStackTrace();
		}
		showLog("get load ad result data:" + loadResultObj.toString());
		callBack.result(0, loadResultObj);
	}

	/** 展示广告 */
	public void showAd(String clientPosid, Map<String, Object> map, final ICallBack callBack) {
		// Until smallState is 2, the caller gets 0 and the not-initialized hint.
		if (smallState != 2) {
			/** 没有初始化SDK */
			showLog("show AD error, no init ");
			callBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_init)));
			return;
		}

	}

	/** 1、基础模块 end */

	/** 2.2、分享模块 start */
	public void share(String shareType, final ICallBack shareCallBack) {
		showLog("share");

		// Every failure reply echoes shareType under "extra". Checks run in this order: type 1
		// refused, not initialized, no init entity.
		JSONObject result_json = new JSONObject();
		try {
			result_json.put("extra", shareType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sdkType == 1) {
			/** 功能提供商，只提供广告—— */
			showLog(NO_FUNCTION_HINT);
			shareCallBack.result(0,
					setMsgToData(result_json, UIManager.getText(BR.string.tips_no_function)));
			return;
		}

		if (smallState != 2) {
			/** 没有初始化SDK */
			showLog("no finish init, can not share");
			shareCallBack.result(0,
					setMsgToData(result_json, UIManager.getText(BR.string.tips_no_init)));
			return;
		}

		InitEntity initInfo = SmallManager.getInstance().getInitEntity();
		if (initInfo == null) {
			showLog("will open share view error, the initData is null ");
			shareCallBack.result(0,
					setMsgToData(result_json, UIManager.getText(BR.string.tips_share_fail_data_error)));
			return;
		}

	}

    public void shake(int millisecond, String level){
    	if(sdkType == 1){
			showLog(NO_FUNCTION_HINT);
			return;
		}
		try {
			// -1 asks for the default length of 60 ms. On API 26+ levels "1", "2" and "3" map to
			// amplitudes 1, 127 and 255, and any other value uses the system default; older
			// versions ignore the level.
			int duration = millisecond == -1 ? 60 : millisecond;
			if (Build.VERSION.SDK_INT >= 26) {
				int amplitude = 1;
				if ("1".equals(level)) {
					amplitude = 1;
				} else if ("2".equals(level)) {
					amplitude = 127;
				} else if ("3".equals(level)) {
					amplitude = 255;
				} else {
					amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
				}
				VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration, amplitude);
				// The Vibrator is kept in a field so stopShake can cancel it later; any exception
				// is only logged.
				vibrator = (Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(vibrationEffect);
			} else {
				vibrator = (Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(duration);
			}
		}catch (Exception e){
			showLog("shake error, " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The last Vibrator used by shake; null after stopShake.
	 */
	private Vibrator vibrator;
	/**
	 * Called from goAppToHome, exit and onDestroy; cancels only the Vibrator stored by the last
	 * shake.
	 */
	public void stopShake() {
		try {
			if(vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void addMoney(Activity activity, String amount, final ICallBack onPayListener){

	}

	public void openShopping(Activity activity, String moduleType, final ICallBack onPayListener){

	}

	/**
	 * The result code is always 1; connectivity is in "state" as the string "1" or "0". A null
	 * callback means only the check runs.
	 */
	public void sdkNetworkState(Context context , ICallBack callBack){
		boolean isHaveNetwork = DeviceUtils.isHaveNetwork(context.getApplicationContext()) ;
		if(callBack != null){
			JSONObject jsonObject = new JSONObject() ;
			int result = isHaveNetwork?1:0 ;
			try {
				jsonObject.put("state",String.valueOf(result)) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			callBack.result(1,jsonObject) ;
		}
	}
	/**
	 * 保存游戏存档
	 */
	public void saveGameData(String gameData, final ICallBack back){
		// Type 1 is refused. Otherwise PerCacheManager's code and message are passed on, and its
		// data string is dropped.
		if(sdkType == 1){
			showLog(NO_FUNCTION_HINT);
			back.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
			return;
		}
		PerCacheManager.getInstance().saveGameData(gameData, new PerCacheManager.EditDataCallBack() {
			@Override
			public void result(int resultCode, String msg, String data) {
				back.result(resultCode,setMsgToData(msg));
			}
		});
	}
	/**
	 * 强制上传存档
	 */
	public void forceUpGameData(String appId, String uid, String pid,final ICallBack back){
		// No sdkType check here, unlike saveGameData; only the code and message reach the caller.
		PerCacheManager.getInstance().forceUpGameData(appId,uid,pid, new PerCacheManager.EditDataCallBack() {
			@Override
			public void result(int resultCode, String msg, String data) {
				back.result(resultCode,setMsgToData(msg));
			}
		});
	}

	/**
	 * 获得云端存档数据
	 */
	public void getSerivceGameData(String appId, String uid,final ICallBack back){
		// The server's save data goes under "data" next to "msg", whatever the result code.
		PerCacheManager.getInstance().getDataFromService(appId, uid, new PerCacheManager.EditDataCallBack() {
			@Override
			public void result(int resultCode, String msg, String result_msg) {
				JSONObject result_json = new JSONObject() ;
				try {
					result_json.put("msg",msg) ;
					result_json.put("data",result_msg) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				back.result(resultCode, result_json);
			}
		});
	}

	/**
	 * 获得存档数据
	 */
	public void getGameData(final ICallBack back){
		// Same shape as getSerivceGameData, but type 1 is refused first.
		if(sdkType == 1){
			showLog("AdSdk no share function");
			back.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
			return;
		}
		PerCacheManager.getInstance().getGameData(new PerCacheManager.EditDataCallBack() {
			@Override
			public void result(int resultCode, String msg,String result_msg) {
				JSONObject result_json = new JSONObject() ;
				try {
					result_json.put("msg",msg) ;
					result_json.put("data",result_msg) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				back.result(resultCode, result_json);
			}
		});
	}

	/**
	 * Order fields are attached only when result_code is 2 and an entity exists; other codes carry
	 * just the message. The code reaches the caller unchanged.
	 */
	public void buy(Activity context ,PayOrderInfo payOrderModel , final ICallBack payCallBack) {
		showLog("pay start") ;
		PaySdk.getInstance().pay(payOrderModel, new OnPayListener() {
			@Override
			public void result(int result_code ,String result_msg ,PayResultEntity payResultEntity) {
				JSONObject jsonObject = new JSONObject() ;
				try {
					jsonObject.put("msg",result_msg);
					if(result_code == 2 && payResultEntity != null){
						jsonObject.put("pay_oid",payResultEntity.getC2());
						jsonObject.put("pay_cp_oid",payResultEntity.getXl());
						jsonObject.put("pay_pid",payResultEntity.getD9());
						jsonObject.put("money",payResultEntity.getJe());
					}
				} catch (Exception e) {
					showLog("pay error, joint result data error "+e.getMessage()) ;
					e.printStackTrace();
				}

				payCallBack.result(result_code,jsonObject);
			}
		}) ;

	}

	/**
	 * The order id is stored locally before the server update. The record is deleted only when the
	 * update returns 1, using the pay_oid from the server, so a failed update leaves it stored.
	 */
	public void sendProduct(final Activity activity ,final String Oid ,int payAmount){
		showLog("will send product");
		try{
			showLog("save data from send product");
			PayOrderService.insertAll(activity.getApplicationContext(),Oid);
		}catch (Exception e){
			showLog("send product save data error "+e.getMessage()) ;
			e.printStackTrace();
		}

		PayModel payModel = new PayModel();
		payModel.updateOrder(Oid, payAmount, new PayModel.OnSendProductCallBack() {
			@Override
			public void result(int resultCode, String msg ,String pay_oid) {
				showLog("send product result "+resultCode+" "+ msg);
				if(resultCode == 1){
					try {
						List<String> temp = new ArrayList<>() ;
						temp.add(pay_oid) ;
						PayOrderService.deleteOrder(activity,temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Passes the listener to PaySdk's repairOrder.
	 */
	public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
		PaySdk.getInstance().repairOrder(onRepairListener);
	}

	/**
	 * 以下为生命周期
	 */
	@Override
	public void goAppToHome() {
		// Vibration stops before the parent's background handling.
		stopShake() ;
		super.goAppToHome();
	}

	@Override
	public void backAppFromHome() {
		// Starts the offline-time query before the parent's return handling runs.
		callbackTimeFromComeback() ;
		super.backAppFromHome();
	}

	/**
	 * Does nothing unless an offline listener is registered. The leave time is computed from the
	 * server time, which is null when the request failed, and then the timer restarts.
	 */
	private void callbackTimeFromComeback(){
		if(StatisticsSdk.getInstance().getOnOfflineListener() == null){
			return ;
		}

		getServiceTimeFromSerivce(new GetServiceTimeCallBack(){
			@Override
			public void result(int code, String msg, String time) {
				long offlineTime = StatisticsSdk.getInstance().getLeaveTime(time) ;
				StatisticsSdk.getInstance().callbackTimeFromComeback(offlineTime) ;
				/** 重新开始计时 */
				StatisticsSdk.getInstance().leaveStart();
			}
		});
	}

	/**
	 * A null callback ends the call silently. When sgVerision is 1, the value is AES-decoded
	 * before parsing; when 0, it arrives already decrypted. For example, "12345" becomes time
	 * 12345. A parse failure leaves "time" out, but msg is still set.
	 */
	public void getServiceTime(final ICallBack callBack){
		if(callBack == null){
			return ;
		}

		if(sdkType == 1){
			showLog("AdSdk no share function");
			callBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
			return;
		}

		getServiceTimeFromSerivce(new GetServiceTimeCallBack(){
			@Override
			public void result(int code, String msg, String data) {
				JSONObject dataObj = new JSONObject() ;
				try {
					long timeTamp = 0 ;
					if(SmallManager.getInstance().sgVerision == 1){
						String str = AESUtils.decode(data);
						if(!TextUtils.isEmpty(str)) {
							timeTamp = Long.valueOf(str);
						}
					}else if(SmallManager.getInstance().sgVerision == 0 && !TextUtils.isEmpty(data)){
						timeTamp = Long.valueOf(data);
					}
					dataObj.put("time",timeTamp) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.result(code, setMsgToData(dataObj, msg));
			}
		}) ;
	}

	/**
	 * Success needs code 1 and a non-empty service_time. Version 0 is decrypted here and falls
	 * through to a null time if decoding fails. Version 1 passes the raw value on, and every other
	 * case gets a null time with the original code.
	 */
	private void getServiceTimeFromSerivce(final GetServiceTimeCallBack callBack){
		new MainModel().getServiceTime(new MainModel.GetServiceCaallBack(){
			@Override
			public void result(int code, String msg, ServiceTimeEntity entity) {
				showLog("getServiceTime result " + code + " " + msg);
				if (code == 1  && !TextUtils.isEmpty(entity.getService_time())) {

					/** 判断是否加密 */
					if(SmallManager.getInstance().sgVerision == 0){
						String rcTime = entity.getService_time() ;
						if(deCodeTime(code,msg,rcTime,callBack))
							return;
					}else if(SmallManager.getInstance().sgVerision == 1) {
						if(callBack != null){
							callBack.result(code,msg,entity.getService_time());
						}
						return;
					}
				}
				if(callBack != null){
					callBack.result(code,msg,null);
				}
			}
		});
	}

	/**
	 * Base64-decodes, then RC4-decrypts with SmallManager's secret. It returns true only for a
	 * non-empty result, and false tells the caller to send a null time instead.
	 */
	private boolean deCodeTime(int code,String msg, String time,GetServiceTimeCallBack callBack){
		try {
			byte[] timeNo = Base64.decode(time, Base64.DEFAULT);
			String newDate = RC4.decry_RC4(timeNo, SmallManager.getInstance().getSecret());
			if (!TextUtils.isEmpty(newDate)) {
				if(callBack != null){
					callBack.result(code,msg,newDate);
				}
				return true;
			}

		} catch (Exception e) {
			showLog("getServiceTime decode error " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each offline report reaches the host as code 1 with the elapsed time under "time".
	 */
	public void setOnOfflineListener(final ICallBack callBack){
		StatisticsSdk.getInstance().setOnOfflineListener(new StatisticsSdk.OnOfflineListener(){
			@Override
			public void result(long time) {
				JSONObject jsonObject = new JSONObject() ;
				try {
					jsonObject.put("msg", "获取离线时间成功") ;
					jsonObject.put("time", time) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.result(1, jsonObject) ;
			}
		}) ;
	}

	/**
	 * The code is passed through unchanged; code 1 selects the foreground-to-background message,
	 * and anything else selects the reverse.
	 */
	public void setOnSelectHomeListener(final ICallBack callBack){
		GameHelper.getInstance().setOnSelectHomeListener(new GameHelper.OnSelectHomeListener(){
			@Override
			public void onSelect(int code) {
				if(callBack != null){
					String msg = code == 1 ? "应用从前台进入后台" : "应用从后台回到前台" ;
					callBack.result(code, setMsgToData(msg));
				}
			}
		}) ;
	}

	/** 退出游戏 */
	public void exit(Context c, final ICallBack callBack) {
		// Confirming runs exit() and reports 1, cancelling reports 0. If building or showing the
		// dialog throws, the SDK exits directly and reports 1.
		showLog("sdk exit") ;
		try {
			new AlertDialog.Builder(c,AlertDialog.THEME_HOLO_DARK).setTitle(UIManager.getText(BR.string.system_hint))
					.setMessage(UIManager.getText(BR.string.sure_exit_game))
					.setPositiveButton(UIManager.getText(BR.string.exit_game), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							exit();
							callBack.result(1,null);
						}
					})
					.setNegativeButton(UIManager.getText(BR.string.continue_game), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callBack.result(0,null);
						}
					}).show();
		} catch (Exception e) {
			showLog("exitgame error: " + e.getMessage());
			e.printStackTrace();
			exit() ;
			callBack.result(1,null);
		}
	}

	@Override
	public void exit() {
		// Vibration and the leave timer stop before the parent's exit runs.
		showLog("exit") ;
		stopShake() ;
		StatisticsSdk.getInstance().leaveEnd();
		super.exit();
	}

	public void onCreate(Activity activity) {
		ChannelAdapter.getInstance().onCreate(activity);
    }

	public void onStart(Activity activity) {
		ChannelAdapter.getInstance().onStart(activity);
    }

	public void onRestart(Activity activity) {
		ChannelAdapter.getInstance().onRestart(activity);
	}

	public void permissionResume(Activity activity){
		try{
			PermissionManager.getInstance().onResume(activity) ;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onResume(Activity activity) {
		// Permission resume runs first. The background flag changes only after an init response,
		// and both flags guard against repeats: returning is handled only when flagged as
		// background and either foreground check passes.
		permissionResume(activity);
		if(smallState > 0){
			if(isBackground() && (SdkUtils.isAppOnForeground(activity)||SdkUtils.isAppOnForeground2(activity))){
				setBackground(false) ;
				backAppFromHome();
				GameHelper.getInstance().backAppFromHome();
			}
		}
		ChannelAdapter.getInstance().onResume(activity);
	}

	public void onPause(Activity activity) {
		 ChannelAdapter.getInstance().onPause(activity);
    }

	public void onStop(Activity activity) {
		// Either check reporting "not in foreground" marks the app as backgrounded, which lets the
		// next onResume handle the return.
		if(smallState > 0){
			if(!SdkUtils.isAppOnForeground(activity) || !SdkUtils.isAppOnForeground2(activity)){
				setBackground(true) ;
				goAppToHome();
				GameHelper.getInstance().goAppToHome();
			}
		}
		ChannelAdapter.getInstance().onStop(activity);
	}

	public void onDestroy(Activity paramActivity) {
		// Stops vibration and the leave timer before the parent and the channel adapter tear down.
		showLog("onDestroy");
		stopShake() ;
		StatisticsSdk.getInstance().leaveEnd();
		super.onDestroy();
		ChannelAdapter.getInstance().onDestroy(paramActivity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		ChannelAdapter.getInstance().onNewIntent(activity,intent);
	}

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		ChannelAdapter.getInstance().onWindowFocusChanged(activity,hasFocus);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    	ChannelAdapter.getInstance().onActivityResult(activity,requestCode,resultCode,intent);
	}

	public void onRequestPermissionsResult(Activity activity,int requestCode, String[] paramArrayOfString,int[] paramArrayOfInt){
		// PermissionManager sees the result before the channel adapter.
		PermissionManager.getInstance().onRequestPermissionsResult(activity,requestCode,paramArrayOfString,paramArrayOfInt) ;
		ChannelAdapter.getInstance().onRequestPermissionsResult(activity,requestCode,paramArrayOfString,paramArrayOfInt);
	}

	/**
	 * time is the decrypted string for sgVerision 0, the raw value for 1, and null on failure.
	 */
	public interface GetServiceTimeCallBack{
		void result(int code, String msg,String time);
	}

}
