/*
 * A BaseFragment page with no members of its own.
 */
package com.elrinex.fragment;

public class ZhaoshengFragment2 extends BaseFragment {
}
