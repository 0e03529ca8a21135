/*
 * Runs the card payment screen. It shows the order details, then either a list of bound cards or a
 * form for paying with a new card, and turns the user's choice into JSON requests sent through
 * sendRequest. Server replies are routed by transcode to onRequestSuccess or onRequestFailure.
 * Child screens for gesture, pay password, SMS code, success and failure report back through
 * onActivityResult, keyed by request code. onCreate binds the header and card area, and each
 * onResume calls refreshCardList, which inflates on demand whichever ViewStub panel the bound-card
 * list calls for. Fields such as pendingAction, repayCard, repayFlag, selectedCard, payPwdChecked
 * and removePosition carry state from a request to the callback that completes it, so they must be
 * set before the matching request goes out.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.adapter.BankCardAdapter;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.BankCardCacheManager;
import com.zenbevio.secure.domain.BankCardItem;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.BankCardUtil;
import com.zenbevio.secure.util.ErrorCodes;
import com.zenbevio.secure.util.IdCardValidator;
import com.zenbevio.secure.util.InputValidator;
import com.zenbevio.secure.util.PrefUtils;
import com.zenbevio.secure.widget.BankSpinner;
import com.zenbevio.secure.widget.LLCustomerDatePickerDialog;
import com.zenbevio.secure.widget.LLDatePickerDialog;
import com.zenbevio.secure.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 银通支付SDK主界面
 */
public class PayMain extends BaseActivity {

    private static String TAG = "PayMain";

    private ResizeLayout resizeLayout;
    private TextView productNameText;
    private TextView payAmountText;
    private TextView traderNameText;
    private TextView bankCardText;
    private TextView balancePayText;
    RelativeLayout traderInfoLayout;
    LinearLayout productInfoLayout;
    ImageView arrowDownImage, arrowUpImage;
    Button refreshButton;
    /**
     * Raw list read from getBindCards at the start of every refreshCardList. A null or empty list
     * selects the new-card form; any other list selects the bound-card list.
     */
    private List cardList;
    private List itemList = new ArrayList<>();

    private ViewStub cardPagerStub; // 卡片区域
    /**
     * Root of the inflated card area. Both panel stubs and every panel view are found through it,
     * so bindViews must set it before either panel is inflated.
     */
    private View cardPagerView;
    ViewStub notBindingStub, bindingStub; // 未绑卡，绑卡
    String formattedCardNo = "";

    // 未绑卡界面
    private RadioGroup cardTypeGroup; // 卡类型
    BankSpinner bankSpinner; // 选择银行卡
    EditText cardNoEdit, idCardEdit, bindPhoneEdit, creditEndDateEdit, creditBackNoEdit; // 银行卡号、身份证、手机号，信用卡有效期，信用卡背后三位数字
    Button nobindPayButton, nobindCancelButton; // 支付按钮，取消按钮
    private CheckBox backupCheckBox;// 是否设置为常用卡
    private ScrollView notBindingScroll;

    LayoutInflater layoutInflater;
    ArrayList bankItems;
    /**
     * Set true at the end of inflateNotBindingView. A ViewStub can be inflated only once, so every
     * show path checks this flag. Afterwards a path only toggles the stub's visibility, which an
     * inflated stub passes on to the view it produced.
     */
    private boolean notBindingReady = false;
    /**
     * Same role for the bound-card panel, set by inflateBindingView. refreshCardList and
     * showBindingPanel rely on it to avoid a second inflate of bindingStub.
     */
    private boolean bindingReady = false;

    // 绑卡界面
    Button addCardButton;
    private ListView cardListView;
    BankCardAdapter cardAdapter;
    private Button setGestureButton;
    private Button setPayPwdButton;

    // 支付密码
    EditText payPwdEdit;

    RotateAnimation loadingAnimation; // 菊花进度条
    Dialog payPwdDialog; // 提示是否设置支付密码
    Dialog payPwdAuthDialog; // 认证支付密码
    Dialog gestureDialog; // 提示是否设置手势

    private String agreementNo = "";
    private String bankCode = "";
    /**
     * Set by request codes 5 and 21 to suppress the once-a-day set-pay-password prompt in the next
     * checkPayRestrictions. That method clears it again whenever pay info asks for a pay password.
     */
    boolean payPwdChecked = false;
    TelephonyManager telephonyManager;

    /**
     * Read by onRequestSuccess when an SMS code request succeeds. "bindcardpay" opens the SMS
     * screen with a card built from the form, "repay" opens it with repayCard, and anything else
     * opens it with selectedCard. It is reset to empty afterwards.
     */
    String pendingAction = ""; // 获取验证码后要执行的操作
    PayMainHandler resultCallback = new PayMainHandler(this);
    private PayResult payResult;
    private PayRequest payRequest;
    // 最近一次发起支付的卡，用于重复支付
    private BankCard repayCard = null;
    private String repayTypePasswd = "";// 重复支付时服务端返回的密码类型
    /**
     * Set by request code 6 right before runStep(4). When it is true and the one-minute window has
     * passed, runStep opens the SMS screen for selectedCard without asking the server for a new
     * code. runStep clears it on every style-4 call.
     */
    private boolean repayFlag = false;
    /**
     * Card the SMS screen falls back to when pendingAction holds neither special value. Request
     * code 6 copies the freshly entered pay password into it.
     */
    BankCard selectedCard;

    /**
     * Index into the bound-card list that is dropped when the unbind reply succeeds. It must match
     * the card whose agreement number went to unbindCard.
     */
    int removePosition; // 选中解除绑定的卡
    Calendar calendar = Calendar.getInstance();
    LLDatePickerDialog.OnDateSetListener dateSetListener = new PayMainDateSetListener(this);
    LLCustomerDatePickerDialog datePickerDialog; // 日期选择 View

    /**
     * 解绑卡dialog
     */
    Dialog createUnbindDialog(View v, final int position) {
        // Returns the confirmation dialog unshown, leaving the caller to show it. The clicked row
        // view v is passed unchanged to the OK handler together with position.
        View view = layoutInflater.inflate(R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button cancelButton = (Button) view.findViewById(R.id.ll_stand_button1);
        Button okButton = (Button) view.findViewById(R.id.ll_stand_button2);
        TextView messageText = (TextView) view.findViewById(R.id.ll_stand_message);
        messageText.setText(getResources().getString(R.string.ll_stand_unbind_message));
        okButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_left);
        cancelButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_right);
        cancelButton.setTextColor(getResources().getColor(R.color.ll_stand_ButtonColorBlue));
        // cancelButton carries the cancel label and only dismisses. okButton carries the OK label
        // and starts the unbind for the given position.
        cancelButton.setText(R.string.ll_stand_btn_cancel);
        okButton.setText(R.string.ll_stand_btn_ok);
        okButton.setTextColor(getResources().getColor(R.color.ll_stand_white));
        // Uses the activity as context and the shared popup style. Both button listeners receive
        // this dialog instance.
        Dialog dialog = new Dialog(this, R.style.accredit_popupwindow_Dialog);
        dialog.setContentView(view);
        cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
        okButton.setOnClickListener(new BankUnbindClickListener(this, dialog, v,
                position));
        return dialog;
    }

    /**
     * 调用切换的下一步
     *
     * @param actionStyle 下一步操作的类型
     * @param cardRequest 要操作的卡
     */
    void runStep(int actionStyle, BankCard cardRequest) {
        // Styles map to actions as follows. 1 pays at once, 2 opens the gesture check that leads
        // to paying (code 8), 3 shows the pay password dialog, 4 runs the SMS code step, 5 opens
        // the gesture check that leads back to the SMS step (code 6), and 6 does nothing. Any
        // other value is ignored.
        if (actionStyle == 1) {
            payByCard(cardRequest);
        } else if (actionStyle == 2) {
            openGestureAuth(cardRequest);
        } else if (actionStyle == 3) {
            showPayPwdAuth(cardRequest);
        } else if (actionStyle == 4) {
            // 获取短信验证码
            // 计算一分钟内是否重复发送
            long oldTime = getPrefs().getLong("send_sms_by_minitus", 0);
            long current = SystemClock.elapsedRealtime();

            // Example: a stored 100000 ms and a current 130000 ms give 30000, which is inside the
            // minute, so the else branch opens the SMS screen for the code already sent. A current
            // 170001 gives 70001, and a new code is requested.
            if (oldTime == 0 || current - oldTime > 60 * 1000) { // 大于一分钟，即通过
                if (!repayFlag) { // 第一次获取短信
                    // Sends only the request. The SMS screen opens later from onRequestSuccess,
                    // which also stores the new timestamp and picks the card according to
                    // pendingAction.
                    sendSmsCode(cardRequest.getBind_phone(), BankCardUtil.shortCardNo(cardRequest.getCard_no()));
                } else { // 已通过密码验证，直接打开短信页面
                    // Opens selectedCard here, not cardRequest, because request code 6 has just
                    // copied the new pay password into selectedCard.
                    requestSmsCode(selectedCard);
                    pendingAction = "";
                }

            } else {
                // Inside the minute no new code is requested, and the SMS screen opens for
                // cardRequest directly.
                requestSmsCode(cardRequest);
            }
            // Cleared on every style-4 call, so a later ordinary SMS step sends a fresh request.
            repayFlag = false;
        } else if (actionStyle == 5) {
            openPayPwdAuth(cardRequest);
        } else if (actionStyle == 6) {
            doNothing(cardRequest);
        }
    }

    /**
     * 交易成功
     *
     * @param data
     */
    private void handlePaySuccess(Intent data) {
        // Called for request code 1 when the SMS screen reports a successful payment. The reply
        // arrives as the serializable returnBean extra, which is turned into a string and parsed
        // as JSON. partner_sign and partner_sign_type fill sign and sign_type, and the ret code
        // and message are fixed to the success values rather than read from the reply. Request
        // code 17 returns this payResult once the success screen closes.
        JSONObject rspJsonObject = PrefUtils.parseJson(data.getSerializableExtra("returnBean")
                .toString());
        payResult = new PayResult();
        payResult.setDt_order(PrefUtils.getString(rspJsonObject, "dt_order"));
        payResult.setMoney_order(PrefUtils.getString(rspJsonObject, "money_order"));
        payResult.setNo_order(PrefUtils.getString(rspJsonObject, "no_order"));
        payResult.setOid_partner(PrefUtils.getString(rspJsonObject, "oid_partner"));
        payResult.setResult_pay(PrefUtils.getString(rspJsonObject, "result_pay"));
        payResult.setSettle_date(PrefUtils.getString(rspJsonObject, "settle_date"));
        payResult.setSign(PrefUtils.getString(rspJsonObject, "partner_sign"));
        payResult.setSign_type(PrefUtils.getString(rspJsonObject, "partner_sign_type"));
        payResult.setRet_code(ErrorCodes.TRANS_SUCC.getCode());
        payResult.setRet_msg(ErrorCodes.TRANS_SUCC.getMessage());
        payResult.setInfo_order(PrefUtils.getString(rspJsonObject, "info_order"));
        payResult.setOid_paybill(PrefUtils.getString(rspJsonObject, "oid_paybill"));

        // The success screen gets the header texts as they appear on screen, not the values held
        // in payResult.
        Intent intentPaySuccess = new Intent(PayMain.this, PaySuccess.class);
        intentPaySuccess.putExtra("p_name", productNameText.getText()
                .toString());
        intentPaySuccess.putExtra("p_money", payAmountText.getText()
                .toString());
        intentPaySuccess.putExtra("t_name", traderNameText.getText()
                .toString());
        startActivityForResult(intentPaySuccess, 17);
    }

    /**
     * 手势认证
     *
     * @param cardRequest
     */
    private void openGestureAuth(BankCard cardRequest) {
        // Starts PatternLock in AuthPwd mode under request code 8. On a true auth_state,
        // onActivityResult pays with the card PatternLock sends back in PAY_CARD_REQ.
        Intent intentGesture = new Intent(PayMain.this, PatternLock.class);
        intentGesture.putExtra("PAY_CARD_REQ", cardRequest);
        intentGesture.putExtra("", "AuthPwd");
        startActivityForResult(intentGesture, 8);
        overridePendingTransition(
                R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    private void openSendSms(BankCard cardRequest, String strategyKey) {
        // 获取短信验证码
        Intent i = new Intent(PayMain.this, PaySendSMS.class);
        i.putExtra("PAY_CARD_REQ", cardRequest);
        i.putExtra("EXTRA_TYPE_PASSWD", strategyKey);
        startActivityForResult(i, 1);
        overridePendingTransition(
                R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    void sendSmsCode(String bindPhone, String cardNo) {
        // Asks the server to send a code. The reply's transcode routes it back to the VERIFYCODE
        // branch of onRequestSuccess or onRequestFailure. Both callers shorten cardNo with
        // BankCardUtil.shortCardNo before passing it.
        JSONObject jsonObject = new JSONObject(); // 请求验证码
        PrefUtils.putString(jsonObject, "oid_userno", PrefUtils.getString(getRequestInfo(), "oid_userno"));
        PrefUtils.putString(jsonObject, "tno_smscd", bindPhone);
        PrefUtils.putString(jsonObject, "short_bankcard", cardNo);
        PrefUtils.putString(jsonObject, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
        sendRequest(jsonObject,
                getResources().getString(R.string.ll_stand_sendsms_processing));
    }

    /**
     * 创建提示设置手势密码的对话框
     *
     * @param cardRequest
     * @param strategyKey
     * @return
     */
    Dialog createGestureDialog(BankCard cardRequest, String strategyKey) {
        // Builds the set-gesture prompt and also stores it in gestureDialog, so
        // checkPayRestrictions and request code 7 can find and dismiss the one that is showing.
        View view = layoutInflater.inflate(R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button cancelButton = (Button) view.findViewById(R.id.ll_stand_button1);
        Button okButton = (Button) view.findViewById(R.id.ll_stand_button2);
        TextView messageText = (TextView) view.findViewById(R.id.ll_stand_message);
        messageText.setText(getResources().getString(
                R.string.ll_stand_gesture_dialog_title));
        okButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_left);
        cancelButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_right);
        cancelButton.setTextColor(getResources().getColor(R.color.ll_stand_ButtonColorBlue));
        // cancelButton carries the cancel label and passes strategyKey to the dismiss handler.
        // okButton carries the setting label and starts gesture setup for cardRequest.
        cancelButton.setText(R.string.ll_stand_btn_cancel);
        okButton.setText(R.string.ll_stand_btn_setting);
        okButton.setTextColor(getResources().getColor(R.color.ll_stand_white));
        gestureDialog = new Dialog(this, R.style.accredit_popupwindow_Dialog);
        gestureDialog.setContentView(view);
        cancelButton.setOnClickListener(new GesturePwdDismissListener(this, strategyKey));
        okButton.setOnClickListener(new GesturePwdSetupListener(this, cardRequest));

        return gestureDialog;
    }

    private void handlePayFailure(Intent data) {
        // Acts on the button the failure screen reported in click_btn. exit returns a failure
        // result and finishes, othercard resets the new-card form, and modifycardinfo or any other
        // value changes nothing.
        String clickState = data.getStringExtra("click_btn");
        if ("pay_failure_exit".equals(clickState)) {
            PayResult result = new PayResult();
            // ret_msg is parsed as a JSON object and its order fields are copied. The ret code and
            // message are set to the fixed failure values whatever the JSON holds.
            JSONObject json = PrefUtils.parseJson(data.getStringExtra("ret_msg"));
            result.setDt_order(PrefUtils.getString(json, "dt_order"));
            result.setInfo_order(PrefUtils.getString(json, "info_order"));
            result.setMoney_order(PrefUtils.getString(json, "money_order"));
            result.setNo_order(PrefUtils.getString(json, "no_order"));
            result.setOid_partner(PrefUtils.getString(json, "oid_partner"));
            result.setResult_pay(PrefUtils.getString(json, "result_pay"));
            result.setSettle_date(PrefUtils.getString(json, "settle_date"));
            result.setSign(PrefUtils.getString(json, "partner_sign"));
            result.setSign_type(PrefUtils.getString(json, "partner_sign_type"));
            result.setOid_paybill(PrefUtils.getString(json, "oid_paybill"));
            result.setRet_code(ErrorCodes.TRANS_FAILURE.getCode());
            result.setRet_msg(ErrorCodes.TRANS_FAILURE.getMessage());
            returnResult(result);
            finish();
        } else if ("pay_failure_othercard".equals(clickState)) { // 换卡支付，清空未绑卡界面的输入
            if (notBindingScroll != null) { // 滚动到顶部
                notBindingScroll.scrollTo(0, 0);
            }
            if (idCardEdit != null) { // 清除以前的内容
                idCardEdit.setText("");
            }
            if (bindPhoneEdit != null) {
                bindPhoneEdit.setText("");
            }
            if (creditEndDateEdit != null) {
                creditEndDateEdit.setText("");
            }
            if (creditBackNoEdit != null) {
                creditBackNoEdit.setText("");
            }
            if (cardNoEdit != null) {
                cardNoEdit.setText("");
                // Puts the cursor back in the empty card number field, ready for the other card.
                cardNoEdit.requestFocus();
            }
        } else if ("pay_failure_modifycardinfo".equals(clickState)) {
        }
    }

    void requestSmsCode(BankCard cardRequest) {
        // Opens the SMS screen with no password type. Every path that already has a code on its
        // way, or needs none, enters through here.
        openSendSms(cardRequest, "");
    }

    /**
     * 创建提示设置支付密码的对话框
     *
     * @param cardRequest
     * @param strategyKey
     * @return
     */
    final Dialog createPayPwdDialog(BankCard cardRequest, String strategyKey) {
        // Stores the new prompt in payPwdDialog, so checkPayRestrictions can dismiss a showing one
        // before building another. That method passes strategyKey "4".
        View view = layoutInflater.inflate(R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button cancelButton = (Button) view.findViewById(R.id.ll_stand_button1);
        Button okButton = (Button) view.findViewById(R.id.ll_stand_button2);
        TextView messageText = (TextView) view.findViewById(R.id.ll_stand_message);
        messageText.setText(getResources().getString(
                R.string.ll_stand_paypwd_dialog_title));
        okButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_left);
        cancelButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_right);
        cancelButton.setTextColor(getResources().getColor(R.color.ll_stand_ButtonColorBlue));
        // cancelButton carries the cancel label and okButton the setting label. Both handlers
        // receive strategyKey, and only the setting one also receives the card.
        cancelButton.setText(R.string.ll_stand_btn_cancel);
        okButton.setText(R.string.ll_stand_btn_setting);
        okButton.setTextColor(getResources().getColor(R.color.ll_stand_white));
        payPwdDialog = new Dialog(this, R.style.accredit_popupwindow_Dialog);
        payPwdDialog.setContentView(view);
        cancelButton.setOnClickListener(new PayPwdDismissListener(this, strategyKey));
        okButton.setOnClickListener(new PayPwdSetupListener(this,
                strategyKey, cardRequest));
        return payPwdDialog;
    }

    /**
     * 验证手势后重新获取验证码
     *
     * @param cardRequest
     */
    private void openPayPwdAuth(BankCard cardRequest) {
        // Opens PatternLock in AuthPwd mode, as openGestureAuth does, but under request code 6.
        // That handler copies the returned pay password into selectedCard and reruns the SMS step
        // instead of paying.
        Intent intent = new Intent(PayMain.this, PatternLock.class);
        intent.putExtra("PAY_CARD_REQ", cardRequest);
        intent.putExtra("", "AuthPwd");
        startActivityForResult(intent, 6);
        overridePendingTransition(
                R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    /**
     * 解绑
     *
     * @param agreementno
     */
    void unbindCard(String agreementno) {
        // Sends the unbind request for one agreement number. The success branch in
        // onRequestSuccess removes the row at removePosition, so that index must be set before
        // this call.
        JSONObject jsonObject = new JSONObject();
        PrefUtils.putString(jsonObject, "agreementno", agreementno);
        PrefUtils.putString(jsonObject, "oid_userno", PrefUtils.getString(getRequestInfo(), "oid_userno"));
        PrefUtils.putString(jsonObject, "transcode", TransCode.TRANS_BANKCARD_REMOVE.code);
        sendRequest(jsonObject,
                getResources().getString(R.string.ll_stand_unbind_processing));
    }

    /**
     * 显示支付密码认证对话框
     *
     * @param cardRequest the card request
     */
    private void showPayPwdAuth(BankCard cardRequest) {
        // 输入支付密码界面
        if (payPwdAuthDialog != null && payPwdAuthDialog.isShowing()) {
            payPwdAuthDialog.dismiss();
        }
        payPwdAuthDialog = createPayPwdAuthDialog(cardRequest);
        payPwdAuthDialog.show();
    }

    String twoDigits(int num) {
        // Pads single digits with a leading zero: 5 gives "05", and 12 gives "12".
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * 空操作
     *
     * @param cardRequest
     */
    private void doNothing(BankCard cardRequest) {
    }

    /**
     * 使用银行卡发起支付请求
     *
     * @param cardRequest 支付使用的卡
     */
    final void payByCard(BankCard cardRequest) {
        // These three values feed later failure handling. repayCard is paid with again after reply
        // code 100000, and bankCode and agreementNo go to the failure screen.
        repayCard = cardRequest;
        bankCode = cardRequest.getBank_code();
        agreementNo = cardRequest.getAgreementno();

        JSONObject cardInfoObject = new JSONObject();
        PrefUtils.putString(cardInfoObject, "oid_userno", PrefUtils.getString(getRequestInfo(), "oid_userno")); // 沿用首次SDK初始化的数据
        PrefUtils.putString(cardInfoObject, "user_login", PrefUtils.getString(getRequestInfo(), "user_login"));
        // pay_chnl is fixed at "10", the same value initPay sends.
        PrefUtils.putString(cardInfoObject, "pay_chnl", "10");
        // Card type "0" is what buildBankCardFromForm sets for the debit radio button, and it maps
        // to pay_type "2". Every other type, including null, maps to "3".
        String pay_type = "0".equals(cardRequest.getCard_type()) ? "2" : "3";
        PrefUtils.putString(cardInfoObject, "pay_type", pay_type); // 支付方式
        PrefUtils.putString(cardInfoObject, "cardno", cardRequest.getCard_no()); // 银行卡号
        PrefUtils.putString(cardInfoObject, "bankcode", cardRequest.getBank_code()); // 银行代码
        PrefUtils.putString(cardInfoObject, "cust_name", "");
        PrefUtils.putString(cardInfoObject, "acctname", "");
        PrefUtils.putString(cardInfoObject, "bind_mob", cardRequest.getBind_phone()); // 预留手机号
        PrefUtils.putString(cardInfoObject, "validate", cardRequest.getCredit_valid()); // 信用卡有效期
        PrefUtils.putString(cardInfoObject, "cvv2", cardRequest.getCredit_cv2_code()); // 信用卡背面三位数字
        PrefUtils.putString(cardInfoObject, "idtype", "0"); // 卡证件类型 0，身份证
        PrefUtils.putString(cardInfoObject, "idno", cardRequest.getId_card()); // 证件号码
        PrefUtils.putString(cardInfoObject, "agreementno", cardRequest.getAgreementno()); // 支付协议no
        PrefUtils.putString(cardInfoObject, "flag_wcard", cardRequest.isIs_backup() ? "1" : "0"); // 是否保存为备用卡
        // The password type comes from the pay info saved after the init reply, not from the card.
        PrefUtils.putString(cardInfoObject, "type_passwd", PrefUtils.getString(getPayInfo(), "mod_passwd")); // 密码类型
        PrefUtils.putString(cardInfoObject, "pay_passwd", cardRequest.getPay_passwd()); // 支付密码
        PrefUtils.putString(cardInfoObject, "verify_code", cardRequest.getSms_code()); // 短信验证码
        PrefUtils.putString(cardInfoObject, "transcode", TransCode.TRANS_BANKCARD_PAY.code);
        // The reply returns through the BANKCARD_PAY branches of onRequestSuccess or
        // onRequestFailure.
        sendRequest(cardInfoObject, getResources().getString(R.string.ll_stand_pay_processing));
    }

    /**
     * 创建输入支付密码的对话框
     *
     * @param cardRequest
     * @return
     */
    private Dialog createPayPwdAuthDialog(BankCard cardRequest) {
        // Keeps the password field in payPwdEdit for the confirm listener to read. The dialog is
        // stored in payPwdAuthDialog, which the pay success reply dismisses.
        View view = layoutInflater.inflate(R.layout.ll_stand_pay_pwd_auth_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_pay_pwd_auth_dialog));
        payPwdEdit = (EditText) view.findViewById(R.id.ll_stand_auth_pay_pwd_et);
        Button payBtn = (Button) view.findViewById(R.id.ll_stand_auth_pay_pwd_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.ll_stand_cancel_pay_btn);
        payPwdAuthDialog = new Dialog(this, R.style.accredit_popupwindow_Dialog);
        payPwdAuthDialog.setContentView(view);
        payBtn.setOnClickListener(new PayPwdConfirmListener(this, cardRequest));
        cancelBtn.setOnClickListener(new PanelDismissListener(this));
        return payPwdAuthDialog;
    }

    private void bindViews() {
        resizeLayout = (ResizeLayout) findViewById(R.id.ll_stand_paymain_layout);
        refreshButton = (Button) findViewById(R.id.ll_stand_refresh_btn);
        productNameText = (TextView) findViewById(R.id.ll_stand_pro_name);
        payAmountText = (TextView) findViewById(R.id.ll_stand_amt_paybill);
        traderNameText = (TextView) findViewById(R.id.ll_stand_trader_name_text);
        bankCardText = (TextView) findViewById(R.id.ll_stand_bankcard);
        balancePayText = (TextView) findViewById(R.id.ll_stand_balancepay);
        traderInfoLayout = (RelativeLayout) findViewById(R.id.ll_stand_trader_info);
        productInfoLayout = (LinearLayout) findViewById(R.id.ll_stand_product_info_layout);
        arrowDownImage = (ImageView) findViewById(R.id.ll_stand_arrowdown_btn);
        arrowUpImage = (ImageView) findViewById(R.id.ll_stand_arrowup_btn);
        // 加载卡片区域
        cardPagerStub = (ViewStub) findViewById(R.id.ll_stand_vPager);
        // The card area stub is inflated at once. The not-bound and bound panel stubs inside it
        // stay uninflated until first needed.
        cardPagerView = cardPagerStub.inflate();
        notBindingStub = (ViewStub) cardPagerView.findViewById(R.id.ll_stand_not_binding_card);
        bindingStub = (ViewStub) cardPagerView.findViewById(R.id.ll_stand_binding_card);
    }

    private void inflateNotBindingView() {
        // Must run at most once, because a second inflate of the same stub fails, and callers
        // guard it with notBindingReady. It attaches only key listeners; every caller runs
        // setNotBindingClicks next for the click and text listeners.
        notBindingStub.inflate();
        cardTypeGroup = (RadioGroup) cardPagerView.findViewById(R.id.ll_stand_bankcard_type);
        bankSpinner = (BankSpinner) cardPagerView.findViewById(R.id.ll_stand_select_bank_spinner);
        cardNoEdit = (EditText) cardPagerView.findViewById(R.id.ll_stand_et_bankcard_no);
        idCardEdit = (EditText) cardPagerView.findViewById(R.id.ll_stand_et_id_card);
        bindPhoneEdit = (EditText) cardPagerView.findViewById(R.id.ll_stand_et_bind_phone);
        creditEndDateEdit = (EditText) cardPagerView.findViewById(R.id.ll_stand_credit_enddate);
        creditBackNoEdit = (EditText) cardPagerView.findViewById(R.id.ll_stand_et_credit_back_no);
        nobindPayButton = (Button) cardPagerView.findViewById(R.id.ll_stand_nobind_pay_btn);
        backupCheckBox = (CheckBox) cardPagerView.findViewById(R.id.ll_stand_backup_cb);
        nobindCancelButton = (Button) cardPagerView.findViewById(R.id.ll_stand_nobind_cancle_btn);
        notBindingScroll = (ScrollView) cardPagerView.findViewById(R.id.ll_stand_not_binding_card_scroll);
        setNotBindingListeners();
        notBindingReady = true;
    }

    private void setNotBindingListeners() {
        bindPhoneEdit.setOnKeyListener(new EnterKeyListener(this));
        creditBackNoEdit.setOnKeyListener(new SubmitKeyListener(this));
    }

    private void inflateBindingView() {
        // Guarded by bindingReady. The list, the add button and the two set-password buttons exist
        // only after this runs, so setBindingClicks and updateBindingButtons must follow it.
        bindingStub.inflate();
        cardListView = (ListView) cardPagerView.findViewById(R.id.ll_stand_card_item);
        addCardButton = (Button) cardPagerView.findViewById(R.id.ll_stand_bcb_add_btn);
        setGestureButton = (Button) cardPagerView.findViewById(R.id.ll_stand_set_gesture_btn);
        setPayPwdButton = (Button) cardPagerView.findViewById(R.id.ll_stand_set_paypwd_btn);
        bindingReady = true;
    }

    /**
     * 按需提示设置支付密码或手势密码
     */
    private void checkPayRestrictions() {
        // 需要支付密码
        if ("true".equals(PrefUtils.getString(getPayInfo(), "need_paypasswd"))) {
            long cacheTime = getPrefs().getLong("pay_pwd", 0);
            long elapsedTime = SystemClock.elapsedRealtime();
            // 24 * 60 * 60 * 1000 = 86400000 ms, one day of elapsedRealtime since the stored time,
            // and 0 means never stored. The prompt is also skipped when request code 5 has just
            // set payPwdChecked, or request code 21 has.
            if ((cacheTime == 0 || elapsedTime - cacheTime > 24 * 60 * 60 * 1000)
                    && !payPwdChecked) {
                if (payPwdDialog != null && payPwdDialog.isShowing()) {
                    payPwdDialog.dismiss();
                }
                // The prompt is tied to the last bound card and strategy "4".
                payPwdDialog = createPayPwdDialog(lastBankCard(), "4");
                payPwdDialog.show();
            }
            payPwdChecked = false;  // 重置标记
        } else if ("true".equals(PrefUtils.getString(getPayInfo(), "need_signcode"))) {
            // 需要手势密码
            long cacheTime = getPrefs().getLong("gesture_pwd", 0);
            long elapsedTime = SystemClock.elapsedRealtime();
            // Applies the same one-day rule to gesture_pwd, which request code 7 stores once a
            // gesture is set. This branch has no payPwdChecked check and runs only when no pay
            // password is required.
            if (cacheTime == 0 || elapsedTime - cacheTime > 24 * 60 * 60 * 1000) {
                if (gestureDialog != null && gestureDialog.isShowing()) {
                    gestureDialog.dismiss();
                }
                gestureDialog = createGestureDialog(lastBankCard(), "4");
                gestureDialog.show();
            }
        }
    }

    /**
     * 根据支付密码的控制显示对应的设置手势密码还是设置支付密码
     */
    private void updateBindingButtons() {
        // Both buttons are hidden first, then at most one is shown. When pay info asks for both,
        // the gesture button wins because need_signcode is tested first, while
        // checkPayRestrictions tests the two flags in the opposite order.
        setGestureButton.setVisibility(View.GONE);
        setPayPwdButton.setVisibility(View.GONE);

        if ("true".equals(PrefUtils.getString(getPayInfo(), "need_signcode"))) {
            setGestureButton.setVisibility(View.VISIBLE);
        } else if ("true".equals(PrefUtils.getString(getPayInfo(), "need_paypasswd"))) {
            setPayPwdButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        // Fills the header from the pay info available at this point and attaches its listeners.
        balancePayText.setText("");
        String name_trader = PrefUtils.getString(getPayInfo(), "name_trader");
        String name_text = name_trader;
        // Example: a 12-character trader name shows its first 10 characters plus "...", while a
        // 10-character name shows whole. isEmpty rules out null before length is read.
        if (!BankCardUtil.isEmpty(name_trader) && name_trader.length() > 10) {
            name_text = name_trader.substring(0, 10) + "...";
        }
        productNameText.setText(PrefUtils.getString(getPayInfo(), "name_goods"));
        payAmountText.setText(PrefUtils.getString(getPayInfo(), "money_order"));
        traderNameText.setText(name_text);
        bankCardText.setOnClickListener(new NoOpClickListener(this));
        balancePayText.setOnClickListener(new PlaceholderClickListener(this));
        resizeLayout.setOnResizeListener(new ResizeMessageListener(this));
        productInfoLayout.setOnClickListener(new ToggleVisibilityClickListener(this));
        refreshButton.setOnClickListener(new RefreshRotateClickListener(this));
    }

    /**
     * 处理未绑卡界面
     */
    private void setNotBindingClicks() {
        // Needs inflateNotBindingView to have run first, since every view touched here is found
        // there.
        cardTypeGroup.setOnCheckedChangeListener(new CardTypeCheckedListener(this));
        nobindPayButton.setOnClickListener(new PayMainBindCardListener(this));
        creditEndDateEdit.setOnFocusChangeListener(new PayMainDateFocusListener(this));
        creditEndDateEdit.setOnClickListener(new DatePickerClickListener(this));
        cardNoEdit.addTextChangedListener(new FormatTextWatcher(this));
        nobindCancelButton.setOnClickListener(new ShowPanelClickListener(this));
    }

    /**
     * 处理绑卡界面
     */
    private void setBindingClicks() {
        // Needs inflateBindingView to have run first, since the list and buttons are found there.
        addCardButton.setOnClickListener(new AuthIdCardClickListener(this));
        cardListView.setOnItemClickListener(new BankCardItemClickListener(this));
        cardListView.setOnItemLongClickListener(new BankCardItemLongClickListener(this));
        setGestureButton.setOnClickListener(new GesturePwdClickListener(this));
        setPayPwdButton.setOnClickListener(new PayPwdDialogClickListener(this));
    }

    /**
     * 显示未绑卡界面
     */
    private void showNotBinding() {
        // Only the first call inflates and wires the form and loads the debit bank list. Later
        // calls just make the panel visible again, keeping whatever was typed.
        bindingStub.setVisibility(View.GONE);

        if (notBindingReady) {
            notBindingStub.setVisibility(View.VISIBLE);
        } else {
            inflateNotBindingView();
            setNotBindingClicks();
            loadDebitCards();
        }
    }

    /**
     * 显示未绑卡界面并且显示取消按钮
     */
    final void showNotBindingAfterAdd() {
        // Entered after request code 2 confirms the add-card check. The visible cancel button
        // marks that the form was opened from the card list: refreshCardList then keeps the list
        // hidden, and the back key returns to the list.
        bindingStub.setVisibility(View.GONE);

        if (notBindingReady) {
            notBindingStub.setVisibility(View.VISIBLE);
        } else {
            inflateNotBindingView();
            setNotBindingClicks();
            loadDebitCards();
        }

        nobindCancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * 给出绑卡界面
     */
    private void showBindingPanel() {
        // Hides the form and its cancel button, so the next back key shows the exit dialog again.
        // It needs the form to be inflated, and onKeyDown calls it only when the cancel button
        // exists. The bound panel is inflated on first use, but its adapter and set-password
        // buttons are filled only by refreshCardList.
        notBindingStub.setVisibility(View.GONE);
        nobindCancelButton.setVisibility(View.GONE);

        if (bindingReady) {
            bindingStub.setVisibility(View.VISIBLE);
        } else {
            inflateBindingView();
            setBindingClicks();
        }
    }

    /**
     * 根据未绑卡界面的输入构建银行卡对象
     *
     * @return
     */
    final BankCard buildBankCardFromForm() {
        // Reads the form into a new card with no agreement number, pay password or SMS code. A
        // missing spinner selection leaves bank code and name unset.
        BankCard request = new BankCard();
        BankCardItem selectedItem = bankSpinner.getSelectedItem();
        if (selectedItem != null) {
            request.setBank_code(selectedItem.getCode());
            request.setBank_name(selectedItem.getName());
        }
        // Spaces are removed, so "1234 5678 9012" becomes "123456789012".
        request.setCard_no(cardNoEdit.getText().toString().replaceAll(" ", ""));
        int cardRid = R.id.ll_stand_debit_card_rbtn;
        // The debit radio button gives card type "0"; anything else, including no selection, gives
        // "1". payByCard maps these to pay_type "2" and "3".
        request.setCard_type(cardTypeGroup.getCheckedRadioButtonId() == cardRid ? "0"
                : "1");
        request.setBind_phone(bindPhoneEdit.getText().toString());
        request.setCredit_cv2_code(creditBackNoEdit.getText().toString());
        request.setCredit_valid(BankCardUtil.formatValidDate(creditEndDateEdit.getText()
                .toString()));
        request.setId_card(idCardEdit.getText().toString());
        request.setIs_backup(backupCheckBox.isChecked());
        return request;
    }

    /**
     * 校验未绑卡界面的输入
     *
     * @return boolean
     */
    final boolean validateForm() {
        // Checks run in a fixed order, and only the first failure shows a tip, so a form with
        // several bad fields reports them one at a time. The result is true only when every check
        // for the chosen card type passes.
        boolean result = false;
        String validDateString = BankCardUtil.formatValidDate(creditEndDateEdit.getText()
                .toString()
                .trim());
        String backString = creditBackNoEdit.getText().toString().trim();
        String idCardString = idCardEdit.getText().toString().trim();
        String cardNoString = cardNoEdit.getText().toString().replaceAll(" ", "").trim();
        String bindPhoneString = bindPhoneEdit.getText().toString().trim();
        if (bankSpinner.getSelectedItem() == null) {
            makeTip(this, "请选择支付银行!")
                    .show();
        } else if (BankCardUtil.isEmpty(cardNoString) || cardNoString.length() < 15) {
            makeTip(this, "请输入有效银行卡号!")
                    .show();
        } else if (!IdCardValidator.getInstance()
                .isValid(idCardString)) {
            makeTip(this, "请输入有效身份证号!")
                    .show();
        } else if (!InputValidator.isMobile(bindPhoneString)) {
            makeTip(this, "请输入有效的手机号!")
                    .show();
        } else if (cardTypeGroup.getCheckedRadioButtonId() == R.id.ll_stand_credit_card_rbtn) {
            if (validDateString.equals("")) {
                makeTip(this, "请输入有效的信用卡到期日期！")
                        .show();
            } else if (backString.equals("") || backString.length() < 3) {
                makeTip(this, "请输入有效的银行卡背面三位数字！")
                        .show();
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 刷新绑卡列表并显示对应界面
     */
    @SuppressWarnings("unchecked")
    private void refreshCardList() {
        // A non-empty bound list shows the card list, unless the add-card form opened from it is
        // showing, and may prompt for a pay password or gesture.
        // A null or empty list shows the bind form with debit banks loaded.
        cardList = getBindCards();
        if (null != cardList && cardList.size() > 0) {
            if (bindingReady) {
                // While the add-card form is open, its visible cancel button keeps the list
                // hidden, so a resume does not show the list over the form.
                bindingStub.setVisibility(nobindCancelButton != null
                        && nobindCancelButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else {
                inflateBindingView();
                setBindingClicks();
            }
            // The old adapter is recycled, and on every refresh a new one is built from the fresh
            // list.
            if (null != cardAdapter) {
                cardAdapter.recycle();
            }

            cardAdapter = new BankCardAdapter(this, cardList);
            cardListView.setAdapter(cardAdapter);
            // Password prompts and set-password buttons are refreshed only when cards are bound;
            // the empty-list branch skips both.
            checkPayRestrictions();
            updateBindingButtons();
        } else {
            if (notBindingReady) {
                notBindingStub.setVisibility(View.VISIBLE);
            } else {
                inflateNotBindingView();
                loadDebitCards();
                setNotBindingClicks();
            }
        }
    }

    /**
     * 获取最后一张绑定的卡
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    final BankCard lastBankCard() {
        // Returns null when getBindCards gives null; otherwise it returns the last element, read
        // through three separate getBindCards calls.
        return getBindCards() == null ? null : getBindCards().get(
                getBindCards().size() - 1);
    }

    /**
     * 创建找回支付密码的dialog
     *
     * @param context
     * @param inflater
     * @return
     */
    public Dialog createFindPayPwdDialog(Context context, LayoutInflater inflater) {
        // Shown when a pay attempt fails with ret_code 700128. Unlike the other alert dialogs
        // here, it takes its context and inflater as arguments, and its cancel button gets the
        // left-hand background.
        View view = inflater.inflate(R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button cancelButton = (Button) view.findViewById(R.id.ll_stand_button1);
        Button okButton = (Button) view.findViewById(R.id.ll_stand_button2);
        TextView messageText = (TextView) view.findViewById(R.id.ll_stand_message);
        messageText.setText("       "
                + getResources().getString(R.string.ll_stand_findpaypwd_title) + "      ");
        cancelButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_left);
        okButton.setBackgroundResource(R.drawable.ll_stand_popwindow_btn_right);
        cancelButton.setTextColor(getResources().getColor(R.color.ll_stand_white));
        // cancelButton is labelled cancel and okButton is labelled sure, each bound to its own
        // handler for this dialog.
        cancelButton.setText(R.string.ll_stand_btn_cancel);
        okButton.setText(R.string.ll_stand_btn_sure);
        okButton.setTextColor(getResources().getColor(R.color.ll_stand_ButtonColorBlue));
        Dialog dialog = new Dialog(context, R.style.accredit_popupwindow_Dialog);
        dialog.setContentView(view);
        cancelButton.setOnClickListener(new CancelDialogListener(this, dialog));
        okButton.setOnClickListener(new FindPayPwdClickListener(this, dialog));
        return dialog;
    }

    @Override
    public JSONObject parseResponse(String msg) {
        // Runs the base implementation first, then returns null for an empty message instead of
        // parsing it.
        super.parseResponse(msg);
        return BankCardUtil.isEmpty(msg) ? null
                : PrefUtils.parseJson(msg);
    }

    /**
     * 发起支付初始化请求
     */
    protected void initPay() {
        // A null payRequest closes the screen with a CONN_EXCPTION result and sends nothing.
        payRequest = parsePayRequest(requestData);
        if (null == payRequest) {
            finish();
            returnResult(new PayResult(ErrorCodes.CONN_EXCPTION));
            return;
        }
        JSONObject initRequest = new JSONObject();
        // Any exception while converting or sending is only printed, and the screen stays open.
        try {
            initRequest = PrefUtils.requestToJson(payRequest);

            initRequest.put("pay_chnl", "10");
            initRequest
                    .put("transcode", TransCode.TRANS_LLWALLET_INIT.code); // sdk支付初始化
            // The reply returns through the LLWALLET_INIT branches: success saves pay info and
            // refreshes the cards, and failure closes the screen.
            sendRequest(initRequest,
                    getResources().getString(R.string.ll_stand_load_processing));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应请求的返回解析
     *
     * @param response
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(JSONObject response) {
        // Each reply is routed by its transcode field. A transcode that matches none of the four
        // branches is ignored.
        if (TransCode.TRANS_BANKCARD_REMOVE.code.equals(PrefUtils.getString(response, "transcode"))) {
            // The list from getBindCards loses the row at removePosition and is put back into
            // dataCache under bindcard_info, which backs the adapter rebuilt below.
            List cardlist = getBindCards();
            if (cardlist.size() > 0) {
                cardlist.remove(removePosition);
            }
            dataCache.put("bindcard_info", cardlist);
            cardAdapter.recycle();
            cardAdapter = new BankCardAdapter(this, cardlist);
            cardListView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
            // Removing the last card switches to the new-card form.
            if (cardlist.size() == 0) {
                showNotBinding();
            }
            Toast.makeText(this, "解绑成功", Toast.LENGTH_LONG).show();
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(PrefUtils.getString(response, "transcode"))) {
            // 记录获取验证码时间
            getPrefs().edit().putLong("send_sms_by_minitus", SystemClock.elapsedRealtime()).commit();
            BankCard cardRequest = new BankCard();
            // With "bindcardpay" the card is rebuilt from the form at this moment, so it reflects
            // whatever the fields hold when the code arrives.
            if (pendingAction == "bindcardpay") { // 未绑卡支付，需要从当前用户输入构造一个卡对象
                cardRequest = buildBankCardFromForm();
                requestSmsCode(cardRequest);
            } else if (pendingAction == "repay") {
                openSendSms(repayCard, repayTypePasswd);
            } else {
                requestSmsCode(selectedCard);
            }
            // Reset, so the next code request falls back to selectedCard unless an action is set
            // again.
            pendingAction = "";
            // Re-enables the form's pay button; the failure branch and request code 1 re-enable it
            // too.
            if (nobindPayButton != null) {
                nobindPayButton.setEnabled(true);
            }
        } else if (TransCode.TRANS_BANKCARD_PAY.code.equals(PrefUtils.getString(response, "transcode"))) {
            if (payPwdAuthDialog != null && payPwdAuthDialog.isShowing()) {
                payPwdAuthDialog.dismiss();
            }
            // Uses the same field mapping as handlePaySuccess but reads straight from the reply.
            // payResult is returned when request code 17 comes back OK.
            payResult = new PayResult();
            payResult.setDt_order(PrefUtils.getString(response, "dt_order"));
            payResult.setInfo_order(PrefUtils.getString(response, "info_order"));
            payResult.setMoney_order(PrefUtils.getString(response, "money_order"));
            payResult.setNo_order(PrefUtils.getString(response, "no_order"));
            payResult.setOid_partner(PrefUtils.getString(response, "oid_partner"));
            payResult.setResult_pay(PrefUtils.getString(response, "result_pay"));
            payResult.setSettle_date(PrefUtils.getString(response, "settle_date"));
            payResult.setSign(PrefUtils.getString(response, "partner_sign"));
            payResult.setSign_type(PrefUtils.getString(response, "partner_sign_type"));
            payResult.setInfo_order(PrefUtils.getString(response, "info_order"));
            payResult.setOid_paybill(PrefUtils.getString(response, "oid_paybill"));
            payResult.setRet_code(ErrorCodes.TRANS_SUCC.getCode());
            payResult.setRet_msg(ErrorCodes.TRANS_SUCC.getMessage());
            Intent intentPaySuccess = new Intent(PayMain.this, PaySuccess.class);
            intentPaySuccess.putExtra("p_name", productNameText.getText()
                    .toString());
            intentPaySuccess.putExtra("p_money", payAmountText.getText()
                    .toString());
            intentPaySuccess.putExtra("t_name", traderNameText.getText()
                    .toString());
            startActivityForResult(intentPaySuccess, 17);
        } else if (TransCode.TRANS_LLWALLET_INIT.getCode()
                .equals(PrefUtils.getString(response, "transcode"))) {
            if (loadingAnimation != null) {
                // A repeat count of 0 lets the refresh spin finish its current turn and stop, if
                // one was started.
                loadingAnimation.setRepeatCount(0);
            }

            // The goods name and amount from the original request are copied into the reply before
            // it is saved, so pay info keeps them alongside the server's fields. refreshCardList
            // then redraws the card area from the saved info.
            PrefUtils.putString(response, "name_goods", PrefUtils.getString(getRequestInfo(), "name_goods"));
            PrefUtils.putString(response, "money_order", PrefUtils.getString(getRequestInfo(), "money_order"));
            savePayInfo(response);
            refreshCardList();
        }
    }

    /**
     * 加载储蓄卡
     */
    protected void loadDebitCards() {
        // Hides the credit-only fields and gives the spinner a fresh copy of the cached debit bank
        // list.
        creditEndDateEdit.setVisibility(View.GONE);
        creditBackNoEdit.setVisibility(View.GONE);
        bankItems = new ArrayList();
        List debitList = BankCardCacheManager.get(getApplicationContext()).getDebitList();
        for (int i = 0; i < debitList.size(); i++) {
            bankItems.add(debitList.get(i));
        }
        bankSpinner.setBankList(bankItems);
    }

    /**
     * 错误处理
     *
     * @param response
     */
    @Override
    public void onRequestFailure(JSONObject response) {
        // The base handler runs first for every failure, and the branches below then act by
        // transcode and ret_code. Code 999998 closes the screen with a PAY_TIMEOUT result in each
        // of the four branches.
        super.onRequestFailure(response);
        if (TransCode.TRANS_BANKCARD_REMOVE.code.equals(PrefUtils.getString(response, "transcode"))) {
            // Any other unbind failure leaves the screen as it is.
            if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
                finish();
                returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
            }
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(PrefUtils.getString(response, "transcode"))) {
            // The form's pay button is re-enabled whatever the code, so a failed SMS request can
            // be retried.
            if (nobindPayButton != null) {
                nobindPayButton.setEnabled(true);
            }

            if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
                finish();
                returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
            }
        } else if (TransCode.TRANS_BANKCARD_PAY.code.equals(PrefUtils.getString(response, "transcode"))) {
            // 支付失败的错误列表
            if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
                finish();
                returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
            } else if ("700103".equals(PrefUtils.getString(response, "ret_code"))) { // 风控
                returnResult(new PayResult(ErrorCodes.RISK_PREVENT));
                finish();
            } else if ("999997".equals(PrefUtils.getString(response, "ret_code"))
                    || "999996".equals(PrefUtils.getString(response, "ret_code"))) {
                // Codes 999997 and 999996 open the exception screen under request code 16, whose
                // OK result closes the screen with PAY_TIMEOUT.
                Intent intent = new Intent(PayMain.this, PayException.class);
                startActivityForResult(intent, 16);
            } else if ("700108".equals(PrefUtils.getString(response, "ret_code"))) {
                // 700108 only shows the server message and keeps the screen open for another try.
                Toast.makeText(PayMain.this, PrefUtils.getString(response, "ret_msg"), Toast.LENGTH_LONG)
                        .show();
            } else if ("700128".equals(PrefUtils.getString(response, "ret_code"))) {
                createFindPayPwdDialog(this, layoutInflater)
                        .show();
            } else if ("100000".equals(PrefUtils.getString(response, "ret_code"))) {
                // 100000 starts a repeat payment. It keeps the password type from the reply and
                // asks for a new SMS code for the last card paid with; the VERIFYCODE success then
                // opens the SMS screen with repayCard and that type. Nothing happens when no card
                // has been paid with yet.
                if (repayCard != null) { // 重复支付，先重新获取验证码
                    repayTypePasswd = PrefUtils.getString(response, "type_passwd");
                    pendingAction = "repay";
                    sendSmsCode(repayCard.getBind_phone(), BankCardUtil.shortCardNo(repayCard.getCard_no()));
                }
            } else { // 支付失败，错误界面
                // Every other code opens the failure screen under request code 9, passing the bank
                // code and agreement number remembered by payByCard and the whole reply as JSON
                // text.
                Intent intent = new Intent(PayMain.this, PayFailure.class);
                intent.putExtra("bankcode", bankCode);
                intent.putExtra("ret_msg", response.toString());
                intent.putExtra("sourceAct", "PayMain");
                intent.putExtra("pay_signedstatus", agreementNo);
                startActivityForResult(intent, 9);
            }
        } else if (TransCode.TRANS_LLWALLET_INIT.getCode()
                .equals(PrefUtils.getString(response, "transcode"))) {
            if (loadingAnimation != null) {
                loadingAnimation.setRepeatCount(0);
            }

            // Any init failure closes the screen, with PAY_TIMEOUT for 999998 and SYSTEM_EXCEPTION
            // otherwise.
            if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
                finish();
                returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
            } else {
                returnResult(new PayResult(ErrorCodes.SYSTEM_EXCEPTION));
                finish();
            }
        }
    }

    /**
     * 加载信用卡
     */
    protected void loadCreditCards() {
        // Shows the expiry and back-number fields that validateForm requires for credit cards, and
        // gives the spinner a fresh copy of the cached credit bank list.
        creditEndDateEdit.setVisibility(View.VISIBLE);
        creditBackNoEdit.setVisibility(View.VISIBLE);

        bankItems = new ArrayList();
        List creditList = BankCardCacheManager.get(getApplicationContext()).getCreditList();
        for (int i = 0; i < creditList.size(); i++) {
            bankItems.add(creditList.get(i));
        }
        bankSpinner.setBankList(bankItems);
    }

    /**
     * 子activity的请求返回处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child screen reports back under the request code it was started with. A result
        // other than RESULT_OK is ignored for every code, and most codes treat auth_state "false"
        // as a timeout that ends the payment. Android delivers this callback before onResume, so
        // flags set here are seen by the refreshCardList that the resume runs.
        switch (requestCode) {
            case 8: // 手势密码验证后支付
                if (resultCode == Activity.RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        // The gesture check passed, so the payment uses the card returned in
                        // PAY_CARD_REQ rather than any card held here.
                        payByCard((BankCard) data.getSerializableExtra("PAY_CARD_REQ"));
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                    }
                }
                break;
            case 1: // 获取验证码界面
                if (resultCode == Activity.RESULT_OK) {
                    if (nobindPayButton != null) {
                        nobindPayButton.setEnabled(true);
                    }

                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        // Only smsAuth_status "pay_sucess" counts as success; any other status
                        // with a true auth_state does nothing.
                        if ("pay_sucess".equals(data.getStringExtra("smsAuth_status"))) { // 短信验证后支付成功
                            handlePaySuccess(data);
                        }
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        // A false auth_state is split by smsAuth_status. Interrupt returns
                        // USER_CANCEL, token miss and exception return PAY_TIMEOUT, and failure
                        // goes to handlePayFailure; any other status does nothing.
                        if ("pay_interrupt".equals(data.getStringExtra("smsAuth_status"))) {
                            returnResult(new PayResult(ErrorCodes.USER_CANCEL));
                            finish();
                        } else if ("pay_tokenmis".equals(data.getStringExtra("smsAuth_status"))) {
                            finish();
                            returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                        } else if ("pay_failure".equals(data.getStringExtra("smsAuth_status"))) { // 支付失败错误界面
                            handlePayFailure(data);
                        } else if ("pay_exception".equals(data.getStringExtra("smsAuth_status"))) {
                            finish();
                            returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                        }
                    }
                }
                break;
            case 2: // 添加银行卡
                if (resultCode == Activity.RESULT_OK) {
                    // Re-enabled before auth_state is checked, so the add button works again after
                    // any OK return.
                    addCardButton.setEnabled(true);
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        showNotBindingAfterAdd();
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                    }
                }
                break;
            case 7:// 设置手势密码返回
                if (resultCode == Activity.RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        if (gestureDialog != null && gestureDialog.isShowing()) {
                            gestureDialog.dismiss();
                        }
                        // The gesture now guards the cards: no prompt on the resume that follows,
                        // and fresh pay info (mod_passwd) before the next pay.
                        getPrefs().edit().putLong("gesture_pwd", SystemClock.elapsedRealtime()).commit();
                        initPay();
                    }
                }
                break;
            case 9: // 支付失败界面返回
                if (resultCode == Activity.RESULT_OK) {
                    // Handles the same three click_btn choices as handlePayFailure, here for the
                    // failure screen launched from onRequestFailure.
                    if ("pay_failure_exit".equals(data.getStringExtra("click_btn"))) {
                        PayResult result = new PayResult();
                        JSONObject json = PrefUtils.parseJson(data.getStringExtra("ret_msg"));
                        result.setDt_order(PrefUtils.getString(json, "dt_order"));
                        result.setInfo_order(PrefUtils.getString(json, "info_order"));
                        result.setMoney_order(PrefUtils.getString(json, "money_order"));
                        result.setNo_order(PrefUtils.getString(json, "no_order"));
                        result.setOid_partner(PrefUtils.getString(json, "oid_partner"));
                        result.setResult_pay(PrefUtils.getString(json, "result_pay"));
                        result.setSettle_date(PrefUtils.getString(json, "settle_date"));
                        result.setSign(PrefUtils.getString(json, "partner_sign"));
                        result.setSign_type(PrefUtils.getString(json, "partner_sign_type"));
                        result.setRet_code(ErrorCodes.TRANS_FAILURE.getCode());
                        result.setRet_msg(ErrorCodes.TRANS_FAILURE.getMessage());
                        returnResult(result);
                        finish();
                    } else if ("pay_failure_othercard".equals(data.getStringExtra("click_btn"))) {
                        if (notBindingScroll != null) {
                            notBindingScroll.scrollTo(0, 0);
                        }
                        if (idCardEdit != null) {
                            idCardEdit.setText("");
                        }
                        if (bindPhoneEdit != null) {
                            bindPhoneEdit.setText("");
                        }
                        if (creditEndDateEdit != null) {
                            creditEndDateEdit.setText("");
                        }
                        if (creditBackNoEdit != null) {
                            creditBackNoEdit.setText("");
                        }
                        if (cardNoEdit != null) {
                            cardNoEdit.setText("");
                            cardNoEdit.requestFocus();
                        }
                    } else if ("pay_failure_modifycardinfo".equals(data.getStringExtra("click_btn"))) {
                    }
                }
                break;
            case 16: // 支付异常
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                    returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                }
                break;
            case 17: // 支付成功
                if (resultCode == Activity.RESULT_OK) {
                    // payResult was filled just before the success screen started under code 17,
                    // either by handlePaySuccess or by the pay success reply.
                    returnResult(payResult);
                    finish();
                }
                break;
            case 6: // 手势验证后重新获取验证码
                if (resultCode == Activity.RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        BankCard cardRequest = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                        // A missing card leaves everything unchanged. Otherwise the new pay
                        // password is copied into selectedCard, and repayFlag makes runStep open
                        // the SMS screen for selectedCard without a new code request once the
                        // minute has passed.
                        if (cardRequest != null) {
                            if (selectedCard != null) {
                                selectedCard.setPay_passwd(cardRequest.getPay_passwd());
                            }
                            repayFlag = true;
                            runStep(4, cardRequest);
                        }
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                    }
                }
                break;
            case 4: // 验证后设置手势密码
                if (resultCode == Activity.RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        BankCard cardRequest = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                        // Verified, so PatternLock opens again in setPwd mode under code 7, whose
                        // success stores gesture_pwd and reruns initPay.
                        Intent intent = new Intent(PayMain.this, PatternLock.class);
                        intent.putExtra("PAY_CARD_REQ", cardRequest);
                        intent.putExtra("", "setPwd");
                        startActivityForResult(intent, 7);
                        overridePendingTransition(
                                R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                    }
                }
                break;
            case 5: // 验证后设置支付密码
                if (resultCode == Activity.RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        // SetPayPwd then runs under code 21, which sets the flag again and reruns
                        // initPay.
                        payPwdChecked = true;
                        BankCard cardRequest = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                        Intent intent = new Intent(PayMain.this, SetPayPwd.class);
                        intent.putExtra("PAY_CARD_REQ", cardRequest);
                        startActivityForResult(intent, 21);
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        returnResult(new PayResult(ErrorCodes.PAY_TIMEOUT));
                    }
                }
                break;
            case 21: // 设置支付密码结束的时候
                if (resultCode == Activity.RESULT_OK) {
                    // Re-running init fetches fresh pay info, and its success refreshes the card
                    // list. The refresh onResume runs first still sees the old pay info, so it
                    // skips the set-password prompt.
                    payPwdChecked = true;
                    initPay(); // 重新加载获取
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before bindViews looks up views. layoutInflater is kept for
        // every dialog built later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_stand_pay_main);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        layoutInflater = getLayoutInflater();
        // 清除获取验证码的记录时间
        getPrefs().edit().putLong("send_sms_by_minitus", 0).commit();
        // bindViews must run before setupViews, which writes to the header views that bindViews
        // finds.
        bindViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the bank spinner and the card adapter if they were created. The spinner exists
        // only after the form was inflated, and the adapter only after a refresh found bound
        // cards.
        super.onDestroy();
        if (bankSpinner != null) {
            bankSpinner.destroy();
        }
        if (cardAdapter != null) {
            cardAdapter.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key never reaches super. If the add-card form was opened from the list, it
        // returns to the list; otherwise it shows the exit dialog. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (nobindCancelButton != null && nobindCancelButton.getVisibility() == View.VISIBLE) {
                showBindingPanel();
            } else {
                createExitDialog(this, layoutInflater)
                        .show();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including after each child activity, so the card
        // area and password prompts follow the latest cached cards and pay info.
        refreshCardList();
    }

}
