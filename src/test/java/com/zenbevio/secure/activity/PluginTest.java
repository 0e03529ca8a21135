package com.zenbevio.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.widget.TextView;

import com.zalnovia.pay.TestSupport;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void signedOrderReachesPayMain() {
		Intent intent = new Intent();
		intent.putExtra(Plugin.EXTRA_CONTENT, TestSupport.signedOrder("A1", "1.0"));
		intent.putExtra(Plugin.EXTRA_MESSENGER, new Messenger(new Handler(Looper.getMainLooper())));
		intent.putExtra(Plugin.EXTRA_WHAT, 1);
		Plugin plugin = Robolectric.buildActivity(Plugin.class, intent).setup().get();
		TestSupport.advance(2000);
		TestSupport.waitFor(() -> plugin.isFinishing());
		Intent next = shadowOf(plugin).getNextStartedActivity();
		assertEquals(PayMain.class.getName(), next.getComponent().getClassName());
		PayMain main = Robolectric.buildActivity(PayMain.class, next).setup().get();
		assertEquals("黄金充值", ((TextView) main.findViewById(R.id.ll_stand_pro_name)).getText().toString());
		assertEquals("1.0", ((TextView) main.findViewById(R.id.ll_stand_amt_paybill)).getText().toString());
		assertEquals("示例游戏科技发展有限...", ((TextView) main.findViewById(R.id.ll_stand_trader_name_text)).getText().toString());
	}
}
