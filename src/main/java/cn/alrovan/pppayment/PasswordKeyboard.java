/*
 * Grid adapter that acts as an on-screen keypad for the payment password. Each key button edits
 * inputChars. After every tap the password field is rewritten with one asterisk per entered
 * character, so the real digits are kept only in the list. getEncryptedPassword joins the list and
 * RSA-encrypts it with the server key for the request.
 */
package cn.alrovan.pppayment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.telrirex.genius.R;

/** 输入支付密码的安全键盘：按键在网格中，密码框只显示“*” */
class PasswordKeyboard extends BaseAdapter
{
	/**
	 * The empty entry keeps its grid slot but is rendered invisible.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除" };

	/**
	 * Holds at most six characters. Digits are appended only while the list has fewer than six,
	 * and 删除 removes the last one, doing nothing on an empty list.
	 */
	final ArrayList<Character> inputChars = new ArrayList<Character>(); // 已输入的密码字符

	private final Activity activity;
	private final EditText passwordEdit;

	PasswordKeyboard(Activity activity, GridView grid, EditText passwordEdit)
	{
		this.activity = activity;
		this.passwordEdit = passwordEdit;
		// Registering itself as the adapter makes the grid call getView once for each key.
		grid.setAdapter(this);
	}

	@Override
	public int getCount()
	{
		return KEYS.length;
	}

	@Override
	public Object getItem(int position)
	{
		return KEYS[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final String key = KEYS[position];
		// Each call inflates a fresh button with its own listener bound to that key.
		Button button = (Button) activity.getLayoutInflater().inflate(R.layout.zsht_griditems, parent, false);
		button.setText(key);
		button.setVisibility(key.equals("") ? View.INVISIBLE : View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (key.equals("删除"))
				{
					if (!inputChars.isEmpty())
					{
						inputChars.remove(inputChars.size() - 1);
					}
				}
				else if (inputChars.size() < 6)
				{
					inputChars.add(key.charAt(0));
				}
				// The mask length follows the list: after three digits the field shows "***". The
				// six-character cap keeps the substring within "******".
				passwordEdit.setText("******".substring(0, inputChars.size()));
			}
		});
		return button;
	}

	/** 支付密码加密 */
	byte[] getEncryptedPassword()
	{
		StringBuilder password = new StringBuilder();
		for (char c : inputChars)
		{
			password.append(c);
		}
		// Encrypts the UTF-8 bytes of the digits with PaymentClient's RSA public key.
		return PaymentClient.cipher(password.toString().getBytes(StandardCharsets.UTF_8));
	}
}
