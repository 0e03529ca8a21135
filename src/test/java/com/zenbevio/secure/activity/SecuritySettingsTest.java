/*
 * Robolectric tests of the screens that set and check a user's pay password and gesture pattern,
 * the id card check and the SMS check behind a forgotten gesture. Before each test a StubServer is
 * started, and the SecureServer user the tests use gets one bound card on PHONE and the id card
 * ID_CARD. Each flow opens PayMain or PatternLock, follows each started screen with next, and
 * hands each finished screen to deliver with the screen that started it. The tests then check what
 * SecureServer stored or what PayMain shows.
 */
package com.zenbevio.secure.activity;

import static com.zalnovia.pay.TestSupport.deliver;
import static com.zalnovia.pay.TestSupport.next;
import static com.zalnovia.pay.TestSupport.openPayMain;
import static com.zalnovia.pay.TestSupport.signedOrder;
import static com.zalnovia.pay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zalnovia.stub.SecureServer;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.PrefUtils;
import com.zenbevio.secure.widget.LockPatternView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {
	/**
	 * Its last four digits, 1238, are what the passing id card checks type; SecureServer's
	 * checkIdCard accepts them because the stored number ends with them.
	 */
	private static final String ID_CARD = "440300199001011238";
	private static final String PHONE = "13800138000";
	private static final BaseActivity.PwdCipher CIPHER = new BaseActivity.PwdCipher();

	private final Handler merchant = new Handler(Looper.getMainLooper());
	private StubServer stub;
	private SecureServer.User user;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		user = stub.secure.user("");
		// This is the card at list position 0; SecureServer's pay reads its bind_phone, PHONE, to
		// find the SMS code.
		user.cards.add(new JSONObject().put("agreementno", "AG900").put("bank_code", "01020000")
				.put("bank_name", "中国工商银行").put("card_no", "622202******1127")
				.put("card_type", "0").put("bind_phone", PHONE));
		user.idCard = ID_CARD;
	}

	/**
	 * Gives the text encrypted twice with PwdCipher, the form the tests seed into user.payPwd and
	 * user.gesture and expect to find there, since SecureServer stores what it is sent unchanged.
	 */
	private static String sent(String text) {
		return CIPHER.encrypt(CIPHER.encrypt(text));
	}

	/** Opens the id card check the activity started and confirms the digits. */
	private static PayAuthIdCard checkIdCard(Activity from, String lastFour) {
		PayAuthIdCard auth = next(from, PayAuthIdCard.class).get();
		auth.idCardEdit.setText(lastFour);
		auth.findViewById(R.id.ll_stand_next_btn).performClick();
		return auth;
	}

	/** Draws the cells (0 to 8, row by row) with a finger. */
	static void draw(LockPatternView view, String cells) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Sends length + 1 events stamped with the same time t: DOWN on the first cell, MOVE on
		// each later cell, then UP on the last cell again, which Math.min picks when i reaches
		// length. For "012" that is DOWN 0, MOVE 1, MOVE 2, UP 2. cells must not be empty, since
		// charAt(-1) throws.
		for (int i = 0; i <= cells.length(); i++) {
			int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each touch hits the centre of its cell in a 3 by 3 grid: cell 5 is column 5 % 3 = 2
			// and row 5 / 3 = 1, so x = 2.5 * width / 3 and y = 1.5 * height / 3.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * view.getWidth() / 3,
					(cell / 3 + 0.5f) * view.getHeight() / 3, 0));
		}
	}

	private static void setGesture(PatternLock lock, String cells) {
		// Drawn twice, as entry and then confirmation, the two steps the pattern test below shows
		// the lock asking for.
		draw(lock.patternView, cells);
		draw(lock.patternView, cells);
		waitFor(lock::isFinishing);
	}

	/** Confirms the id card, then sets the pay password abc123. */
	private static void setPayPwd(ActivityController<PayMain> main) {
		// SecureServer's 2007 refuses unless the session passed 2005 or 2006, so the id card check
		// has to come first.
		PayAuthIdCard auth = checkIdCard(main.get(), "1238");
		waitFor(auth::isFinishing);
		deliver(main, auth);
		SetPayPwd set = next(main.get(), SetPayPwd.class).get();
		set.nameEdit.setText("张三");
		// Must match ID_CARD, since SecureServer refuses a pay password when the stored id card
		// differs.
		set.idCardEdit.setText(ID_CARD);
		set.payPwdEdit.setText("abc123");
		set.confirmButton.performClick();
		waitFor(set::isFinishing);
		deliver(main, set);
	}

	private static void assertPaySucceeds(PayMain pay) {
		// peek leaves the started intent in place for the get below, which takes it.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(PaySuccess.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payPasswordSetFromThePrompt() {
		ActivityController<PayMain> main = openPayMain(signedOrder("S1", "0.01"), merchant);
		PayMain pay = main.get();
		// The user has no pay password, for which SecureServer's init answers need_paypasswd
		// "true".
		assertTrue(pay.payPwdDialog.isShowing());
		pay.payPwdDialog.findViewById(R.id.ll_stand_button2).performClick();
		setPayPwd(main);

		// SecureServer's init answers need_paypasswd "false" only once user.payPwd is set.
		waitFor(() -> "false".equals(PrefUtils.getString(pay.getPayInfo(), "need_paypasswd")));
		assertFalse(pay.payPwdDialog.isShowing());
		assertEquals(sent("abc123"), user.payPwd);
	}

	@Test
	public void payPasswordSetFromTheButtonLeavesNoPrompt() {
		// A stored gesture makes SecureServer's init answer need_signcode "false".
		user.gesture = sent("0124");
		ActivityController<PayMain> main = openPayMain(signedOrder("S6", "0.01"), merchant);
		PayMain pay = main.get();
		// Back closes the prompt without putting it off for a day.
		pay.payPwdDialog.cancel();
		// The set button brings back the prompt, whose button2 starts the same id card and
		// password steps.
		pay.findViewById(R.id.ll_stand_set_paypwd_btn).performClick();
		pay.payPwdDialog.findViewById(R.id.ll_stand_button2).performClick();
		setPayPwd(main);
		// Checked both right after setting and after need_paypasswd reads false, so the prompt is
		// neither left open nor shown again.
		assertFalse(pay.payPwdDialog.isShowing());
		waitFor(() -> "false".equals(PrefUtils.getString(pay.getPayInfo(), "need_paypasswd")));
		assertFalse(pay.payPwdDialog.isShowing());
		assertEquals(sent("abc123"), user.payPwd);
	}

	@Test
	public void gestureSetFromThePromptPaysByWay2() {
		// With a pay password and no gesture, init answers need_paypasswd "false" and
		// need_signcode "true", so the gesture prompt is used.
		user.payPwd = sent("abc123");
		ActivityController<PayMain> main = openPayMain(signedOrder("S2", "0.01"), merchant);
		PayMain pay = main.get();
		pay.gestureDialog.findViewById(R.id.ll_stand_button2).performClick();
		PayAuthIdCard auth = checkIdCard(pay, "1238");
		waitFor(auth::isFinishing);
		deliver(main, auth);
		PatternLock lock = next(pay, PatternLock.class).get();
		setGesture(lock, "01258");
		deliver(main, lock);
		// Re-init: the gesture now guards the card, and the prompt stays away.
		waitFor(() -> "2".equals(PrefUtils.getString(pay.getPayInfo(), "mod_passwd")));
		assertFalse(pay.gestureDialog.isShowing());

		((ListView) pay.findViewById(R.id.ll_stand_card_item)).performItemClick(null, 0, 0);
		// Tapping position 0 pays with the seeded card. The same five cells are drawn because pay
		// compares pay_passwd with the stored gesture exactly, and at 0.01 no SMS code is asked.
		PatternLock check = next(pay, PatternLock.class).get();
		draw(check.patternView, "01258");
		deliver(main, check);
		assertPaySucceeds(pay);
	}

	@Test
	public void idCardCheckRefusesBadDigitsWrongDigitsAndAnExpiredSession() {
		PayMain pay = openPayMain(signedOrder("S3", "0.01"), merchant).get();
		pay.payPwdDialog.findViewById(R.id.ll_stand_button2).performClick();
		// Three digits get the not-valid toast.
		PayAuthIdCard auth = checkIdCard(pay, "123");
		assertEquals(auth.getString(R.string.ll_stand_idcard_no_vaild), ShadowToast.getTextOfLatestToast());

		// 1111 has four digits but is not the end of ID_CARD, so SecureServer's checkIdCard
		// answers 700112 with the message expected as the field's error, and the screen stays
		// open.
		auth.idCardEdit.setText("1111");
		auth.findViewById(R.id.ll_stand_next_btn).performClick();
		waitFor(() -> auth.idCardEdit.getError() != null);
		assertEquals("身份证号后四位不正确", auth.idCardEdit.getError().toString());
		assertFalse(auth.isFinishing());

		// Puts a token SecureServer never issued under BaseActivity.TOKEN. With no session for it
		// the server answers 999998 even for the right digits, and the screen finishes with
		// auth_state "false".
		BaseActivity.dataCache.put(BaseActivity.TOKEN, "expired");
		auth.idCardEdit.setText("1238");
		auth.findViewById(R.id.ll_stand_next_btn).performClick();
		waitFor(auth::isFinishing);
		assertEquals("false", shadowOf(auth).getResultIntent().getStringExtra("auth_state"));
	}

	@Test
	public void settingRefusesShortAndDifferingPatternsUntilReset() {
		Intent intent = new Intent().putExtra("", "setPwd").putExtra("PAY_CARD_REQ", new BankCard());
		PatternLock lock = Robolectric.buildActivity(PatternLock.class, intent).setup().get();
		// Three cells are refused as short, four are taken, and a differing second pattern is
		// refused without finishing.
		draw(lock.patternView, "012");
		assertEquals(lock.getString(R.string.ll_stand_patternlock_short_desc), lock.titleText.getText().toString());
		draw(lock.patternView, "0125");
		assertEquals(lock.getString(R.string.ll_stand_pattern_confirmPattern), lock.titleText.getText().toString());
		draw(lock.patternView, "0124");
		assertEquals(lock.getString(R.string.ll_stand_pattern_confirmPattern_incorrect),
				lock.titleText.getText().toString());
		assertFalse(lock.isFinishing());
		// Reset: the next pattern is a first one again.
		lock.patternHintText.performClick();
		draw(lock.patternView, "0124");
		assertEquals(lock.getString(R.string.ll_stand_pattern_confirmPattern), lock.titleText.getText().toString());
	}

	@Test
	public void forgottenGestureIsResetAfterIdCardAndSmsAndPays() {
		// With both secrets set and 0.01 ordered, init gives mod_passwd 2, so tapping the card
		// opens the pattern check.
		user.payPwd = sent("abc123");
		user.gesture = sent("0124");
		ActivityController<PayMain> main = openPayMain(signedOrder("S5", "0.01"), merchant);
		PayMain pay = main.get();
		((ListView) pay.findViewById(R.id.ll_stand_card_item)).performItemClick(null, 0, 0);
		// The hint on a checking lock starts the forgotten-gesture path: an id card check and then
		// an SMS screen, each started from the lock and delivered back to it.
		ActivityController<PatternLock> lock = next(pay, PatternLock.class);
		lock.get().patternHintText.performClick();
		PayAuthIdCard auth = checkIdCard(lock.get(), "1238");
		waitFor(auth::isFinishing);
		deliver(lock, auth);
		FindPwdSendSMS sms = next(lock.get(), FindPwdSendSMS.class).get();
		// SecureServer's sendSms keeps a six-digit code under the phone it was asked for, and the
		// test types it as the user would.
		waitFor(() -> stub.secure.smsCode(PHONE) != null);
		sms.smsCodeEdit.setText(stub.secure.smsCode(PHONE));
		sms.confirmButton.performClick();
		waitFor(sms::isFinishing);
		deliver(lock, sms);
		// SecureServer's 2008 stores the gesture only for a session that passed 2005 or 2006,
		// which the checks above have done.
		setGesture(lock.get(), "3456");
		assertEquals(sent("3456"), user.gesture);
		deliver(main, lock.get());
		assertPaySucceeds(pay);
	}
}
