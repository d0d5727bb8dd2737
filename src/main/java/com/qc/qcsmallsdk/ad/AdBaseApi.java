/*
 * Abstract base for ad implementations of ILibAdInterface: videoCache and curIndex are static, so
 * every subclass and instance shares one cached video ad and one rotation position, while loading
 * is kept per instance.
 */
package com.qc.qcsmallsdk.ad;

public abstract class AdBaseApi implements ILibAdInterface {

    protected static Object videoCache = null;//视频广告缓存

    protected static int curIndex = 0;//当前广告的轮播位置

    protected boolean  loading   = false;//是否在loading

}
