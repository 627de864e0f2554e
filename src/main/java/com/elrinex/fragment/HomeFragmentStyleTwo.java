/*
 * A page with only the behaviour BaseFragment gives it.
 */
package com.elrinex.fragment;

public class HomeFragmentStyleTwo extends BaseFragment {
}
