/*
 * Backs a grid of up to four picture cells for choosing images. It keeps the paths in its own list
 * and adds an add tile after them while fewer than four are held. Paths containing http load as
 * remote images and all others as local files, through the shared image loader. Tapping a picture
 * opens one of two pager viewers with the whole list and that index. A delete button removes the
 * entry, refreshes the grid and then reports the removed position to the OnDeleClickListener given
 * to the constructor.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.utils.SScreen;
import com.obsalia.ui.activity.PhotoViewPagerActivity;
import com.obsalia.ui.activity.PhotoViewPagerActivity1;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片适配器
 * 
 * */
public class AddPictureAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 存放数据
	private ArrayList<String> listbackup;
	// 是否显示删除
	private boolean tagdelete = true;
	/**
	 * Receives the position after the entry has already been removed.
	 */
	OnDeleClickListener listener;

	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	//显示图片的宽度
	int imageweight = 0;
	TextView numText;

	/**
	 * Copies the given paths into a new list, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	public AddPictureAdapter(OnDeleClickListener listener, Context c, List<String> list, boolean tagdelete,TextView text) {
		context = c;
		this.listener = listener;
		listbackup = new ArrayList<String>();

		if (list != null) {
			listbackup.addAll(list);
		}
		this.tagdelete = tagdelete;
        numText=text;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The add drawable stands in for any loading, missing or failed image; RGB_565 uses two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.fragment_publish_add).showImageForEmptyUri(R.drawable.fragment_publish_add)
				.showImageOnFail(R.drawable.fragment_publish_add).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageweight = (SScreen.getInstance().widthPx - SScreen.getInstance().dpToPx(5 * 4)) / 2;

	}

	public int getItemsize() {

		return listbackup != null ? listbackup.size() : 0;
	}

	public void clear() {
		listbackup.clear();
		notifyDataSetChanged();

	}

	public void addList(List<String> newlist) {
		if (newlist != null && newlist.size()>0) {
			listbackup.addAll(newlist);
			notifyDataSetChanged();
		}
		
		
	}

	/**
	 * Returns the backing list itself, and the photo viewers are handed this same list.
	 */
	public ArrayList<String> getAllItem() {
		return listbackup;
	}

	/**
	 * A position outside the list throws IndexOutOfBoundsException, as ArrayList.remove does.
	 */
	public void remove(int postionid) {
		listbackup.remove(postionid);
		
		notifyDataSetChanged();
		
		
	}

	@Override
	public int getCount() {

		// Cell count: an empty list gives 1 (only the add tile), 1 to 3 paths give size + 1, and 4
		// or more give 4 with no add tile. For example, 2 paths give 3 cells, and with 6 paths
		// only the first 4 are shown.
		return listbackup != null && listbackup.size() > 0?(listbackup.size()<4?listbackup.size() + 1:4): 1;

	
	}

	@Override
	public Object getItem(int position) {
		return listbackup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// Positions past the last path are the add tile.
		if (position < listbackup.size()) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.adapter_gr_addpicture, null);
				holder.iv = convertView.findViewById(R.id.iv);
				holder.iv_delete = convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (listbackup.get(position) != null) {
				if (listbackup.get(position).contains("http")) 
				{
					//此种情况是图片是绝对路径地址
					imageLoader.displayImage(listbackup.get(position), holder.iv, options);
					holder.iv.setOnClickListener(new PictureClick1(position, position));

				} else {
					//此种情况下是图片是相对路劲（本地图片）
					imageLoader.displayImage("file://" + listbackup.get(position), holder.iv, options);
					holder.iv.setOnClickListener(new PictureClick(position, position));
				}

			}
			// Listeners are rebound on every call because a recycled view may have served another
			// position.
			holder.iv_delete.setOnClickListener(new DeleteItemListener(position));
			if (tagdelete) {
				holder.iv_delete.setVisibility(View.VISIBLE);
			} else {
				holder.iv_delete.setVisibility(View.GONE);
			}

		} else {
			// The add tile is inflated fresh instead of reusing convertView, so it never inherits
			// a picture's image, scale type or visible delete button.
			ViewHolder holder;
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_gr_addpicture, null);
			holder.iv = convertView.findViewById(R.id.iv);
			holder.iv_delete = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.iv.setImageResource(R.drawable.fragment_publish_add);
			holder.iv_delete.setVisibility(View.GONE);
		}

		return convertView;

	}

	class ViewHolder {
		ImageView iv;
		ImageView iv_delete;
	}

	class DeleteItemListener implements View.OnClickListener {
		public DeleteItemListener(int position) {
			this.position = position;
		}

		private int position;

		@Override
		public void onClick(View v) {
			// Removes first, then reports, so the listener sees the list already shortened.
			if (position >= 0) {

				remove(position);
				setOnDeleClickListener(listener, position);
				
			}

		}
	}

	class PictureClick implements View.OnClickListener {

		private int index;
		private int position;

		public PictureClick(int position, int index) {
			this.position = position;
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			PhotoViewPagerActivity1.start((FragmentActivity) context, v, index, listbackup, false);

		}
	}
	class PictureClick1 implements View.OnClickListener {

		private int index;
		private int position;

		public PictureClick1(int position, int index) {
			this.position = position;
			this.index = index;
		}

		@Override
		public void onClick(View v) {


			PhotoViewPagerActivity.start((FragmentActivity) context, v, index, listbackup, false);

		}
	}

	/**
	 * Calls l.onWork at once rather than storing l; a null l is ignored.
	 */
	public void setOnDeleClickListener(OnDeleClickListener l, int position) {
		if (l != null) {
			l.onWork(position);
		}
	}

	public interface OnDeleClickListener {

		public void onWork(int postion);

	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listbackup != null) {
		}
		
		
	}

}
