/*
 * Feeds a list of SDJModel goods rows showing image, name, price and spec, each with a choice
 * checkbox whose background marks shophas equal to 1. isCheck and ids are keyed by position plus
 * section and kept in step by getView, OnCheckBoxChoiceListener1, remove2position and clear, and
 * getIds exposes the ids of checked rows. Data arrives in pages through addList, which flags the
 * end once a batch is shorter than pagesize. Edit clicks go through OnSDJEditClickListener with a
 * row position and view, while getView hides the edit button on every row.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.obsalia.ui.bean.SDJModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类适配器类
 */
public class MySDJKAdapter extends BaseAdapter {

	private Context mContext;
	private List<SDJModel> rightStr;// 数据源
	private int flag;// 0 可管理 1.可查看不能修改
	private int section;
	public Map<String, Boolean> isCheck;// 存储text是否是选中可见的map

	boolean isLoadOver;

	/**
	 * Holds the item id of each checked row under its position-plus-section key.
	 */
	private Map<String, String> ids;

	ImageLoader imageLoader;
	
	DisplayImageOptions options;
	
	OnSDJEditClickListener listener;

	/**
	 * Default batch size. getPage divides by it, so it must stay nonzero.
	 */
	int pagesize=15;

	public MySDJKAdapter(OnSDJEditClickListener listener,Context context, List<SDJModel> newList) {
		super();
		mContext = context;
		isCheck = new HashMap<String, Boolean>();
		isLoadOver = false;
		ids = new HashMap<String, String>();
		this.listener=listener;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A non-empty list is adopted as the same object. A null or empty one is replaced by a
		// fresh ArrayList.
		if (newList != null && newList.size() > 0) {
			rightStr = newList;
		} else
			rightStr = new ArrayList<SDJModel>();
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
	 * The selection maps are cleared with the data, so old keys cannot check rows of a new load.
	 */
	public void clear() {
		rightStr.clear();
		isCheck.clear();
		ids.clear();
		isLoadOver = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Removing a row also moves the selection state of the rows after it down by one position.
	 */
	public void remove2position(int position) {
		if (rightStr != null && rightStr.size() > 0) {
			// The size is taken before removal, so the loop still reaches the old last key.
			int size = rightStr.size();
			rightStr.remove(position);
			// Example with four rows and position 1: i runs from 1 to 3. Keys 1 and 2 take old
			// keys 2 and 3, and key 3, with no key 4 behind it, is dropped.
			for (int i = position; i < size; i++) {
				String key = "\"" + i + "\"+\"" + section + "\"";
				String next = "\"" + (i + 1) + "\"+\"" + section + "\"";
				Boolean checked = isCheck.remove(next);
				if (checked != null)
					isCheck.put(key, checked);
				else
					isCheck.remove(key);
				String id = ids.remove(next);
				if (id != null)
					ids.put(key, id);
				else
					ids.remove(key);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * @param 更新list
	 */
	public void addList(List<SDJModel> newList) {
		// A null or empty batch changes nothing. With pagesize 15, a batch of 9 sets isLoadOver,
		// while a full batch of 15 does not.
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
		// With pagesize 15, 14 rows gives page 1 and 15 rows gives page 2.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A reused view carries its ViewHolder in the tag, so each bound field below must be set
		// on every call.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.goods_sjk_item, null);
			holder = new ViewHolder();
			holder.img_head_icon = convertView
					.findViewById(R.id.img_head_icon);
			holder.img_edit = convertView
					.findViewById(R.id.img_edit);
			holder.img_choice = convertView
					.findViewById(R.id.img_choice);
			holder.tv_gg = convertView.findViewById(R.id.tv_gg);
			holder.tv_goodName = convertView
					.findViewById(R.id.tv_goodName);
			holder.tv_price = convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Seeding false keeps setChecked from unboxing null. For position 3 in section 2 the key
		// is the text "3"+"2", quotes included.
		if (isCheck.get("\"" + position + "\"+\"" + section + "\"") == null)
			isCheck.put("\"" + position + "\"+\"" + section + "\"", false);
		SDJModel model = rightStr.get(position);
		if (model != null) {

			// thumbs.t0 is preferred. Otherwise images is passed as is, and a null value falls
			// back to default_header through the options.
			if (model.thumbs != null) {
				imageLoader.displayImage(model.thumbs.t0, holder.img_head_icon,
						options);
			} else {
				imageLoader.displayImage(model.images, holder.img_head_icon,
						options);
			}

			// Hidden on every row, whatever flag is.
			holder.img_edit.setVisibility(View.GONE);
			// 是否管理状态 0 显示 1 不显示
			holder.img_choice.setEnabled(flag == 0);
			holder.tv_goodName.setText(model.name);
			holder.tv_price.setText(model.price);
			holder.tv_gg.setText("规格 ： " + model.spec);
			// The listener is replaced before setChecked, so a state change during binding writes
			// to this row's key and item.
			holder.img_choice
					.setOnCheckedChangeListener(new OnCheckBoxChoiceListener1(
							position, section, rightStr.get(position)));
			// shophas is compared as a number: 1 gives ysj_icon, and any other value gives
			// duxuan_select.
			holder.img_choice.setBackgroundResource(model.shophas == 1?R.drawable.ysj_icon:R.drawable.duxuan_select);
			// Never null here because of the seeding above.
			holder.img_choice.setChecked(isCheck.get("\"" + position + "\"+\""
					+ section + "\""));
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView img_head_icon;
		CheckBox img_choice;
		ImageView img_edit;
		TextView tv_goodName;
		TextView tv_price;
		TextView tv_gg;
	}
	
	/**
	 * Handles clicks rather than checkbox changes. It forwards the position and row view captured
	 * at construction to setOnSDJEditClickListener.
	 */
	public class OnCheckBoxChoiceListener implements View.OnClickListener {

		private int position;

		private SDJModel item;
		
		private View view;

		public OnCheckBoxChoiceListener(View view,int position, SDJModel item) {
			super();
			this.position = position;
			this.item = item;
			this.view=view;
		}

		@Override
		public void onClick(View v) {
			
			setOnSDJEditClickListener(listener, position,view);
			
		}
	}
	
    /**
     * Stores nothing. It calls onSDJEditView on the given listener and does nothing when that
     * listener is null.
     */
    public void setOnSDJEditClickListener(OnSDJEditClickListener listener,int position,View view) {
      if(listener!=null)
        listener.onSDJEditView(position,view);
    }
    

    public interface OnSDJEditClickListener {
      //编辑商品
	  void onSDJEditView(int postiton, View view);
    }
	
	/**
	 * Bound to one position, section and SDJModel at bind time. That is why getView creates a new
	 * one for every row it binds.
	 */
	public class OnCheckBoxChoiceListener1 implements
	CompoundButton.OnCheckedChangeListener {
	private int position;
	private int section;
	private SDJModel item;

	public OnCheckBoxChoiceListener1(int position, int section,
			SDJModel item) {
		this.position = position;
		this.section = section;
		this.item = item;
	}

	/**
	 * Mirrors the state into isCheck. Checking also puts item.id into ids under the same key, and
	 * unchecking removes it.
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
	 * Returns the adapter's own map rather than a copy, so later selection changes show through
	 * it.
	 */
	public Map<String, String> getIds() {
		return ids;
	}

}
