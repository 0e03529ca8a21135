/*
 * Card-payment screen. It reads the amount, order number and account from the extras and lets the
 * player pick a card type and a denomination in two linked spinners. On confirm it encrypts the
 * card data with DES, signs the request fields with MD5 and sends them as a GET request on a
 * background thread. The szfResponseCode header is posted to handler, which maps known codes to
 * toasts on the main thread and closes the screen on 200. money, docNo, cardMoney and
 * cardTypeCombine are shared fields set by onCreate and the listeners and read later by the
 * request thread.
 */
package com.zalnovia.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.apache.commons.codec.digest.DigestUtils;

public class shenzhoufuPay extends Activity {
    Context context = this;
	String szfurl = "http://pay3.shenzhoufu.com/interface/version3/serverconnszx/entry-noxml.aspx";

	String version = "3"; // 固定值
	String merId = "YOUR_MER_ID"; // 神州付商家Id
	Integer money;                 //商品金额 单位：分
	String docNo;								 // 商家订单号
	String returnUrl = "";        // 返回URL
		/**
		 * Holds sp1's selected position and is sent unchanged as the card type parameter.
		 */
		Integer cardTypeCombine = 0;																  // 卡类型编号
		String verifyType = "1";                     //1代表MD5校验方式
	String privateField;         // 商家自定义参数信息
	String cardInfo;                                              //加密后的卡信息
	String md5String;                                             //生成的MD5签名
	String sn;																  // 用户输入的卡序列号
	String password;															  // 用户输入的卡密码
	String account; 
	String privateKey = "YOUR_PRIVATE_KEY";                           // 商家密钥，参与MD5签名
	String desKey = "YOUR_DES_KEY";                      // 商家DES密钥，用于加密卡信息
	/**
	 * Set only by sp2's selection listener; it stays null until a denomination has been selected.
	 */
	String cardMoney;                                                            //卡面额

	ArrayAdapter<CharSequence> adapter0;
	ArrayAdapter<CharSequence> adapter1;
	ArrayAdapter<CharSequence> adapter2;
	
	Spinner sp1;
	Spinner sp2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenzhou_pay);
		Bundle data=getIntent().getExtras();
		String str;
		float yuan=data.getFloat("money");
		TextView tv_money = (TextView) findViewById(R.id.money);
		 // The pattern "0.##" drops trailing zeros, so 12.5 displays as "12.5" and 10.0 as "10".
		 str=new DecimalFormat("0.##").format(yuan);
		 tv_money.setText(str+"元");
		// Converts yuan to fen: 12.5 becomes 1250. Rounding instead of truncating absorbs float
		// error in the product.
		money = Math.round(yuan*100);
		docNo=data.getString("orderNo");
    	account=data.getString("account");
		
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		Button btn_cancl = (Button) findViewById(R.id.btn_cancl);
		TextView ed_order = (TextView) findViewById(R.id.orderId);
		ed_order.setText(docNo);
		sp1 = (Spinner) findViewById(R.id.spinner1);
		sp2 = (Spinner) findViewById(R.id.spinner2);
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			        this, R.array.type, android.R.layout.simple_spinner_item);
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 sp1.setAdapter(adapter);
		 
		 adapter0 = ArrayAdapter.createFromResource(
			        this, R.array.type0, android.R.layout.simple_spinner_item);
		 adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 
		 adapter1 = ArrayAdapter.createFromResource(
			        this, R.array.type1, android.R.layout.simple_spinner_item);
		 adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 
		 adapter2 = ArrayAdapter.createFromResource(
			        this, R.array.type2, android.R.layout.simple_spinner_item);
		 adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 
		 // sp2 starts with adapter0 to match sp1's default position 0.
		 sp2.setAdapter(adapter0);
		 
		 sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			 // Each sp1 selection records the position as the card type and swaps sp2's list to
			 // the matching array; a position outside 0 to 2 leaves sp2 with no adapter.
			 cardTypeCombine = position;
			 sp2.setAdapter(null);
			 switch (position) {
			case 0:
				sp2.setAdapter(adapter0);
				 break;
			case 1:
				sp2.setAdapter(adapter1);
				  break;
			case 2:
				sp2.setAdapter(adapter2);
				 break;
			default:
				break;
			}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			 
		 });
		 
		 sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The label is trimmed and its last character removed, so a label such as "50元"
				// yields "50".
				cardMoney = sp2.getSelectedItem().toString().trim();
				// 去掉面额末尾的单位字符
				cardMoney = cardMoney.substring(0,cardMoney.length()-1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			 
		 });
		
		btn_ok.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {				
				EditText ed_sn = (EditText) findViewById(R.id.cardId);
				sn = ed_sn.getText().toString();
				EditText ed_pwd = (EditText) findViewById(R.id.cardPwd);
				password = ed_pwd.getText().toString();
				
				Log.d("test", "cardMoney:"+cardMoney
						+",sn:"+sn);
				
				// Card data is joined as money@serial@password before encoding; if encoding
				// throws, cardInfo is an empty string and the request is still sent.
				cardInfo = getDesEncryptBase64String(cardMoney,sn,password,desKey);
				privateField = "SHEN2013ZHOU12FU"; 
				// The MD5 input concatenates these fields in this fixed order, with no separators,
				// and privateKey last. The same values except the key go into the query string in
				// HttpconnectMessage, so changing any of them after this line makes the signature
				// differ from the request.
				String combineString = version + merId + money + docNo + returnUrl + cardInfo + privateField + verifyType + privateKey;

				md5String = DigestUtils.md5Hex(combineString);
				Log.v("test", "md5String:"+ md5String);
				HttpconnectMessage();
			}
		});
		
		
		btn_cancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				shenzhoufuPay.this.finish();						
			}
		});
	}
	
	 /**
	  * Network I/O runs on a new thread because Android rejects it on the main thread. code keeps
	  * its initial value in the error log if the failure happens before getResponseCode returns.
	  */
	 private void HttpconnectMessage() {
         new Thread(new Runnable(){
	@Override
	public void run() {
		String merUserMail = "";
				int code = 12315;
				try {
		      	  
		        //创建连接
		        String urlRequestData = szfurl+"?"
		        						+"version="+version+"&"
		        						+"merId="+merId+"&"
		        						+"payMoney="+money+"&"
		        						+"orderId="+URLEncoder.encode(docNo, "utf-8")+"&"
		        						+"returnUrl="+returnUrl+"&"
		        						+"cardInfo="+URLEncoder.encode(cardInfo, "utf-8")+"&"		        						        						
		        						+"merUserName="+URLEncoder.encode(account, "utf-8")+"&"
		        						+"merUserMail="+merUserMail+"&"
		        						+"privateField="+privateField+"&"
		        						+"verifyType="+verifyType+"&"
		        						+"cardTypeCombine="+cardTypeCombine+"&"
		        						+"md5String="+md5String+"&"
		        						+"signString=";
		        URL url = new URL(urlRequestData);
		        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			    httpConnection.setRequestMethod("GET");
			    httpConnection.setDoOutput(true);
			    httpConnection.setDoInput(true);	         
			    Looper.prepare(); 
			    
			    code = httpConnection.getResponseCode();     //HTTP响应码
		        Log.d("test", "神州付URL ：" + String.valueOf(url.toURI()));
		     	Log.v("test", "连接神州付服务器：" + szfurl  + "，HTTP响应代码：" + code);
		        // Only an HTTP 200 posts a message. Any other status ends the thread without a
		        // toast.
		        if (code == 200) {
		         	new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "UTF-8"));
			        
			        // A missing or non-numeric header yields 0, which handler reports as a network
			        // connection failure.
			        int szfResponseCode = httpConnection.getHeaderFieldInt("szfResponseCode", 0);
			        Log.v("test", "连接神州付服务器：" + szfurl  + "，SZF响应代码：" + szfResponseCode);
			        // The code travels in msg.what and is handled on the thread that created
			        // handler.
			        handler.sendEmptyMessage(szfResponseCode); 
		        }
		        httpConnection.disconnect();
	       } catch (Exception e) {
		        Log.e("test", "ERROR: " + e.toString()+ " and code:"+code);
	            // Toasts must be shown on the UI thread, so the failure message is posted there
	            // before the screen is finished.
	            runOnUiThread(new Runnable() {
	            	@Override
	            	public void run() {
	            		showToast("很抱歉，支付出现异常");
	            	}
	            });
	            shenzhoufuPay.this.finish();
	    	}		
		}
	}).start();
	}
	 /**
	  * Translates each known response code into a toast. Unknown codes show nothing, and only 200
	  * also closes the screen.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				String str_response_msg = null;
				switch (msg.what) {
				case 102: str_response_msg = "订单号重复！";
					break;
				case 103: str_response_msg = "恶意用户！";	
					break;
				case 104: str_response_msg = "序列号密码验证失败！";	
					break;	
				case 105: str_response_msg = "密码正在处理中！";	
					break;	
				case 106: str_response_msg = "系统繁忙，暂停提交！";	
					break;	
				case 107: str_response_msg = "多次支付时卡内余额不足！";	
					break;	
				case 109: str_response_msg = "请输入帐号密码！";	
					break;	
				case 200: str_response_msg = "充值完成！";	
				shenzhoufuPay.this.finish();
					break;	
				case 908: str_response_msg = "订单已经处理完成！";	
					break;	
				case 913: str_response_msg = "该地方卡暂时不支持！";	
					break;		
				case 916: str_response_msg = "商户不支持该充值卡的支付！";	
					break;	
				case 0: str_response_msg = "网络连接失败！";
					break;
				default:
					break;
			}			
				if (str_response_msg != null) {
					showToast(str_response_msg);
				}
	}};

	public void showToast(String str){
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns DES.encode of money@serial@password, for example "50@123@456", using desKey; it
	 * returns an empty string if encoding throws.
	 */
	public String getDesEncryptBase64String(String cardMoney, String cardSn, String cardPwd, String desKey) {
	String desString = "";
	try {
		desString = DES.encode(cardMoney+"@"+cardSn+"@"+cardPwd,desKey);  
	} catch (Exception ex) {  
	   	ex.printStackTrace();  
	}
    return desString;
	}

	}
