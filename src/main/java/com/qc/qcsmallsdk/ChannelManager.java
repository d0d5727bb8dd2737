/*
 * Lazily creates one shared instance, checked again under a class lock. Given a fully qualified
 * class name, it instantiates that class through reflection as a ChannelInterface. It returns null
 * on any failure: a missing class, no accessible no-argument constructor, or a class that isn't a
 * ChannelInterface.
 */
package com.qc.qcsmallsdk;

import android.util.Log;

import com.qc.qcsmallsdk.inter.ChannelInterface;

class ChannelManager {

    private static ChannelManager _manager;
	
	private ChannelManager(){
		
	}
	
	public static ChannelManager getInstance(){
		if(_manager==null){
			synchronized (ChannelManager.class) {
				if(_manager==null){
					_manager=new ChannelManager();
				}
			}
		}
		return _manager;
	}
	
	/**
	 * 寻找渠道对接类
	 * @param ChannelName 渠道对接类的名字
	 * @return 渠道对接的实例,找不到时为null
	 */
	ChannelInterface loadChannelAPI(String ChannelName) {
		ChannelInterface ci;
		try {
			ci = (ChannelInterface)Class.forName(ChannelName).newInstance();
		} catch (Exception e) {
			Log.e("ChannelManager", "寻找渠道对接类失败,如果不是母包请忽略这个错误");
			ci=null;
		}
		return ci;
	}
}
