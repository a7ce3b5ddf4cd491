/*
 * Backs a paged order list in which each row shows one of four delivery-type panels with a status
 * label, the delivery and creation times, the price, the recipient and an optional QR-code link.
 * Pages arrive through addList, which appends to one shared list and sets isLoadOver once a page
 * comes back shorter than pagesize; getPage turns the current size into the next page number.
 * Binding also refreshes per-position delivery-type flags in four maps keyed by list index.
 * Tapping the recipient opens a confirmation dialog that places the call, and tapping the QR link
 * opens a dialog that loads the order's QR image through the shared image loader.
 */
package com.obsalia.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.ui.bean.AddressModel;
import com.obsalia.ui.bean.OrderModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Holds the QR dialog; each showTwoImg call replaces it with a new one.
     */
    AlertDialog ad;
    /**
     * Becomes true once addList receives a non-empty page shorter than pagesize; only clear resets
     * it.
     */
    boolean isLoadOver;
    /**
     * Expected items per page. It is the threshold for isLoadOver and the divisor in getPage, so
     * zero makes getPage throw ArithmeticException.
     */
    int pagesize = 10;
    private Context context;
    private List<OrderModel> list;

    /**
     * A non-empty list is kept by reference, so clear and addList also change the caller's list; a
     * null or empty one is swapped for a fresh ArrayList, so list is never null afterwards.
     */
    public MyOrderAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<OrderModel>();
        }
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // The img_head drawable stands in while loading, for an empty URI and on failure; RGB_565
        // uses 2 bytes per pixel instead of 4.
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
        // Throws IndexOutOfBoundsException for a position outside the list.
        return list.get(position);
    }

    /**
     * Resetting isLoadOver lets paging start again from page 1 after a refresh.
     */
    public void clear() {
        list.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page changes nothing, not even isLoadOver. With pagesize 10, a page of 7
     * items is appended and marks loading as over; a full page of 10 leaves it open.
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
     * Next 1-based page by integer division: 20 items with pagesize 10 gives 3, and 25 items also
     * gives 3.
     */
    public int getPage() {
        return (list.size() / pagesize) + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void callPhone(String mobile) {
        showMobileDialog(mobile);
    }

    AlertDialog mobile_dialog;

    /**
     * Each call builds a new dialog and stores it in mobile_dialog, which both button listeners
     * dismiss. show() must come before setContentView because AlertDialog installs its own layout
     * when first shown, which would replace earlier content.
     */
    public void showMobileDialog(final String mobile) {
        mobile_dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.order_mobile_dialog, null);
        mobile_dialog.show();
        mobile_dialog.getWindow().setContentView(view);
        TextView order_dialog_mobile = view.findViewById(R.id.order_dialog_mobile);
        order_dialog_mobile.setText("拨打电话" + mobile);
        TextView order_dialog_cancel = view.findViewById(R.id.order_dialog_cancel);
        order_dialog_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mobile_dialog.dismiss();
            }
        });
        TextView order_mobile_yes = view.findViewById(R.id.order_mobile_yes);
        order_mobile_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away and needs the CALL_PHONE permission; the dialog
                // is the user's only confirmation step.
                String smobile = "tel:" + mobile;
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse(smobile));
                context.startActivity(intent);
                mobile_dialog.dismiss();
            }
        });
    }

    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; the four
     * LinearLayouts are the alternative per-delivery-type panels.
     */
    public class ViewHolder {
        TextView tv_order_state;// 状态
        LinearLayout ll_order_state1;// 收单
        LinearLayout ll_order_state2;// 自取
        LinearLayout ll_order_state3;// 驿达
        LinearLayout ll_order_state4;// 寄件
        TextView tv_address;// 地址
        TextView tv_price;// 价格
        TextView tv_phone;// 电话
        TextView tv_sd_time;// 送达时间
        TextView tv_time;// 时间
        TextView tv_two_cord;// 二维码
        TextView tv_status1;// 收单状态
        TextView tv_status2;// 自取状态
        TextView tv_status3;// 驿达状态
        TextView tv_status4;// 寄件状态
    }

    /**
     * Per-position flags, one map for each deliverType value "1" to "4". Each getView with a
     * non-null model rewrites all four, and clear does not empty them.
     */
    private Map<Integer, Boolean> ssMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> zqMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> ydMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> smMap = new HashMap<Integer, Boolean>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its holder stored as a tag; a recycled row gets its holder
        // back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.order_list_item, null);
            holder = new ViewHolder();
            holder.ll_order_state1 = convertView.findViewById(R.id.ll_order_state1);
            holder.ll_order_state2 = convertView.findViewById(R.id.ll_order_state2);
            holder.ll_order_state3 = convertView.findViewById(R.id.ll_order_state3);
            holder.ll_order_state4 = convertView.findViewById(R.id.ll_order_state4);
            holder.tv_order_state = convertView.findViewById(R.id.tv_order_state);
            holder.tv_address = convertView.findViewById(R.id.tv_address);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_sd_time = convertView.findViewById(R.id.tv_sd_time);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_two_cord = convertView.findViewById(R.id.tv_two_cord);
            holder.tv_status1 = convertView.findViewById(R.id.tv_status1);
            holder.tv_status2 = convertView.findViewById(R.id.tv_status2);
            holder.tv_status3 = convertView.findViewById(R.id.tv_status3);
            holder.tv_status4 = convertView.findViewById(R.id.tv_status4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取数据
        if (ssMap.get(position) == null) {
            // These false defaults apply only when the model is null; otherwise the puts below
            // overwrite them.
            ssMap.put(position, false);
        }
        if (zqMap.get(position) == null) {
            zqMap.put(position, false);
        }
        if (ydMap.get(position) == null) {
            ydMap.put(position, false);
        }
        OrderModel model = list.get(position);
        if (model != null) {
            holder.tv_sd_time.setText(model.till + "之前送达");
            Log.d("时间1", model.till);
            holder.tv_time.setText(model.createTime);
            Log.d("时间2", model.createTime);
            holder.tv_price.setText("￥：" + model.price);

            // Exactly one flag is true when deliverType is "1" to "4" and none for any other
            // value; a null deliverType throws NullPointerException here.
            ssMap.put(position, model.deliverType.equals("1"));
            zqMap.put(position, model.deliverType.equals("2"));
            ydMap.put(position, model.deliverType.equals("3"));
            smMap.put(position, model.deliverType.equals("4"));

            String str = "";
            Log.d("状态", model.status);

            // A null status throws NullPointerException. Unknown codes and "-1" leave an empty
            // label, and "-2" and "-3" fall through to the same closed label as "-4".
            switch (model.status) {
                case "1":
                    str = "新订单";
                    break;
                case "2":
                    str = "待配送";
                    break;
                case "3":
                    str = "配送中";
                    break;
                case "4":
                    str = "已送达";
                    break;
                case "5":
                    str = "已完成";
                    break;
                case "-1":
                    str = "";
                    break;
                case "-2":
                    //订单关闭
                case "-3":
                    //订单关闭
                case "-4":
                    str = "订单关闭";
                    break;
            }

            // Only the panel for the row's delivery type is made visible and given the status
            // text; the other three are hidden because the row may be recycled from a different
            // type.
            if (ssMap.get(position)) {
                holder.ll_order_state1.setVisibility(View.VISIBLE);
                holder.ll_order_state2.setVisibility(View.GONE);
                holder.ll_order_state3.setVisibility(View.GONE);
                holder.ll_order_state4.setVisibility(View.GONE);
                if (str != null) {
                    holder.tv_status1.setText(str);
                }
            } else if (zqMap.get(position)) {
                holder.ll_order_state1.setVisibility(View.GONE);
                holder.ll_order_state2.setVisibility(View.VISIBLE);
                holder.ll_order_state3.setVisibility(View.GONE);
                holder.ll_order_state4.setVisibility(View.GONE);
                if (str != null) {
                    holder.tv_status2.setText(str);
                }
            } else if (ydMap.get(position)) {
                holder.ll_order_state1.setVisibility(View.GONE);
                holder.ll_order_state2.setVisibility(View.GONE);
                holder.ll_order_state3.setVisibility(View.VISIBLE);
                holder.ll_order_state4.setVisibility(View.GONE);
                if (str != null) {
                    holder.tv_status3.setText(str);
                }
            } else if (smMap.get(position)) {
                holder.ll_order_state1.setVisibility(View.GONE);
                holder.ll_order_state2.setVisibility(View.GONE);
                holder.ll_order_state3.setVisibility(View.GONE);
                holder.ll_order_state4.setVisibility(View.VISIBLE);
                if (str != null) {
                    holder.tv_status4.setText(str);
                }
            }

            // parseInt throws NumberFormatException for non-numeric deliverType. Only types 1 and
            // 2 hide the QR link. Other types show it.
            switch (Integer.parseInt(model.deliverType)) {
                case 1:
                    holder.tv_two_cord.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_two_cord.setVisibility(View.GONE);
                    break;
                default:
                    holder.tv_two_cord.setVisibility(View.VISIBLE);
                    break;
            }
            // 二维码

            holder.tv_two_cord.setOnClickListener(new MyTwoCordListener(position, model));

            final AddressModel address = model.address;
            // Fields and the phone listener are cleared first so a recycled row with no address
            // shows nothing and cannot call the previous recipient.
            holder.tv_address.setText("");
            holder.tv_phone.setText("");
            holder.tv_phone.setOnClickListener(null);
            if (address != null) {
                holder.tv_address.setText(address.address);
                holder.tv_phone.setText(address.name);
                holder.tv_phone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(address.mobile);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Opens the QR dialog for the order captured when the row was bound.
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
     * Clearing the memory and disk caches of the shared loader, which also drops every other
     * cached image, forces model.qrcode to be fetched fresh. The content view is set after show()
     * so findViewById can find img_two.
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

    /**
     * Rounds by formatting to two decimals and parsing back, using DecimalFormat's default
     * HALF_EVEN mode: 3.14159 becomes "3.14" and then 3.14.
     */
    public double getNum(double d) {
        DecimalFormat df = new DecimalFormat("###.00");
        return Double.parseDouble(df.format(d));
    }

}
