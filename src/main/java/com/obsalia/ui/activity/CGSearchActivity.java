/*
 * Runs a search screen for shops and their goods. It shows two flow layouts of keyword chips built
 * from a fixed word list, and a tapped chip writes its word into the search field. Each non-empty
 * edit of that field sends a `CGsearch` request with the address id from the intent and hides the
 * chip panel. A successful response gets a new `MyAdapter`, which draws one row per shop with a
 * strip of its goods. Tapping a shop opens `CGGoodsActivity`, and tapping a good opens
 * `CGGoodDetailActivity` with both the good and its shop.
 */
package com.obsalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.adapter.CGGrridviewAdapter;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.ShopSearchModel;
import com.obsalia.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CGSearchActivity extends BaseActivity {

    ListView cg_search_result;
    TextView cg_search_cancel;
    EditText et_seach_content;
    LinearLayout cg_heat_search;
    LinearLayout cg_history_search;
    LinearLayout cg_linear;
    FlowLayout flowLayout;
    FlowLayout flowlayout1;
    /**
     * Keyword labels for the chips in both flow layouts; `MyLisenner` looks a label up by the loop
     * index it was given, so chip order must match this list's order.
     */
    List<String> classify_list;
    /**
     * Latest result rows; set to the response when it has rows, or to a new empty list when a
     * success carries none.
     */
    List<CGModel> list;
    DisplayMetrics dm;
    int length;
    MyAdapter myAdapter;
    /**
     * Read from the "ADDRESSID" extra when present, otherwise stays null; passed unchanged to
     * every search request.
     */
    private String addressid;
    /**
     * Recomputed for each row bound in `getView` from that row's goods count.
     */
    int gridviewWidth;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cg_search);
    }

    @Override
    public void initView() {
        // `hasExtra` is checked first so a missing extra leaves `addressid` at its default null.
        if (getIntent().hasExtra("ADDRESSID")) {
            addressid = getIntent().getStringExtra("ADDRESSID");
        }
        cg_linear = findViewById(R.id.cg_linear);
        cg_linear.setVisibility(View.VISIBLE);
        cg_search_cancel = findViewById(R.id.cg_search_cancel);
        cg_search_cancel.setOnClickListener(this);
        et_seach_content = findViewById(R.id.et_seach_content);
        // The search fires on text edits rather than on a submit key, so a chip tap (which calls
        // `setText`) also starts a search.
        et_seach_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every non-empty change sends its own request, so typing three characters sends
                // three queries, and each successful response replaces the adapter in the order it
                // arrives.
                if (editable.length() > 0) {
                    CGsearch(et_seach_content.getText().toString(), addressid);
                    cg_linear.setVisibility(View.GONE);
                }
            }
        });
        classify_list = new ArrayList<String>();
        classify_list.add("牛奶");
        classify_list.add("香蕉");

        classify_list.add("香蕉");
        classify_list.add("苹果");
        classify_list.add("方便面");
        classify_list.add("口香糖");
        classify_list.add("酱油");
        classify_list.add("好丽友派");

        // Captured after all labels are added, so it equals the final list size.
        length = classify_list.size();
        flowLayout = findViewById(R.id.flowlayout);
        flowlayout1 = findViewById(R.id.flowlayout1);
        cg_heat_search = findViewById(R.id.cg_heat_search);
        cg_history_search = findViewById(R.id.cg_history_search);
        cg_history_search = findViewById(R.id.cg_history_search);
        cg_search_result = findViewById(R.id.cg_search_result);

        // Builds one chip per label for the first flow layout: 30dp high, 10dp left/top/right
        // margins, 15dp horizontal padding, grey 16sp single-line text. At density 2.0 that is a
        // 60px height and 20px margins.
        for (int i = 0; i < classify_list.size(); i++) {
            int height = dip2px(this, 30);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, height);
            lp.setMargins(dip2px(this, 10), dip2px(this, 10),
                    dip2px(this, 10), 0);
            TextView tv = new TextView(this);
            tv.setPadding(dip2px(this, 15), 0, dip2px(this, 15),
                    0);
            tv.setTextColor(Color.parseColor("#808080"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int index = (int) (Math.random() * length);
            tv.setText(classify_list.get(i));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLines(1);
            tv.setBackgroundResource(R.drawable.cg_search_tv_shape);
            // `true` marks chips from the first flow layout; the index `i` is the label's position
            // in `classify_list`.
            tv.setOnClickListener(new MyLisenner(i, true));
            flowLayout.addView(tv, lp);
        }
        // Same chip styling for the second flow layout, with listeners built with `false`.
        for (int i = 0; i < classify_list.size(); i++) {
            int height = dip2px(this, 30);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, height);
            lp.setMargins(dip2px(this, 10), dip2px(this, 10),
                    dip2px(this, 10), 0);
            TextView tv = new TextView(this);
            tv.setPadding(dip2px(this, 15), 0, dip2px(this, 15),
                    0);
            tv.setTextColor(Color.parseColor("#808080"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int index = (int) (Math.random() * length);
            tv.setText(classify_list.get(i));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLines(1);
            tv.setBackgroundResource(R.drawable.cg_search_tv_shape);
            tv.setOnClickListener(new MyLisenner(i, false));
            flowlayout1.addView(tv, lp);
        }
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        // Only the cancel view is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.cg_search_cancel:
                finish();
                break;

        }
    }

    /**
     * Sends the keyword and address id through `BusinessRequest.CGSearch` and updates the result
     * list from the typed callbacks.
     */
    public void CGsearch(String key, String addressid) {
        BusinessRequest.CGSearch(key, addressid, new ApiCallBack2<List<CGModel>>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(List<CGModel> param) {
                super.onMsgSuccess(param);
                // A non-empty response gets a fresh adapter, which also rebuilds the image loader
                // options. An empty success only resets `list` and leaves the current adapter
                // attached.
                if (param != null && param.size() > 0) {
                    list = param;
                    myAdapter = new MyAdapter(CGSearchActivity.this, list);
                    cg_search_result.setAdapter(myAdapter);
                } else {
                    list = new ArrayList<CGModel>();
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<CGModel>> result) {
                super.onResultNullOrEmptyList(result);
                // An empty or null result removes the adapter from the list view, so results from
                // an earlier query are cleared.
                cg_search_result.setAdapter(null);
            }
        });
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of `dip2px` with the same rounding: 45px at density 3.0 gives 15.0 + 0.5, so
        // 15dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Fills `dm` with the default display's metrics.
     */
    private void getScreenDen() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    private int dp2px(int dpValue) {
        // `applyDimension` returns an unrounded float, and the cast truncates it: 140dp at density
        // 2.625 is 367.5, which becomes 367px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Binds one `CGModel` shop per row, reusing row views through a holder stored as the view tag.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<CGModel> list;
        ImageLoader imageLoader;
        DisplayImageOptions options;
        CGGrridviewAdapter adapter;

        public MyAdapter(Context context, List<CGModel> list) {
            this.context = context;
            this.list = list;
            // Runs on each construction, which happens on every non-empty search result.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // One drawable serves as the loading, empty-URI and failure placeholder. Images are
            // cached in memory and on disc, and RGB_565 uses two bytes per pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_head)
                    .showImageForEmptyUri(R.drawable.img_head)
                    .showImageOnFail(R.drawable.img_head)
                    .cacheInMemory(true).cacheOnDisc(true)
                     .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so an adapter holding no rows draws nothing.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchHolder vh;
            // A new row inflates the layout once and caches its child views in the holder; a
            // recycled row reads them back from the tag.
            if (convertView == null) {
                vh = new SearchHolder();
                convertView = View.inflate(context, R.layout.caigou_adapter,
                        null);
                vh.cg_relative = convertView.findViewById(R.id.cg_relative);
                vh.cg_compty_name = convertView.findViewById(R.id.cg_compty_name);
                vh.cg_cb = convertView.findViewById(R.id.cg_cb);
                vh.hsv = convertView.findViewById(R.id.hsv);
                vh.cg_send_money = convertView.findViewById(R.id.cg_send_money);
                vh.cg_send_time = convertView.findViewById(R.id.cg_send_time);
                vh.linear = convertView.findViewById(R.id.liear);
                convertView.setTag(vh);
            } else {
                vh = (SearchHolder) convertView.getTag();
            }
            // The goods strip is rebuilt on every bind because a recycled row still holds the
            // previous shop's goods.
            addItem(list.get(position).goods, vh.linear, position, list);
            vh.cg_send_time.setVisibility(View.GONE);
            //设置gridview的宽度
            if (list.get(position).goods.size() < 6) {
                // Under six goods the width is 140dp per good plus 4dp per good, so three goods at
                // density 2.0 give 840 + 24 = 864px. Six or more are capped at six widths plus
                // 20dp: 1680 + 40 = 1720px.
                gridviewWidth = dp2px(140) * list.get(position).goods.size() + dp2px(4 * list.get(position).goods.size());
            } else {
                gridviewWidth = dp2px(140) * 6 + dp2px(20);
            }
            // Only the string "0" leaves the checkbox unchecked; any other `fav` value checks it.
            // `toString` is called on `fav`, so a null `fav` would throw here.
            if (list.get(position).fav.toString().equals("0")) {
                vh.cg_cb.setChecked(false);
            } else {
                vh.cg_cb.setChecked(true);
            }
            // Listeners are recreated on each bind so a recycled row acts on its current position
            // and model, not the old ones.
            vh.cg_cb.setOnClickListener(new MycheckLisenner(position,list));
            vh.cg_compty_name.setText(list.get(position).name);
            vh.cg_relative.setOnClickListener(new MyClickListener(position, list.get(position)));
            vh.cg_send_money.setText("起送价:" + list.get(position).startPrice);
            return convertView;
        }

        /**
         * The parameter `list` hides the adapter's field: here it is the goods of one shop, while
         * `cgModel` is the full shop list. `removeAllViews` must run first, or rebinding would
         * append a second copy of the goods.
         */
        public void addItem(List<ShopSearchModel> list, LinearLayout mLinearLayout, int position, List<CGModel> cgModel) {
            LayoutInflater inflater = LayoutInflater.from(CGSearchActivity.this);
            mLinearLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View view = inflater.inflate(R.layout.cg_gridview_adapter, null);
                ImageView cg_head = view.findViewById(R.id.cg_head);
                TextView cb_name = view.findViewById(R.id.cb_name);
                TextView cg_price = view.findViewById(R.id.cg_price);
                TextView cg_guige = view.findViewById(R.id.cg_guige);
                // Loads the good's head picture asynchronously with the shared options, so the
                // placeholder shows until the image arrives.
                imageLoader.displayImage(list.get(i).headPic, cg_head, options);
                cb_name.setText(list.get(i).name);
                cg_guige.setText("规格:" + list.get(i).spec);
                cg_price.setText(list.get(i).price);
                // Each good's listener gets the row position and the shop list, so the detail
                // screen receives both the good and its shop.
                view.setOnClickListener(new OnImgClickListener(position, list.get(i), cgModel));
                mLinearLayout.addView(view);
            }
        }

        public class OnImgClickListener implements View.OnClickListener {
            private int position;
            private ShopSearchModel model;
            private List<CGModel> list;

            public OnImgClickListener(int position, ShopSearchModel model, List<CGModel> list) {
                this.position = position;
                this.model = model;
                this.list = list;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CGSearchActivity.this,
                        CGGoodDetailActivity.class);
                intent.putExtra("GOODMODEL", model);
                // The shop is looked up from the list at click time by the stored row position.
                intent.putExtra("SHOP", list.get(position));
                startActivity(intent);
            }
        }

    }

    /**
     * Opens the goods screen for a whole shop, passing the row's `CGModel` as "CGMODEL".
     */
    public class MyClickListener implements View.OnClickListener {
        private CGModel model;
        private int position;

        public MyClickListener(int position, CGModel model) {
            this.position = position;
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(CGSearchActivity.this, CGGoodsActivity.class);
            intent.putExtra("CGMODEL", model);
            startActivity(intent);
        }
    }

    /**
     * Writes the label at `position` into the search field; the field's watcher then runs the
     * search.
     */
    class MyLisenner implements View.OnClickListener {
        int position;
        boolean flag;

        public MyLisenner(int position, boolean flag) {
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View view) {
            TextView str = (TextView) view;
            if (flag) {
                et_seach_content.setText(classify_list.get(position));
            } else {
                et_seach_content.setText(classify_list.get(position));
            }
        }
    }
}
