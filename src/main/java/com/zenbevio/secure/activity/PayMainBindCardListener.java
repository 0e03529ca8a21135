/*
 * Handles the bind-card pay button on PayMain. It rejects a card that is already in the bound
 * list, then starts the SMS step. A card counts as already bound when both its shortened number
 * and its bank code match a bound card. Before sending, the button is disabled and pendingAction
 * is set to bindcardpay so that later handling knows which flow is running.
 */
package com.zenbevio.secure.activity;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.BankCardUtil;

class PayMainBindCardListener implements View.OnClickListener {

	final PayMain activity;

	PayMainBindCardListener(PayMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateForm()) {
			for (int i = 0; i < activity.getBindCards().size(); i++) {
				BankCard bankCard = activity.getBindCards().get(i);
				// Spaces are stripped so that a formatted entry compares equal to the stored
				// number; with no bound cards the loop is skipped.
				String cardnum = activity.cardNoEdit.getText().toString()
						.replaceAll(" ", "");
				String bankcode = activity.bankSpinner.getSelectedItem()
						.getCode();
				if (BankCardUtil.shortCardNo(cardnum).equals(
						BankCardUtil.shortCardNo(bankCard.getCard_no()))
						&& bankCard.getBank_code().equals(bankcode)) {
					Toast.makeText(activity, "该卡已被绑定", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}

			activity.nobindPayButton.setEnabled(false);
			activity.pendingAction = "bindcardpay";
			// A stored time of 0 means no earlier send. A new code goes out through sendSmsCode
			// when nothing was sent or more than 60000 ms have passed. For example, stored 100000
			// and now 130000 gives 30000, so the else branch builds a card from the form and calls
			// requestSmsCode instead.
			long sendtime = activity.getPrefs().getLong("send_sms_by_minitus", 0);
			if (sendtime == 0
					|| SystemClock.elapsedRealtime() - sendtime > 60 * 1000) {
				final String phoneNo = activity.bindPhoneEdit.getText().toString();
				final String cardNo = BankCardUtil.shortCardNo(activity.cardNoEdit
						.getText().toString().replaceAll(" ", "").trim());
				activity.sendSmsCode(phoneNo, cardNo);
			} else {
				final BankCard bankCard = activity.buildBankCardFromForm();
				activity.requestSmsCode(bankCard);
			}
		}
	}
}
