/*
 * Shows a list of stores, one row each with a sequence number, name, head image, phone, address,
 * type, prices, opening status, default-goods sync setting, clerks and shopkeeper. Row images load
 * through the Universal Image Loader singleton, which shows a default logo while loading, for an
 * empty URL and on failure. The modify icon on each row opens StoreActivity for that store's id,
 * unless the status is "-3", in which case only a toast is shown. Rows are appended with addList
 * and removed with clear, and each call refreshes the view.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.ui.activity.StoreActivity;
import com.obsalia.ui.bean.StoreItemModel;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter {
	public Context context;
    public List<StoreItemModel> list;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    public StoreAdapter(Context context, List<StoreItemModel> list) {
		this.context = context;
		// A non-empty list is kept by reference, so addList and clear also change the caller's
		// list. A null or empty list is replaced by a new ArrayList.
		if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<StoreItemModel>();
        }
		// The loader is a process-wide singleton. Each construction of this adapter passes it a
		// default configuration and then empties its disk and memory caches, so images cached by
		// earlier screens are downloaded again.
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.logo_defaule)//正在加载……
        .showImageForEmptyUri(R.drawable.logo_defaule)//地址为空
        .showImageOnFail(R.drawable.logo_defaule)//加载失败。
        .cacheInMemory(true)//缓存到内存。
        .cacheOnDisc(true)//缓存到硬盘。
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
	}

	@Override
    public int getCount() {
        // Returns 0 when the list is null or empty, and otherwise returns its size.
        return list == null ? 0 : list.size() > 0 ? list.size() : 0;
    }
    
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
    
    public void addList(List<StoreItemModel> tList) {
        if (tList != null && tList.size() > 0) {
        	list.addAll(tList);
            notifyDataSetChanged();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder vh;
        if (convertView == null) {
        	convertView = View.inflate(context, R.layout.storelist_adapter, null);
        	vh = new ViewHolder();
        	vh.store_numbers = convertView.findViewById(R.id.store_numbers);
        	vh.store_modify = convertView.findViewById(R.id.store_modify);
        	vh.storelist_head = convertView.findViewById(R.id.storelist_head);
        	vh.storelist_name = convertView.findViewById(R.id.storelist_name);
        	vh.storelist_isstart = convertView.findViewById(R.id.storelist_isstart);
        	vh.storelist_address = convertView.findViewById(R.id.storelist_address);
        	vh.storelist_type = convertView.findViewById(R.id.storelist_type);
        	vh.storelist_sendmoney = convertView.findViewById(R.id.storelist_sendmoney);
        	vh.storelist_startmoney = convertView.findViewById(R.id.storelist_startmoney);
        	vh.storelist_tongbu = convertView.findViewById(R.id.storelist_tongbu);
        	vh.storelist_shopowner = convertView.findViewById(R.id.storelist_shopowner);
        	vh.storelist_mobile = convertView.findViewById(R.id.storelist_mobile);
        	vh.storelist_clerk = convertView.findViewById(R.id.storelist_clerk);
        	convertView.setTag(vh);
        } else {
        	vh = (ViewHolder) convertView.getTag();
        }
        final StoreItemModel model = list.get(position);
        if (model != null) {

        	// Numbers are 1-based and padded by position, not by width. Position 0 shows "001",
        	// and position 10 shows "011".
        	if(position<10){
        		vh.store_numbers.setText("店铺编号：00"+(position+1));
        	}else if(position>=10){
        		vh.store_numbers.setText("店铺编号：0"+(position+1));
        	}
        	vh.storelist_name.setText(model.name);
        	imageLoader.displayImage(model.headPic, vh.storelist_head, options);
        	
        	
        	vh.storelist_mobile.setText(model.tel);
			// model.address must be non-null, or binding the row throws a NullPointerException.
			// The local address and the detailed address are joined with a single space.
			vh.storelist_address.setText(model.address.locaddress+" "+model.address.address);
			vh.storelist_type.setText(model.type);
			vh.storelist_sendmoney.setText(model.distributionPrice);
			vh.storelist_startmoney.setText(model.startPrice);
			Log.e("---------", Integer.parseInt(model.status)+"");
			// status must parse as an integer, or NumberFormatException is thrown. Values 1, -1,
			// -2 and -3 each map to a label. Any other value leaves the label as an earlier bind
			// of this recycled view set it.
			switch (Integer.parseInt(model.status)) {
			case 1:
				vh.storelist_isstart.setText("正常营业");
				break;
			case -1:
				vh.storelist_isstart.setText("暂停营业");
				break;
			case -2:
				vh.storelist_isstart.setText("未审核");
				break;
			case -3:
				vh.storelist_isstart.setText("审核中");
				break;
			default:
				break;
			}
			// Only the exact string "1" shows the synced text, and any other string shows the
			// not-synced text. defaultGoods must be non-null.
			vh.storelist_tongbu.setText((model.defaultGoods.equals("1"))?"已同步默认商品":"不同步默认商品");
			vh.storelist_clerk.setText(model.employees);
			vh.storelist_shopowner.setText(model.shopkeeper);
			vh.store_modify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status "-3" blocks editing with a short toast. Every other status opens
					// StoreActivity with ISADDSHOP set to "否" and SHOPID set to the id of the row
					// at this position. That id is read from the list at click time.
					if(model.status.toString().equals("-3")){
						Toast.makeText(context, "店铺正在审核中不能修改", Toast.LENGTH_SHORT).show();
					}else{
						Intent shop_intent = new Intent(context, StoreActivity.class);
						shop_intent.putExtra("ISADDSHOP", "否");
						shop_intent.putExtra("SHOPID", list.get(position).id);
						context.startActivity(shop_intent);
					}
				}
			});
        }
        return convertView;
    }
	
	public class ViewHolder {
		TextView store_numbers;
		ImageView storelist_head;
		TextView storelist_name;
		TextView storelist_isstart;
		TextView storelist_address;
		TextView storelist_mobile;
		TextView storelist_type;
		TextView storelist_sendmoney;
		TextView storelist_startmoney;
		TextView storelist_tongbu;
		TextView storelist_clerk;
		TextView storelist_shopowner;
	    ImageView store_modify;
	}
}
