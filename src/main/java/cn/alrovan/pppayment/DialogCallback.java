package cn.alrovan.pppayment;

/** 提示框关闭时的回调 */
interface DialogCallback
{
	/** @param finish 是否要结束当前画面 */
	void onDialogClosed(boolean finish);
}
