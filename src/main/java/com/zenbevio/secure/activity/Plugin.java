package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.ErrorCodes;
import com.zenbevio.secure.util.PrefUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * The checkout's entry: a security scan screen while the order is sent to the server; a good
 * answer opens PayMain, any other ends the payment with its error.
 */
public class Plugin extends BaseActivity {
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_MESSENGER = "messenger";
	public static final String EXTRA_WHAT = "what";
	private static final long PAY_TIMEOUT = 30 * 1000;
	private static final long SCAN_TIME = 800;

	TextView loadingText, progressText, statusText;
	String payParams;
	PayRunner payRunner = new PayRunner();
	private final PluginHandler handler = new PluginHandler(this);
	private final Timer timer = new Timer();
	private PayTimeoutTimer timeoutTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A new payment starts with nothing from an earlier one.
		dataCache.clear();
		dataCache.put(REQUEST_DATA, getIntent().getStringExtra(EXTRA_CONTENT));
		dataCache.put(MESSENGER, getIntent().getParcelableExtra(EXTRA_MESSENGER));
		dataCache.put(WHAT, getIntent().getIntExtra(EXTRA_WHAT, 0));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_scanning);
		loadingText = (TextView) findViewById(R.id.ll_stand_checking_dot);
		progressText = (TextView) findViewById(R.id.ll_stand_text_progress);
		statusText = (TextView) findViewById(R.id.ll_stand_checking_hint);

		PayRequest request = parsePayRequest(requestData);
		JSONObject params = new JSONObject();
		try {
			params = PrefUtils.requestToJson(request == null ? new PayRequest() : request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrefUtils.putString(params, "pay_chnl", "10");
		PrefUtils.putString(params, "transcode", TransCode.TRANS_LLWALLET_INIT.code);
		payParams = params.toString();

		timer.schedule(new RefreshTimerTask(this, new DotsLoadingHandler(this)), 0, 500);
		timer.schedule(new ProgressTimerTask(this, new ProgressHandler(this)), 0, 100);
		View scan = findViewById(R.id.ll_stand_checking_zhuan);
		ScaleAnimation grow = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
		grow.setDuration(SCAN_TIME / 2);
		grow.setAnimationListener(new ScaleAnimationListener(this, 1.2f, 1.0f, SCAN_TIME / 2, 0, scan));
		scan.startAnimation(grow);
		handler.sendEmptyMessageDelayed(4, SCAN_TIME);
		timeoutTimer = new PayTimeoutTimer(this, PAY_TIMEOUT, 1000);
		timeoutTimer.start();
		handler.sendMessage(Message.obtain(handler, 1, getString(R.string.ll_stand_server_url)));
	}

	/**
	 * The scan is over: it is marked done after the last status shows a moment.
	 */
	void checkPayResult() {
		handler.sendEmptyMessageDelayed(2, 500);
	}

	void onPaySucceeded(JSONObject response) {
		stopWaiting();
		savePayInfo(response);
		startActivity(new Intent(this, PayMain.class));
		finish();
	}

	void onPayFailed(JSONObject response) {
		stopWaiting();
		boolean noAnswer = ErrorCodes.CONN_EXCPTION.getCode().equals(PrefUtils.getString(response, "ret_code"));
		returnResult(new PayResult(noAnswer ? ErrorCodes.CONN_EXCPTION : ErrorCodes.SYSTEM_EXCEPTION));
		finish();
	}

	private void stopWaiting() {
		timer.cancel();
		timeoutTimer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopWaiting();
	}

	/**
	 * Posts the init request (params: this screen, the server address, the request text) and
	 * hands the answer to the handler: 5 for success, 6 for anything else. An answer after the
	 * timeout is dropped.
	 */
	class PayRunner extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			return post((String) params[1], (String) params[2]);
		}

		@Override
		protected void onPostExecute(String answer) {
			if (isFinishing()) { // the timeout has already ended the payment
				return;
			}
			timeoutTimer.cancel();
			JSONObject response = answer == null ? new JSONObject() : parseResponse(answer);
			if (response.length() == 0) {
				PrefUtils.putString(response, "ret_code", ErrorCodes.CONN_EXCPTION.getCode());
			}
			boolean succeeded = ErrorCodes.TRANS_SUCC.getCode().equals(PrefUtils.getString(response, "ret_code"));
			handler.sendMessage(Message.obtain(handler, succeeded ? 5 : 6, response));
		}
	}
}
