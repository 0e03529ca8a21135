/*
 * Packs a player's recharge order into an Intent and starts PayActivity for a result with request
 * code 12. getInstence keeps one shared instance, so the Activity given on the first call is the
 * one every later pay call launches from.
 */
package com.zalnovia.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PalmfunPay {
	Activity mActivity;	
	static PalmfunPay instence;
	
	/**
	 * The instance is created lazily; once it exists, the activity argument of later calls is
	 * ignored.
	 */
	public static PalmfunPay getInstence(Activity activity){
		if (instence==null)
			instence=new PalmfunPay(activity);
		return  instence;
	}
	
	public PalmfunPay(Activity activity) {
		mActivity=activity;
	}
	
	/**
	 * 
	 * @param account 玩家帐号
	 * @param orderNo  订单号
	 * @param money 玩家充值的金额/人民币
	 * @param propsName 玩家充值的游戏道具名称，如黄金50000，钻石5000
	 * @param notify_url 支付成功后的异步回调地址
	 */
	public void pay(String account,String orderNo,float money,String propsName,String notify_url) {
    	Intent it1=new Intent(mActivity,PayActivity.class);
    	Bundle data=new Bundle();
    	data.putString("account", account);
    	data.putString("orderNo", orderNo);
    	data.putFloat("money", money);
    	data.putString("notify_url", notify_url);
    	data.putString("propsName", propsName);
    	// The five keys written here must match the keys PayActivity.onCreate reads back.
    	it1.putExtras(data);
    	try{
    		mActivity.startActivityForResult(it1, 12);	
    	}catch (Exception e) {
			Log.e("test", e.toString());
		}
	}
}
