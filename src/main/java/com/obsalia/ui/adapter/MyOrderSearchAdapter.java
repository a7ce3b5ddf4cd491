/*
 * Backs a paged list of order search results that shows each order's delivery time, creation time,
 * price and recipient. Pages are appended through addList, which sets isLoadOver when a page is
 * shorter than pagesize (15 here), and getPage reports how many full pages are held. Times are
 * trimmed to hours and minutes while binding, a divider view shows only above the first row, and
 * tapping the recipient calls the stored mobile number at once. The same image-loader setup and QR
 * dialog method as the order list are present.
 */
package com.obsalia.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.ui.bean.AddressModel;
import com.obsalia.ui.bean.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderSearchAdapter extends BaseAdapter {
    AlertDialog ad;
    /**
     * Set true by a short non-empty page in addList and reset only by clear.
     */
    boolean isLoadOver;
    int pagesize = 15;
    private Context context;
    private List<OrderModel> list;

    /**
     * A non-empty list is kept by reference, so later changes also reach the caller's list;
     * otherwise a new ArrayList is used, so list is never null.
     */
    public MyOrderSearchAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<OrderModel>();
        }
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // The img_head drawable is the placeholder for loading, empty URIs and failures, with
        // images cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head)
                .showImageForEmptyUri(R.drawable.img_head).showImageOnFail(R.drawable.img_head).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public void clear() {
        list.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }

    /**
     * With pagesize 15, a page of 9 items is appended and ends loading, while a full page of 15
     * keeps it open; a null or empty page changes nothing.
     */
    public void addList(List<OrderModel> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
            if (list.size() < pagesize) {
                isLoadOver = true;
            }
        }
    }

    public boolean getIsLoadOver() {
        return isLoadOver;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * Counts whole pages by integer division: 30 items gives 2, and 35 also gives 2. A pagesize of
     * zero throws ArithmeticException.
     */
    public int getPage() {
        return (list.size() / pagesize);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dials immediately through ACTION_CALL without a confirmation dialog; this needs the
     * CALL_PHONE permission.
     */
    public void callPhone(String mobile) {
        String smobile = "tel:" + mobile;
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse(smobile));
        context.startActivity(intent);
    }

    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Holds cached row views; view is the element with id view, shown only on the first row.
     */
    public class ViewHolder {
        TextView img_order_state;
        TextView tv_address;
        TextView tv_price;
        TextView tv_phone;
        TextView tv_sd_time;
        TextView tv_time;
        TextView tv_two_cord;
        View view;
    }

    private Map<Integer, Boolean> ssMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> zqMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> ydMap = new HashMap<Integer, Boolean>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_list_item, null);
            holder = new ViewHolder();
            holder.img_order_state = convertView.findViewById(R.id.tv_order_state);
            holder.tv_address = convertView.findViewById(R.id.tv_address);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_sd_time = convertView.findViewById(R.id.tv_sd_time);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.view = convertView.findViewById(R.id.view);
            holder.tv_two_cord = convertView.findViewById(R.id.tv_two_cord);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取数据
        OrderModel model = list.get(position);

        // Shown only on row 0 and hidden on the rest, even when a row is reused at another
        // position.
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }

        if (model != null) {

            // Keeps only the hour and minute of the second space-separated token, so a till like
            // "day 18:30:00" becomes "今天18:30之前送达". A till with no space leaves whatever text the
            // row already had.
            if (model.till.contains(" ")) {
                holder.tv_sd_time.setText("今天" + (model.till.split(" ")[1]).split(":")[0] + ":" + (model.till.split(" ")[1]).split(":")[1] + "之前送达");
            }
            // Keeps the text up to the second colon, so "day 09:05:33" shows "day 09:05". A
            // createTime with no colon throws ArrayIndexOutOfBoundsException.
            holder.tv_time.setText(model.createTime.split(":")[0] + ":" + model.createTime.split(":")[1]);
            holder.tv_price.setText("￥：" + model.price);

            final AddressModel address = model.address;
            // A missing address clears the recycled row's address, name and phone listener.
            if (address != null) {
                holder.tv_address.setText(address.address);
                holder.tv_phone.setText(address.name);
                holder.tv_phone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(address.mobile);
                    }
                });
            } else {
                holder.tv_address.setText("");
                holder.tv_phone.setText("");
                holder.tv_phone.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Opens the QR dialog for the order it was created with.
     */
    public class MyTwoCordListener implements OnClickListener {
        private int position;
        private OrderModel model;

        public MyTwoCordListener(int pos, OrderModel model) {
            position = pos;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            showTwoImg(model);
        }
    }

    /**
     * Clears both caches of the shared loader before loading model.qrcode so the QR image is
     * fetched fresh. The layout is set after show() so that img_two can be found.
     */
    public void showTwoImg(OrderModel model) {
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        ad.setContentView(R.layout.alert_two_img);
        ImageView img_two = ad.findViewById(R.id.img_two);
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        imageLoader.displayImage(model.qrcode, img_two, options);

    }

}
