/*
 * Robolectric tests that drive the game-side checkout end to end against a stub server.
 * openPayActivity calls PalmfunPay.pay from a bare activity and opens the PayActivity it starts.
 * checkout clicks the bank-card icon, lets Plugin run for two seconds of looper time and opens the
 * PayMain it launches. payWithBoundCard taps the first bound card and hands the success page's
 * result back to PayMain. The result dialog's message is then read for a success, a response
 * altered in transit and a user cancel, and a separate test checks the sorted sign string and the
 * MD5 signature check directly.
 */
package com.zalnovia.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovia.pay.lianliantong.BaseHelper;
import com.zalnovia.pay.lianliantong.Md5Algorithm;
import com.zalnovia.pay.lianliantong.PayOrder;
import com.zalnovia.pay.lianliantong.ResultChecker;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.activity.PayMain;
import com.zenbevio.secure.activity.PaySuccess;
import com.zenbevio.secure.activity.Plugin;
import com.zenbevio.secure.common.BaseActivity;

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

	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		// Clears the dialogs recorded by earlier tests, so dialogMessage only sees the ones shown
		// in this test.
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
		// The amount 12.5f passed to pay is expected to show as "12.5" followed by the yuan sign.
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
		// Keys come in alphabetical order joined by &, with name_goods dropped because it is empty
		// and sign left out.
		assertEquals("money_order=1.0&no_order=N1&sign_type=MD5", BaseHelper.sortParam(order));

		JSONObject result = new JSONObject(BaseHelper.toJSONString(order)).put("ret_code", "0000")
				.put("ret_msg", "交易成功");
		result.put("sign", Md5Algorithm.getInstance().sign(BaseHelper.sortParam(order), "YOUR_MD5_KEY"));
		// The signature covers the same sorted string, and ret_code and ret_msg are added
		// afterwards; the check still passes, so those two fields are not part of what is signed.
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_SUCCEED, new ResultChecker(result.toString()).checkSign());
		// Changing a signed field after signing must make the same check fail.
		result.put("money_order", "0.01");
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(result.toString()).checkSign());
	}

	/** Clicks the bank-card button and opens the checkout's main screen. */
	private static ActivityController<PayMain> checkout(PayActivity pay) {
		pay.findViewById(R.id.lianliantong_icon).performClick();
		ActivityController<Plugin> plugin = TestSupport.next(pay, Plugin.class);
		// Plugin finishes on its own once looper time has passed; waitFor then covers answers that
		// arrive from other threads.
		TestSupport.advance(2000);
		TestSupport.waitFor(plugin.get()::isFinishing);
		return TestSupport.next(plugin.get(), PayMain.class);
	}

	/** Pays with the bound card, which asks nothing at this amount, and leaves the success page. */
	private static void payWithBoundCard(ActivityController<PayMain> main) {
		ListView cards = (ListView) main.get().findViewById(com.zenbevio.secure.R.id.ll_stand_card_item);
		TestSupport.waitFor(() -> cards.getChildCount() > 0);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
		PaySuccess success = TestSupport.next(main.get(), PaySuccess.class).get();
		success.findViewById(com.zenbevio.secure.R.id.ll_stand_paysuccess_btn).performClick();
		// Cleared so that the result dialog read next is the one shown after the success page is
		// left.
		ShadowAlertDialog.reset();
		TestSupport.deliver(main, success);
	}

	private static String dialogMessage() {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void paidCheckoutShowsSuccessAndAResultChangedOnTheWayIsRefused() throws Exception {
		stub.secure.user("").cards.add(new JSONObject().put("agreementno", "AG1").put("bank_code", "01050000")
				.put("bank_name", "中国建设银行").put("card_no", "622700******1234").put("card_type", "0")
				.put("bind_phone", "13800138000"));
		payWithBoundCard(checkout(openPayActivity("P1")));
		assertEquals("支付成功，交易状态码：0000", dialogMessage());

		ActivityController<PayMain> main = checkout(openPayActivity("P2"));
		final Messenger game = (Messenger) BaseActivity.dataCache.get(BaseActivity.MESSENGER);
		// The messenger PayMain reports to is swapped for one that rewrites money_order in the
		// result before passing it on, so the game-side check sees a changed amount.
		BaseActivity.dataCache.put(BaseActivity.MESSENGER, new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String changed = ((String) msg.obj).replace("\"money_order\":\"12.5\"", "\"money_order\":\"0.01\"");
				try {
					game.send(Message.obtain(null, msg.what, changed));
				} catch (RemoteException e) {
					throw new AssertionError(e);
				}
			}
		}));
		payWithBoundCard(main);
		assertEquals("您的订单信息已被非法篡改。", dialogMessage());
	}

	@Test
	public void leavingTheCheckoutShowsTheCancelDialog() {
		PayMain main = checkout(openPayActivity("C1")).get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(com.zenbevio.secure.R.id.ll_stand_button2).performClick();
		assertEquals("用户取消支付，交易状态码:1002", dialogMessage());
	}
}
