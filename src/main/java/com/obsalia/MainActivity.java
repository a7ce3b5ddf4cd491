/*
 * Hosts four bottom tabs over one content container. initView adds one fragment per tab under a
 * fixed tag, hides them all and commits at once. dealLogicAfterInitView then checks the first tab,
 * which fires onCheckedChanged to show it. TAB_IDS and fragments are matched by index, so the tab
 * at TAB_IDS[i] always shows fragments[i]. Switching tabs only shows and hides fragments; none is
 * removed or recreated.
 */
package com.obsalia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.ui.fragment.MsgFragment;
import com.obsalia.ui.fragment.OrderFragment;
import com.obsalia.ui.fragment.ShopFragment;
import com.obsalia.ui.fragment.UserFragment;

/**
 * 主页面：底部四个标签（店铺、订单、商品、我的），各自的 Fragment 在启动时全部加入，切换时显示或隐藏
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Order must match fragments below: the goods tab at index 2 pairs with MsgFragment.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_shop, R.id.main_tab_order, R.id.main_tab_goods, R.id.main_tab_user};
    private final Fragment[] fragments = {new ShopFragment(), new OrderFragment(), new MsgFragment(), new UserFragment()};
    private RadioGroup mTabs;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void initView() {
        mTabs = findViewById(R.id.main_tabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After the activity is recreated, the fragment manager already holds the fragments
            // under these tags. Reusing them keeps a second copy from being added to main_content.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            if (restored != null) {
                fragments[i] = restored;
                transaction.hide(restored);
            } else {
                transaction.add(R.id.main_content, fragments[i], "main_tab_" + i).hide(fragments[i]);
            }
        }
        // commitNow attaches every fragment synchronously, so they exist before the first tab is
        // checked.
        transaction.commitNow();
        mTabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void dealLogicAfterInitView() {
        mTabs.check(TAB_IDS[0]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            RadioButton tab = findViewById(TAB_IDS[i]);
            // Example: checking main_tab_order makes only i = 1 selected, so OrderFragment is
            // shown and the other three are hidden.
            boolean selected = TAB_IDS[i] == checkedId;
            tab.setTextColor(getResources().getColor(selected ? R.color.bottom_text_select_color : R.color.bottom_text_normal_color));
            if (selected) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onClickEvent(View view) {
    }
}
