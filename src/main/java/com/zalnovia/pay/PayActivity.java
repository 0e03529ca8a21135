/*
 * Shows the order passed in by PalmfunPay and lets the player pick one of two payment routes. The
 * shenzhoufu button forwards the same extras to shenzhoufuPay. The lianliantong button builds a
 * PayOrder, signs its sorted parameters with MD5, turns the order into JSON and hands it to
 * MobileSecurePayer along with mHandler. The payer later posts message 1 to mHandler, which checks
 * the return code and the signature before showing a result dialog.
 */
package com.zalnovia.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnovia.pay.lianliantong.BaseHelper;
import com.zalnovia.pay.lianliantong.Md5Algorithm;
import com.zalnovia.pay.lianliantong.MobileSecurePayer;
import com.zalnovia.pay.lianliantong.PayOrder;
import com.zalnovia.pay.lianliantong.ResultChecker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PayActivity extends Activity {

	private TextView account;
	private TextView props;
	private TextView money;
	private Button lianliantong;
	private Button shenzhoufu;
	/**
	 * onCreate overwrites each of these defaults with the value stored under the matching extra
	 * key.
	 */
	private float mMoney=1;
	private String mOrderNo="987654321";
	private String mAccount="小先生";
	private String mNotify_url= "https://zenbevio.com.cn/bizgateway/getPayNotifyData.htm";
	private String mPropsName="黄金充值";
	String shenzhouMerId="YOUR_MER_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		Bundle data=getIntent().getExtras();
		mMoney=data.getFloat("money");
		mOrderNo=data.getString("orderNo");
    	mAccount=data.getString("account");	    	
    	mPropsName=data.getString("propsName");
    	mNotify_url=data.getString("notify_url");
		account=(TextView) findViewById(R.id.account);
		props=(TextView) findViewById(R.id.props_name);
		money=(TextView) findViewById(R.id.money);
		account.setText(mAccount);
		props.setText(mPropsName);
		// The float is concatenated as it is, so an amount of 50 shows as "50.0元".
		money.setText(mMoney+"元");
		lianliantong=(Button) findViewById(R.id.lianliantong_icon);
		lianliantong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	lianliantongPay();
			}
		});
		shenzhoufu=(Button) findViewById(R.id.shenzhou_icon);
		shenzhoufu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	shenzhoufuPay();		    
			}
		});	    
	}
	private void shenzhoufuPay(){		
		String SN=mOrderNo;
		SimpleDateFormat  formatter   =   new SimpleDateFormat   ("yyyyMMdd");
		Date   curDate   =new   Date(System.currentTimeMillis());//获取当前时间
		formatter.format(curDate);
		Log.d("test", "订单号:"+SN);
		// Forwards the same five extras under the same keys, so shenzhoufuPay reads them exactly
		// as this activity did.
		Intent it=new Intent(PayActivity.this,shenzhoufuPay.class);
    	Bundle data=new Bundle();
    	data.putString("account", mAccount);
    	data.putString("orderNo", SN);
    	data.putFloat("money", mMoney);
    	data.putString("notify_url", mNotify_url);
    	data.putString("propsName", mPropsName);
    	it.putExtras(data);
    	try{
    	startActivityForResult(it, 12);
    	}catch (Exception e) {
			Log.e("test", e.toString());
		}
	}	
	private void lianliantongPay() {
		// dt_order is the current local time as 14 digits, in year-month-day-hour-minute-second
		// order.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String timeString = dataFormat.format(date);
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(mOrderNo);
		order.setDt_order(timeString);
		order.setOid_partner("YOUR_OID_PARTNER");
		// String.valueOf on a float keeps the decimal part, so 6 yuan is sent as "6.0".
		order.setMoney_order(String.valueOf(mMoney));
		order.setName_goods(mPropsName);
		order.setNotify_url(mNotify_url);
		order.setSign_type("MD5");//签名方式
		order.setValid_order("100");
		// The signature is computed over content built while sign is still unset, and only then
		// stored on the order. The JSON sent therefore carries both the fields and their
		// signature.
		String content = BaseHelper.sortParam(order);
		Log.i(PayActivity.class.getSimpleName(), "content:{" + content + "}");
		String sign = Md5Algorithm.getInstance().sign(content,"YOUR_MD5_KEY");
		order.setSign(sign);
		content = BaseHelper.toJSONString(order);
		Log.i(PayActivity.class.getSimpleName(), "RQF_PAY:{" + content + "}");

		MobileSecurePayer msp = new MobileSecurePayer();
		
		// The result comes back to mHandler with what = 1, the case createHandler handles; the
		// boolean returned here is only logged.
		boolean bRet = msp.pay(content, mHandler, 1, this);
		Log.i(PayActivity.class.getSimpleName(), String.valueOf(bRet));
	}
	private Handler createHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// msg.obj is expected to be the raw result string, which is parsed as JSON below.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					// Only codes 0000 and 2008 go on to the signature check; any other code shows
					// ret_msg together with the code.
					if ("0000".equals(retCode)|| "2008".equals(retCode)) {
						ResultChecker resultChecker = new ResultChecker(strRet);
				        
						int retVal = resultChecker.checkSign();
						// 2 表示验签通过
						if (retVal == ResultChecker.RESULT_CHECK_SIGN_SUCCEED) {
							String resulPay =objContent.optString("result_pay"); 
							// Both SUCCESS and PROCESSING, compared case-insensitively, are
							// reported to the player as a successful payment.
							if ("SUCCESS".equalsIgnoreCase(resulPay)||"PROCESSING".equalsIgnoreCase(resulPay)) { 
								
								BaseHelper.showDialog(PayActivity.this, "提示", "支付成功，交易状态码：" + retCode, android.R.drawable.ic_dialog_alert);
							} else { 
								BaseHelper.showDialog(PayActivity.this, "提示", retMsg+ "，交易状态码:" + retCode ,android.R.drawable.ic_dialog_alert);
							}
						} else {
							// Reached when checkSign returns anything other than
							// RESULT_CHECK_SIGN_SUCCEED, even if the return code was accepted.
							BaseHelper.showDialog(PayActivity.this, "提示", "您的订单信息已被非法篡改。", android.R.drawable.ic_dialog_alert); 
						}
					} else { 
						BaseHelper.showDialog(PayActivity.this, "提示", retMsg+ "，交易状态码:" + retCode ,android.R.drawable.ic_dialog_alert);
					}
					break; 
				}
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the activity,
	 * normally the main thread, so handleMessage can show dialogs directly.
	 */
	private Handler mHandler = createHandler();
}
