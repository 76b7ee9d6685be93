/*
 * Stores app settings and the logged-in user in one private SharedPreferences file through static
 * getters and setters. init must run first, because every accessor reads the static preferences
 * field, which is null until then. Each setter opens an editor, writes one key and applies it, so
 * the in-memory value changes at once while the disk write happens in the background. The
 * synchronized methods share the class lock. Users are kept as Gson JSON strings.
 */
package com.lorrarex.gaia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrarex.gaia.api.response.User;
import com.google.gson.Gson;

public class Config {
	
	private static SharedPreferences preferences;
	private static String channel;

	public static void init(Context app) {
		preferences = app.getSharedPreferences("gaia_config",Context.MODE_PRIVATE);
	}

	public synchronized static void setUserToken(String value) {
		SharedPreferences.Editor editor = preferences.edit();
		// Null and empty tokens are both stored as the empty string, which getUserToken also
		// returns when nothing was stored, so callers test for emptiness rather than null.
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		editor.putString("user_token", value);
		editor.apply();
	}

	public synchronized static String getGetuiToken() {
		return preferences.getString("getui_token", "");
	}

	
	public synchronized static String getUserToken() {
		return preferences.getString("user_token", "");
	}
	
	public synchronized static void setUser(User value) {
		SharedPreferences.Editor editor = preferences.edit();
		// A null user is written as the empty string so that getUser reads it back as null.
		editor.putString("user_data", value == null ? "" : new Gson().toJson(value));
		editor.apply();
	}

	public synchronized static User getUser() {
		String value = preferences.getString("user_data", "");
		// Returns null both when no user was saved and after setUser(null); otherwise it rebuilds
		// the User from its JSON.
		return TextUtils.isEmpty(value) ? null : new Gson().fromJson(value, User.class);
	}

    public synchronized static void setHasInvitedFriend(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("has_invited_friend",value);
		editor.apply();
	}

	public synchronized static boolean hasInvitedFriend(){
		return preferences.getBoolean("has_invited_friend",false);
	}

	public synchronized static void setSynchroContactTime(long value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("synchro_contact_time",value);
		editor.apply();
	}

	/**
	 * Returns 0 when no sync time has been stored.
	 */
	public synchronized static long getSynchroContactTime(){
		return preferences.getLong("synchro_contact_time",0);
	}

	public synchronized static void setRefuseReadContacts(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("refuse_read_contacts",value);
		editor.apply();
	}

	public synchronized static boolean isRefuseReadContacts(){
		return preferences.getBoolean("refuse_read_contacts", false);
	}

	public synchronized static void setSaveVideo(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("save_video",value);
		editor.apply();
	}

	public synchronized static void setGprsPlay(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("gprs_play",value);
		editor.apply();
	}


	/**
	 * Defaults to true when unset, as isAutoSound does; the other boolean flags default to false.
	 */
	public synchronized static boolean isSaveVideo(){
		return preferences.getBoolean("save_video",true);
	}

	public synchronized static void setAutoSound(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("auto_sound",value);
		editor.apply();
	}

	public synchronized static void setLocalAvatarPath(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("local_avatar_path",value);
		editor.apply();
	}

	public synchronized static void setGprsTipPlay(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("gprs_tip_play",value);
		editor.apply();
	}

	public synchronized static String getLocalAvatarPath(){
		return preferences.getString("local_avatar_path","");
	}

	public synchronized static boolean isAutoSound(){
		return preferences.getBoolean("auto_sound",true);
	}

	public synchronized static boolean isGprsPlay(){
		return preferences.getBoolean("gprs_play",false);
	}

	public static boolean isGprsTipPlay(){
		return preferences.getBoolean("gprs_tip_play",false);
	}

	public synchronized static String getChannel(){
		// channel is only assigned here, so the first call sets this fixed value and later calls
		// return it.
		if(TextUtils.isEmpty(channel)) {
			channel = "yingyongbao";
		}
		return channel;
	}
}
