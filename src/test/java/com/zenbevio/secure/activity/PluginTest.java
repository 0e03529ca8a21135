package com.zenbevio.secure.activity;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zalnovia.pay.TestSupport;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void signedOrderReachesPayMain() {
		PayMain main = TestSupport.openPayMain(TestSupport.signedOrder("A1", "1.0"),
				new Handler(Looper.getMainLooper())).get();
		assertEquals("黄金充值", ((TextView) main.findViewById(R.id.ll_stand_pro_name)).getText().toString());
		assertEquals("1.0", ((TextView) main.findViewById(R.id.ll_stand_amt_paybill)).getText().toString());
		assertEquals("示例游戏科技发展有限...", ((TextView) main.findViewById(R.id.ll_stand_trader_name_text)).getText().toString());
	}
}
