/*
 * Backs a paged staff list of YGModel entries. addList appends a page and marks loading as
 * finished when that page is shorter than pagesize, while clear empties the list and resets that
 * flag. getPage derives the next page number from the count of items held, so a reload from the
 * first page needs clear first. getView binds name, role text, phone, shop, time and a disabled
 * overlay. It also gives the edit icon a listener that opens AddClerkActivity with that staff
 * member's id.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.activity.AddClerkActivity;
import com.obsalia.ui.bean.YGModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 店员管理
 **/
public class DYAdapter extends BaseAdapter {

    private Context context;
    private List<YGModel> list;

    public DYAdapter(Context context, List<YGModel> list) {
        this.context = context;

        // A non-empty list is kept by reference rather than copied, so later clear and addList
        // calls also change the caller's list.
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    public void clear() {
        list.clear();
        // Resetting the flag lets paging start over after a refresh.
        isLoadOver = false;
        notifyDataSetChanged();
    }

    public void addList(List<YGModel> newList) {
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            notifyDataSetChanged();
            // With pagesize 15, a page of 9 sets isLoadOver, while a page of exactly 15 leaves it
            // false, so one more request is needed to find the end. An empty page exits early and
            // never sets the flag.
            if (newList.size() < pagesize) {
                isLoadOver = true;
            }
        }
    }

    /**
     * Set by addList on a short page and cleared by clear; callers read it through getIsLoadOver
     * to stop requesting more.
     */
    boolean isLoadOver;
    int pagesize = 15;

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
     * The next page to load: full pages loaded so far plus one, e.g. 15 items at pagesize 15 gives
     * 2. A pagesize of 0 throws ArithmeticException.
     */
    public int getPage() {
        return list.size() / pagesize + 1;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.manager_clerk_item, null);
            vh = new ViewHolder();
            vh.tv_name = convertView.findViewById(R.id.tv_name);
            vh.tv_store_js = convertView.findViewById(R.id.tv_store_js);
            vh.tv_is_gldp = convertView.findViewById(R.id.tv_is_gldp);
            vh.tv_phone = convertView.findViewById(R.id.tv_phone);
            vh.tv_time = convertView.findViewById(R.id.tv_time);
            vh.zhezhao = convertView.findViewById(R.id.zhezhao);
            vh.img_edit = convertView.findViewById(R.id.img_edit);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A null entry skips binding, so a recycled row keeps the values from its earlier
        // position.
        YGModel model = list.get(position);
        if (model != null) {
            vh.tv_name.setText(model.name);
            vh.tv_store_js.setText(model.item_name);
            vh.tv_phone.setText("电话：" + model.mobile);
            // Falls back to a fixed text when StringUtil.isNullOrEmpty reports the shop name as
            // blank.
            vh.tv_is_gldp.setText(StringUtil.isNullOrEmpty(model.shopname) ? "未关联任何店铺" : model.shopname);
            vh.tv_time.setText(model.created_at);

            // The overlay is shown only when enabled equals "-1"; any other value hides it with
            // GONE, so it takes up no space.
            vh.zhezhao.setVisibility(model.enabled.equals("-1") ? View.VISIBLE : View.GONE);  //是否被禁用

            // A new listener is set on every bind, so a recycled row's icon acts on the model now
            // shown there, not the one it showed before.
            vh.img_edit.setOnClickListener(new MyOnClickListener(position, model));
        }

        return convertView;
    }


    public class ViewHolder {
        TextView tv_name;
        TextView tv_store_js;
        TextView tv_is_gldp;
        TextView tv_phone;
        TextView tv_time;
        ImageView img_edit;
        TextView zhezhao;
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int position;
        private YGModel model;

        public MyOnClickListener(int position, YGModel model) {
            this.position = position;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, AddClerkActivity.class);
            // AddClerkActivity receives the fixed ISADD flag and this staff member's id under UID.
            intent.putExtra("ISADD", "否");
            intent.putExtra("UID", model.id);
            context.startActivity(intent);
        }
    }
}
