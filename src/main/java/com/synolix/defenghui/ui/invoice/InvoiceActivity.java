/*
 * Hosts a two-tab invoice screen: initData builds the two fragments and pairs them by position
 * with the titles in TITLE through a pager adapter, then ties the TabLayout to the ViewPager.
 * onStart adjusts the tab indicator once the TabLayout has been laid out.
 */
package com.synolix.defenghui.ui.invoice;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.base.BaseFragmentPagerAdapter;
import com.synolix.defenghui.ui.invoice.fragment.InvoiceHistoryFragment;
import com.synolix.defenghui.ui.invoice.fragment.InvoiceManageFragment;
import com.synolix.defenghui.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InvoiceActivity extends BaseActivity {

	/**
	 * Titles are matched to pages by index, so this order must follow the order in which initData
	 * adds the fragments: history first, then management.
	 */
	private static final String[] TITLE = {"发票记录","发票管理"};

	// 布局控件
	@ViewInject(R.id.tabLayout_invoice)
	TabLayout mTabLayout;
	@ViewInject(R.id.viewPager_invoice)
	ViewPager mViewPager;

	@Override
	protected void initTitleBar() {
		setBack();
		setTitle("我的发票");
	}

	@Override
	protected void initListener() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new InvoiceHistoryFragment());
		list.add(new InvoiceManageFragment());
		// The adapter gets the titles as a list and the fragments separately through setData; both
		// lists must have the same length and order.
		BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(TITLE));
		adapter.setData(list);
		mViewPager.setAdapter(adapter);
		// Runs after setAdapter, so the tabs are built from the adapter's pages and titles.
		mTabLayout.setupWithViewPager(mViewPager);
	}

	@Override
	protected void onStart() {
		// Posted rather than called directly, so the indicator change runs after the TabLayout has
		// been measured and its tab views exist.
		mTabLayout.post(new Runnable() {
			@Override
			public void run() {
				Utils.setIndicator(mTabLayout,50,50);
			}
		});
		super.onStart();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice;
	}

	@Override
	public void onClick(View v) {
		
	}

}
