/*
 * A page that inherits BaseFragment unchanged and adds nothing.
 */
package com.elrinex.fragment;

public class ServeFragment2 extends BaseFragment {
}
