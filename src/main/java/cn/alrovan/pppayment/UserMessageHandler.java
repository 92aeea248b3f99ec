/*
 * Handles messages posted to the user-message activity, switching on msg.what to update that
 * activity's views, dialogs and shared request and response messages. Case 110002 reveals the
 * SMS-code area and fills the phone field. Case 110003 forwards an error code, 110004 shows a
 * validation error from the bundle, and 110009 closes the progress dialog. Case 110018 packs the
 * payment state into an intent and routes it by pay type, while unknown codes show a generic
 * plugin error.
 */
package cn.alrovan.pppayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class UserMessageHandler extends Handler
{
	final UserMessageAct activity;

	UserMessageHandler(UserMessageAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 110002: // 获取短信验证码成功
				activity.smsCodeLayout.setVisibility(View.VISIBLE);
				activity.progressDialog.dismiss(); // 去掉对话框
				activity.cellPhoneEdit.requestFocus(); // “手机号”获得焦点

				// 写入手机号
				activity.resetInputViews();
				String cellPhone = activity.responseMessage.getProfileCellPhone();
				// A non-empty profile phone wins, and otherwise the response's phone is shown
				// through showCellPhone.
				if (cellPhone != null && !cellPhone.equals(""))
				{
					activity.cellPhoneEdit.setText(cellPhone);
					activity.cellPhoneEdit.setSelection(cellPhone.length());
				}
				else
				{
					activity.showCellPhone(activity.responseMessage.getCellPhone());
				}

				// 文字提醒
				String msgReceiver = activity.responseMessage.getMessageReceiver();
				if (activity.responseMessage.getMaskPhoneFlag().equals("1"))
				{
					// With mask flag "1", the receiver is rebuilt from the request phone by
					// keeping characters 0–2 and 7–10, so 12345678901 becomes 123****8901.
					msgReceiver = activity.requestMessage.getPhoneNumber().substring(0, 3) + "****" + activity.requestMessage.getPhoneNumber().substring(7, 11);
				}
				activity.dialogUtil.showMessage(activity, activity.dialogCallback, "获取短信验证码成功", "已将验证码发送到" + msgReceiver + ",请注意查收！", false);
				break;

			case 110003:// 请求失败（获取验证码、确认用户信息或授权检查）
			{
				// 根据各种错误码，对控件进行操作
				Bundle bundle = msg.getData();
				// Missing keys fall back to -1 and false.
				int iResult = bundle.getInt("iResult", -1);
				boolean isShowAuth = bundle.getBoolean("isShowAuth", false);
				activity.handleResult(iResult, isShowAuth);
			}
				break;
			case 110004:
				Bundle data = msg.getData();
				activity.errorTitle = data.getString("title");
				activity.errorText = data.getString("text");
				// A missing requestFocus key reads as 0.
				activity.requestFocusOn(data.getInt("requestFocus"));
				activity.dialogUtil.showMessage(activity, activity.dialogCallback, activity.errorTitle, activity.errorText, false);
				activity.progressDialog.dismiss();
				break;
			case 110009:
				// Null and visibility are checked because this code is also sent one second after
				// 110018, when the dialog may already be closed.
				if (activity.progressDialog != null && activity.progressDialog.isShowing())
				{
					activity.progressDialog.dismiss();
				}
				break;
			case 110018:
			{
				Bundle bundle = msg.getData();
				String showPayCard = bundle.getString("show_pay_card");
				// The key is read and forwarded with this exact spelling.
				String showCardholderName = bundle.getString("show_cardholedr_name");
				Intent toPayIntent = new Intent(); // 支付
				Bundle extras = new Bundle();
				// Request, response and error list travel as serializable extras, so whichever
				// path consumes the intent carries the same state, together with the card index
				// and the two display strings.
				extras.putSerializable("bundle_check_phone_requestMessage", activity.requestMessage);
				extras.putSerializable("bundle_check_phone_responseMessage", activity.responseMessage);
				extras.putSerializable("bundle_myAlrovan_errorMessageList", activity.errorMessageList);
				extras.putString("cardindex", activity.responseMessage.getCardIndex());

				extras.putString("show_pay_card", showPayCard);
				extras.putString("show_cardholedr_name", showCardholderName);

				toPayIntent.putExtras(extras);

				// Type 1 asks for confirmation, 2 runs the authorization check on a
				// PayRouteThread, and 3 and 4 both open BankcardPayAct for a result with request
				// code 0. Any other value shows a plugin error.
				switch (Integer.parseInt(activity.responseMessage.getPayType()))
				{
					case 1:

						// 弹出提示框进行提醒用户是否继续
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						// The "确定" label sits on the negative button and "取消" on the positive, so
						// ConfirmPayListener is bound to the negative slot.
						builder.setTitle("提示").
								setMessage("您即将支付 " + activity.responseMessage.getAmount() + " 元,是否确认支付？").
								setNegativeButton("确定", new ConfirmPayListener(this, toPayIntent)).
								setPositiveButton("取消", new CancelPayListener(this));
						activity.showAlertDialog(builder);
						break;

					case 2:
						new PayRouteThread(activity, toPayIntent).start();

						break;

					case 3:
						toPayIntent.setClass(activity, BankcardPayAct.class);
						activity.startActivityForResult(toPayIntent, 0);
						break;

					case 4:
						toPayIntent.setClass(activity, BankcardPayAct.class);
						activity.startActivityForResult(toPayIntent, 0);
						break;

					default:
						activity.dialogUtil.showMessage(activity, activity.dialogCallback, "错误", "插件异常！", true);
						break;
				}

				// Whichever branch ran, the 110009 case closes the progress dialog one second
				// later.
				activity.handler.sendEmptyMessageDelayed(
					110009, 1000L);
			}
				break;
			default:
				// Unknown codes also dismiss the progress dialog.
				activity.dialogUtil.showMessage(activity, activity.dialogCallback, "错误", "插件异常！", true);
				activity.progressDialog.dismiss();
				break;
		}
	}
}
