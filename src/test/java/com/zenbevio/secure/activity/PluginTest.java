/*
 * Robolectric tests that drive the Plugin and PayMain activities against a StubServer started
 * afresh before each test. Plugin is launched with an order, a Messenger around the merchant
 * handler and a what of 1. Each message the handler gets adds its string to results, and
 * resultCode waits for the first one and reads its ret_code.
 */
package com.zenbevio.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import com.zalnovia.pay.TestSupport;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	private StubServer stub;
	private final List<String> results = new ArrayList<String>();
	/**
	 * Bound to the main looper, so results are handled there; msg.obj must be a String or the cast
	 * throws.
	 */
	private final Handler merchant = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			results.add(((String) msg.obj));
		}
	};

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
	}

	private Plugin startPlugin(String order) {
		Intent intent = new Intent();
		intent.putExtra(Plugin.EXTRA_CONTENT, order);
		intent.putExtra(Plugin.EXTRA_MESSENGER, new Messenger(merchant));
		intent.putExtra(Plugin.EXTRA_WHAT, 1);
		return Robolectric.buildActivity(Plugin.class, intent).setup().get();
	}

	private String resultCode() throws Exception {
		// Polls until a result is stored. Only the first is read, so the timeout test counts
		// results itself.
		TestSupport.waitFor(() -> !results.isEmpty());
		return new JSONObject(results.get(0)).getString("ret_code");
	}

	@Test
	public void signedOrderReachesPayMain() {
		PayMain main = TestSupport.openPayMain(TestSupport.signedOrder("A1", "1.0"), merchant).get();
		assertEquals("黄金充值", ((TextView) main.findViewById(R.id.ll_stand_pro_name)).getText().toString());
		assertEquals("1.0", ((TextView) main.findViewById(R.id.ll_stand_amt_paybill)).getText().toString());
		// The trader's name is cut at 10 characters.
		assertEquals("示例游戏科技发展有限...", ((TextView) main.findViewById(R.id.ll_stand_trader_name_text)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_stand_et_bankcard_no).getVisibility());
	}

	@Test
	public void changedOrderEndsWithSystemException() throws Exception {
		// replace turns every "1.0" in the order text into "0.1" after signedOrder has built it,
		// so what Plugin gets differs from that.
		Plugin plugin = startPlugin(TestSupport.signedOrder("A2", "1.0").replace("1.0", "0.1"));
		TestSupport.advance(2000);
		assertEquals("1006", resultCode());
		assertTrue(plugin.isFinishing());
	}

	@Test
	public void noAnswerInTimeEndsWithConnectionException() throws Exception {
		Plugin plugin;
		// SecureServer's handle and user methods are synchronized on this object, so holding its
		// monitor keeps them waiting until the block ends and no answer comes during the 31000 ms
		// advance.
		synchronized (stub.secure) {
			plugin = startPlugin(TestSupport.signedOrder("A3", "1.0"));
			TestSupport.advance(31000);
		}
		assertEquals("1003", resultCode());
		assertTrue(plugin.isFinishing());
		// The late answer opens nothing and sends no second result.
		TestSupport.waitFor(() -> plugin.payRunner.getStatus() == AsyncTask.Status.FINISHED);
		TestSupport.advance(2000);
		assertNull(shadowOf(plugin).getNextStartedActivity());
		assertEquals(1, results.size());
	}

	@Test
	public void refreshLoadsTheCardsBoundSince() throws Exception {
		PayMain main = TestSupport.openPayMain(TestSupport.signedOrder("A4", "1.0"), merchant).get();
		// The card is added only after PayMain has opened, so only the refresh can bring it in.
		stub.secure.user("").cards.add(new JSONObject().put("agreementno", "AG9").put("bank_code", "01020000")
				.put("bank_name", "中国工商银行").put("card_no", "622202******1234").put("card_type", "0")
				.put("bind_phone", "13800000000"));
		main.refreshButton.performClick();
		TestSupport.waitFor(() -> main.getBindCards().size() == 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_stand_card_item).getVisibility());
	}
}
