/*
 * A page that inherits BaseFragment and adds no behaviour.
 */
package com.elrinex.fragment;

public class HomeFragment extends BaseFragment {
}
