/*
 * Shows a pull-to-refresh list of favourited shops for the address id in the fragment arguments,
 * loaded 15 at a time through BusinessRequest.getCollention. Pulling down reloads page 1. Reaching
 * the last item or pulling up asks for the adapter's next page; isLoading drops overlapping
 * load-mores, and the adapter's isLoadOver flag narrows the list to pull-from-start only. Each row
 * shows the shop name, a favourite checkbox wired to toggleCollect, and a horizontal strip of
 * goods; tapping the row or a goods cell, or scrolling the strip to its end, opens another
 * activity. The adapter's list is shared by reference with every click listener and is changed in
 * place by toggleCollect.
 */
package com.obsalia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.activity.CGGoodDetailActivity;
import com.obsalia.ui.activity.CGGoodsActivity;
import com.obsalia.ui.adapter.CGGrridviewAdapter;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.ShopSearchModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CGCollentionFragment extends BaseFragment {
    private MyAdapter adapter;
    private Bundle bundle;
    private String addressId;
    private LayoutInflater mInflater;
    EmptyLayout emptyLayout;
    private PullToRefreshListView plv;
    private ListView mLv;
    /**
     * Set in initView; while true, onHiddenChanged repeats the delayed pull each time the fragment
     * is shown again.
     */
    private boolean isFirst;
    private boolean enabled = false;
    /**
     * Guards load-more requests only; a refresh ignores it. It is cleared in the request's
     * onFinish.
     */
    private boolean isLoading;
    /**
     * Filled by getScreenDen, which the adapter constructor calls before reading density from it.
     */
    DisplayMetrics dm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before initView, which uses it to inflate the empty view.
        mInflater = LayoutInflater.from(getActivity());
        View view = View.inflate(getActivity(), R.layout.fragment_collention, null);
        initView(view);
        // Must follow initView, because initData works on the plv found there.
        initData();
        return view;
    }

    private void initView(View view) {
        isFirst = true;
        bundle = getArguments();
        // The fragment needs arguments holding "AID"; without arguments getArguments() returns
        // null and this line throws.
        addressId = bundle.getString("AID");
        plv = view.findViewById(R.id.plv);
        mLv = plv.getRefreshableView();
        // initData, which runs next, widens this to BOTH.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated without a parent and handed to the list, which shows it while the adapter has
        // no rows.
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
        // Waits half a second, posted to the current thread's looper, before running the list's
        // animated pull.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                plv.smoothScrollPull();
            }
        }, 500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Repeats the delayed pull only when the fragment becomes visible, not when it is hidden.
        if (isFirst && !hidden) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    plv.smoothScrollPull();
                }
            }, 500);
        }
    }

    private void initData() {
        // A null list makes the adapter start from its own empty ArrayList.
        adapter = new MyAdapter(getActivity(), null);
        plv.setAdapter(adapter);
        // BOTH enables pull-up, the second way to request the next page.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Once the last page has arrived this does nothing; otherwise getColection itself
                // drops the call while another load is in flight.
                if (!adapter.getIsLoadOver())
                    getColection(addressId, false);
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always goes to the server, even during a load-more.
                getColection(addressId, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getColection(addressId, false);

            }
        });


    }

    private void onFinishLoad() {
        // Called from every request's onFinish: stamps the label with the current time and ends
        // the refresh animation.
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    public void toggleCollect(String shopid) {
        // Asks the server to switch the favourite state of this shop; the returned code decides
        // the new local value.
        BusinessRequest.SC(shopid, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                // 900002: no longer a favourite; a redrawn row shows the new value
                for (CGModel model : adapter.list) {
                    // model.id must be non-null. Every model with this id is updated, so duplicate
                    // entries stay in step.
                    if (model.id.equals(shopid)) {
                        // Any return value other than 900002 counts as favourite, stored as "1".
                        model.fav = param.getRetValue() == 900002 ? "0" : "1";
                    }
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                adapter.notifyDataSetChanged(); // the box shows the unchanged favourite again
            }
        });
    }

    public void getColection(String addressid, final boolean isReflash) {
        // A load-more is dropped while any load is running, so scrolling past the end can't queue
        // duplicate page requests.
        if (!isReflash && isLoading) {
            return;
        }
        isLoading = true;
        // A refresh requests page 1 with 15 items; a load-more asks for the adapter's next page.
        BusinessRequest.getCollention(addressid, isReflash ? 1 : adapter.getPage(), 15, new ApiCallBack2<List<CGModel>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the load-more guard and stops the refresh indicator once the request
                // ends.
                isLoading = false;
                onFinishLoad();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // Only a failed refresh switches to the no-data view; a failed load-more keeps the
                // rows already shown.
                if (isReflash) {
                    emptyLayout.setErrorImag(R.drawable.no_collention_icon);
                    emptyLayout.setNoDataContent("您暂无收藏经销商");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onMsgSuccess(List<CGModel> param) {
                super.onMsgSuccess(param);
                // A null or empty list empties the adapter on a refresh only, which then shows the
                // empty view.
                if (param != null && param.size() > 0) {
                    // The old rows are cleared only after a non-empty first page arrives, so they
                    // stay visible while the refresh runs.
                    if (isReflash) {
                        adapter.clear();
                        // Undoes a pull-from-start limit left by an earlier end of data.
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(param);
                    // For example, pages of 15 then 7: the short page sets isLoadOver, and pull-up
                    // is turned off.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // An empty load-more response changes nothing, so isLoadOver stays as it was.
                    if (isReflash) {
                        emptyLayout.setNoDataContent("您暂无收藏经销商");
                        emptyLayout.setErrorImag(R.drawable.no_collention_icon);
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<CGModel>> t) {
                super.onResultNullOrEmptyList(t);
                if (isReflash) {
                    // Clearing on refresh leaves the adapter empty, so the list shows the no-data
                    // empty view.
                    adapter.clear();
                    emptyLayout.setErrorImag(R.drawable.no_collention_icon);
                    emptyLayout.setNoDataContent("您暂无收藏经销商");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });
    }

    private void getScreenDen() {
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Converts dp to pixels with the current display metrics, truncating; for example 10 dp at
     * density 2.0 gives 20 px.
     */
    private int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Holds one row's views in the row's tag, so a recycled row skips findViewById.
     */
    class SCHolder {
        RelativeLayout cg_relative;
        TextView cg_compty_name;
        CheckBox cg_cb;
        LinearLayout cg_relative1;
        TextView cg_send_time;
        MyGridView cg_grdview;
        HorizontalScrollView hsv;
        LinearLayout linear;
    }

    public class MyAdapter extends BaseAdapter {
        private Context context;
        private List<CGModel> list;
        boolean isLoadOver;
        CGGrridviewAdapter adapter;
        int j;
        float density;
        ImageLoader imageLoader;
        int gridviewWidth;
        DisplayImageOptions options;

        /**
         * A non-empty list is kept by reference; a null or empty one is replaced by a fresh
         * ArrayList so later addAll calls work.
         */
        public MyAdapter(Context context, List<CGModel> newList) {
            this.context = context;
            if (newList != null && newList.size() > 0) {
                this.list = newList;
            } else {
                list = new ArrayList<>();
            }
            // Needs an attached activity, because getScreenDen reads its window manager.
            getScreenDen();
            density = dm.density;
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // One placeholder icon covers loading, an empty URL and failure. RGB_565 stores 2
            // bytes per pixel instead of 4.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cg_mrt)
                    .showImageForEmptyUri(R.drawable.icon_cg_mrt).showImageOnFail(R.drawable.icon_cg_mrt)
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Also resets isLoadOver, so paging can start again after a refresh.
         */
        public void clear() {
            list.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        /**
         * Appends a page; a refresh clears the list first.
         */
        public void addList(List<CGModel> newList) {
            if (newList != null && newList.size() > 0) {
                list.addAll(newList);
                notifyDataSetChanged();
                // A response shorter than pagesize (15, as getColection asks) marks the end.
                if (newList.size() < pagesize)
                    isLoadOver = true;
            }
        }

        public boolean getIsLoadOver() {
            return isLoadOver;
        }

        /**
         * Read by addList to detect the end and by getPage; the request size in getColection is a
         * separate literal 15.
         */
        int pagesize = 15;

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPage() {
            // Page number implied by the loaded count, e.g. 30 items with pagesize 15 gives 30 /
            // 15 + 1 = 3.
            return list.size() / pagesize + 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SCHolder vh;
            // No recycled view, so a row is inflated and its views are cached in a new holder.
            if (view == null) {
                vh = new SCHolder();
                view = View.inflate(context, R.layout.caigou_adapter, null);
                vh.cg_relative = view.findViewById(R.id.cg_relative);
                vh.cg_compty_name = view.findViewById(R.id.cg_compty_name);
                vh.cg_cb = view.findViewById(R.id.cg_cb);
                vh.hsv = view.findViewById(R.id.hsv);
                vh.cg_send_time = view.findViewById(R.id.cg_send_time);
                vh.cg_relative1 = view.findViewById(R.id.cg_relative1);
                vh.linear = view.findViewById(R.id.liear);
                view.setTag(vh);
            } else {
                vh = (SCHolder) view.getTag();
            }
            // The goods strip is rebuilt on every bind, because a recycled row still holds the
            // cells of an earlier shop.
            addItem(list.get(position).goods, vh.linear, position, list);
            // A fresh touch listener on each bind resets its one-shot flag whenever the row is
            // rebound.
            vh.hsv.setOnTouchListener(new MyTouchLisenner(list.get(position), vh.hsv));
            // fav must be non-null; "0" unchecks the box and any other value checks it.
            if (list.get(position).fav.toString().equals("0")) {
                vh.cg_cb.setChecked(false);
            } else {
                vh.cg_cb.setChecked(true);
            }
            // The listeners keep the position and the shared list, so they read the model when
            // clicked.
            vh.cg_cb.setOnClickListener(new MycheckLisenner(position, list));
            vh.cg_relative.setOnClickListener(new MyClickListener(position, list.get(position)));
            vh.cg_compty_name.setText(list.get(position).name);
            // Only stat "1" enables the row; any other value shows the cg_relative1 overlay and
            // disables the checkbox, the row and the strip.
            if (list.get(position).stat.toString().equals("1")) {
                vh.cg_relative1.setVisibility(View.GONE);
                vh.cg_cb.setEnabled(true);
                vh.cg_relative.setEnabled(true);
                vh.hsv.setEnabled(true);
            } else {
                vh.cg_relative1.setVisibility(View.VISIBLE);
                vh.cg_cb.setEnabled(false);
                vh.cg_relative.setEnabled(false);
                vh.hsv.setEnabled(false);
            }

            return view;
        }

        /**
         * Removes the old cells, then inflates one cell per goods entry; goods must be non-null,
         * and an empty list leaves the strip blank.
         */
        public void addItem(List<ShopSearchModel> goods, LinearLayout mLinearLayout, int position, List<CGModel> list) {
            mLinearLayout.removeAllViews();
            for (int i = 0; i < goods.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.cg_gridview_adapter, null);
                ImageView cg_head = view.findViewById(R.id.cg_head);
                TextView cb_name = view.findViewById(R.id.cb_name);
                TextView cg_price = view.findViewById(R.id.cg_price);
                TextView cg_guige = view.findViewById(R.id.cg_guige);
                // Loads the image asynchronously with the shared options, showing the placeholder
                // until it arrives.
                imageLoader.displayImage(goods.get(i).headPic, cg_head, options);
                cb_name.setText(goods.get(i).name);
                cg_guige.setText("规格:" + goods.get(i).spec);
                cg_price.setText(goods.get(i).price);
                view.setOnClickListener(new OnImgClickListener(position, goods.get(i), list));
                mLinearLayout.addView(view);
            }
        }


        public class OnImgClickListener implements View.OnClickListener {
            private ShopSearchModel model;
            private List<CGModel> list;
            private int position;

            public OnImgClickListener(int position, ShopSearchModel model, List<CGModel> list) {
                this.position = position;
                this.model = model;
                this.list = list;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CGGoodDetailActivity.class);
                intent.putExtra("GOODMODEL", model);
                // Reads the parent shop from the list at click time. Both extras must be
                // Serializable or Parcelable for putExtra to accept them.
                intent.putExtra("SHOP", list.get(position));
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Sends only the shop id to toggleCollect; the CheckBox has already flipped its own checked
     * state before this click runs.
     */
    class MycheckLisenner implements View.OnClickListener {
        int position;
        List<CGModel> list;

        public MycheckLisenner(int position, List<CGModel> list) {
            this.position = position;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            toggleCollect(list.get(position).id);
        }
    }

    /**
     * Opens the goods page of the shop whose model was bound to the row.
     */
    public class MyClickListener implements View.OnClickListener {
        private int position;
        private CGModel model;

        public MyClickListener(int position, CGModel model) {
            this.position = position;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CGGoodsActivity.class);
            intent.putExtra("CGMODEL", model);
            getActivity().startActivity(intent);
        }
    }

    class MyTouchLisenner implements View.OnTouchListener {
        HorizontalScrollView hsv;
        private CGModel model;

        public MyTouchLisenner(CGModel model, HorizontalScrollView hsv) {
            this.hsv = hsv;
            this.model = model;
        }

        /**
         * Kept per listener instance, and getView makes a new listener on each bind.
         */
        boolean flag = true;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Once scrolled to the right end, open the goods page a single time
            View view1 = hsv.getChildAt(hsv.getChildCount() - 1);
            int d = view1.getRight();
            int scrollX = hsv.getScrollX();
            int width = hsv.getWidth();
            // Zero means the content's right edge meets the visible right edge; for example right
            // 900, scrollX 300 and width 600 give 900 - 300 - 600 = 0.
            if (d - scrollX - width == 0 && flag) {
                Intent intent = new Intent(getActivity(), CGGoodsActivity.class);
                intent.putExtra("CGMODEL", model);
                getActivity().startActivity(intent);
                flag = false;
            }
            // Returning false lets the scroll view handle the touch as well, so scrolling keeps
            // working.
            return false;
        }

    }
}
