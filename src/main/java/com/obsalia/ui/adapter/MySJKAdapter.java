/*
 * Lists GoodItemModel goods rows with image, name, price and spec, and colours the choice box by
 * status. Edit-button taps go to the OnEditClickListener with the row position and view. Data is
 * paged in by addList, which marks loading over on a short batch, and getPage turns the row count
 * into the next page number. isCheck and ids are keyed by position plus section; getView only
 * seeds isCheck with false, while remove2position and clear keep both maps aligned with the list.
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
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.bean.SearchGoodsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类适配器类
 */
public class MySJKAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodItemModel> rightStr;// 数据源
	private int flag;// 0 可管理 1.可查看不能修改
	private int section;
	public Map<String, Boolean> isCheck;// 存储text是否是选中可见的map

	boolean isLoadOver;

	private Map<String, String> ids;

	ImageLoader imageLoader;
	
	DisplayImageOptions options;
	
	OnEditClickListener listener;

	int pagesize=15;

	/**
	 * The listener is kept for MyEditInfoListener, which getView attaches to each row's edit
	 * button.
	 */
	public MySJKAdapter(OnEditClickListener listener,Context context, List<GoodItemModel> newList) {
		super();
		mContext = context;
		isCheck = new HashMap<String, Boolean>();
		isLoadOver = false;
		this.listener=listener;
		ids = new HashMap<String, String>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// A non-empty list is kept as the same object, so changes here reach the caller's list.
		// Otherwise an empty ArrayList is started.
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

	public void clear() {
		rightStr.clear();
		isCheck.clear();
		ids.clear();
		isLoadOver = false;
		notifyDataSetChanged();
	}
	
	/**
	 * The selection entries in isCheck and ids of rows after the removed one move down with their rows.
	 */
	public void remove2position(int position) {
		if (rightStr != null && rightStr.size() > 0) {
			// A position outside the list makes List.remove throw before either map changes.
			rightStr.remove(position);
			// The removed row's own entries are dropped first, so the loop only has to move later
			// rows.
			String removedKey = "\"" + position + "\"+\"" + section + "\"";
			isCheck.remove(removedKey);
			ids.remove(removedKey);
			// Example with four rows and position 1: the list shrinks to three. i=2 moves key 2 to
			// key 1, and i=3 moves key 3 to key 2. An absent source leaves its target absent,
			// because that target was already removed or moved on the step before.
			for (int i = position + 1; i <= rightStr.size(); i++) {
				String from = "\"" + i + "\"+\"" + section + "\"";
				String to = "\"" + (i - 1) + "\"+\"" + section + "\"";
				Boolean checked = isCheck.remove(from);
				if (checked != null)
					isCheck.put(to, checked);
				String id = ids.remove(from);
				if (id != null)
					ids.put(to, id);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * @param 更新list
	 */
	public void addList(List<GoodItemModel> newList) {
		// A null or empty batch changes nothing. A batch shorter than pagesize, such as 9 of 15,
		// marks loading over.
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
		// With pagesize 15, 0 rows gives page 1 and 45 rows gives page 4.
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
		// A reused view brings its ViewHolder through the tag, and each field below replaces what
		// the previous row showed.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.goods_sjk_item, null);
			holder = new ViewHolder();
			holder.img_head_icon = convertView
					.findViewById(R.id.img_head_icon);
			holder.img_choice = convertView
					.findViewById(R.id.img_choice);
			holder.img_edit = convertView
					.findViewById(R.id.img_edit);
			holder.tv_gg = convertView.findViewById(R.id.tv_gg);
			holder.tv_goodName = convertView
					.findViewById(R.id.tv_goodName);
			holder.tv_price = convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Seeds false for each row shown; this method neither reads the value back nor binds the
		// checkbox.
		if (isCheck.get("\"" + position + "\"+\"" + section + "\"") == null)
			isCheck.put("\"" + position + "\"+\"" + section + "\"", false);
		GoodItemModel model = rightStr.get(position);
		if (model != null) {

			// When thumbs exists but t0 is null or empty, no load is started for this row. In the
			// last branch images is null, so fs resolves to headPic.
			if (model.thumbs != null) {
				if(model.thumbs.t0!=null&&!model.thumbs.t0.toString().equals(""))
					imageLoader.displayImage(model.thumbs.t0, holder.img_head_icon,
						options);
			} else if (model.images !=null) {
				imageLoader.displayImage(model.images, holder.img_head_icon, options);
			} else {
				String fs=model.headPic==null?model.images:model.headPic;
				imageLoader.displayImage(fs, holder.img_head_icon,options);
			}

			holder.tv_goodName.setText(model.name);
			holder.tv_price.setText(model.price);
			holder.tv_gg.setText(model.spec);
			// A status of "1" gives ysj_icon, and any other non-null value gives duxuan_select. A
			// null status leaves the current background in place.
			if(model.status!=null){
				holder.img_choice.setBackgroundResource(model.status.equals("1")?R.drawable.ysj_icon:R.drawable.duxuan_select);
			}
			// 点击编辑单个商品按钮
			holder.img_edit.setOnClickListener(new MyEditInfoListener(convertView,position, rightStr.get(position)));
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
	 * Captures the row view and position at bind time and forwards them on click.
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
     * Stores nothing. It calls onEditView on the given listener and skips the call when that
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
		/**
		 * Bound to a SearchGoodsModel, not to the GoodItemModel rows this adapter holds.
		 */
		private int position;
		private int section;
		private SearchGoodsModel item;

		public OnCheckBoxChoiceListener(int position, int section,
				SearchGoodsModel item) {
			this.position = position;
			this.section = section;
			this.item = item;
		}

		/**
		 * Checking writes true and puts item.id under the row's key. Unchecking writes false and
		 * removes the id.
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
	 * Returns the adapter's own map rather than a copy.
	 */
	public Map<String, String> getIds() {
		return ids;
	}

}
