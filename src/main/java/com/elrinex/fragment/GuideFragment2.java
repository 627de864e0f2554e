/*
 * A page that adds nothing of its own to BaseFragment.
 */
package com.elrinex.fragment;

public class GuideFragment2 extends BaseFragment {
}
