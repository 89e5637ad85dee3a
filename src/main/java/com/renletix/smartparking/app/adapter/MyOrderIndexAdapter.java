/*
 * Feeds a ViewPager the fragments it is given, in list order, and labels each page from a fixed
 * title array by position.
 */
package com.renletix.smartparking.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The order list's tab pages, in the order MyOrderListActivity adds them.
 */
public class MyOrderIndexAdapter extends FragmentPagerAdapter {

	/**
	 * Indexed by page position, so a fragment list longer than five makes getPageTitle throw.
	 */
	private static final String[] TITLES = {"全部", "待付款", "待消费", "收入", "退款"};

	private List<Fragment> fragmentList;

	public MyOrderIndexAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
