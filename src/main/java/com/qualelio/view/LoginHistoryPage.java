/*
 * Builds the login-history screen inside a caller-supplied RelativeLayout and connects its clicks
 * to the login flows. showLoginHistory empties the container and inflates the loginhistory layout.
 * It then walks ten numbered history slots in the loginFile SharedPreferences from 10 down to 1,
 * adding one clickable row for each slot whose stored user id is not empty. Clicking a local row
 * fetches the local user id. Clicking a sina or tencent row rebuilds the global
 * ClassStore.accessToken from the matching LoginFile slot, then either fetches the nickname or
 * starts a fresh authorization. setLoginHistory then positions the inflated views through
 * CommonLayout, and addListener_loginHistory wires the three platform icons and the account
 * button, so both need the layout inflated first.
 */
package com.qualelio.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualelio.common.CommonLayout;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.loginListener.SinaAuthDialogListener;
import com.qualelio.loginListener.TencentAuthDialogListener;
import com.qualelio.outInterface.LoginParams;
import com.qualelio.url.LocalUserId;
import com.qualelio.url.SinaNick;
import com.qualelio.url.TencentNick;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.TencentWeibo;
import com.weibo.android.Weibo;

/**
 * Keeps no view references between calls: inflated views are looked up by resource name inside
 * relativeLayout each time, and rows are rebuilt from preferences. Calling showLoginHistory again
 * redraws the screen from scratch.
 */
public class LoginHistoryPage {
	/**
	 * Used to inflate, resolve resource ids by name, read SharedPreferences and create row views;
	 * it is also passed to every page and listener started from this screen.
	 */
	private Context context;
	/**
	 * Container that hosts this screen. showLoginHistory empties it, and the same container is
	 * handed to LocalUserId, SinaNick, TencentNick, the auth listeners and the follow-on pages,
	 * which draw into it in turn.
	 */
	private RelativeLayout relativeLayout;
	/**
	 * Layout helper built once in the constructor and reused for every sizing and padding call on
	 * this screen.
	 */
	private CommonLayout layout;
	/**
	 * Supplies the per-slot token, expiry and platform user id read when a row is clicked, and the
	 * local-login flag checked by the local icon; it is also forwarded to the auth listeners and
	 * MyAccountPage.
	 */
	private LoginFile loginFile;
	
	/**
	 * Only stores its arguments and creates the CommonLayout; nothing is drawn until
	 * showLoginHistory runs.
	 */
	public LoginHistoryPage(Context context,RelativeLayout relativeLayout,LoginFile loginFile) {
		this.context=context;
		this.relativeLayout=relativeLayout;
		this.loginFile=loginFile;
		layout=new CommonLayout(context);
	}
	
	/**
	 * The suppression covers LayoutParams.FILL_PARENT used for the row width, which is the
	 * deprecated name of MATCH_PARENT.
	 */
	@SuppressWarnings("deprecation")
	public void showLoginHistory(){
		// Removes whatever page the container showed before, so the id lookups below and in the
		// other two methods resolve to this layout's views only.
		relativeLayout.removeAllViews();
		final LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout and every id are resolved by name against CommonUtil.getPackageName() rather
		// than through R constants, so each name used in this class must exist in that package;
		// getIdentifier returns 0 for an unknown name, and inflating resource 0 throws
		// Resources.NotFoundException.
		View view=inflater.inflate(context.getResources().getIdentifier("loginhistory", "layout", CommonUtil.getPackageName()), null);
		// The inflated root is added with wrap-content on both axes; the real sizes of its parts
		// come from the CommonLayout calls in setLoginHistory.
		android.widget.RelativeLayout.LayoutParams layoutParams=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayout.addView(view,layoutParams);
		
		// Container inside the scroll area that receives one row for each non-empty history slot.
		LinearLayout login_history_ll=(LinearLayout)relativeLayout.findViewById(context.getResources().getIdentifier("scrollL", "id", CommonUtil.getPackageName()));
		
		ImageView imageView_plat=null;
		TextView login_name=null;
		String plat=null;
		String userid=null;
		// These locals are reused across iterations. After the loop, grey_bg_history_rl holds the
		// row built last, which is the lowest-numbered non-empty slot, or null when no slot had a
		// user id.
		RelativeLayout grey_bg_history_rl=null;
	
		// History is read straight from the loginFile preferences file, using keys seq_<n>_userid,
		// seq_<n>_plat and seq_<n>_name for n from 1 to 10.
		SharedPreferences preferences_seq_history=context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		// Counting down adds slot 10 first, so it sits at the top of the list and slot 1 sits at
		// the bottom. Empty slots are skipped: a history holding only slots 3 and 7 shows two
		// rows, 7 above 3.
		for(int i=10;i>0;i--){
			userid=preferences_seq_history.getString("seq_"+i+"_userid", "");
			// These three logs run for every slot, empty ones included, and write the stored
			// platform and user id at error level.
			Log.e("seq", i+"");
			Log.e("plat", preferences_seq_history.getString("seq_"+i+"_plat", ""));
			Log.e("userid", userid);
			// A slot counts as present only when its user id is non-empty. Platform and name are
			// not checked, so a slot with an id but no name still gets a row, with an empty label.
			if(!"".equals(preferences_seq_history.getString("seq_"+i+"_userid", ""))){
				grey_bg_history_rl=new RelativeLayout(context);
				// Each row spans the list width and wraps its content height; CommonLayout applies
				// the two remaining values to the row.
				layout.linearLayout(grey_bg_history_rl,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 11);
				// Background drawable is resolved by name like everything else here, so a missing
				// grey drawable yields id 0.
				grey_bg_history_rl.setBackgroundResource(context.getResources().getIdentifier("grey", "drawable", CommonUtil.getPackageName()));
				login_history_ll.addView(grey_bg_history_rl);
				
				imageView_plat=new ImageView(context);
				// Every row reuses id 121 for its icon. RelativeLayout resolves RIGHT_OF only
				// among children of the same parent, and each row is its own RelativeLayout, so
				// the label always lines up with the icon in its own row.
				imageView_plat.setId(121);
				imageView_plat.setScaleType(ScaleType.FIT_CENTER);
				layout.paddingLayout(imageView_plat, 0, 8, 0, 8);
				// Pins the icon to the row's left edge and centres it vertically.
				layout.commonLayout(imageView_plat,62, 62, 8, 0, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL, -3, -4);
				
				// The same platform string picks both the icon here and the click handler below.
				plat=preferences_seq_history.getString("seq_"+i+"_plat", "");
				if("local".equals(plat)){
					imageView_plat.setImageResource(context.getResources().getIdentifier("local", "drawable", CommonUtil.getPackageName()));
				}else if("sina".equals(plat)){
					imageView_plat.setImageResource(context.getResources().getIdentifier("sina", "drawable", CommonUtil.getPackageName()));
				}else{
					imageView_plat.setImageResource(context.getResources().getIdentifier("tencent", "drawable", CommonUtil.getPackageName()));
				}
				grey_bg_history_rl.addView(imageView_plat);
				
				login_name=new TextView(context);
				// RIGHT_OF 121 puts the name right after this row's icon, centred vertically like
				// it.
				layout.commonLayout(login_name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50, 0, -1, 0, 0,RelativeLayout.CENTER_VERTICAL,RelativeLayout.RIGHT_OF,121);
				// The label falls back to an empty string when the slot stores no name.
				login_name.setText(preferences_seq_history.getString("seq_"+i+"_name", ""));
				login_name.setTextColor(Color.parseColor("#F59036"));
				layout.setFontSize(login_name,30);
				grey_bg_history_rl.addView(login_name);
				
				// The handler depends on platform and slot number. The anonymous listeners cannot
				// read the loop counter i, which changes and is not final, so each sina and
				// tencent branch hard-codes its slot. The number given to the LoginFile getters
				// must equal the i tested, or the row would restore a different account. A
				// platform matching none of the branches leaves the row without a click handler.
				if("local".equals(plat)){
					// Local rows need no stored token: the click shows the progress dialog and
					// lets LocalUserId fetch the user id into the same container.
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							// CommonProgressDialog.progressDialog is a static field, so it must
							// already be created when a row is clicked, or show() throws
							// NullPointerException.
							CommonProgressDialog.progressDialog.show();
							LocalUserId localUserId=new LocalUserId(context,relativeLayout);
							localUserId.fetchUserid();
						}
					});
				}else if(i==1&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(1);
							Long expires_in=loginFile.getExpiresTime(1);
							String userid=loginFile.getOtherUid(1);
							
							// The "0" expiry passed to the constructor is replaced at once by the
							// stored expiry time on the next line. The token becomes the global
							// ClassStore.accessToken that SinaNick then reads.
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							// Marks the shared token as sina. The tencent branches set tencent on
							// the same global, so after a history click the tag matches the row
							// clicked.
							ClassStore.accessToken.setPlat("sina");
							// A restored token that still reports a valid session skips the login
							// dialog, and SinaNick fetches the nickname with it. Otherwise a new
							// authorization dialog is opened with the app key and redirect URL
							// from LoginParams.
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								// SinaAuthDialogListener does not keep this LoginFile; the new
								// token is saved later by SinaUserId.
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==2&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(2);
							Long expires_in=loginFile.getExpiresTime(2);
							String userid=loginFile.getOtherUid(2);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==3&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(3);
							Long expires_in=loginFile.getExpiresTime(3);
							String userid=loginFile.getOtherUid(3);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==4&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(4);
							Long expires_in=loginFile.getExpiresTime(4);
							String userid=loginFile.getOtherUid(4);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==5&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(5);
							Long expires_in=loginFile.getExpiresTime(5);
							String userid=loginFile.getOtherUid(5);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==6&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(6);
							Long expires_in=loginFile.getExpiresTime(6);
							String userid=loginFile.getOtherUid(6);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==7&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(7);
							Long expires_in=loginFile.getExpiresTime(7);
							String userid=loginFile.getOtherUid(7);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==8&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(8);
							Long expires_in=loginFile.getExpiresTime(8);
							String userid=loginFile.getOtherUid(8);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==9&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {							
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(9);
							Long expires_in=loginFile.getExpiresTime(9);
							String userid=loginFile.getOtherUid(9);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==10&&"sina".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(10);
							Long expires_in=loginFile.getExpiresTime(10);
							String userid=loginFile.getOtherUid(10);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("sina");
							ClassStore.accessToken.setPlat("sina");
							if (ClassStore.accessToken.isSessionValid()) {
							    SinaNick sinaNickListener=new SinaNick(context,relativeLayout);
							    sinaNickListener.fetchNick();
							} else {
								Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
								weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==1&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(1);
							Long expires_in=loginFile.getExpiresTime(1);
							String userid=loginFile.getOtherUid(1);
							
							// Replaces the global token left by any earlier click, so the row
							// clicked last owns ClassStore.accessToken.
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							// The stored session is reused only when the restored token is valid;
							// otherwise the user goes through tencent authorization again.
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==2&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(2);
							Long expires_in=loginFile.getExpiresTime(2);
							String userid=loginFile.getOtherUid(2);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==3&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(3);
							Long expires_in=loginFile.getExpiresTime(3);
							String userid=loginFile.getOtherUid(3);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==4&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(4);
							Long expires_in=loginFile.getExpiresTime(4);
							String userid=loginFile.getOtherUid(4);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==5&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(5);
							Long expires_in=loginFile.getExpiresTime(5);
							String userid=loginFile.getOtherUid(5);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==6&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(6);
							Long expires_in=loginFile.getExpiresTime(6);
							String userid=loginFile.getOtherUid(6);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==7&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(7);
							Long expires_in=loginFile.getExpiresTime(7);
							String userid=loginFile.getOtherUid(7);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==8&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(8);
							Long expires_in=loginFile.getExpiresTime(8);
							String userid=loginFile.getOtherUid(8);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==9&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(9);
							Long expires_in=loginFile.getExpiresTime(9);
							String userid=loginFile.getOtherUid(9);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}else if(i==10&&"tencent".equals(plat)){
					grey_bg_history_rl.setOnClickListener(new View.OnClickListener() {	
						public void onClick(View v) {
							CommonProgressDialog.progressDialog.show();
							String token=loginFile.getAccess_token(10);
							Long expires_in=loginFile.getExpiresTime(10);
							String userid=loginFile.getOtherUid(10);
							
							ClassStore.accessToken=new Oauth2AccessToken(token,"0",userid);
							ClassStore.accessToken.setExpiresTime(expires_in);
							ClassStore.accessToken.setPlat("tencent");
							if (ClassStore.accessToken.isSessionValid()) {
							    TencentNick tencentNick=new TencentNick(context,relativeLayout);
							    tencentNick.fetchNick();
							} else {
								TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
								tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
							}							
						}
					});
				}
			}
		}
		
		// Both calls look up the inflated views by id, so they must run after the inflation above.
		// Calling either one before showLoginHistory finds no views and fails with
		// NullPointerException on the first call made on a missing view.
		setLoginHistory(grey_bg_history_rl);
		addListener_loginHistory();
	}
	
	@SuppressWarnings("deprecation")
	public void setLoginHistory(View grey_bg_history_rl) {
		// Outer box of the screen, centred in the container.
		RelativeLayout loginHistoryLayout = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("loginHistoryLayout", "id",CommonUtil.getPackageName()));
		layout.commonLayout(loginHistoryLayout, 787, 551, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);
		
		// Account-management button in the top-right corner; addListener_loginHistory later opens
		// MyAccountPage from it.
		ImageView imageViewManage = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("management_account", "id",CommonUtil.getPackageName()));
		imageViewManage.setScaleType(ScaleType.FIT_END);
		layout.paddingLayout(imageViewManage, 0, 0, 0, 0);
		layout.commonImageLayout(imageViewManage, 164, 56, 0, 10, 20, 0,RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);
		
		RelativeLayout rLayoutMiddlePart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("middlePart", "id",CommonUtil.getPackageName()));
		// Inner panel, also centred, that holds the title, the history box and the icon strip.
		layout.commonLayout(rLayoutMiddlePart, 631, 521, 0, 0, 0, 0,RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);
		layout.paddingLayout(rLayoutMiddlePart, 0, 10, 0, 0);
		
		ImageView imageViewTitle = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("login_game_h", "id",CommonUtil.getPackageName()));
		imageViewTitle.setScaleType(ScaleType.FIT_CENTER);
		// Title image at the top centre. Both the white box and the sina and local groups are
		// anchored BELOW its id.
		layout.commonLayout(imageViewTitle, 277, 62, 0, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);	
		
		RelativeLayout scrollBg = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("whitebox_c", "id",CommonUtil.getPackageName()));
		// The white box is placed BELOW login_game_h, so that id must stay in the layout for this
		// rule to resolve.
		layout.commonLayout(scrollBg, 628, 303, 0, 17, 0, 0, RelativeLayout.CENTER_HORIZONTAL, -2, RelativeLayout.BELOW,context.getResources().getIdentifier("login_game_h", "id",CommonUtil.getPackageName()));
		
		ScrollView scrollView = (ScrollView) relativeLayout.findViewById(context.getResources().getIdentifier("scrollPart", "id",CommonUtil.getPackageName()));
		// Scroll view centred in its parent; it holds the row list filled in showLoginHistory.
		layout.commonLayout(scrollView, 552, 256, 0, 0, 0, 0,RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);
		
		ImageView imageViewHisTitle = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("login_history_h", "id",CommonUtil.getPackageName()));
		imageViewHisTitle.setScaleType(ScaleType.FIT_CENTER);
		// History heading pinned top-left; the row list below is anchored under it.
		layout.commonLayout(imageViewHisTitle, 126, 30, 0, 0, 0, 0,RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP, -3, -4);
		
		LinearLayout linearLayout = (LinearLayout) relativeLayout.findViewById(context.getResources().getIdentifier("scrollL", "id",CommonUtil.getPackageName()));
		// The history list sits BELOW the "history" heading image. Its width is match-parent and
		// its height is wrap-content, so it grows with the rows and scrolls inside the ScrollView.
		layout.commonLayout(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 5, -1, -2, 0, 0, RelativeLayout.BELOW,context.getResources().getIdentifier("login_history_h", "id",CommonUtil.getPackageName()));
		
		// Strip with the three login icons, at the bottom centre of its parent.
		RelativeLayout relativeLayoutIcon = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("iconPart", "id",CommonUtil.getPackageName()));
		layout.commonLayout(relativeLayoutIcon, 324, 123, 0, 13, 0, 0,RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM, -3, -4);
		
		RelativeLayout sinaPart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("sinaPart", "id",CommonUtil.getPackageName()));
		// The sina, tencent and local groups sit left, centre and right. Only sina and local also
		// carry a BELOW rule on login_game_h.
		layout.commonLayout(sinaPart, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT, -2, RelativeLayout.BELOW,context.getResources().getIdentifier("login_game_h", "id",CommonUtil.getPackageName()));
		
		ImageView imageViewSina = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("sina", "id",CommonUtil.getPackageName()));
		imageViewSina.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout(imageViewSina, 92, 92, 0, 0, 0, 0, -1, -2, -3, -4);
		
		TextView sina_words = (TextView) relativeLayout.findViewById(context.getResources().getIdentifier("sina_words", "id",CommonUtil.getPackageName()));
		// Each caption is centred under its own icon through a BELOW rule on that icon's id.
		layout.commonLayout(sina_words, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL, -2, RelativeLayout.BELOW,context.getResources().getIdentifier("sina", "id", CommonUtil.getPackageName()));
		// Caption width equals the 92-unit icon width scaled by dWidth over a 960 reference. For
		// dWidth 1280 that gives 92 × 1280 / 960 ≈ 122.7. All three captions reuse this value,
		// matching their 92-unit icons.
		float viewWidth=92.0F * CommonLayout.dWidth / 960.0F;
		CommonLayout.setFontSize(sina_words, 20, 100, viewWidth);

		RelativeLayout tencentPart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("tencentPart", "id",CommonUtil.getPackageName()));
		// The tencent group only gets horizontal centring, with no BELOW rule, unlike the other
		// two groups.
		layout.commonLayout(tencentPart, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL, -2, -3, -4);
		
		ImageView imageViewTencent = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("tencent", "id",CommonUtil.getPackageName()));
		imageViewTencent.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout(imageViewTencent, 92, 92, 0, 0, 0, 0, -1, -2, -3, -4);
		
		TextView tencent_words = (TextView) relativeLayout.findViewById(context.getResources().getIdentifier("tencent_words", "id",CommonUtil.getPackageName()));
		layout.commonLayout(tencent_words, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL, -2, RelativeLayout.BELOW,context.getResources().getIdentifier("tencent", "id",CommonUtil.getPackageName()));
		// Same font call and width as the sina caption, so the three captions stay alike.
		CommonLayout.setFontSize(tencent_words, 20, 100, viewWidth);
		
		RelativeLayout localPart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("localPart", "id",CommonUtil.getPackageName()));
		layout.commonLayout(localPart, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.ALIGN_PARENT_RIGHT, -2, RelativeLayout.BELOW,context.getResources().getIdentifier("login_game_h", "id",CommonUtil.getPackageName()));
		
		ImageView imageViewLocal = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("local", "id",CommonUtil.getPackageName()));
		imageViewLocal.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout( imageViewLocal, 92, 92, 0, 0, 0, 0, -1, -2, -3, -4);
		
		TextView local_words = (TextView) relativeLayout.findViewById(context.getResources().getIdentifier("local_words", "id",CommonUtil.getPackageName()));
		layout.commonLayout(local_words, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL, -2, RelativeLayout.BELOW,context.getResources().getIdentifier("local", "id", CommonUtil.getPackageName()));
		// Local caption uses the same width budget as the others.
		CommonLayout.setFontSize(local_words, 20, 100, viewWidth);
	
	}
	
	/**
	 * Attaches handlers to the fixed icons of the inflated layout; row handlers are set separately
	 * in showLoginHistory. Each lookup expects its view to exist, so this must follow inflation.
	 */
	public void addListener_loginHistory() {
		//本地帐号的监听器
		ImageView icon_phone=(ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("local", "id",CommonUtil.getPackageName()));
		icon_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If LoginFile records a local login, the click goes straight to fetching the user
				// id, like a local history row. Otherwise the local login form is shown.
				if(loginFile.getIsLocalLogined()){
					CommonProgressDialog.progressDialog.show();
					LocalUserId localUserId=new LocalUserId(context,relativeLayout);
					localUserId.fetchUserid();
				}else{
					// The local login page gets a new LoginFile built from the context, not this
					// page's instance.
					LocalLoginPage localLoginPage=new LocalLoginPage(context,relativeLayout,new LoginFile(context));
					localLoginPage.showLocalLogin();
				}
				
			}
		});
        
		//新浪微博的监听器
        ImageView icon_sina=(ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("sina", "id",CommonUtil.getPackageName()));
        // Unlike a sina history row, this icon never reuses a stored token: every click opens a
        // new authorization.
        icon_sina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
                weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
            }
        });
        
        //腾讯微博的监听器
        ImageView icon_tencent=(ImageView)relativeLayout.findViewById(context.getResources().getIdentifier("tencent", "id",CommonUtil.getPackageName()));
		// Same pattern for tencent: every click starts a fresh TencentWeibo authorization,
		// whatever tokens LoginFile holds.
		icon_tencent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				TencentWeibo tencentWeibo=com.weibo.android.TencentWeibo.getInstance(LoginParams.tencentAppKey,LoginParams.tencentRedirectUrl);
				tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
			}
		});
        
        // The account-management button opens MyAccountPage in the same container, with the shared
        // LoginFile.
        ImageView mngAcc=(ImageView)relativeLayout.findViewById(context.getResources().getIdentifier("management_account", "id",CommonUtil.getPackageName()));
        mngAcc.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				MyAccountPage myAccountPage=new MyAccountPage(context,relativeLayout,loginFile);
				myAccountPage.showMyaccount();
			}
		});
	}	
}
