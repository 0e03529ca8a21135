/*
 * Tests the card-recharge screen shenzhoufuPay against the stub card server. submit starts the
 * screen with account, order number and amount extras, then picks the second spinner entry and
 * fills in the serial and password. It then taps OK and waits for the toast that the stub's answer
 * produces. The tests then read that toast, whether the screen finished and the stub card's
 * balance.
 */
package com.zalnovia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnovia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShenzhoufuPayTest {
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
	}

	private shenzhoufuPay submit(String orderNo, float money, String sn, String password) {
		Intent intent = new Intent();
		intent.putExtra("account", "小 先生");
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("money", money);
		shenzhoufuPay screen = Robolectric.buildActivity(shenzhoufuPay.class, intent).setup().get();
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
		// Runs pending looper work, such as the spinner's selection callback, before the fields
		// are filled.
		TestSupport.advance(100);
		((EditText) screen.findViewById(R.id.cardId)).setText(sn);
		((EditText) screen.findViewById(R.id.cardPwd)).setText(password);
		ShadowToast.reset();
		screen.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		return screen;
	}

	@Test
	public void goodCardPaysAndClosesTheScreen() {
		shenzhoufuPay screen = submit("S1", 9.5f, "11111111111111111", "111111111111111111");
		assertEquals("9.5元", ((TextView) screen.findViewById(R.id.money)).getText().toString());
		assertEquals("充值完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// After paying 9.5, the stub card's balance is expected to be 9050.
		assertEquals(9050, stub.card.cards.get("11111111111111111").balance);
	}

	@Test
	public void refusalsShowTheirMessageAndKeepTheScreen() {
		shenzhoufuPay screen = submit("S2", 20f, "11111111111111111", "999999999999999999");
		assertEquals("序列号密码验证失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		submit("S3", 20f, "22222222222222222", "222222222222222222");
		assertEquals("多次支付时卡内余额不足！", ShadowToast.getTextOfLatestToast());

		submit("S4", 20f, "11111111111111111", "111111111111111111");
		// The same order number is submitted twice, and the second answer is the duplicate-order
		// message.
		submit("S4", 20f, "11111111111111111", "111111111111111111");
		assertEquals("订单号重复！", ShadowToast.getTextOfLatestToast());
	}
}
