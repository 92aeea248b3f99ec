/*
 * Drives UserMessageAct and BankcardPayAct under Robolectric against the server that
 * StandInServer.startLocal starts, with PaymentService refusing payments unless a test allows
 * them. The helpers fill in form fields, press buttons and read the dialog that follows, using
 * UpdateTest's dialog and waitFor, which idle the main looper while they poll. Card numbers ending
 * in 1 to 4 exercise the four pay types, and an ending of 5 exercises an unknown one.
 */
package cn.alrovan.pppayment;

import static cn.alrovan.pppayment.UpdateTest.dialog;
import static cn.alrovan.pppayment.UpdateTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrirex.genius.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PaymentService;
import standin.StandInServer;

/** User details and SMS code, routing by pay type, bank-card pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private static final String ID = "11010119900307123X", PHONE = "13812345678", CODE = "345678";
	private UserMessageAct act;

	@Before
	public void setUp() throws Exception {
		StandInServer.startLocal();
		// Because payments are refused by default, a test reaches the success screen only after it
		// turns acceptance on.
		PaymentService.setAcceptPayments(false);
		act = Robolectric.buildActivity(UserMessageAct.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Presses a button and returns the message of the dialog it leads to, closing that dialog. */
	private static String press(Activity a, int id) throws Exception {
		// The dialog is fetched after the click is handled. Closing it with the positive button
		// means the next press finds a fresh dialog and not this one.
		a.findViewById(id).performClick();
		AlertDialog d = dialog();
		String message = shadowOf(d).getMessage().toString();
		click(d, DialogInterface.BUTTON_POSITIVE);
		return message;
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling runs the work the click posted to the main thread before the caller checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String getCode(String card, String phone) throws Exception {
		type(act, R.id.zsht_ed_user_message_bankcard_card_number, card);
		type(act, R.id.zsht_ed_user_message_IDnumber, ID);
		type(act, R.id.zsht_ed_user_message_realName, "张三");
		type(act, R.id.zsht_ed_user_message_phone_number, phone);
		return press(act, R.id.zsht_bt_user_message_getAuthCode);
	}

	/** Details and SMS code entered for the card, then confirmed. */
	private void confirm(String card) throws Exception {
		getCode(card, PHONE);
		type(act, R.id.zsht_ed_user_message_authCode, CODE);
		// Does not wait; callers read the resulting dialog or started activity themselves.
		act.findViewById(R.id.zsht_bt_user_message_confirm).performClick();
	}

	private Intent started() throws Exception {
		return waitFor(() -> shadowOf(act).getNextStartedActivity());
	}

	private void assertError(String title, int focused, int button) throws Exception {
		act.findViewById(button).performClick();
		assertEquals(title, shadowOf(dialog()).getTitle());
		dialog().dismiss();
		// The failing field must take focus, which is why the test first puts focus elsewhere.
		assertTrue(act.findViewById(focused).isFocused());
	}

	@Test
	public void smsCodeShowsCodeRowAndMaskedReceiver() throws Exception {
		// The receiver is masked by keeping the first three and last four digits, so 13812345678
		// shows as 138****5678.
		assertEquals("已将验证码发送到138****5678,请注意查收！", getCode("6222000000000004", PHONE));
		assertEquals(View.VISIBLE, act.smsCodeLayout.getVisibility());
		assertEquals(PHONE, act.cellPhoneEdit.getText().toString());
	}

	@Test
	public void inputRulesAndServerErrors() throws Exception {
		int card = R.id.zsht_ed_user_message_bankcard_card_number, idNo = R.id.zsht_ed_user_message_IDnumber;
		int phone = R.id.zsht_ed_user_message_phone_number, get = R.id.zsht_bt_user_message_getAuthCode;
		// Focus starts on the name field, so the first check proves that focus moved to the card
		// field.
		act.findViewById(R.id.zsht_ed_user_message_realName).requestFocus();
		assertError("银行卡号不能为空", card, get);
		type(act, card, "6222 0000");
		assertError("银行卡号不正确", card, get);
		type(act, card, "6222000000000004");
		// Sixteen characters, two short of the eighteen-character ID, so it is refused.
		type(act, idNo, "1101011990030712");
		assertError("身份证号不正确", idNo, get);
		type(act, idNo, ID);
		assertError("姓名不能为空", R.id.zsht_ed_user_message_realName, get);
		type(act, R.id.zsht_ed_user_message_realName, "张三");
		// Refused even though it has eleven digits, because it starts with 2.
		type(act, phone, "23812345678");
		assertError("手机号不正确", phone, get);
		// 110003: the server knows no such card; the code row stays hidden
		assertEquals("暂不支持该银行卡，请更换银行卡！", getCode("4111111111111111", PHONE));
		assertEquals(View.GONE, act.smsCodeLayout.getVisibility());
		// a wrong SMS code is refused by the server; the code row is kept
		getCode("6222000000000004", "13812345671");
		// Five digits are refused before any request is made, and focus goes back to the code
		// field.
		type(act, R.id.zsht_ed_user_message_authCode, "12345");
		assertError("验证码不正确", R.id.zsht_ed_user_message_authCode, R.id.zsht_bt_user_message_confirm);
		type(act, R.id.zsht_ed_user_message_authCode, CODE);
		assertEquals("短信验证码错误，请重新获取！", press(act, R.id.zsht_bt_user_message_confirm));
		assertEquals(View.VISIBLE, act.smsCodeLayout.getVisibility());
	}

	@Test
	public void confirmRoutesByPayType() throws Exception {
		// The same activity is reused, and each confirm retypes every field, so earlier values do
		// not carry over.
		for (String card : new String[] { "6222000000000003", "6222000000000004", "6222000000000002" }) {
			confirm(card); // 3 and 4 open the bank-card pay; 2 after the accredit check passes
			Intent pay = started();
			assertEquals(BankcardPayAct.class.getName(), pay.getComponent().getClassName());
			// The pay screen gets a masked card: 6222000000000003 becomes "6222 **** **** 0003",
			// that is the first four digits, three masked groups and substring(12), the last four.
			assertEquals("6222 **** **** " + card.substring(12), pay.getStringExtra("show_pay_card"));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 110009
		// After a second of virtual time, the progress dialog must be closed.
		assertFalse(act.progressDialog.isShowing());

		confirm("6011000000000002"); // 2: accredit check fails
		assertEquals("该银行卡未开通授权支付，请更换银行卡！", shadowOf(dialog()).getMessage());
		dialog().dismiss();

		confirm("6222000000000001"); // 1: asks first
		assertEquals("您即将支付 6.00 元,是否确认支付？", shadowOf(dialog()).getMessage());
		click(dialog(), DialogInterface.BUTTON_POSITIVE); // 取消
		// Cancelling must start no activity. The second confirm then takes the other button and
		// reaches the pay screen.
		assertNull(shadowOf(act).getNextStartedActivity());
		confirm("6222000000000001");
		click(dialog(), DialogInterface.BUTTON_NEGATIVE); // 确定
		assertEquals(BankcardPayAct.class.getName(), started().getComponent().getClassName());

		confirm("6222000000000005"); // any other type
		assertEquals("插件异常！", shadowOf(dialog()).getMessage());
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The unknown-type error closes the details screen once its dialog is acknowledged.
		assertTrue(act.isFinishing());
	}

	private BankcardPayAct pay(String card) throws Exception {
		confirm(card);
		// Builds BankcardPayAct from the intent the details screen started, so it receives extras
		// such as show_pay_card.
		return Robolectric.buildActivity(BankcardPayAct.class, started()).setup().get();
	}

	private static void keys(BankcardPayAct pay, String keys) {
		ViewGroup grid = pay.findViewById(R.id.zsht_gv_keyboard);
		for (char k : keys.toCharArray()) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				Button key = (Button) grid.getChildAt(i);
				// Clicks every grid button whose label matches the character; 'D' stands for the
				// delete key labelled 删除.
				if (key.getText().toString().equals(k == 'D' ? "删除" : String.valueOf(k))) {
					key.performClick();
				}
			}
		}
	}

	@Test
	public void bankcardPayRefusedUnlessServerAccepts() throws Exception {
		BankcardPayAct pay = pay("6222000000000004");
		keys(pay, "123456");
		pay.freePwdCheckBox.setChecked(true);
		// Payments are refused since setUp, so the refusal is shown and the screen stays open for
		// the retry below.
		assertEquals("银行拒绝了本次支付，订单未支付！", press(pay, R.id.zsht_bt_checkout_counter_pay_confirm));
		PaymentService.setAcceptPayments(true);
		pay.findViewById(R.id.zsht_bt_checkout_counter_pay_confirm).performClick();
		TextView done = waitFor(() -> pay.findViewById(R.id.zsht_tv_success_pointout));
		assertEquals("支付成功！已支付 6.00 元。", done.getText().toString());
		pay.findViewById(R.id.zsht_bt_success).performClick();
		// Leaving the success screen reports RESULT_OK to the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void bankcardPayInputRules() throws Exception {
		PaymentService.setAcceptPayments(true); // what is refused here is the input
		BankcardPayAct pay = pay("6222000000000004"); // pay password
		int ok = R.id.zsht_bt_checkout_counter_pay_confirm;
		// A pay-password card hides the security-code fields.
		assertEquals(View.GONE, pay.findViewById(R.id.zsht_bankcard_security_code_Layout).getVisibility());
		assertEquals("请输入支付密码！", press(pay, ok));
		keys(pay, "1234567D");
		// Five masked characters are expected: the field takes six digits, the seventh is not
		// added, and the delete removes one.
		assertEquals("*****", pay.payPasswordEdit.getText().toString());
		assertEquals("请输入6位支付密码！", press(pay, ok));

		pay = pay("6222000000000003"); // card checks
		assertEquals(View.GONE, pay.findViewById(R.id.zsht_bankcard_password_Layout).getVisibility());
		assertEquals("请输入卡背面的3位安全码！", press(pay, ok));
		type(pay, R.id.zsht_tv_checkout_counter_bankcard_security_code, "12");
		assertEquals("请输入卡背面的3位安全码！", press(pay, ok));
		type(pay, R.id.zsht_tv_checkout_counter_bankcard_security_code, "123");
		// Month 13 is invalid, so the validity is refused even though it has four digits.
		type(pay, R.id.zsht_tv_checkout_counter_bankcard_validity, "1316");
		assertEquals("请按月月年年输入4位有效期，如0916！", press(pay, ok));
		type(pay, R.id.zsht_tv_checkout_counter_bankcard_validity, "0916");
		pay.findViewById(ok).performClick(); // the server decrypts both checks
		// pay is reassigned above, so the lambda needs this effectively final copy.
		BankcardPayAct p = pay;
		waitFor(() -> p.findViewById(R.id.zsht_tv_success_pointout));
	}
}
