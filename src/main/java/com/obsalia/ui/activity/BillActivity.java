/*
 * Shows the bill screen as three swipeable pages (TXFragment, FRFragment and CZFragment) in a
 * ViewPager, with three tab labels and an underline image above them. initView finds the views and
 * builds the fragment list, which FragmengAdapter serves to the pager. It also registers a page
 * listener: onPageSelected recolours the labels and records the page in index, and onPageScrolled
 * uses index to place the underline. Tapping a tab layout moves the pager, and tapping the title
 * image closes the screen. initTabLineWidth has to run after bill_img is found, because it sizes
 * that view to one third of the screen width.
 */
package com.obsalia.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.fragment.CZFragment;
import com.obsalia.ui.fragment.FRFragment;
import com.obsalia.ui.fragment.TXFragment;
import com.obsalia.ui.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单界面
 */

public class BillActivity extends BaseActivity{

	/**
	 * 头部图片返回
	 */
	ImageView img_title;


	/**
	 * 提现Fragment
	 */
	TXFragment txFragment;
	/**
	 * frFragment
	 */
	FRFragment frFragment;
	/**
	 * czFragment
	 */
	CZFragment czFragment;
	/**
	 * 
	 * 提现
	 */
	TextView tv_tx;
	/**
	 * 罚款
	 */
	TextView tv_fr;
	/**
	 * 充值
	 */
	TextView tv_cz;

	FragmengAdapter adapter;
	/**
	 * 判断角色
	 */
	private SharedPrefHelper mSh;
	/**
	 * 提现
	 */
	private LinearLayout linear_tx;
	/**
	 * 进价
	 */
	private LinearLayout linear_jj;
	/**
	 * 充值
	 */
	private LinearLayout linear_cz;
	/**
	 * 账单区域，所有角色下均隐藏
	 */
	private LinearLayout linear_zd;

	/**
	 * Holds the three pages in order: position 0 is TXFragment, 1 is FRFragment and 2 is
	 * CZFragment. The tab clicks, the label colours and the underline offsets all index into this
	 * order.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	RelativeLayout bill_relative;

	MyViewPager viewPager;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_bill);
	}

	/**
	 * 标签下划线图片
	 */
	ImageView bill_img;
	/**
	 * Width of the display in pixels. initView sets it first, then initTabLineWidth overwrites it
	 * from DisplayMetrics before any scroll event can read it. It is used to split the underline
	 * track into thirds.
	 */
	private int screenWidth;

	@Override
	public void initView() {
		// 获取窗口信息
		WindowManager wm = this.getWindowManager();
		mSh = SharedPrefHelper.getInstance();
		linear_tx = findViewById(R.id.linear_tx);
		linear_jj = findViewById(R.id.linear_jj);
		linear_cz = findViewById(R.id.linear_cz);
		linear_tx.setOnClickListener(this);
		linear_jj.setOnClickListener(this);
		linear_cz.setOnClickListener(this);
		// 获取屏幕宽度
		screenWidth = wm.getDefaultDisplay().getWidth();

		img_title = findViewById(R.id.bill_title_img);
		img_title.setOnClickListener(this);
		linear_zd = findViewById(R.id.linear_zd);
		// bill_tab_line_iv and bill_img, found further down, point to the same view. The
		// visibility chosen here and the width and margin set through bill_img therefore all act
		// on one image.
		bill_tab_line_iv = findViewById(R.id.bill_tab_line_iv);
		// 判断是否是供货商
		if (mSh.getStoreRole().equals("供货商")) {
			bill_tab_line_iv.setVisibility(View.GONE);
			linear_zd.setVisibility(View.GONE);

		} else {
			bill_tab_line_iv.setVisibility(View.VISIBLE);
			linear_zd.setVisibility(View.GONE);
		}
		bill_relative = findViewById(R.id.bill_relative);
		tv_tx = findViewById(R.id.bill_tx_tv);
		tv_fr = findViewById(R.id.bill_fr_tv);
		tv_cz = findViewById(R.id.bill_cz_tv);
		bill_img = findViewById(R.id.bill_tab_line_iv);

		viewPager = findViewById(R.id.bill_viewpager);

		txFragment = new TXFragment();

		mFragmentList.add(txFragment);

		frFragment = new FRFragment();
		mFragmentList.add(frFragment);
		czFragment = new CZFragment();
		mFragmentList.add(czFragment);
		adapter = new FragmengAdapter(getSupportFragmentManager(), mFragmentList);

		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(0);

		// Runs after bill_img is assigned, since it reads and resizes that view's layout params.
		initTabLineWidth();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int PositionOffsetPixels) {
				// Slides the underline between tab slots, where index is the page selected last
				// and position is the page to the left of the swipe. For example, a screenWidth of
				// 1080 gives 360 per slot, so index 1, position 0 and offset 0.25 yield
				// -(0.75)*360 + 360 = 90. Any pair not listed below leaves the margin as it was.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bill_img.getLayoutParams();

				if ((index == 0 && position == 0)) {
					// The base term uses integer division while the slide term uses a double. For
					// example, 1000 px gives a base step of 333 but a slide term of up to 333.33.
					lp.leftMargin = (int) ((positionOffset) * (screenWidth * 1.0 / 3) + index
							* (screenWidth / 3));

				} else if ((index == 1 && position == 0)) {
					lp.leftMargin = (int) ((-(1 - positionOffset))
							* (screenWidth * 1.0 / 3) + index
							* (screenWidth / 3));

				} else if ((index == 1 && position == 1)) {
					lp.leftMargin = (int) ((positionOffset)
							* (screenWidth * 1.0 / 3) + index * (screenWidth / 3));

				} else if (index == 2 && position == 1) {
					lp.leftMargin = (int) ((-(1 - positionOffset))
							* (screenWidth * 1.0 / 3) + index
							* (screenWidth / 3));

				}

				bill_img.setLayoutParams(lp);
				// The image is set to GONE on every scroll callback, so once the pager moves the
				// underline stays hidden, whatever initView chose.
				bill_img.setVisibility(View.GONE);
			}

			@Override
			public void onPageSelected(int position) {
				// All three labels are reset to the normal colour first, so after the switch
				// exactly one label shows the selected colour.
				resetTextView();
				switch (position) {
				case 0:
					tv_tx
							.setTextColor(getBaseContext().getResources()
									.getColor(R.color.bottom_text_select_color));
					break;
				case 1:
					tv_fr
							.setTextColor(getBaseContext().getResources()
									.getColor(R.color.bottom_text_select_color));
					break;
				case 2:
					tv_cz
							.setTextColor(getBaseContext().getResources()
									.getColor(R.color.bottom_text_select_color));
					break;

				}

				// Stored after recolouring, so the next onPageScrolled call measures from the
				// newly selected page.
				index = position;

			}
		});

	}

	/**
	 * 结算页面下划线
	 */
	private ImageView bill_tab_line_iv;

	/*
	 * 初始化宽度
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);

		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bill_img.getLayoutParams();
		// Each tab gets one third of the width; for example, 1080 px gives a 360 px underline.
		lp.width = screenWidth / 3;
		bill_img.setLayoutParams(lp);
	}

	private void resetTextView() {
		tv_tx.setTextColor(getBaseContext().getResources().getColor(
				R.color.bottom_text_normal_color));
		tv_fr.setTextColor(getBaseContext().getResources().getColor(
				R.color.bottom_text_normal_color));
		tv_cz.setTextColor(getBaseContext().getResources().getColor(
				R.color.bottom_text_normal_color));

	}

	/**
	 * Returns the activity's prebuilt fragment instances instead of creating new ones, so the page
	 * count and order come straight from mFragmentList.
	 */
	class FragmengAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();

		public FragmengAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * Handles clicks from the views that initView registered with this activity. When a tab click
	 * changes the page, the pager's onPageSelected recolours the labels.
	 */
	@Override
	public void onClickEvent(View widget) {
		switch (widget.getId()) {
		case R.id.bill_title_img:
			BillActivity.this.finish();
			break;

		// These cases only fire if listeners are set on the layouts. initView sets click listeners
		// on bill_title_img and on the three tab layouts.
		case R.id.linear_tx:
			viewPager.setCurrentItem(0);
			break;
		// linear_jj selects page 1, which is FRFragment with the label tv_fr.
		case R.id.linear_jj:
			viewPager.setCurrentItem(1);
			break;
		case R.id.linear_cz:
			viewPager.setCurrentItem(2);
			break;

		}

	}

	/**
	 * 每个页卡的index
	 */
	int index;

}
