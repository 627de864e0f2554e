/*
 * Hands out one shared instance, created on the first call under the class lock.
 */
package com.elrinex.sqlite;

import android.content.Context;

public class DBManage {

	private static DBManage instance;

	private DBManage() {
	}

	public static synchronized DBManage getInstance(Context context) {
		if (instance == null) {
			instance = new DBManage();
		}
		return instance;
	}
}
