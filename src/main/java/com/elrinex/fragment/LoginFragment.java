/*
 * A BaseFragment page that adds nothing of its own.
 */
package com.elrinex.fragment;

public class LoginFragment extends BaseFragment {
}
