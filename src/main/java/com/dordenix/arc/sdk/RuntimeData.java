/*
 * Holds the logged-in user for the whole process in one shared instance and mirrors it to a
 * Java-serialized file in the app's private files directory. Setting a user saves it and logging
 * out deletes the file. tryToRecoverUser reloads the saved user into memory, so a login survives
 * restarts.
 */
package com.dordenix.arc.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RuntimeData {
	public static String DEFAULT_INVITE_MESSAGE = "%s wants to play %s with you.";
	private static final RuntimeData instance = new RuntimeData();
	private static final String LAST_USER_FILE_NAME = "Last_User_Info";
	private UserInfo userInfo;
	//保存新消息
	private int msgNum ;
	
	public int getMsgNum() {
		return msgNum;
	}
	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}
	private RuntimeData() {
	}
	
	public static RuntimeData getInstance() {
		return instance;
	}
	
	public boolean isLoggedIn() {
		return userInfo != null;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	/**
	 * Passing null clears the in-memory user but leaves any saved file untouched, because
	 * saveLastUserInfo skips null.
	 */
	public void setUserInfo(Context context, UserInfo userInfo) {
		this.userInfo = userInfo;
		saveLastUserInfo(context, userInfo);
	}
	
	public void logOut(Context context) {
		userInfo = null;
		clearLastUser(context);
	}

	
	private void saveLastUserInfo(Context context, UserInfo userInfo) {
		if (null != userInfo) {
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(
						getLastUserFile(context)));
				out.writeObject(userInfo);
			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				if (null != out) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private File getLastUserFile(Context context) {
		return new File(context.getFilesDir(), LAST_USER_FILE_NAME);
	}

	/**
	 * Returns null when the file is missing, unreadable or holds an unknown class; errors are
	 * printed, not thrown.
	 */
	public UserInfo getLastUser(Context context) {
		UserInfo user = null;

		FileInputStream file = null;
		ObjectInputStream in = null;
		try {
			file = new FileInputStream(getLastUserFile(context));
			in = new ObjectInputStream(file);
			user = (UserInfo) in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (null != file) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return user;
	}

	private void clearLastUser(Context context) {
		final File lastUserFile = getLastUserFile(context);
		if (lastUserFile.exists()) {
			lastUserFile.delete();
		}
	}
	/**
	 * If nothing can be read, any user already in memory is kept.
	 */
	public void tryToRecoverUser(Context context) {
		UserInfo user = getLastUser(context);
		if (null != user) {
			userInfo = user;
		}
	}

}
