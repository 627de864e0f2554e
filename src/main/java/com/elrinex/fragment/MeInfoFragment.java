/*
 * A page that takes everything from BaseFragment and adds nothing.
 */
package com.elrinex.fragment;

public class MeInfoFragment extends BaseFragment {
}
