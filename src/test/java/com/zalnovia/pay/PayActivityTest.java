package com.zalnovia.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalnovia.pay.lianliantong.BaseHelper;
import com.zalnovia.pay.lianliantong.Md5Algorithm;
import com.zalnovia.pay.lianliantong.PayOrder;
import com.zalnovia.pay.lianliantong.ResultChecker;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.activity.PayMain;
import com.zenbevio.secure.activity.Plugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ShadowAlertDialog.reset();
	}

	private static PayActivity openPayActivity(String orderNo) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		new PalmfunPay(game).pay("小先生", orderNo, 12.5f, "黄金50000", "https://example.com/notify");
		return TestSupport.next(game, PayActivity.class).get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void payOpensPayActivityWithTheOrder() {
		PayActivity pay = openPayActivity("987654321");
		assertEquals("小先生", text(pay, R.id.account));
		assertEquals("黄金50000", text(pay, R.id.props_name));
		assertEquals("12.5元", text(pay, R.id.money));
	}

	@Test
	public void signCoversTheSortedFieldsWithoutEmptiesSignOrStatus() throws Exception {
		PayOrder order = new PayOrder();
		order.setNo_order("N1");
		order.setMoney_order("1.0");
		order.setName_goods("");
		order.setSign_type("MD5");
		order.setSign("old");
		assertEquals("money_order=1.0&no_order=N1&sign_type=MD5", BaseHelper.sortParam(order));

		JSONObject result = new JSONObject(BaseHelper.toJSONString(order)).put("ret_code", "0000")
				.put("ret_msg", "交易成功");
		result.put("sign", Md5Algorithm.getInstance().sign(BaseHelper.sortParam(order), "YOUR_MD5_KEY"));
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_SUCCEED, new ResultChecker(result.toString()).checkSign());
		result.put("money_order", "0.01");
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(result.toString()).checkSign());
	}

	@Test
	public void leavingTheCheckoutShowsTheCancelDialog() {
		PayActivity pay = openPayActivity("C1");
		pay.findViewById(R.id.lianliantong_icon).performClick();
		ActivityController<Plugin> plugin = TestSupport.next(pay, Plugin.class);
		TestSupport.advance(2000);
		TestSupport.waitFor(plugin.get()::isFinishing);
		PayMain main = TestSupport.next(plugin.get(), PayMain.class).get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(com.zenbevio.secure.R.id.ll_stand_button2).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("用户取消支付，交易状态码:1002",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
