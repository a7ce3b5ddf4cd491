/*
 * Gives every subclass one creation order. onCreate registers the activity with AppManager, then
 * runs setContentLayout, dealLogicBeforeInitView, initView and dealLogicAfterInitView, so initView
 * can look up views from the layout set just before. onDestroy closes any progress dialog and
 * removes the activity from AppManager's stack. Clicks on views that use the activity as their
 * listener are routed to onClickEvent.
 */
package com.obsalia.framwork.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obsalia.framwork.appmanager.AppManager;

/**
 * @ClassName: BaseActivity
 * 所有页面的基类：setContentLayout → dealLogicBeforeInitView → initView → dealLogicAfterInitView
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentLayout();
        dealLogicBeforeInitView();
        initView();
        dealLogicAfterInitView();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    public abstract void setContentLayout();

    public abstract void dealLogicBeforeInitView();

    public abstract void initView();

    public abstract void dealLogicAfterInitView();

    public abstract void onClickEvent(View view);

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        showProgressDialog("请稍候…");
    }

    public void showProgressDialog(String msg) {
        // Closing the previous dialog first keeps at most one open and its reference from being
        // lost.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        // show() throws BadTokenException when the activity's window is no longer valid, for
        // example while it is finishing. The failure is only logged.
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts from nothing.
        progressDialog = null;
    }
}
