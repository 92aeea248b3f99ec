/*
 * Collects the last payment input for a bank card and shows the outcome. onCreate reads the
 * request, the accumulated response and the error-message map from intent extras. The response's
 * card-check flag then decides whether the screen shows the security-code and validity fields or
 * the password field driven by the on-screen keyboard. The confirm button shows a blocking
 * progress dialog and starts a submit thread. Results come back to the main-looper handler, which
 * closes the dialog and shows either an error alert or the success page. The success page returns
 * RESULT_OK, so the screen that started this one can close as well.
 */
package cn.alrovan.pppayment;

import java.util.HashMap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telrirex.genius.R;

/** 银行卡支付：按应答验证安全码和有效期，或用安全键盘输入支付密码 */
public class BankcardPayAct extends Activity
{
	/**
	 * Bound to the main looper, so background threads can post here and views are touched on the
	 * UI thread. Every message dismisses the progress dialog first, whatever its code.
	 */
	final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			progressDialog.dismiss();
			Bundle bundle = msg.getData();
			if (msg.what == 110004) // 输入有误
			{
				dialogUtil.showMessage(BankcardPayAct.this, dialogCallback, bundle.getString("title"), bundle.getString("text"), false);
			}
			else if (msg.what == 110006) // 支付结果
			{
				int iResult = bundle.getInt("iResult");
				if (iResult == 0)
				{
					showSuccessPage();
				}
				else
				{
					// Nonzero results are looked up in errorMessageList. PaymentClient.request
					// stores the server's retMsg there under the code, or its own text under -1
					// for network or parse failures.
					dialogUtil.showMessage(BankcardPayAct.this, dialogCallback, "支付失败", errorMessageList.get(iResult), false);
				}
			}
		}
	};
	private final DialogUtil dialogUtil = new DialogUtil();
	/**
	 * Both alerts shown from this activity pass false, so closing one leaves the user here to
	 * correct the input and resubmit.
	 */
	private final DialogCallback dialogCallback = new DialogCallback()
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
	final PaymentClient paymentClient = new PaymentClient();

	RequestMessage requestMessage;
	ResponseMessage responseMessage;
	HashMap<Integer, String> errorMessageList;

	EditText cardCheck3Edit; // 安全码
	EditText cardCheck2Edit; // 有效期
	EditText payPasswordEdit;
	PasswordKeyboard passwordKeyboard;
	CheckBox freePwdCheckBox;
	private ProgressDialog progressDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsht_bankcard_pay);
		// The response extra must be present, because its amount and card-check flag are read a
		// few lines below.
		requestMessage = (RequestMessage) getIntent().getSerializableExtra("bundle_check_phone_requestMessage");
		responseMessage = (ResponseMessage) getIntent().getSerializableExtra("bundle_check_phone_responseMessage");
		errorMessageList = (HashMap<Integer, String>) getIntent().getSerializableExtra("bundle_myAlrovan_errorMessageList");

		((TextView) findViewById(R.id.zsht_tv_checkout_counter_bankcard_number)).setText(getIntent().getStringExtra("show_pay_card"));
		((TextView) findViewById(R.id.zsht_tv_checkout_counter_bankcard_name)).setText(getIntent().getStringExtra("show_cardholedr_name"));
		((TextView) findViewById(R.id.zsht_tv_checkout_counter_bankcard_orderAmt)).setText(responseMessage.getAmount() + " 元");

		cardCheck3Edit = (EditText) findViewById(R.id.zsht_tv_checkout_counter_bankcard_security_code);
		cardCheck2Edit = (EditText) findViewById(R.id.zsht_tv_checkout_counter_bankcard_validity);
		payPasswordEdit = (EditText) findViewById(R.id.zsht_ed_checkout_counter_bankcard_password);
		freePwdCheckBox = (CheckBox) findViewById(R.id.zsht_cb_nextAuth);
		passwordKeyboard = new PasswordKeyboard(this, (GridView) findViewById(R.id.zsht_gv_keyboard), payPasswordEdit);

		// 需要验证卡时输入安全码和有效期，否则输入支付密码
		boolean checkCard = responseMessage.getCardCheckFlag().equals("1");
		// Any flag other than exactly "1" shows the password field instead, including the ""
		// default of a fresh ResponseMessage.
		findViewById(R.id.zsht_bankcard_security_code_Layout).setVisibility(checkCard ? View.VISIBLE : View.GONE);
		findViewById(R.id.zsht_bankcard_validity_Layout).setVisibility(checkCard ? View.VISIBLE : View.GONE);
		findViewById(R.id.zsht_bankcard_password_Layout).setVisibility(checkCard ? View.GONE : View.VISIBLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付，请稍候...");
		// The dialog is not cancelable, so it stays up while a submit runs and only the handler
		// dismisses it.
		progressDialog.setCancelable(false);
		findViewById(R.id.zsht_bt_checkout_counter_pay_confirm).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// It is shown before the thread starts, so the non-cancelable dialog covers the
				// button while the request runs.
				progressDialog.show();
				new BankcardPaySubmitThread(BankcardPayAct.this).start();
			}
		});
	}

	/** 校验安全码（3位数字）和有效期（月月年年） */
	boolean checkCardInput(String cardCheck3, String cardCheck2, Bundle bundle, Message msg)
	{
		// Only the first failing field is reported. The title tells an empty field from a
		// malformed one, and sendInputError fills and sends the caller's msg and bundle.
		if (!cardCheck3.matches("\\d{3}"))
		{
			sendInputError(bundle, msg, cardCheck3.equals("") ? "安全码不能为空" : "安全码不正确", "请输入卡背面的3位安全码！");
			return false;
		}
		// Validity is the month followed by a two-digit year. "0916" passes, "1316" fails on month
		// 13 and "916" fails on length; the year itself is not range-checked.
		if (!cardCheck2.matches("(0[1-9]|1[0-2])\\d{2}"))
		{
			sendInputError(bundle, msg, cardCheck2.equals("") ? "有效期不能为空" : "有效期不正确", "请按月月年年输入4位有效期，如0916！");
			return false;
		}
		return true;
	}

	/** 发送输入错误（110004） */
	void sendInputError(Bundle bundle, Message msg, String title, String text)
	{
		// The caller owns msg and its what code. The handler reads the title and text keys set
		// here.
		bundle.putString("title", title);
		bundle.putString("text", text);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Replaces the whole content view, so the input fields and keyboard disappear. The amount
	 * comes from the same ResponseMessage as the order screen.
	 */
	private void showSuccessPage()
	{
		setContentView(R.layout.zsht_success_page);
		((TextView) findViewById(R.id.zsht_tv_success_pointout)).setText("支付成功！已支付 " + responseMessage.getAmount() + " 元。");
		findViewById(R.id.zsht_bt_success).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// UserMessageAct's onActivityResult checks for RESULT_OK and then finishes itself
				// too.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
