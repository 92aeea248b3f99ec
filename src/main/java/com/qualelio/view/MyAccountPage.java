/*
 * Builds an account-management screen inside a host RelativeLayout. It inflates the
 * "accountmanager" layout, adds a row for the device login when the current login is local, then
 * adds one row for each stored history slot, and finally sizes the fixed parts of the layout.
 * Every layout, view id, drawable and style is found at run time through getIdentifier with
 * CommonUtil's package name, so the names used here must match the resource files. The back button
 * and the bind and delete buttons hand the same container and LoginFile on to other pages and
 * pop-ups. setMyaccount relies on the inflated layout being present, so showMyaccount calls it as
 * its last step.
 */
package com.qualelio.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualelio.common.CommonLayout;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.LoginFile;
import com.qualelio.data.SdCart;

/**
 * Holds the context, host container and login state, and passes all three on to the pages and
 * pop-ups it opens so that they draw into the same container.
 */
public class MyAccountPage {
	private Context context;
	private RelativeLayout relativeLayout;
	private LoginFile loginFile;
	/**
	 * Created once per page and used for every size, margin and padding call below.
	 */
	private CommonLayout layout;
	
	/**
	 * Only stores references and creates the CommonLayout helper; nothing is drawn until
	 * showMyaccount runs.
	 */
	public MyAccountPage(Context context,RelativeLayout relativeLayout,LoginFile loginFile){
		this.context=context;
		this.relativeLayout=relativeLayout;
		this.loginFile = loginFile;
		layout = new CommonLayout(context);
	}
	
	/**
	 * Rebuilds the whole screen on each call, so calling it again gives a fresh list rather than
	 * duplicate rows.
	 */
	public void showMyaccount(){
		// The container is also handed to other pages, so whatever they drew must be cleared
		// before this layout is added.
		relativeLayout.removeAllViews();
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated view gets no layout params of its own, which is why
		// paramsRelative is supplied when it is added.
		final View view=inflater.inflate(context.getResources().getIdentifier("accountmanager", "layout",CommonUtil.getPackageName()), null);
		RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);		
        relativeLayout.addView(view, paramsRelative);
        
     // 实现返回按键
  		ImageView close_btn = ((ImageView) relativeLayout.findViewById(context
  				.getResources().getIdentifier("back_h", "id",
  						CommonUtil.getPackageName())));
  		// The lookup searches the whole container, which at this point holds only the freshly
  		// inflated view.
  		close_btn.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View view) {
  				// A first-time login goes back to FirstLoginGamePage and any other login to
  				// LoginHistoryPage; both are built fresh with the same container and LoginFile.
  				if(loginFile.getIsFirstLogin()){
  					new FirstLoginGamePage(context,relativeLayout,loginFile).showFirstLoginGame();
  				}else{
  					new LoginHistoryPage(context,relativeLayout,loginFile).showLoginHistory();
  				}
  				
  			}
  		});
        
        // 获取历史登录记录布局
  		LinearLayout login_history_ll = (LinearLayout) relativeLayout
  				.findViewById(context.getResources().getIdentifier("scrollL", "id",
  						CommonUtil.getPackageName()));
  		// The history is read from the shared preferences named "loginFile" in private mode.
  		// It uses keys of the form seq_<n>_userid, seq_<n>_plat and seq_<n>_name for n from 1 to
  		// 10.
  		SharedPreferences sp = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
  		// 匿名登录
  		if (loginFile.getIsLocalLogined()) {
  			RelativeLayout grey_bg_history_rl = new RelativeLayout(context);
  			// The row is full-width with its height fitted to its content. The
  			// 11 matches the spacing used for the history rows below.
  			layout.linearLayout(grey_bg_history_rl, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 11);
  			grey_bg_history_rl
  					.setBackgroundResource(context.getResources().getIdentifier("grey", "drawable",
  							CommonUtil.getPackageName()));
  			login_history_ll.addView(grey_bg_history_rl);
  			
  			// The icon takes id 121 so the label can be placed to its right. RelativeLayout
  			// resolves such rules among the children of one row, so reusing 121 in every history
  			// row below does not clash.
  			ImageView platView = new ImageView(context);
  			platView.setId(121);
  			platView.setScaleType(ImageView.ScaleType.FIT_CENTER);
  			layout.paddingLayout(platView, 0, 8, 0, 8);
  			// The icon is 62 by 62, 8 from the row's left edge; the label's left margin of 50 is
  			// measured from the icon's right side.
  			layout.commonLayout(platView, 62, 62, 8, 0, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL, -3, -4);
  			platView.setImageResource(context.getResources().getIdentifier("local", "drawable",
  					CommonUtil.getPackageName()));
  			grey_bg_history_rl.addView(platView);
  			TextView login_name = new TextView(context);
  			// RIGHT_OF and 121 place the label relative to the icon with id 121. If the
  			// icon's id changes, this last argument must change with it.
  			layout.commonLayout(login_name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50, 0, -1, 0, 0, RelativeLayout.CENTER_VERTICAL, RelativeLayout.RIGHT_OF, 121);
  			// The device model is only the fallback text, and the branch below may replace it with
  			// a nickname.
  			login_name.setText(CommonUtil.model);
  			login_name.setTextColor(Color.parseColor("#F59036"));
  			layout.setFontSize(login_name, 30);
  			grey_bg_history_rl.addView(login_name);
  			
  			String bindedNick = loginFile.getBindedNick();
		    // Name priority for the device entry: the bound nickname first, then SdCart's
		    // nickname, then CommonUtil.model, which was set above. Only when both nicknames are
		    // empty does a bind button appear, at the right of the row.
		    if (!"".equals(bindedNick)) {
		    	login_name.setText(bindedNick);
			} else {
				if (!"".equals(SdCart.getNick())) {	
					login_name.setText(SdCart.getNick());
				} else {
					// The bind button mirrors the delete buttons below: 103 by 51, 16 from the
					// right edge.
					ImageView bind_btn = new ImageView(context);
					bind_btn.setPadding(0, 0, 0, 0);
					bind_btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
					layout.commonLayout(bind_btn, 103, 51, 0, 0, 16, 0, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL, -3, -4);
					bind_btn.setImageResource(context.getResources().getIdentifier("bind",
							"drawable", CommonUtil.getPackageName()));
					grey_bg_history_rl.addView(bind_btn);
					bind_btn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// The listener only shows the pop-up; it does nothing to this row
							// afterwards.
							BindPopPage bindPopPage = new BindPopPage(context,
									context.getResources().getIdentifier(
											"Transparent", "style",
											CommonUtil.getPackageName())
									);
							bindPopPage.show();
						}
					});
				}	
			}
  		}

  		// 历史登录记录
  		for (int i = 10; i > 0; --i) {
  			// Slots are visited from 10 down to 1, so the highest filled slot is drawn at the top.
  			// A slot gets a row only if its user id is non-empty and its platform is not "local";
  			// local logins appear only as the device row above, and only when getIsLocalLogined is
  			// true. Example: slot 7 with plat "local" and slot 3 with plat "sina", both with user
  			// ids, give one row, for slot 3.
  			if (!"".equals(sp.getString("seq_" + i + "_userid", ""))
  					&& !"local".equals(sp.getString("seq_" + i + "_plat","")) ) {
  				// Each history row gets the same full-width sizing, 11 spacing and grey background
  				// as the device row.
  				RelativeLayout grey_bg_history_rl = new RelativeLayout(context);
  				layout.linearLayout(grey_bg_history_rl, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 11);
  				grey_bg_history_rl.setBackgroundResource(context.getResources().getIdentifier("grey", "drawable",
  								CommonUtil.getPackageName()));
  				login_history_ll.addView(grey_bg_history_rl);
  				
  				ImageView platView = new ImageView(context);
  				platView.setId(121);
  				platView.setScaleType(ImageView.ScaleType.FIT_CENTER);
  				layout.paddingLayout(platView, 0, 6, 0, 8);
  				// Unlike the device row, the icon passes -2 where that row passes CENTER_VERTICAL,
  				// and its top padding is 6 rather than 8.
  				layout.commonLayout(platView, 62, 62, 8, 0, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT, -2, -3,-4);
  				
  				// 根据不同的登录方式换不同的图标
  				String plat = sp.getString("seq_" + i + "_plat", "");
  				// Any platform value other than "local" or "sina", including an empty string, gets
  				// the "tencent" icon.
  				if ("local".equals(plat)) {
  					platView.setImageResource(context.getResources().getIdentifier("local","drawable", CommonUtil.getPackageName()));
  				} else if ("sina".equals(plat)) {
  					platView.setImageResource(context.getResources().getIdentifier("sina","drawable", CommonUtil.getPackageName()));
  				} else {
  					platView.setImageResource(context.getResources().getIdentifier("tencent","drawable", CommonUtil.getPackageName()));
  				}
  				grey_bg_history_rl.addView(platView);
  				TextView login_name = new TextView(context);
  				layout.commonLayout(login_name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50, 0, -1, 0, 0, RelativeLayout.CENTER_VERTICAL, RelativeLayout.RIGHT_OF,121);
  				// A missing name key gives an empty label, but the row is still shown.
  				login_name.setText(sp.getString("seq_" + i + "_name", ""));
  				login_name.setTextColor(Color.parseColor("#F59036"));
  				layout.setFontSize(login_name, 30);
  				grey_bg_history_rl.addView(login_name);
  				
  				// The delete button takes the same 103 by 51 size and right-side placement as the
  				// bind button in the device row.
  				ImageView del_btn = new ImageView(context);
  				del_btn.setPadding(0, 0, 0, 0);
  				del_btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
  				layout.commonLayout(del_btn, 103, 51, 0, 0, 16, 0, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL, -3,-4);
  				del_btn.setImageResource(context.getResources().getIdentifier("delete_h","drawable", CommonUtil.getPackageName()));
  				grey_bg_history_rl.addView(del_btn);
  				
  				
  				// The loop counter changes on every pass, so Java does not let the anonymous
  				// listener capture it. Each branch instead hard-codes its own slot number, 10 down
  				// to 1, for AccountPopPage, and going past slot 10 would need both a wider loop
  				// and a new branch.
  				if (i == 10) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 10);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 9) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 9);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 8) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 8);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 7) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 7);
  							accountPopPage.show();

  						}
  					});
  				} 
  				else if (i == 6) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 6);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 5) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 5);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 4) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 4);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 3) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 3);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 2) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 2);
  							accountPopPage.show();

  						}
  					});
  				}
  				else if (i == 1) {
  					del_btn.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {

  							AccountPopPage accountPopPage = new AccountPopPage(
  									context,
  									context.getResources().getIdentifier(
  											"Transparent", "style",
  											CommonUtil.getPackageName()),
  									loginFile,
  									relativeLayout, 1);
  							accountPopPage.show();

  						}
  					});
  				}
  			}
  		}
        // Sizing runs last, after the rows have been added to "scrollL".
        setMyaccount() ;
	}
	
	/**
	 * This sets the fixed design sizes and placement of the inflated account-manager layout through
	 * CommonLayout. It assumes showMyaccount has already inflated "accountmanager" into the
	 * container, so that every id lookup finds a view.
	 */
	public void setMyaccount() {
		// The outer frame is 787 by 551, centred in the host container.
		RelativeLayout accountmanagerLayout = ((RelativeLayout)relativeLayout.findViewById(context.getResources().getIdentifier("accountmanagerLayout", "id", CommonUtil.getPackageName())));
		layout.commonLayout(accountmanagerLayout, 787, 551, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);

		// 返回按钮
		ImageView imageViewBack = ((ImageView) relativeLayout.findViewById(context
				.getResources().getIdentifier("back_h", "id",
						CommonUtil.getPackageName())));
		// FIT_END keeps the back image against the bottom-right of its 164 by 56 box, matching its
		// placement at the parent's right edge, 20 from it and 10 from the top.
		imageViewBack.setScaleType(ImageView.ScaleType.FIT_END);
		layout.paddingLayout(imageViewBack, 0, 0, 0, 0);
		layout.commonImageLayout(imageViewBack, 164, 56, 0, 10, 20, 0, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);

		// 中间部分
		RelativeLayout rLayoutMiddlePart = ((RelativeLayout) relativeLayout
				.findViewById(context.getResources().getIdentifier(
						"middlePart", "id", CommonUtil.getPackageName())));
		// At 631 by 521 inside the 787 by 551 frame, the centred middle part leaves 78 on each
		// side and 15 above and below; its top padding of 10 pushes its content down further.
		layout.commonLayout(rLayoutMiddlePart, 631, 521, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);
		layout.paddingLayout(rLayoutMiddlePart, 0, 10, 0, 0);
		
		// 标题
		ImageView imageViewTitle = ((ImageView) relativeLayout
				.findViewById(context.getResources().getIdentifier(
						"management_account_a", "id", CommonUtil.getPackageName()))
				);
		imageViewTitle.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The title is centred at the top; the white box below is placed relative to this view's
		// id, so the two lookups must use the same name.
		layout.commonLayout(imageViewTitle, 277, 62, 0, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);
		
		// 中间背景
		RelativeLayout scrollBg = ((RelativeLayout) relativeLayout
				.findViewById(context.getResources().getIdentifier(
						"whitebox_c", "id", CommonUtil.getPackageName())));
		// The white box sits 17 below the title. BELOW with the title's id places it relative to
		// that view.
		layout.commonLayout(scrollBg, 628, 385, 0, 17, 0, 0, RelativeLayout.CENTER_HORIZONTAL, -2, RelativeLayout.BELOW, 
				context.getResources().getIdentifier("management_account_a", "id", CommonUtil.getPackageName()));
		
		// 滚动条
		ScrollView scrollView = ((ScrollView) relativeLayout.findViewById(context
				.getResources().getIdentifier("scrollPart", "id",
						CommonUtil.getPackageName())));
		// The scroll view is 552 by 339 and centred in its parent, 76 narrower and 46 shorter than
		// the white box.
		layout.commonLayout(scrollView, 552, 339, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);
		// 标题图片
		ImageView imageViewHisTitle = ((ImageView) relativeLayout
				.findViewById(context.getResources().getIdentifier(
						"login_history_h", "id", CommonUtil.getPackageName()))
				);
		imageViewHisTitle.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The history heading sits at the top left, and "scrollL" is placed below it by the same
		// id.
		layout.commonLayout(imageViewHisTitle, 126, 30, 0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);

		// 历史登录记录布局
		LinearLayout linearLayout = ((LinearLayout) relativeLayout
				.findViewById(context.getResources().getIdentifier("scrollL",
						"id", CommonUtil.getPackageName())));
		// The row list is full width and grows with its rows, starting 5 below the
		// "login_history_h" heading; the scroll view holding it handles any overflow.
		layout.commonLayout(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, -1, -2, 0, 0, RelativeLayout.BELOW, 
				context.getResources().getIdentifier("login_history_h",
						"id", CommonUtil.getPackageName()));
	}

}
