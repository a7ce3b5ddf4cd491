/*
 * Shows a swipeable run of pages in a ViewPager set up in initView, each page a MyFragment built
 * for its position. PAGE_COUNT fixes the pages at positions 0 to 3, and the other hooks do
 * nothing.
 */
package com.obsalia.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.ui.fragment.MyFragment;

/**
 * 引导页：ViewPager 中依次显示 MyFragment 的各页，最后一页的按钮进入主页面
 */
public class YinDao3Activity extends BaseActivity {
    /**
     * 引导页数量，与 MyFragment 中的图片数量一致
     */
    private static final int PAGE_COUNT = 4;

    private ViewPager viewPager;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_yindao3);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.yindao_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter keeps the fragments it creates in the manager, so this runs
                // only for positions that have no fragment yet.
                return MyFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {

    }
}
