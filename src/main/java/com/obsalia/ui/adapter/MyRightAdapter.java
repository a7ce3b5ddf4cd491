/*
 * Drives a goods list whose rows show an image, name, price, spec and stock count, each with a
 * selection checkbox and an edit button. Selection lives in two maps shared by getView, the
 * checkbox listener, remove2position and clear. isCheck holds the checked state of every row shown
 * so far, and ids holds the item id of each checked row; both are keyed by a string built from row
 * position and the current section. Callers page data in through addList, and flag switches rows
 * between editable and read-only. Edit taps reach the OnEditClickListener given to the
 * constructor, with the row position and row view.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsalia.R;
import com.obsalia.framwork.datehelper.dbean.dao.GoodsListData;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.bean.GoodItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类适配器类
 */
public class MyRightAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodItemModel> rightStr;// 数据源
	private GoodsListData dbData;
	private int flag;// 0 可管理 1.可查看不能修改
	/**
	 * Part of every selection key, so the same position in different sections gets separate
	 * entries in isCheck and ids. Changing it does not clear either map.
	 */
	private int section;
	public Map<String, Boolean> isCheck;// 存储text是否是选中可见的map

	/**
	 * Becomes true once addList receives a batch shorter than pagesize, and goes back to false
	 * only in clear.
	 */
	boolean isLoadOver;

	private Map<String, String> ids;

	ImageLoader imageLoader;
	
	DisplayImageOptions options;
	
	OnEditClickListener listener;

	/**
	 * Batch size that addList and getPage compare against. It must stay nonzero, because getPage
	 * divides by it.
	 */
	int pagesize=15;

	public MyRightAdapter(OnEditClickListener listener,Context context, List<GoodItemModel> newList) {
		super();
		mContext=context;
		this.listener=listener;
		dbData = GoodsListData.getInstance(context);
		isCheck = new HashMap<String, Boolean>();
		isLoadOver = false;
		ids = new HashMap<String, String>();
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failed images all fall back to default_header. RGB_565 decoding
		// takes two bytes per pixel and has no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A non-empty list is kept as the same object, so rows added or removed here also change
		// the caller's list. A null or empty list gets a fresh ArrayList instead.
		if (newList != null && newList.size() > 0) {
			rightStr = newList;
		} else
			rightStr = new ArrayList<GoodItemModel>();
	}

	public Map<String, Boolean> getIsCheck() {
		return isCheck;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	/**
	 * The selection maps are reset along with the data, so old keys cannot mark rows of a later
	 * load as checked.
	 */
	public void clear() {
		rightStr.clear();
		isCheck.clear();
		ids.clear();
		isLoadOver = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Selection keys are based on position, so removing a row moves the isCheck and ids entries
	 * of later rows in this section down by one.
	 */
	public void remove2position(int position) {
		if (rightStr != null && rightStr.size() > 0) {
			// A position outside the list makes List.remove throw before either map is touched.
			rightStr.remove(position);
			// Example with four rows and position 1: the list shrinks to three. Keys 1 and 2 then
			// take the values of old keys 2 and 3, and key 3 is removed because there is no key 4
			// to copy.
			for (int i = position; i <= rightStr.size(); i++) {
				String key = "\"" + i + "\"+\"" + section + "\"";
				String next = "\"" + (i + 1) + "\"+\"" + section + "\"";
				Boolean checked = isCheck.remove(next);
				if (checked != null) isCheck.put(key, checked); else isCheck.remove(key);
				String id = ids.remove(next);
				if (id != null) ids.put(key, id); else ids.remove(key);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * @param 更新list
	 */
	public void addList(List<GoodItemModel> newList) {
		// A null or empty batch changes nothing, including isLoadOver. With pagesize 15, a batch
		// of 15 leaves more to load, while a batch of 9 marks loading over.
		if (newList != null && newList.size() > 0) {
			rightStr.addAll(newList);
			notifyDataSetChanged();
			if (newList.size() < pagesize) {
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
	 * 获取page
	 */
	public int getPage() {
		// Next page number, counting from 1. With pagesize 15, 0 rows gives 1, 20 rows gives 2
		// because integer division drops the partial page, and 30 rows gives 3.
		return rightStr.size() / pagesize + 1;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (rightStr != null && rightStr.size() > 0)
			count = rightStr.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return rightStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position,  View convertView,
			ViewGroup parent) {
		
			ViewHolder holder;
			// A reused view brings its ViewHolder through the tag, so every field below is set on
			// each call to replace what the previous row showed.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.goods_right_item,
						null);
				holder = new ViewHolder();
				holder.img_head_icon = convertView
						.findViewById(R.id.img_head_icon);
				holder.cb_choice = convertView
						.findViewById(R.id.cb_choice);
				holder.img_edit = convertView
						.findViewById(R.id.img_edit);
				holder.tv_gg = convertView.findViewById(R.id.tv_gg);
				holder.tv_goodName = convertView
						.findViewById(R.id.tv_goodName);
				holder.tv_price = convertView
						.findViewById(R.id.tv_price);
				
				holder.msg_stock= convertView
						.findViewById(R.id.msg_stock);
				convertView.setTag(holder);
	
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
		
		// Seeding false for an unseen key keeps the later setChecked from unboxing null. For
		// position 3 in section 2 the key is the text "3"+"2", quotes included.
		if (isCheck.get("\"" + position + "\"+\"" + section + "\"") == null)
			isCheck.put("\"" + position + "\"+\"" + section + "\"", false);
		GoodItemModel model = rightStr.get(position);
		if (model != null) {

			// Image sources are tried in this order: headThumbs.t0, then images. In the last
			// branch images is null, so fs resolves to headPic, and a null headPic shows
			// default_header through the options.
			if (model.headThumbs!=null) {
				imageLoader.displayImage(model.headThumbs.t0,holder.img_head_icon, options);
			}else if(model.images!=null){
				imageLoader.displayImage(model.images,holder.img_head_icon, options);
			} else {
				String fs=model.headPic==null?model.images:model.headPic;
				imageLoader.displayImage(fs,holder.img_head_icon, options);
			}
			// 是否管理状态 0 显示 1 不显示
			holder.cb_choice.setEnabled(flag == 0);
			// This flag-based background is overwritten further down whenever shophas is non-null.
			holder.cb_choice.setBackgroundResource(flag==0?R.drawable.duxuan_select:R.drawable.img_huise);
			// The edit button is hidden when flag is not 0 and shown again when flag is 0.
			if (flag != 0) {
				holder.img_edit.setVisibility(View.GONE);
			} else {
				holder.img_edit.setVisibility(View.VISIBLE);
			}
			holder.tv_goodName.setText(model.name);
			holder.tv_price.setText("价格:  ￥" + model.price);
			holder.tv_gg.setText("规格："+model.spec);
			//判断是否是供应商
			String sr=SharedPrefHelper.getInstance().getStoreRole();
			// Only a store role equal to this literal changes the stock line's visibility here.
			if(sr.equals("供货商")){
				holder.msg_stock.setVisibility(View.VISIBLE);
			}
			// Both branches show the same text and differ only in color, and both values must
			// parse as integers. Example: warning 10 with stockCount 3 paints the count pink-red;
			// with stockCount 10 or more it stays grey.
			if(Integer.valueOf(model.warning)>Integer.valueOf(model.stockCount)){
				holder.msg_stock.setText("库存:"+model.stockCount);
				holder.msg_stock.setTextColor(Color.rgb(255, 51, 119));
			}else{
				holder.msg_stock.setText("库存:"+model.stockCount);
				holder.msg_stock.setTextColor(Color.rgb(102, 102, 102));
			}
		
			// The listener is replaced before setChecked runs. So if setChecked changes the state,
			// the callback writes to this row's key and item, not to the row this view showed
			// before.
			holder.cb_choice
					.setOnCheckedChangeListener(new OnCheckBoxChoiceListener(
							position, section, rightStr.get(position)));
			// Reset first because views are reused. A shophas of "1" then makes the box
			// unclickable and grey, overriding the background chosen from flag.
			holder.cb_choice.setClickable(true);
			if(model.shophas!=null){
				holder.cb_choice.setClickable(!model.shophas.equals("1")?true:false);
				holder.cb_choice.setBackgroundResource(!model.shophas.equals("1")?R.drawable.duxuan_select:R.drawable.img_huise);
			}
			
			holder.cb_choice.setChecked(isCheck.get("\"" + position + "\"+\""
					+ section + "\""));
			// 点击编辑单个商品按钮
			holder.img_edit.setOnClickListener(new MyEditInfoListener(convertView,position, rightStr.get(position)));
		}
			return convertView;
	}

	public class ViewHolder {
		ImageView img_head_icon;
		CheckBox cb_choice;
		ImageView img_edit; //编辑按钮
		TextView tv_goodName;//商品名称
		TextView tv_price;
		TextView tv_gg;
		TextView msg_stock;
	}
	
	/**
	 * Captures the row view and position at bind time and hands them to setOnEditClickListener on
	 * click.
	 */
	public class MyEditInfoListener implements View.OnClickListener {

		private int position;

		private GoodItemModel item;
		
		private View view;

		public MyEditInfoListener(View view,int position, GoodItemModel item) {
			super();
			this.position = position;
			this.item = item;
			this.view=view;
		}

		@Override
		public void onClick(View v) {
			
			setOnEditClickListener(listener, position,view);
			
		}
	}
	
    /**
     * Stores nothing. It calls onEditView on the given listener and does nothing when that
     * listener is null.
     */
    public void setOnEditClickListener(OnEditClickListener listener,int position,View view) {
      if(listener!=null)
        listener.onEditView(position,view);
    }
    

    public interface OnEditClickListener {
      //编辑商品
	  void onEditView(int postiton, View view);
    }

	/**
	 * CheckBox的选择监听器
	 * 
	 */
	public class OnCheckBoxChoiceListener implements
			CompoundButton.OnCheckedChangeListener {
		private int position;
		private int section;
		private GoodItemModel item;

		public OnCheckBoxChoiceListener(int position, int section,
				GoodItemModel item) {
			this.position = position;
			this.section = section;
			this.item = item;
		}

		/**
		 * Keeps ids in step with isCheck under the same key: checking puts item.id, and unchecking
		 * removes the entry.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// 改变状态也要更改map里存的值
			isCheck.put("\"" + position + "\"+\"" + section + "\"", isChecked);

			if (isChecked) {
				ids.put("\"" + position + "\"+\"" + section + "\"", item.id);
			} else {
				ids.remove("\"" + position + "\"+\"" + section + "\"");
			}
		}
	}
	
	

	/**
	 * Maps each position+section key to the id of a checked item. Entries are added by the
	 * checkbox listener and removed by it, clear and remove2position.
	 */
	public Map<String, String> getIds() {
		// Returns the adapter's own map rather than a copy, so callers see later selection changes
		// and their edits affect the adapter.
		return ids;
	}

}
