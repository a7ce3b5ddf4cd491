/*
 * Lists stores with their deposit state. Each row shows a number, name, rounded head image,
 * address, opening status and shopkeeper, plus one button whose look, text and target depend on
 * bounStatus. A bounStatus of "1", "3" or "4" shows a view-deposit button that opens
 * StoreCashSeeActivity and reveals the staff code line. "0" or "2" shows a pay-deposit button that
 * opens StoreCasePayActivity with the store id and status. "-1" shows a refund-in-progress button
 * that also opens StoreCashSeeActivity. Images load through the Universal Image Loader singleton,
 * and the rows change through addList and clear.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.ui.activity.StoreCasePayActivity;
import com.obsalia.ui.activity.StoreCashSeeActivity;
import com.obsalia.ui.bean.StoreItemModel;
import com.obsalia.ui.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class StoreCashAdapter extends BaseAdapter {
	public Context context;
    public List<StoreItemModel> list;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    public StoreCashAdapter(Context context, List<StoreItemModel> list) {
		this.context = context;
		// A non-empty list is kept by reference, so addList and clear also change the caller's
		// list. A null or empty list is replaced by a new ArrayList.
		if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<StoreItemModel>();
        }
		// The singleton loader is given a default configuration and then has its disk and memory
		// caches emptied on every construction, so previously cached images are fetched again.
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
        return list == null ? 0 : list.size() > 0 ? list.size() : 0;
    }
    
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Appends rows and refreshes the view. A null or empty argument is ignored, and no end-of-data
     * state is kept here.
     */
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
        	convertView = View.inflate(context, R.layout.storelist_cash_adapter, null);
        	vh = new ViewHolder();
        	vh.store_numbers_cash = convertView.findViewById(R.id.store_numbers_cash);
        	vh.storelist_head_cash = convertView.findViewById(R.id.storelist_head_cash);
        	vh.storelist_name_cash = convertView.findViewById(R.id.storelist_name_cash);
        	vh.storelist_isstart_cash = convertView.findViewById(R.id.storelist_isstart_cash);
        	vh.storelist_address_cash = convertView.findViewById(R.id.storelist_address_cash);
        	vh.storelist_shopowner_cash = convertView.findViewById(R.id.storelist_shopowner_cash);
        	vh.storelist_margin_pay_cash=convertView.findViewById(R.id.storelist_margin_pay_cash);
        	vh.storelist_name_img=convertView.findViewById(R.id.storelist_name_img);
        	vh.storelist_shopowner_code = convertView.findViewById(R.id.storelist_shopowner_code);
        	convertView.setTag(vh);
        } else {
        	vh = (ViewHolder) convertView.getTag();
        }
        final StoreItemModel model = list.get(position);
        if (model != null) {
        	// The padding depends only on position: position 0 shows "001", and position 12 shows
        	// "013".
        	if(position<10){
        		
        		vh.store_numbers_cash.setText("00"+(position+1));
        	}else if(position>=10){
        		vh.store_numbers_cash.setText("0"+(position+1));
        	}
        	vh.storelist_name_cash.setText(model.name);
        	imageLoader.displayImage(model.headPic, vh.storelist_head_cash, options);
			vh.storelist_address_cash.setText(model.address.locaddress+" "+model.address.address);
			// status must parse as an integer, or NumberFormatException is thrown. Every value
			// other than 1, -1 and -2, including -3, falls to the default branch, so the label and
			// background are set on every bind.
			switch (Integer.parseInt(model.status)) {
			case 1:
				vh.storelist_isstart_cash.setText("正常营业");
				vh.storelist_isstart_cash.setBackgroundResource(R.drawable.storelist_state_yes);
				break;
			case -1:
				vh.storelist_isstart_cash.setText("暂停营业");
				vh.storelist_isstart_cash.setBackgroundResource(R.drawable.storelist_state_stop);
				break;
			case -2:
				vh.storelist_isstart_cash.setText("未审核");
				vh.storelist_isstart_cash.setBackgroundResource(R.drawable.storelist_state_no);
				break;
			default:
				vh.storelist_isstart_cash.setText("审核中");
				vh.storelist_isstart_cash.setBackgroundResource(R.drawable.storelist_state_is);
				break;
			}
			// Each of the three branches sets the button background, text, colour and click
			// target, the staff code visibility and the name icon, so a recycled row keeps none of
			// these from earlier. A bounStatus matching no branch leaves all of them as an earlier
			// bind set them. bounStatus must be non-null.
			if(model.bounStatus.equals("1")||model.bounStatus.equals("3")||model.bounStatus.equals("4")){
				vh.storelist_margin_pay_cash.setBackgroundResource(R.drawable.huodong_button_shape2);
				vh.storelist_margin_pay_cash.setText("查看保证金");
				vh.storelist_shopowner_code.setVisibility(View.VISIBLE);
				// A null or empty memberCode shows the placeholder text instead of a code.
				if(model.memberCode!=null&&!model.memberCode.toString().equals("")){
					vh.storelist_shopowner_code.setText("服务人员编码："+model.memberCode);
				}else{
					vh.storelist_shopowner_code.setText("服务人员编码： 暂无");
				}
				 // The colour int -1 is 0xFFFFFFFF, which is opaque white.
				 vh.storelist_margin_pay_cash.setTextColor(-1);
				 vh.storelist_name_img.setImageResource(R.drawable.icon_terminal_yes);
				 vh.storelist_margin_pay_cash.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent case_intent = new Intent(context,StoreCashSeeActivity.class);
							case_intent.putExtra("shopid", model.id);
							context.startActivity(case_intent);
						}
					});
			}else if(model.bounStatus.equals("0")||model.bounStatus.equals("2")){
				vh.storelist_margin_pay_cash.setBackgroundResource(R.drawable.huodong_button_shape);
				vh.storelist_shopowner_code.setVisibility(View.GONE);
				vh.storelist_margin_pay_cash.setText("充值保证金");
				vh.storelist_name_img.setImageResource(R.drawable.icon_terminal_no);
				vh.storelist_margin_pay_cash.setTextColor(context.getResources().getColor(R.color.white));
				vh.storelist_margin_pay_cash.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Besides the store id, the pay screen also receives the store's opening
						// status under "status".
						Intent case_intent = new Intent(context,StoreCasePayActivity.class);
			        	case_intent.putExtra("shopid", model.id);
			        	case_intent.putExtra("status", model.status);
						context.startActivity(case_intent);
					}
				});
			}else if(model.bounStatus.equals("-1")){
				vh.storelist_margin_pay_cash.setBackgroundResource(R.drawable.huodong_item_bt_shape);
				vh.storelist_shopowner_code.setVisibility(View.GONE);
				vh.storelist_margin_pay_cash.setText("退还保证金中...");
				vh.storelist_margin_pay_cash.setTextColor(context.getResources().getColor(R.color.text_theme_ff2850));
				vh.storelist_name_img.setImageResource(R.drawable.icon_terminal_yes);
				vh.storelist_margin_pay_cash.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent case_intent = new Intent(context,StoreCashSeeActivity.class);
						case_intent.putExtra("shopid", model.id);
						context.startActivity(case_intent);
					}
				});
			}
			
			// This is set outside the bounStatus branches, so the shopkeeper line is filled for
			// every non-null model.
			vh.storelist_shopowner_cash.setText("店长："+model.shopkeeper);
        }
        return convertView;
    }
	
	public class ViewHolder {
		
		ImageView storelist_name_img;
		TextView store_numbers_cash;
		XCRoundRectImageView storelist_head_cash;
		TextView storelist_name_cash;
		TextView storelist_isstart_cash;
		TextView storelist_address_cash;
		TextView storelist_shopowner_cash;
		TextView storelist_shopowner_code;
		Button storelist_margin_pay_cash;
	}
}
