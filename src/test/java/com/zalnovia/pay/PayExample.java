package com.zalnovia.pay;

import android.app.Activity;
import android.widget.TextView;

import com.zalnovia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game's part. A plain activity calls PalmfunPay.pay with an order, and
 * the PayActivity it opens prints what it shows. Run with `mvn -B test -Dtest=PayExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void run() throws Exception {
		StubServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PalmfunPay.getInstence(game).pay("小先生", "987654321", 1f, "黄金充值",
				"https://example.com/notify");
		PayActivity pay = TestSupport.next(game, PayActivity.class).get();
		System.out.println("account: " + ((TextView) pay.findViewById(R.id.account)).getText());
		System.out.println("goods:   " + ((TextView) pay.findViewById(R.id.props_name)).getText());
		System.out.println("amount:  " + ((TextView) pay.findViewById(R.id.money)).getText());
	}
}
