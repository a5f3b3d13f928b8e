package com.dordenix.arc.sdk;

import java.io.Serializable;

// The logged-in ARC user; RuntimeData writes it to a file, so it stays Serializable
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String token;
	private String email;
	private PWUserType userType;
	// Cookies of the ARC pages, kept after each page load
	private String cookie;

	public String getGameUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public PWUserType getUserType() {
		return userType;
	}

	public void setUserType(PWUserType userType) {
		this.userType = userType;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	// Token and cookie are left out: this string goes to logs and labels
	@Override
	public String toString() {
		return "UserInfo{uid=" + uid + ", name=" + name + ", email=" + email
				+ ", userType=" + userType + "}";
	}
}
