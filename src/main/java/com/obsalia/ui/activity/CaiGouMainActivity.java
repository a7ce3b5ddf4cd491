/*
 * Hosts three tab fragments (purchase main, collection, orders) in one container and switches
 * between them with show/hide, so each keeps its state. initView recovers existing fragments by
 * tag or creates them with arguments taken from the launching intent. dealLogicAfterInitView then
 * shows the first tab. showTab records the visible index in current and recolours the tab labels.
 */
package com.obsalia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.ui.fragment.CGCollentionFragment;
import com.obsalia.ui.fragment.CGMainFragment;
import com.obsalia.ui.fragment.CGOrderFragment;

/**
 * 采购首页：底部三个标签（采购、收藏、订单），用 show/hide 切换三个 Fragment。
 * 由 CGAddressListActivity 选中地址后打开，extras: FLAG, AID, NAME, MOBILE, LOCALADDRESS, ADDRESS。
 */
public class CaiGouMainActivity extends BaseActivity {

    /**
     * Index-aligned with tabs and fragments; the tags let findFragmentByTag recover the fragments
     * after the activity is recreated.
     */
    private static final String[] TAGS = {"cg_main", "cg_collection", "cg_order"};

    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * -1 means nothing is shown yet, so the first showTab(0) is not skipped by the same-index
     * check.
     */
    private int current = -1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_caigou_main);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void initView() {
        tabs = new TextView[]{
                (TextView) findViewById(R.id.cg_tab_main),
                (TextView) findViewById(R.id.cg_tab_collection),
                (TextView) findViewById(R.id.cg_tab_order)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // getStringExtra returns null for a missing extra, and such nulls are passed on unchanged.
        String aid = getIntent().getStringExtra("AID");
        String localAddress = getIntent().getStringExtra("LOCALADDRESS");
        String address = getIntent().getStringExtra("ADDRESS");

        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[3];
        for (int i = 0; i < 3; i++) {
            // Fragments that were added before recreation come back from the manager; the others
            // are null here and are rebuilt below.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // Arguments are set only on new instances, since restored ones keep their own. The main
        // tab gets the address extras, collection gets only AID, and orders get none.
        if (fragments[0] == null) {
            Bundle mainArgs = new Bundle();
            mainArgs.putString("AID", aid);
            mainArgs.putString("LOCALADDRESS", localAddress);
            mainArgs.putString("ADDRESS", address);
            fragments[0] = new CGMainFragment();
            fragments[0].setArguments(mainArgs);
        }
        if (fragments[1] == null) {
            Bundle collectionArgs = new Bundle();
            collectionArgs.putString("AID", aid);
            fragments[1] = new CGCollentionFragment();
            fragments[1].setArguments(collectionArgs);
        }
        if (fragments[2] == null) {
            fragments[2] = new CGOrderFragment();
        }
    }

    @Override
    public void dealLogicAfterInitView() {
        showTab(0);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.cg_tab_main:
                showTab(0);
                break;
            case R.id.cg_tab_collection:
                showTab(1);
                break;
            case R.id.cg_tab_order:
                showTab(2);
                break;
        }
    }

    /**
     * 显示第 index 个标签，其余隐藏（Fragment 的 onHiddenChanged 会据此刷新）
     */
    private void showTab(int index) {
        // A tap on the tab already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            if (i == index) {
                // Fragments are added on first selection and tagged for later lookup; the first
                // call adds only fragment 0.
                if (f.isAdded()) {
                    ft.show(f);
                } else {
                    ft.add(R.id.cg_main_content, f, TAGS[i]);
                }
            } else if (f.isAdded()) {
                ft.hide(f);
            }
        }
        // Allows the switch even after state has been saved, at the cost that the change may be
        // lost if the activity is later restored.
        ft.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            // The selected label uses caigou_main_color and the others use gray.
            tabs[i].setTextColor(getResources().getColor(
                    i == index ? R.color.caigou_main_color : R.color.gray));
        }
    }
}
