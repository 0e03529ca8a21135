package com.zalnovia.pay;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.zalnovia.pay.lianliantong.BaseHelper;
import com.zalnovia.pay.lianliantong.Md5Algorithm;
import com.zalnovia.pay.lianliantong.PayOrder;
import com.zenbevio.secure.activity.PayMain;
import com.zenbevio.secure.activity.Plugin;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the tests: waiting for the stub server's answers, and a signed order.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Runs the main looper until the condition holds; answers arrive from other threads.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper's clock forward.
	 */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The order JSON that PayActivity builds and signs, for an order number and amount.
	 */
	public static String signedOrder(String orderNo, String money) {
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(orderNo);
		order.setDt_order("20261216120000");
		order.setOid_partner("YOUR_OID_PARTNER");
		order.setMoney_order(money);
		order.setName_goods("黄金充值");
		order.setNotify_url("https://example.com/notify");
		order.setSign_type("MD5");
		order.setValid_order("100");
		order.setSign(Md5Algorithm.getInstance().sign(BaseHelper.sortParam(order), "YOUR_MD5_KEY"));
		return BaseHelper.toJSONString(order);
	}

	/**
	 * Starts the checkout as MobileSecurePayer does, lets the scan and the init answer run, and
	 * opens the PayMain it starts. Results go to the handler.
	 */
	public static ActivityController<PayMain> openPayMain(String order, Handler merchant) {
		Intent intent = new Intent();
		intent.putExtra(Plugin.EXTRA_CONTENT, order);
		intent.putExtra(Plugin.EXTRA_MESSENGER, new Messenger(merchant));
		intent.putExtra(Plugin.EXTRA_WHAT, 1);
		Plugin plugin = Robolectric.buildActivity(Plugin.class, intent).setup().get();
		advance(2000);
		waitFor(plugin::isFinishing);
		return next(plugin, PayMain.class);
	}

	/**
	 * Opens the screen the activity started last, which must be of the given type.
	 */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Hands a finished screen's result to the screen that started it, which then resumes.
	 */
	public static void deliver(ActivityController<? extends Activity> parent, Activity child) {
		parent.pause();
		shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		parent.resume();
	}
}
