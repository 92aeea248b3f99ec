/*
 * Collects card, ID, name, phone and SMS code, then drives the first payment requests. Both
 * buttons validate on the UI thread, show a non-cancelable progress dialog and call PaymentClient
 * on a new thread. Results go to UserMessageHandler as messages, and errors are wrapped by
 * handlePayError. requestMessage, responseMessage and errorMessageList are shared across these
 * calls, so each request sees fields stored by earlier ones. A RESULT_OK from the payment screen
 * closes this screen too.
 */
package cn.alrovan.pppayment;

import java.util.HashMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.telrirex.genius.R;

/** 用户信息：银行卡号、身份证号、姓名、手机号，获取短信验证码后确认，按支付方式进入支付 */
public class UserMessageAct extends Activity
{
	final UserMessageHandler handler = new UserMessageHandler(this);
	final DialogUtil dialogUtil = new DialogUtil();
	final DialogCallback dialogCallback = new DialogCallback()
	{
		@Override
		public void onDialogClosed(boolean finish)
		{
			if (finish)
			{
				finish();
			}
		}
	};

	/**
	 * Reused for every request. Validation writes the inputs here, and each call changes only the
	 * function code.
	 */
	RequestMessage requestMessage = new RequestMessage();
	ResponseMessage responseMessage = new ResponseMessage();
	/**
	 * Filled by PaymentClient.request on failure and read by handleResult using the same code.
	 */
	HashMap<Integer, String> errorMessageList = new HashMap<Integer, String>(); // 错误码对应的提示
	private final PaymentClient paymentClient = new PaymentClient();

	ProgressDialog progressDialog;
	View smsCodeLayout;
	EditText cellPhoneEdit;
	private EditText cardNumberEdit;
	private EditText idNumberEdit;
	private EditText realNameEdit;
	private EditText smsCodeEdit;

	String errorTitle;
	String errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsht_user_message);
		cardNumberEdit = (EditText) findViewById(R.id.zsht_ed_user_message_bankcard_card_number);
		idNumberEdit = (EditText) findViewById(R.id.zsht_ed_user_message_IDnumber);
		realNameEdit = (EditText) findViewById(R.id.zsht_ed_user_message_realName);
		cellPhoneEdit = (EditText) findViewById(R.id.zsht_ed_user_message_phone_number);
		smsCodeLayout = findViewById(R.id.zsht_authcodeLayout);
		smsCodeEdit = (EditText) findViewById(R.id.zsht_ed_user_message_authCode);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user waits for the background request; handleResult dismisses it.
		progressDialog.setCancelable(false);

		// 获取短信验证码
		findViewById(R.id.zsht_bt_user_message_getAuthCode).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The SMS code is not required yet, so only the four identity fields are checked.
				if (!checkUserInput(false))
				{
					return;
				}
				progressDialog.setMessage("正在获取短信验证码，请稍候...");
				progressDialog.show();
				new Thread()
				{
					@Override
					public void run()
					{
						// The function code is set on the worker thread just before the call. The
						// same requestMessage already carries the validated inputs.
						requestMessage.setFunctionCode("570001");
						int iResult = paymentClient.request(errorMessageList, requestMessage, responseMessage);
						if (iResult == 0)
						{
							// Success is signalled with an empty message carrying no data.
							handler.sendEmptyMessage(110002);
						}
						else
						{
							// false hides the SMS-code row when the error is shown; see
							// handleResult.
							handlePayError(iResult, false);
						}
					}
				}.start();
			}
		});

		// 确认用户信息
		findViewById(R.id.zsht_bt_user_message_confirm).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The six-digit SMS code is required as well at this step.
				if (!checkUserInput(true))
				{
					return;
				}
				String card = cardNumberEdit.getText().toString().trim();
				// Masked from the trimmed card: "1234567890123456" becomes "1234 **** **** 3456".
				// The 13-digit minimum in validation guarantees both substrings exist.
				final String showPayCard = card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4);
				final String showName = realNameEdit.getText().toString().trim();
				progressDialog.setMessage("正在提交，请稍候...");
				progressDialog.show();
				new Thread()
				{
					@Override
					public void run()
					{
						requestMessage.setFunctionCode("570002");
						int iResult = paymentClient.request(errorMessageList, requestMessage, responseMessage);
						if (iResult != 0)
						{
							// true keeps the SMS-code row visible, so the user can correct the
							// code and retry.
							handlePayError(iResult, true);
							return;
						}
						// The masked card and holder name travel under the same keys
						// BankcardPayAct later reads from its intent extras.
						Message msg = handler.obtainMessage(110018);
						Bundle bundle = new Bundle();
						bundle.putString("show_pay_card", showPayCard);
						bundle.putString("show_cardholedr_name", showName);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	/** 校验输入，有误时发送110004；无误时写入请求报文 */
	private boolean checkUserInput(boolean withSmsCode)
	{
		// Each field is trimmed before it is checked and stored.
		String card = cardNumberEdit.getText().toString().trim();
		String idNumber = idNumberEdit.getText().toString().trim();
		String name = realNameEdit.getText().toString().trim();
		String phone = cellPhoneEdit.getText().toString().trim();
		String smsCode = smsCodeEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one error is posted. The SMS
		// check runs only when withSmsCode is true. The ID accepts 15 digits, or 17 digits plus a
		// digit or X/x. The phone must be 1 followed by ten digits.
		if (!checkField(card, "\\d{13,19}", R.id.zsht_ed_user_message_bankcard_card_number, "银行卡号", "13至19位数字的银行卡号")
				|| !checkField(idNumber, "\\d{15}|\\d{17}[0-9Xx]", R.id.zsht_ed_user_message_IDnumber, "身份证号", "15位或18位身份证号")
				|| !checkField(name, ".+", R.id.zsht_ed_user_message_realName, "姓名", "持卡人的真实姓名")
				|| !checkField(phone, "1\\d{10}", R.id.zsht_ed_user_message_phone_number, "手机号", "11位手机号")
				|| withSmsCode && !checkField(smsCode, "\\d{6}", R.id.zsht_ed_user_message_authCode, "验证码", "6位短信验证码"))
		{
			return false;
		}
		requestMessage.setCardNumber(card);
		requestMessage.setIdNumber(idNumber);
		requestMessage.setRealName(name);
		requestMessage.setPhoneNumber(phone);
		// Stored even when it was not validated, so the first request carries whatever is in the
		// SMS box, possibly blank.
		requestMessage.setSmsCode(smsCode);
		return true;
	}

	private boolean checkField(String value, String pattern, int viewId, String fieldName, String hint)
	{
		if (value.matches(pattern))
		{
			return true;
		}
		// Posted to the handler rather than shown directly. The failing field's view id goes along
		// under requestFocus.
		Message msg = handler.obtainMessage(110004);
		Bundle bundle = new Bundle();
		// An empty phone gives "手机号不能为空", and "12345" gives "手机号不正确".
		bundle.putString("title", fieldName + (value.equals("") ? "不能为空" : "不正确"));
		bundle.putString("text", "请输入" + hint + "！");
		bundle.putInt("requestFocus", viewId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return false;
	}

	/** 重新获取验证码后清空验证码和手机号，手机号随后按应答写回 */
	void resetInputViews()
	{
		smsCodeEdit.setText("");
		cellPhoneEdit.setText("");
	}

	/** 显示银行预留手机号 */
	void showCellPhone(String cellPhone)
	{
		cellPhoneEdit.setText(cellPhone);
		// Moves the cursor to the end of the inserted number.
		cellPhoneEdit.setSelection(cellPhone.length());
	}

	void requestFocusOn(int viewId)
	{
		findViewById(viewId).requestFocus();
	}

	void showAlertDialog(AlertDialog.Builder builder)
	{
		builder.show();
	}

	/** 按错误码提示；isShowAuth：是否保留验证码一行 */
	void handleResult(int iResult, boolean isShowAuth)
	{
		// Closes the progress dialog opened by either button before the alert appears.
		progressDialog.dismiss();
		smsCodeLayout.setVisibility(isShowAuth ? View.VISIBLE : View.GONE);
		// false: closing the alert keeps this screen open.
		dialogUtil.showMessage(this, dialogCallback, "提示", errorMessageList.get(iResult), false);
	}

	/** 后台线程中的错误交给画面（110003） */
	void handlePayError(int iResult, boolean isShowAuth)
	{
		// Runs on worker threads and packs the code and the SMS-row choice under iResult and
		// isShowAuth for the UI thread.
		Message msg = handler.obtainMessage(110003);
		Bundle bundle = new Bundle();
		bundle.putInt("iResult", iResult);
		bundle.putBoolean("isShowAuth", isShowAuth);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** 授权检查（功能码570003），在后台线程中调用 */
	int checkAccredit()
	{
		// Uses the shared request, so the card and identity fields from the confirm step are sent
		// again.
		requestMessage.setFunctionCode("570003");
		return paymentClient.request(errorMessageList, requestMessage, responseMessage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK, such as the one from BankcardPayAct's success page, is passed up and
		// closes this screen. Any other result leaves the user here.
		if (resultCode == RESULT_OK) // 支付成功
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
