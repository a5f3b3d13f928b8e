package com.dordenix.arc.sdk;

import android.os.Environment;

public class Constants {
	// The one server setting: runs and tests point it at their own host with -Darc.server=...
	public static final String SERVER = System.getProperty("arc.server", "https://arc.example.com");

	// Web pages; the two %s are the game id and the device id
	public static final String PW_URL_LOGIN = SERVER + "/login?game_id=%s&device_id=%s";
	public static final String PW_URL_LOGOUT = SERVER + "/logout?game_id=%s&device_id=%s";
	public static final String PW_URL_HOME_TO_OPEN = SERVER + "/home?game_id=%s&device_id=%s";
	public static final String PW_URL_GAMES = SERVER + "/games?game_id=%s&device_id=%s";
	public static final String PW_URL_FORUM = SERVER + "/forum?game_id=%s&device_id=%s";
	public static final String PW_URL_MESSAGES = SERVER + "/messages?game_id=%s&device_id=%s";
	public static final String PW_URL_FRIENDS = SERVER + "/friends?game_id=%s&device_id=%s";
	// Home page with the installed-games result ("1:0:1"), then game id and device id
	public static final String PW_URL_HOME_RETURN_CHECK_REAULT = SERVER + "/home?result=%s&game_id=%s&device_id=%s";
	public static final String PW_URL_HOMES = SERVER + "/home";
	public static final String PW_URL_MESSAGE = SERVER + "/home/message";
	// Put in place of "pwearc://editthumbnail-" and "pwearc://fbsdk-login"
	public static final String PW_URL_HOME_TO_REPLACE = SERVER + "/";

	// Calls: guest account JSON {"loginstatus":"guest:uid:name:token:email"}
	public static final String PW_URL_LOGIN_AS_GUEST = SERVER + "/guest?game_id=%s&device_id=%s";
	// HTML with <span>pkg1:pkg2</span>, POSTed
	public static final String PW_URL_HOME_GET_GAMEID = SERVER + "/games/packages?game_id=%s&device_id=%s";
	// uid, token -> {"result":true|false}
	public static final String PW_URL_CHECK_LOGIN_STATUS = SERVER + "/session/check?uid=%s&token=%s";
	// game id -> {"support_email":"..."}
	public static final String PW_URL_SUPPORT_EMAIL = SERVER + "/support/email?game_id=%s";
	// uid, token -> {"count":N}
	public static final String PW_URL_MESSAGE_NUM = SERVER + "/messages/unread?uid=%s&token=%s";

	// Where camera shots for the avatar go before cropping
	public static final String UPLOAD_CAMERA_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/arc/camera";
}
