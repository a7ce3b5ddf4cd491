/*
 * Feeds a ListView with orders grouped under date header rows. Pages of CGOrderListModel arrive
 * through addList, which keeps the raw models in listModels for paging and passes them to
 * getOrderList to interleave date strings with orders; the mixed rows go into list, which getCount
 * and getView read. getView tells the two row kinds apart with instanceof, showing either the time
 * header or the order block, and taps on an order go to OnClickItemListener. getOrderList keeps
 * the last date seen in time between calls, so a new page can continue the previous date's group.
 * clear resets rows, models and the load-over flag for a fresh first page.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.bean.CGOrderListModel;
import com.obsalia.ui.fragment.CGOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class CGOrderListAdapter extends BaseAdapter {
    /**
     * Mixed row list: String date headers and CGOrderListModel orders, in display order; every
     * adapter position indexes into it.
     */
    private List<Object> list;
    /**
     * Scratch list that getOrderList clears, fills and returns on each call; addList copies its
     * contents into list.
     */
    private List<Object> list1 = new ArrayList<>();
    private OnClickItemListener listener;
    private Context context;
    /**
     * Raw orders received so far, without headers; its size drives getPage.
     */
    private List<CGOrderListModel> listModels;
    /**
     * Date part of the last order processed by getOrderList, kept across pages to decide whether a
     * new page's first order needs a header.
     */
    String time;

    public CGOrderListAdapter(OnClickItemListener listener, Context context, List<Object> list) {
        this.context = context;
        if (this.list != null && this.list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
            listModels = new ArrayList<>();
        }
        this.listener = listener;
    }

    /**
     * Appends one page: models go to listModels, header and order rows go to list, then the view
     * refreshes. A page shorter than pagesize marks the end, e.g. 7 orders with pagesize 15 sets
     * isLoadOver. A null or empty page changes nothing, so it never sets isLoadOver.
     */
    public void addList(List<CGOrderListModel> list) {
        if (list != null && list.size() > 0) {
            listModels.addAll(list);
            this.list.addAll(getOrderList(list));
            notifyDataSetChanged();
            if (list.size() < pagesize) {
                isLoadOver = true;
            }
        }
    }

    public void clear() {
        listModels.clear();
        this.list.clear();
        list1.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }

    /**
     * True once a short page has arrived; only clear sets it back to false.
     */
    boolean isLoadOver;

    public boolean getIsLoadOver() {
        return isLoadOver;
    }

    /**
     * Expected page size; addList treats any smaller page as the last one.
     */
    int pagesize = 15;

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * Next page number, 1-based, from the orders held: 30 orders at 15 per page gives 30/15+1 = 3,
     * and 20 orders gives 20/15+1 = 2 with integer division.
     */
    public int getPage() {
        return listModels.size() / pagesize + 1;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row as stored, a String header or an order; the cast does not change the
        // object.
        return list.get(i) instanceof CGOrderListModel ? (CGOrderListModel) list.get(i) : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates the row layout only when no recycled view is given, caching its child views in
        // a ViewHolder tag so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_cg_orderlist, null);
            holder.relative = view.findViewById(R.id.relative);
            holder.order_list_time = view.findViewById(R.id.order_list_time);
            holder.order_list_shop_name = view.findViewById(R.id.order_list_shop_name);
            holder.order_list_state = view.findViewById(R.id.order_list_state);
            holder.order_list_number = view.findViewById(R.id.order_list_number);
            holder.order_list_time1 = view.findViewById(R.id.order_list_time1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each row layout holds both kinds: the order block shows for orders and the date header
        // for String rows, so both visibilities must be set on every bind of a recycled view.
        holder.relative.setVisibility(list.get(i) instanceof CGOrderListModel ? view.VISIBLE : view.GONE);
        holder.order_list_time.setVisibility(list.get(i) instanceof CGOrderListModel ? view.GONE : view.VISIBLE);
        if (list.get(i) instanceof CGOrderListModel) {
            // status must be a numeric string, or parseInt throws NumberFormatException. Codes -2,
            // 0, 1, 2 and 4 get fixed labels and colours; any other code, such as 3, shows the
            // model's own status__name.
            switch (Integer.parseInt(((CGOrderListModel) list.get(i)).status)) {
                case -2:
                    holder.order_list_state.setText("订单关闭");
                    holder.order_list_state.setTextColor(context.getResources().getColor(R.color.order_close_color));
                    break;
                case 0:
                    holder.order_list_state.setText("未支付");
                    holder.order_list_state.setTextColor(context.getResources().getColor(R.color.no_pay_color));
                    break;
                case 1:
                    holder.order_list_state.setText("未接单");
                    holder.order_list_state.setTextColor(context.getResources().getColor(R.color.no_jd));
                    break;
                case 2:
                    holder.order_list_state.setText("未配送");
                    holder.order_list_state.setTextColor(context.getResources().getColor(R.color.caigou_main_color));
                    break;
                case 4:
                    holder.order_list_state.setText("已送达");
                    holder.order_list_state.setTextColor(context.getResources().getColor(R.color.bar_text_color1));
                    break;
                default:
                    holder.order_list_state.setText(((CGOrderListModel) list.get(i)).status__name);
                    holder.order_list_state.setTextColor(context.getResources().getColor(R.color.bar_text_color1));
                    break;
            }

            // The listener reads list.get(i) when tapped, so it reports whatever row sits at i at
            // that moment.
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOnClickItemListener((CGOrderListModel) list.get(i));
                }
            });

            holder.order_list_shop_name.setText(list.get(i) instanceof CGOrderListModel ? ((CGOrderListModel) list.get(i)).shop.name : "");
            holder.order_list_number.setText(list.get(i) instanceof CGOrderListModel ? ((CGOrderListModel) list.get(i)).ordersn : "");
            // Shows only hours and minutes, so createTime must contain a space: for "x 09:30:15"
            // the part after the space is "09:30:15" and its first five characters give "09:30".
            holder.order_list_time1.setText(list.get(i) instanceof CGOrderListModel ? ((CGOrderListModel) list.get(i)).createTime.split(" ")[1].substring(0, 5) : "");
        }
        // Header rows show their date string; order rows clear this text, since that view is
        // hidden for them.
        holder.order_list_time.setText(list.get(i) instanceof CGOrderListModel ? "" : (String) list.get(i));
        return view;
    }

    class ViewHolder {
        TextView order_list_number;
        TextView order_list_time;
        TextView order_list_shop_name;
        TextView order_list_state;
        TextView order_list_time1;
        RelativeLayout relative;
    }

    /**
     * Forwards a tapped order to the listener given to the constructor; nothing happens if that
     * listener is null.
     */
    public void setOnClickItemListener(CGOrderListModel model) {
        if (listener != null) {
            listener.onItem(model);
        }
    }

    public interface OnClickItemListener {
        void onItem(CGOrderListModel model);
    }

    // Builds the row list: a date string header followed by the orders created on that date.
    public List getOrderList(List<CGOrderListModel> lists) {
        // Returns the same list1 object on every call, so its content holds only until the next
        // call or clear.
        list1.clear();

        if (lists != null && lists.size() > 0) {
            // CGOrderFragment.isHas picks the mode. When it is false the page always starts with a
            // header, e.g. dates A, A, B give [A, o1, o2, B, o3]. The loop looks at k+1, so it
            // covers the second order onward.
            if (!CGOrderFragment.isHas) {
                time = lists.get(0).createTime.split(" ")[0];
                list1.add(time);
                list1.add(lists.get(0));

                for (int k = 0; k < lists.size(); k++) {
                    if (k < lists.size() - 1) {
                        if (time.equals(lists.get(k + 1).createTime.split(" ")[0])) {
                            list1.add(lists.get(k + 1));
                        } else {
                            time = lists.get(k + 1).createTime.split(" ")[0];
                            // On a date change the header is added, then the order at k+1.
                            list1.add(time);
                            list1.add(lists.get(k + 1));
                        }
                    }
                }
            } else {
                // Continuing mode compares against the date left in time by an earlier call, so
                // one must already have run. If the page starts on that date no header is added:
                // last date A and a page A, B gives [o1, B, o2].
                if (time.equals(lists.get(0).createTime.split(" ")[0])) {
                    for (int k = 0; k < lists.size(); k++) {
                        if (time.equals(lists.get(k).createTime.split(" ")[0])) {
                            list1.add(lists.get(k));
                        } else {
                            time = lists.get(k).createTime.split(" ")[0];
                            // Here too the header is added on a date change, then the order at k.
                            list1.add(time);
                            list1.add(lists.get(k));
                        }
                    }
                } else {
                    // The first order's date differs from the last one seen, so this path starts
                    // with a header exactly as the non-continuing mode does.
                    time = lists.get(0).createTime.split(" ")[0];
                    list1.add(time);
                    list1.add(lists.get(0));

                    for (int k = 0; k < lists.size(); k++) {
                        if (k < lists.size() - 1) {
                            if (time.equals(lists.get(k + 1).createTime.split(" ")[0])) {
                                list1.add(lists.get(k + 1));
                            } else {
                                time = lists.get(k + 1).createTime.split(" ")[0];
                                list1.add(time);
                                list1.add(lists.get(k + 1));
                            }
                        }
                    }
                }
            }
        }
        return list1;
    }
}
