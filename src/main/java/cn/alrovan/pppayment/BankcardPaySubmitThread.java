/*
 * Submits a bank-card payment off the UI thread. It reads the card-check fields or the payment
 * password from the activity and validates and encrypts them. It then fills the activity's shared
 * request message, submits it through the payment client and posts the integer result to the
 * activity's handler with what 110006.
 */
package cn.alrovan.pppayment;

import android.os.Bundle;
import android.os.Message;

class BankcardPaySubmitThread extends Thread
{
	final BankcardPayAct activity;

	BankcardPaySubmitThread(BankcardPayAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		super.run();
		// The message and bundle are created before validation so the same pair can be handed to
		// checkCardInput or sendInputError on the early-return paths.
		Message msg = activity.handler.obtainMessage(); // 用于与UI通讯
		Bundle bundle = new Bundle();

		msg.what = 110004;
		String cardPayFreePwd = ""; // 画面上是否勾选小额免密，勾选：1；未勾选：0
		byte[] zhimaPwd = null; // 支付密码加密
		String cardCheck3 = activity.cardCheck3Edit.getText().toString();
		String cardCheck2 = activity.cardCheck2Edit.getText().toString();

		// When the flag is "1", only the two encrypted card-check values are sent, and the
		// password stays null and the free-password flag stays "". Otherwise the check fields go
		// out as typed, alongside the password.
		if (activity.responseMessage.getCardCheckFlag().equals("1"))
		{ // 需要验证
			if (!activity.checkCardInput(cardCheck3, cardCheck2, bundle, msg))
			{
				return;
			}
			cardCheck3 = activity.paymentClient.encrypt(cardCheck3);
			cardCheck2 = activity.paymentClient.encrypt(cardCheck2);
		}
		else
		{ // 不需要验证
			// 支付密码非空校验
			if (activity.payPasswordEdit.getText().toString().equals(""))
			{
				activity.sendInputError(bundle, msg, "支付密码不能为空", "请输入支付密码！");
				return;
			}

			// 支付密码位数需要6位
			if (activity.passwordKeyboard.inputChars.size() < 6)
			{
				activity.sendInputError(bundle, msg, "支付密码位数不正确", "请输入6位支付密码！");
				return;
			}

			zhimaPwd = activity.passwordKeyboard.getEncryptedPassword(); // 支付密码加密

			if (activity.freePwdCheckBox.isChecked())
			{
				cardPayFreePwd = "1";
			}
			else
			{
				cardPayFreePwd = "0";
			}
		}

		activity.requestMessage.setFunctionCode("570004");
		activity.requestMessage.setPayPassword(zhimaPwd); // 支付密码
		activity.requestMessage.setFreePwdFlag(cardPayFreePwd); // 是否勾选小额免密
		activity.requestMessage.setCardCheck2(cardCheck2);
		activity.requestMessage.setCardCheck3(cardCheck3);
		int iResult = activity.paymentClient.submitBankcardPay(activity, activity.requestMessage, activity.responseMessage);

		// The code is passed through unchanged, and the handler decides what it means.
		bundle.putInt("iResult", iResult);
		msg.setData(bundle);
		msg.what = 110006;
		activity.handler.sendMessage(msg);
	}
}
