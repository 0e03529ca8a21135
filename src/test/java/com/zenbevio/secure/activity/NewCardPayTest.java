/*
 * Tests paying with a card that is not yet bound, through PayMain's new-card form, the SMS page
 * and the success or failure pages. toSmsPage fills the form and opens the PaySendSMS that PayMain
 * starts, and the code is read from the stub for the phone number and typed in. Each screen's
 * result is handed back up the chain with TestSupport.deliver. The merchant Handler collects what
 * PayMain finally reports, and its ret_code means success (0000), failure (1001) or user cancel
 * (1002) in these tests.
 */
package com.zenbevio.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnovia.pay.TestSupport;
import com.zalnovia.stub.StubServer;
import com.zenbevio.secure.R;
import com.zenbevio.secure.domain.BankCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewCardPayTest {
	static final String CARD = "6222020000111127", ID = "11010519491231002X", PHONE = "13800138000";
	/** Fails the stub's Luhn check. */
	static final String BAD_CARD = "6222020000111128";

	StubServer stub;
	/**
	 * Filled on the main looper by merchant; merchantCode waits for the first entry and reads its
	 * ret_code.
	 */
	final List<String> results = new ArrayList<String>();
	final Handler merchant = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add((String) msg.obj);
		}
	};

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
	}

	String merchantCode() throws Exception {
		TestSupport.waitFor(() -> !results.isEmpty());
		return new JSONObject(results.get(0)).getString("ret_code");
	}

	static void chooseBank(PayMain main, int position) {
		main.bankSpinner.performClick();
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ll_stand_bank_list_view);
		// The bank list lives in a dialog that the spinner opens, and the item is clicked without
		// a row view.
		banks.performItemClick(null, position, position);
	}

	static String pay(PayMain main) {
		main.nobindPayButton.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the debit form, pays, and opens the SMS page PayMain starts. */
	static ActivityController<PaySendSMS> toSmsPage(PayMain main, String cardNo) {
		chooseBank(main, 0);
		main.cardNoEdit.setText(cardNo);
		main.idCardEdit.setText(ID);
		main.bindPhoneEdit.setText(PHONE);
		pay(main);
		// PayMain starts the SMS page only after the stub answers, so the test waits for it.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return TestSupport.next(main, PaySendSMS.class);
	}

	void enterCode(PaySendSMS sms, String code) {
		sms.smsCodeEdit.setText(code);
		sms.sendButton.performClick();
	}

	@Test
	public void debitCardPaysWithSmsCodeAndMerchantGetsSuccess() throws Exception {
		// Once PayMain is open the backup box is ticked, and the stub user is expected to hold the
		// card at the end.
		ActivityController<PayMain> main = TestSupport.openPayMain(TestSupport.signedOrder("N1", "10.00"), merchant);
		((CheckBox) main.get().findViewById(R.id.ll_stand_backup_cb)).setChecked(true);
		ActivityController<PaySendSMS> sms = toSmsPage(main.get(), CARD);
		// The form shows the card number in groups of four, separated by spaces.
		assertEquals("6222 0200 0011 1127", main.get().cardNoEdit.getText().toString());
		enterCode(sms.get(), stub.secure.smsCode(PHONE));
		TestSupport.waitFor(sms.get()::isFinishing);
		TestSupport.deliver(main, sms.get());
		PaySuccess success = TestSupport.next(main.get(), PaySuccess.class).get();
		assertEquals("10.00", ((TextView) success.findViewById(R.id.ll_stand_pay_money)).getText().toString());
		// The back key leaves the success page as its back button does.
		success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.deliver(main, success);
		assertEquals("0000", merchantCode());
		assertEquals("N1", new JSONObject(results.get(0)).getString("no_order"));
		assertEquals(1, stub.secure.user("").cards.size());
	}

	@Test
	public void formTipsComeInOrderAndCreditNeedsExpiryAndBackCode() {
		PayMain main = TestSupport.openPayMain(TestSupport.signedOrder("N2", "10.00"), merchant).get();
		// Credit-only fields are hidden for the default debit type and appear once the credit
		// radio button is checked.
		assertEquals(View.GONE, main.creditEndDateEdit.getVisibility());
		((RadioGroup) main.findViewById(R.id.ll_stand_bankcard_type)).check(R.id.ll_stand_credit_card_rbtn);
		assertEquals(View.VISIBLE, main.creditBackNoEdit.getVisibility());
		// Each empty or bad field gives its own tip, checked in the order bank, card number, ID,
		// phone, expiry and back code, and only the first failing one is toasted.
		assertEquals("请选择支付银行!", pay(main));
		chooseBank(main, 2);
		assertEquals("中国交通银行", main.bankSpinner.getSelectedItem().getName());
		assertEquals("请输入有效银行卡号!", pay(main));
		main.cardNoEdit.setText(CARD);
		assertEquals("请输入有效身份证号!", pay(main));
		main.idCardEdit.setText(ID);
		assertEquals("请输入有效的手机号!", pay(main));
		main.bindPhoneEdit.setText(PHONE);
		assertEquals("请输入有效的信用卡到期日期！", pay(main));
		// Pressing OK on the date dialog keeps its default year and month, and the idle that
		// follows lets the listener fill in the field.
		main.creditEndDateEdit.performClick();
		((AlertDialog) main.datePickerDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The field shows the year and then a two-digit month, while the card carries the month
		// first and then two digits, as checked below.
		assertTrue(main.creditEndDateEdit.getText().toString().matches("20\\d\\d(0[1-9]|1[0-2])"));
		assertEquals("请输入有效的银行卡背面三位数字！", pay(main));
		main.creditBackNoEdit.setText("12");
		// Two digits are still refused; exactly three pass.
		assertEquals("请输入有效的银行卡背面三位数字！", pay(main));
		main.creditBackNoEdit.setText("123");
		pay(main);
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		BankCard card = TestSupport.next(main, PaySendSMS.class).get().payCard;
		// Card type "1" marks the credit choice.
		assertEquals("1", card.getCard_type());
		assertTrue(card.getCredit_valid().matches("(0[1-9]|1[0-2])\\d\\d"));
	}

	@Test
	public void wrongSmsCodeKeepsTheSmsPage() {
		PayMain main = TestSupport.openPayMain(TestSupport.signedOrder("N3", "10.00"), merchant).get();
		PaySendSMS sms = toSmsPage(main, CARD).get();
		// Five digits fail the local length check with the six-digit tip, before anything is sent.
		enterCode(sms, "12345");
		assertEquals("请输入6位数字短信验证码", ShadowToast.getTextOfLatestToast());
		String right = stub.secure.smsCode(PHONE);
		// Uses any six-digit code other than the right one: 000000, unless that is the right code.
		enterCode(sms, right.equals("000000") ? "111111" : "000000");
		TestSupport.waitFor(sms.sendButton::isEnabled);
		assertEquals("短信验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(sms.isFinishing());
	}

	/** Pays with the card; the stub refuses it and PaySendSMS opens the failure page. */
	ActivityController<PayFailure> refused(ActivityController<PaySendSMS> sms) {
		enterCode(sms.get(), stub.secure.smsCode(PHONE));
		TestSupport.waitFor(() -> shadowOf(sms.get()).peekNextStartedActivity() != null);
		return TestSupport.next(sms.get(), PayFailure.class);
	}

	@Test
	public void riskRefusalShowsFailurePageAndExitReportsFailure() throws Exception {
		// The stub refuses an amount of 6000.00 as risky.
		ActivityController<PayMain> main = TestSupport.openPayMain(TestSupport.signedOrder("N4", "6000.00"), merchant);
		ActivityController<PaySendSMS> sms = toSmsPage(main.get(), CARD);
		PayFailure failure = refused(sms).get();
		assertEquals("交易存在风险，已被拒绝",
				((TextView) failure.findViewById(R.id.ll_stand_pay_failure_reason)).getText().toString());
		failure.findViewById(R.id.ll_stand_return_btn).performClick();
		TestSupport.deliver(sms, failure);
		TestSupport.deliver(main, sms.get());
		// Leaving the failure page with the return button makes PayMain report 1001 to the
		// merchant and finish.
		assertEquals("1001", merchantCode());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void otherCardAfterFailureClearsTheForm() {
		ActivityController<PayMain> main = TestSupport.openPayMain(TestSupport.signedOrder("N5", "10.00"), merchant);
		// BAD_CARD passes the form, but the stub rejects it as invalid.
		ActivityController<PaySendSMS> sms = toSmsPage(main.get(), BAD_CARD);
		PayFailure failure = refused(sms).get();
		assertEquals("银行卡号无效",
				((TextView) failure.findViewById(R.id.ll_stand_pay_failure_reason)).getText().toString());
		failure.findViewById(R.id.ll_stand_otherpaybtn).performClick();
		TestSupport.deliver(sms, failure);
		TestSupport.deliver(main, sms.get());
		assertEquals("", main.get().cardNoEdit.getText().toString());
		assertEquals("", main.get().idCardEdit.getText().toString());
		assertTrue(main.get().nobindPayButton.isEnabled());
		assertFalse(main.get().isFinishing());
		// Choosing another card clears the form, keeps PayMain open and reports nothing to the
		// merchant.
		assertTrue(results.isEmpty());
	}

	@Test
	public void interruptedSmsPageReportsUserCancel() throws Exception {
		ActivityController<PayMain> main = TestSupport.openPayMain(TestSupport.signedOrder("N6", "10.00"), merchant);
		ActivityController<PaySendSMS> sms = toSmsPage(main.get(), CARD);
		// The not-pay button on the SMS page ends with PayMain reporting 1002.
		sms.get().findViewById(R.id.ll_stand_notpay_btn).performClick();
		TestSupport.deliver(main, sms.get());
		assertEquals("1002", merchantCode());
	}
}
