/*
 * Tests paying in PayMain with cards already bound to the stub user. Each test seeds the stub
 * user's cards, pay password or gesture, then opens PayMain through TestSupport with a fresh
 * signed order and taps a card in the list. The activity PayMain starts and its request code then
 * show which check it chose. Sub-screens such as PaySendSMS, PatternLock, PayFindPayPasswd and
 * PayAuthIdCard are built from the intent PayMain started and driven, and their result is handed
 * back with TestSupport.deliver. The amounts 10.0 and 200.0 sit on either side of the limit that
 * decides whether an SMS code is also needed.
 */
package com.zenbevio.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovia.pay.TestSupport;
import com.zalnovia.stub.SecureServer;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoundCardsTest {
	static final String PHONE = "13800138000";
	static final String ID_CARD = "11010519491231002X";
	static final String CCB = "01050000";

	StubServer stub;
	SecureServer.User user;
	/**
	 * A counter, so each call to open signs a distinct order number: B1, B2 and so on.
	 */
	int orders;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		user = stub.secure.user("");
		user.idCard = ID_CARD;
	}

	/**
	 * Applies PwdCipher twice; the stub user's pay password and gesture are seeded and compared in
	 * this doubly encrypted form.
	 */
	static String twice(String pwd) {
		BaseActivity.PwdCipher cipher = new BaseActivity.PwdCipher();
		return cipher.encrypt(cipher.encrypt(pwd));
	}

	void bind(String agreementNo, String bankCode) throws Exception {
		user.cards.add(new JSONObject().put("agreementno", agreementNo).put("bank_code", bankCode)
				.put("bank_name", "银行").put("card_no", "622700******1234").put("card_type", "0")
				.put("bind_phone", PHONE));
	}

	ActivityController<PayMain> open(String money) {
		// The handler on the main looper receives merchant results, which these tests never read.
		ActivityController<PayMain> main = TestSupport.openPayMain(
				TestSupport.signedOrder("B" + ++orders, money), new Handler(Looper.getMainLooper()));
		// Drops the start of PayMain itself.
		while (shadowOf(main.get()).getNextStartedActivityForResult() != null) {
		}
		return main;
	}

	static ListView list(PayMain main) {
		// Waits until the adapter has laid out a row, since the card list arrives from the stub on
		// another thread.
		TestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.ll_stand_card_item)).getChildCount() > 0);
		return (ListView) main.findViewById(R.id.ll_stand_card_item);
	}

	static void tap(PayMain main, int position) {
		ListView list = list(main);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Types the password into the dialog tapping a card opened and pays. */
	static void payWith(PayMain main, String pwd) {
		main.payPwdEdit.setText(pwd);
		main.payPwdAuthDialog.findViewById(R.id.ll_stand_auth_pay_pwd_btn).performClick();
	}

	static IntentForResult started(PayMain main, Class<?> type, int requestCode) {
		// Peeks first so the wait does not consume the intent; the get afterwards removes it, so
		// each started screen is checked only once.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	@Test
	public void boundCardPaysWithPayPassword() throws Exception {
		bind("AG1", CCB);
		user.payPwd = twice("abc123");
		PayMain main = open("10.0").get();
		TextView shortNo = (TextView) list(main).getChildAt(0).findViewById(R.id.ll_stand_card_no);
		assertEquals("1234", shortNo.getText().toString());
		tap(main, 0);
		assertTrue(main.payPwdAuthDialog.isShowing());
		payWith(main, "abc123");
		// With a pay password and an amount of 10.0, the right password goes straight to
		// PaySuccess with request code 17, and the password dialog closes.
		started(main, PaySuccess.class, 17);
		assertFalse(main.payPwdAuthDialog.isShowing());
	}

	@Test
	public void wrongPayPasswordFindsAndResetsIt() throws Exception {
		bind("AG1", CCB);
		user.payPwd = twice("abc123");
		ActivityController<PayMain> controller = open("10.0");
		PayMain main = controller.get();
		tap(main, 0);
		payWith(main, "wrong1");
		// The wrong-password dialog appears once the stub answers, and its second button starts
		// the find-password flow.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_stand_button2) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_stand_button2).performClick();

		IntentForResult next = started(main, PayFindPayPasswd.class, 20);
		PayFindPayPasswd find = Robolectric.buildActivity(PayFindPayPasswd.class, next.intent)
				.setup().get();
		// The find page sends an SMS code as soon as it opens, so its resend button starts out
		// disabled.
		TestSupport.waitFor(() -> stub.secure.smsCode(PHONE) != null);
		assertFalse(find.resendButton.isEnabled());
		((EditText) find.findViewById(R.id.ll_stand_findpwd_id_card_et)).setText(ID_CARD);
		((EditText) find.findViewById(R.id.ll_stand_sms_et)).setText(stub.secure.smsCode(PHONE));
		find.findViewById(R.id.ll_stand_next).performClick();
		View stepTwo = find.findViewById(R.id.ll_stand_step_two_layout);
		TestSupport.waitFor(() -> stepTwo.getVisibility() == View.VISIBLE);
		find.newPwdEdit.setText("new456");
		((CheckBox) find.findViewById(R.id.ll_stand_show_pwd_cb)).setChecked(true);
		// Checking show-password switches the field to the plain text input class.
		assertEquals(InputType.TYPE_CLASS_TEXT, find.newPwdEdit.getInputType() & InputType.TYPE_MASK_CLASS);
		find.findViewById(R.id.ll_stand_step_two_next).performClick();
		TestSupport.waitFor(find::isFinishing);
		// The stub now holds the new password in doubly encrypted form.
		assertEquals(twice("new456"), user.payPwd);

		// Back on PayMain, the new password pays.
		TestSupport.deliver(controller, find);
		tap(main, 0);
		payWith(main, "new456");
		started(main, PaySuccess.class, 17);
	}

	@Test
	public void passwordPayAboveTheLimitRechecksBySmsWithTheSameCard() throws Exception {
		bind("AG1", CCB);
		user.payPwd = twice("abc123");
		ActivityController<PayMain> controller = open("200.0");
		PayMain main = controller.get();
		tap(main, 0);
		payWith(main, "abc123");
		PaySendSMS sms = Robolectric.buildActivity(PaySendSMS.class,
				started(main, PaySendSMS.class, 1).intent).setup().get();
		assertEquals("AG1", sms.payCard.getAgreementno());
		// The SMS page receives the same card, its agreement number and the entered password from
		// the password dialog.
		assertEquals(twice("abc123"), sms.payCard.getPay_passwd());
		paySms(controller, sms);
	}

	/** A wrong code shows the tip and the page stays; the right one pays. */
	void paySms(ActivityController<PayMain> controller, PaySendSMS sms) {
		String code = stub.secure.smsCode(PHONE);
		// Makes a wrong code by changing only the first digit: 482913 becomes 082913, and 082913
		// becomes 182913.
		sms.smsCodeEdit.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
		sms.sendButton.performClick();
		// Waiting for the send button to be enabled again is how the test knows the stub's answer
		// has been handled.
		TestSupport.waitFor(sms.sendButton::isEnabled);
		assertEquals("短信验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// A wrong code opens no other screen.
		assertNull(shadowOf(sms).getNextStartedActivityForResult());
		sms.smsCodeEdit.setText(code);
		sms.sendButton.performClick();
		TestSupport.waitFor(sms::isFinishing);
		TestSupport.deliver(controller, sms);
		started(controller.get(), PaySuccess.class, 17);
	}

	@Test
	public void gestureAboveTheLimitGetsItsCodeFromResendAndPays() throws Exception {
		bind("AG1", CCB);
		user.gesture = twice("0124");
		ActivityController<PayMain> controller = open("200.0");
		PayMain main = controller.get();
		tap(main, 0);
		PatternLock lock = Robolectric.buildActivity(PatternLock.class,
				started(main, PatternLock.class, 6).intent).setup().get();
		// Draws the stored gesture; with an amount of 200.0, PatternLock's result then leads
		// PayMain to the SMS page.
		SecuritySettingsTest.draw(lock.patternView, "0124");
		TestSupport.deliver(controller, lock);
		PaySendSMS sms = Robolectric.buildActivity(PaySendSMS.class,
				started(main, PaySendSMS.class, 1).intent).setup().get();
		// No code has gone out yet: the resend button is ready at once.
		assertNull(stub.secure.smsCode(PHONE));
		assertTrue(sms.resendSmsButton.isEnabled());
		sms.resendSmsButton.performClick();
		TestSupport.waitFor(() -> stub.secure.smsCode(PHONE) != null);
		assertFalse(sms.resendSmsButton.isEnabled());
		paySms(controller, sms);
	}

	@Test
	public void unbindingUpdatesListAndLastShowsForm() throws Exception {
		bind("AG1", CCB);
		bind("AG2", CCB);
		PayMain main = open("10.0").get();
		unbindFirst(main);
		// Both the stub and the adapter must drop to one card before the remaining card is
		// checked.
		TestSupport.waitFor(() -> user.cards.size() == 1 && main.cardAdapter.getCount() == 1);
		assertEquals("AG2", ((BankCard) main.cardAdapter.getItem(0)).getAgreementno());
		unbindFirst(main);
		TestSupport.waitFor(() -> user.cards.isEmpty());
		// Once the last card is gone, the new-card form is inflated in place of the list.
		TestSupport.waitFor(() -> main.findViewById(R.id.ll_stand_not_binding_card_scroll) != null);
		assertTrue(main.findViewById(R.id.ll_stand_not_binding_card_scroll).isShown());
		assertFalse(main.findViewById(R.id.ll_stand_card_item).isShown());
	}

	static void unbindFirst(PayMain main) {
		ListView list = list(main);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_stand_button2).performClick();
	}

	@Test
	public void bankUnderMaintenanceToastsAndModOnePaysAtOnce() throws Exception {
		// The first card's bank code gets the maintenance toast and starts nothing; the second
		// card, at 10.0 with no password or gesture, pays directly.
		bind("AG1", "04123330");
		bind("AG2", CCB);
		PayMain main = open("10.0").get();
		tap(main, 0);
		assertEquals("该银行系统维护暂停受理，请使用其它银行卡或稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		tap(main, 1);
		started(main, PaySuccess.class, 17);
	}

	@Test
	public void smsAndGestureModes() throws Exception {
		bind("AG1", CCB);
		PayMain main = open("200.0").get();
		tap(main, 0);
		started(main, PaySendSMS.class, 1);
		// Tapping a card at 200.0 with no password or gesture asks the stub for an SMS code before
		// opening PaySendSMS.
		assertTrue(stub.secure.smsCode(PHONE) != null);
		// Inside the minute no new code is asked for: the SMS page opens at once.
		tap(main, 0);
		assertEquals(PaySendSMS.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// With a gesture set, an amount of 10.0 opens PatternLock with request code 8, and 200.0
		// opens it with request code 6.
		user.gesture = twice("0124");
		tap(main = open("10.0").get(), 0);
		started(main, PatternLock.class, 8);
		tap(main = open("200.0").get(), 0);
		started(main, PatternLock.class, 6);
	}

	@Test
	public void addingCardOpensFormThatRefusesBoundCardAndCancelsBack() throws Exception {
		bind("AG1", CCB);
		PayMain main = open("10.0").get();
		main.addCardButton.performClick();
		assertTrue(main.nobindCancelButton.isShown());
		assertFalse(main.findViewById(R.id.ll_stand_card_item).isShown());
		// Position 3 in the bank picker is expected to carry the CCB code.
		NewCardPayTest.chooseBank(main, 3);
		assertEquals(CCB, main.bankSpinner.getSelectedItem().getCode());
		main.cardNoEdit.setText("6227 0012 3456 1234");
		main.idCardEdit.setText(ID_CARD);
		main.bindPhoneEdit.setText(PHONE);
		main.nobindPayButton.performClick();
		// The form refuses a card that matches the bound one before any SMS code is requested.
		assertEquals("该卡已被绑定", ShadowToast.getTextOfLatestToast());
		assertNull(stub.secure.smsCode(PHONE));

		main.nobindCancelButton.performClick();
		assertTrue(main.findViewById(R.id.ll_stand_card_item).isShown());
		main.addCardButton.performClick();
		// The back key leaves the form just as the cancel button does.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.findViewById(R.id.ll_stand_card_item).isShown());
		assertFalse(main.nobindCancelButton.isShown());

		// With a pay password, adding a card asks for the id card first; the form stays after it.
		user.payPwd = twice("abc123");
		ActivityController<PayMain> controller = open("10.0");
		main = controller.get();
		main.addCardButton.performClick();
		PayAuthIdCard auth = Robolectric.buildActivity(PayAuthIdCard.class,
				started(main, PayAuthIdCard.class, 2).intent).setup().get();
		// The add button stays disabled while PayAuthIdCard is open.
		assertFalse(main.addCardButton.isEnabled());
		// Only the last four characters of the ID number are entered, and they are accepted.
		auth.idCardEdit.setText("002X");
		auth.findViewById(R.id.ll_stand_next_btn).performClick();
		TestSupport.waitFor(auth::isFinishing);
		TestSupport.deliver(controller, auth);
		assertTrue(main.nobindCancelButton.isShown());
		assertFalse(main.findViewById(R.id.ll_stand_card_item).isShown());
	}
}
