/*
 * Keeps login state in a private preferences file: the current user's details, several flags, the
 * device udid, a bound nickname, sharing tokens and a history of up to ten logins. Readers return
 * an empty string or 0 for a missing key, and a fixed default for a missing flag. addLoginRecord
 * writes the history and the current-user keys in one commit. Together with delteLoginHistory it
 * keeps the history packed from seq_1 upward with no gaps.
 */
package com.qualelio.data;

import android.content.Context;
import android.content.SharedPreferences;

/*****************************
* 功能:
* 登陆信息文件（SharedPreferences "loginFile"）
* 历史记录存在 seq_1 .. seq_10 中，依次由旧到新，最新的一条在已用的最大序号中
******************************/
public class LoginFile {

	private SharedPreferences sp;

	public LoginFile(Context context){
		sp = context.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
	}

	//当前登陆用户
	public String getNowUserPlat(){
		return sp.getString("now_plat", "");
	}

	public String getNowUserNick(){
		return sp.getString("now_name", "");
	}

	public String getNowUserAccess_token(){
		return sp.getString("now_token", "");
	}

	public Long getNowUserExpiresTime(){
		return sp.getLong("now_expires", 0);
	}

	public String getNowUserUid(){
		return sp.getString("now_uid", "");
	}

	//标记
	public boolean getIsFirstLogin(){
		// True until the first addLoginRecord sets it to false.
		return sp.getBoolean("isFirstLogin", true);
	}

	public boolean getIsLogout(){
		return sp.getBoolean("isLogout", false);
	}

	public void addLogout(){
		sp.edit().putBoolean("isLogout", true).commit();
	}

	public void updataIsLogout(){
		sp.edit().putBoolean("isLogout", false).commit();
	}

	public boolean getIsLocalLogined(){
		return sp.getBoolean("isLocalLogined", false);
	}

	public void updataIsLocalLogined(){
		sp.edit().putBoolean("isLocalLogined", true).commit();
	}

	//udid
	public String getUdid(){
		return sp.getString("udid", "");
	}

	public void addUdid(String udid){
		sp.edit().putString("udid", udid).commit();
	}

	/**
	 * 添加登陆记录并设为当前用户，最多十条：同一帐号再次登陆时更新它的记录并移到最新，
	 * 已满十条时去掉最旧的一条
	 */
	public void addLoginRecord(String plat, String nick, String userid, String token, String uid, Long expiresTime){
		int count = 0;
		// Counts filled slots from seq_1 upward, judged by a non-empty userid; because the history
		// is packed, the first empty slot marks its end.
		while(count < 10 && !"".equals(sp.getString("seq_" + (count + 1) + "_userid", ""))){
			count++;
		}
		for(int i = 1; i <= count; i++){
			// A record matches only when both platform and user id are equal. The match is removed
			// so that the login is added again as the newest record.
			if(plat.equals(sp.getString("seq_" + i + "_plat", "")) && userid.equals(sp.getString("seq_" + i + "_userid", ""))){
				delteLoginHistory(i);
				count--;
				break;
			}
		}
		// Example: with ten records and a new account, seq_1 is dropped, seq_2..seq_10 move to
		// seq_1..seq_9, and the new record goes to seq_10. With six records and a match at seq_4,
		// seq_5 and seq_6 move down and the record lands in seq_6.
		if(count == 10){
			delteLoginHistory(1);
			count--;
		}
		String seq = "seq_" + (count + 1);
		sp.edit().putString(seq + "_userid", userid).putString(seq + "_plat", plat).putString(seq + "_name", nick)
			.putString(seq + "_token", token).putString(seq + "_uid", uid).putLong(seq + "_expires", expiresTime)
			.putString("now_plat", plat).putString("now_name", nick).putString("now_token", token)
			.putString("now_uid", uid).putLong("now_expires", expiresTime)
			.putBoolean("isFirstLogin", false).commit();
	}

	public String getAccess_token(int seq){
		return sp.getString("seq_" + seq + "_token", "");
	}

	public Long getExpiresTime(int seq){
		return sp.getLong("seq_" + seq + "_expires", 0);
	}

	public String getOtherUid(int seq){
		return sp.getString("seq_" + seq + "_uid", "");
	}

	/**
	 * 删除一条历史记录，后面的记录依次前移
	 */
	public void delteLoginHistory(int seq){
		SharedPreferences.Editor editor = sp.edit();
		String[] keys = {"_userid", "_plat", "_name", "_token", "_uid"};
		for(int i = seq; i <= 10; i++){
			for(String key : keys){
				// Values are read from the committed preferences, not from the pending editor, so
				// slot i+1 still holds its old value when it is copied. Slot 10 is blanked, and
				// all the changes land in one commit.
				editor.putString("seq_" + i + key, i < 10 ? sp.getString("seq_" + (i + 1) + key, "") : "");
			}
			editor.putLong("seq_" + i + "_expires", i < 10 ? sp.getLong("seq_" + (i + 1) + "_expires", 0) : 0);
		}
		editor.commit();
	}

	//绑定的第三方帐号昵称
	public String getBindedNick(){
		return sp.getString("bindedNick", "");
	}

	public void addBindedNick(String nick){
		sp.edit().putString("bindedNick", nick).commit();
	}

	//本地帐号分享用的新浪授权
	public String getLocalShareSinaToken(){
		return sp.getString("localShareSinaToken", "");
	}

	public Long getLocalShareSinaExpiresTime(){
		return sp.getLong("localShareSinaExpires", 0);
	}

	public void addLocalShareSina(String token, Long expiresTime){
		sp.edit().putString("localShareSinaToken", token).putLong("localShareSinaExpires", expiresTime).commit();
	}

	//本地帐号分享用的腾讯授权
	public String getLocalShareTencentToken(){
		return sp.getString("localShareTencentToken", "");
	}

	public Long getLocalShareTencentExpiresTime(){
		return sp.getLong("localShareTencentExpires", 0);
	}

	public void addLocalShareTencent(String token, Long expiresTime){
		sp.edit().putString("localShareTencentToken", token).putLong("localShareTencentExpires", expiresTime).commit();
	}
}
