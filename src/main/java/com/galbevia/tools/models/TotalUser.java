/*
 * Pairs an AuthUser with a User; only the User has accessors. The no-argument constructor leaves
 * both null.
 */
package com.galbevia.tools.models;

/**
 * 一个用户的全部信息：第三方账号与用户本身
 */
public class TotalUser {
	private AuthUser authUser;
	private User user;

	public TotalUser() {
	}

	public TotalUser(AuthUser authUser, User user) {
		this.authUser = authUser;
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
