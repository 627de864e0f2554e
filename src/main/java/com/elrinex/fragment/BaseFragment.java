package com.elrinex.fragment;

import android.support.v4.app.Fragment;

/**
 * The pages that MainActivity2 shows in its main_container.
 */
public class BaseFragment extends Fragment {

	/**
	 * Called by MainActivity2.handleBack on the page that back leaves.
	 */
	public void onBeSwitched() {
	}
}
