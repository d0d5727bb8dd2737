/*
 * Base for network models, with a helper that formats HTTP errors.
 */
package com.qc.qcsmallsdk.base;

import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcloginsdk.utils.HttpHelper;

/**
 * 模块的基类<br>
 * 主要用来获取http工具 <br>
 */
public abstract class BaseModel {
	
	public BaseModel(){
		
	}
	
	/**
	 * Each call returns a fresh builder tagged with the SmallManager instance's SDK type.
	 */
	public HttpHelper.Builder getHttpBuilder(){
		HttpHelper.Builder builder = new HttpHelper.Builder();
		builder.setSdkType(SmallManager.getInstance().getSdkType());
		return builder;
	}

    /**
     * For example code 404 and msg "Not Found" give "[404] Not Found".
     */
    public static String getHttpErrorMsg(int code, String msg) {
        return "[" + code + "] " + msg;
    }
}
