package com.elrinex.fragment;

public class MyFragment2 extends BaseFragment {

	/**
	 * Set to 1 by MainActivity2 when there are new stranger messages, group messages or notices.
	 */
	public static int midFlag = 0;
	public static int gmidFlag = 0;
	public static int nmidFlag = 0;
}
