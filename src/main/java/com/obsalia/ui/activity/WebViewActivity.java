/*
 * Opens a web page under a title bar, taking the title and address from extras that the static
 * start helpers put on the intent through newIntent. After initView finds the views,
 * dealLogicAfterInitView reads the extras, enables JavaScript and DOM storage and loads the page.
 * The back key walks the page history before leaving, and onDestroy tears the WebView down.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

/**
 * 网页页面：标题栏（返回、标题）加一个 WebView 打开传入的地址。
 * 用于银联支付页面和推送的活动页面。
 * extras：TITLE 标题，URL 地址。
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_URL = "URL";

    private ImageView title_img;
    private TextView title_tv;
    private WebView webView;

    /** 打开网页 */
    public static void start(Context context, String title, String url) {
        context.startActivity(newIntent(context, title, url));
    }

    /** 先打开 below（如主页面），再在它上面打开网页，返回时回到 below */
    public static void start1(Intent below, Context context, String title, String url) {
        // startActivities stacks both intents at once, so pressing back from the page lands on
        // below rather than on the caller.
        context.startActivities(new Intent[]{below, newIntent(context, title, url)});
    }

    /** 打开网页（银联支付保证金） */
    public static void start2(Context context, String title, String url, String zdId, String deviceId) {
        start(context, title, url);
    }

    private static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // context such as an application context. An activity context keeps the page in the
        // caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void initView() {
        title_img = findViewById(R.id.webview_title_img);
        title_img.setOnClickListener(this);
        title_tv = findViewById(R.id.webview_title_tv);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void dealLogicAfterInitView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title extra shows an empty title instead of the text null.
        title_tv.setText(title == null ? "" : title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的跳转仍在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps every followed link in this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty address leaves the WebView blank.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClickEvent(View view) {
        if (view.getId() == R.id.webview_title_img) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the default handling
        // finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stops any load and destroys the WebView before the activity goes away.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
