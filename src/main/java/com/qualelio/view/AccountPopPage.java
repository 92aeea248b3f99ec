/*
 * Confirmation dialog for deleting one saved login record. onCreate builds the whole view in code:
 * a themed background, a tip image, and cancel and delete buttons. It then wires the buttons by
 * their view ids. Delete removes the history entry at seq from LoginFile and opens a fresh
 * MyAccountPage, so the account list is rebuilt without that entry.
 */
package com.qualelio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualelio.common.CommonLayout;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.LoginFile;

public class AccountPopPage extends Dialog {

	private Context context;
	private LoginFile loginFile;
	private CommonLayout layout;
	/**
	 * Position of the record to delete, passed unchanged to LoginFile.delteLoginHistory.
	 */
	private int seq;
	private RelativeLayout relativeLayout;
	public AccountPopPage(Context context, int theme, LoginFile loginFile, RelativeLayout relativeLayout, int seq) {
		super(context, theme);
		this.context = context;
		this.loginFile = loginFile;
		layout = new CommonLayout(context);
		this.relativeLayout = relativeLayout;
		this.seq = seq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resources are looked up by name within CommonUtil.getPackageName(), and getIdentifier
		// returns 0 when a name is missing.
		context.setTheme(context.getResources().getIdentifier("dim", "style", CommonUtil.getPackageName()));
		RelativeLayout bg = new RelativeLayout(context);
		bg.setBackgroundResource(context.getResources().getIdentifier("tck", "drawable", CommonUtil.getPackageName()));
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bg.setLayoutParams(rLayoutParams);

		RelativeLayout middle = new RelativeLayout(context);
		layout.paddingLayout(middle, 41f, 50f, 41f, 41f);
		// CommonLayout sizes this box, and the buttons below pin to its bottom-left and
		// bottom-right corners.
		layout.commonLayout(middle, 458f, 230f, 0f, 0f, 0f, 0f, -1, -2, -3, -4);
		bg.addView(middle);
		
		ImageView imageViewTip = new ImageView(context);
		imageViewTip.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageViewTip.setImageResource(context.getResources().getIdentifier("sure_delete_h", "drawable", CommonUtil.getPackageName()));
		layout.commonLayout(imageViewTip, 346f, 31f, 0f, 0f, 0f, 0f, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);
		middle.addView(imageViewTip);


		ImageView imageViewCancelBtn = new ImageView(context);
		// Ids 1 and 2 let addListener_DelHistory find the buttons under bg, so they must stay
		// distinct within this view tree.
		imageViewCancelBtn.setId(1);
		imageViewCancelBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageViewCancelBtn.setImageResource(context.getResources().getIdentifier("cancel_button_h", "drawable", CommonUtil.getPackageName()));
		layout.commonLayout(imageViewCancelBtn, 145f, 57f, 0f, 0f, 0f, 0f, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM, -3, -4);
		middle.addView(imageViewCancelBtn);

		ImageView imageViewDelBtn = new ImageView(context);
		imageViewDelBtn.setId(2);
		imageViewDelBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageViewDelBtn.setImageResource(context.getResources().getIdentifier("delete_button_h", "drawable", CommonUtil.getPackageName()));
		layout.commonLayout(imageViewDelBtn, 145f, 57f, 0f, 0f, 0f, 0f, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM, -3, -4);
		middle.addView(imageViewDelBtn);

		addContentView(bg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Listeners are attached only after the buttons are added, because findViewById searches
		// the views already under bg.
		addListener_DelHistory(bg);
	}

	private void addListener_DelHistory(RelativeLayout bg) {
		ImageView cancelBtn = (ImageView) bg.findViewById(1);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ImageView delBtn = (ImageView) bg.findViewById(2);
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the record is removed. The new page reuses the same
				// layout and LoginFile, so it shows the list after deletion.
				dismiss();
				loginFile.delteLoginHistory(seq);
				MyAccountPage myAccountPage = new MyAccountPage(context, relativeLayout, loginFile);
				myAccountPage.showMyaccount();
			}
		});
	}
}
