/*
 * Shows a pageable list of GoodItemModel rows, each with an image, name, price, spec and a
 * selection checkbox. Selection lives in two maps keyed by a string built from the row position
 * and the current section: for position 3 and section 1 the key is "3"+"1", with each number
 * wrapped in double quotes. isCheck holds the checked flag and ids holds the item id of each
 * checked row. getView seeds a false entry for each row it binds and attaches an
 * OnCheckBoxChoiceListener that writes both maps, while remove2position shifts keys down after a
 * removal. addList, getPage and getIsLoadOver drive paging against pagesize.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTKRightAdapter extends BaseAdapter {
    /**
     * Page length used by addList to detect the last page and by getPage to compute the next page
     * number; defaults to 15.
     */
    int pagesize=15;
    boolean isLoadOver;
    /**
     * Public and also returned directly by getIsCheck, so callers see and can change the same map
     * that getView and the checkbox listener write.
     */
    public Map<String,Boolean> isCheck;
    /**
     * A key is added only when OnCheckBoxChoiceListener sees its box become checked, and dropped
     * on uncheck, by remove2position or by clear.
     */
    private Map<String,String> ids;
    private List<GoodItemModel> rightStr;
    private Context mContext;
    /**
     * section is part of every map key built from here on; flag 0 gives the checkbox the
     * duxuan_select background in getView, any other value the img_huise one.
     */
    private int section,flag;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    public MyTKRightAdapter(Context mContext,List<GoodItemModel> rightStr) {
        this.mContext = mContext;
        isCheck=new HashMap<>();
        isLoadOver=false;
        ids=new HashMap<>();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_header)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_header)    // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
                .build();
        // A null or empty list is replaced by a fresh ArrayList so later calls never meet null; a
        // non-empty list is kept by reference, so clear and addList also change the caller's list.
        if (rightStr != null && rightStr.size() > 0) {
            this.rightStr = rightStr;
        } else {
            this.rightStr = new ArrayList<>();
        }
    }
    public Map<String,Boolean> getIsCheck(){
        return isCheck;
    }
    public void setFlag(int flag){
        this.flag=flag;
    }
    public int getSection() {
        return section;
    }
    public void setSection(int section) {
        this.section = section;
    }
    /**
     * Resets isLoadOver so paging can start again and empties the isCheck and ids maps.
     */
    public  void  clear(){
        rightStr.clear();
        isCheck.clear();
        ids.clear();
        isLoadOver=false;
        notifyDataSetChanged();
    }
    public  void  remove2position(int position){
         // Precondition: position must be a valid index in rightStr; only keys of the current
         // section are removed or shifted, keys of other sections stay as they are.
         if(rightStr!=null&&rightStr.size()>0){
            rightStr.remove(position);
            String removedKey = "\"" + position + "\"" + "+" + "\"" + section + "\"";
            isCheck.remove(removedKey);
            ids.remove(removedKey);
            // After the removal the size is one less, so i runs up to the old last index; with 5
            // rows and position 1, size becomes 4 and keys 2, 3 and 4 move to 1, 2 and 3, so each
            // flag and id stays with its item.
            for (int i = position + 1; i <= rightStr.size(); i++) {
                String from = "\"" + i + "\"" + "+" + "\"" + section + "\"";
                String to = "\"" + (i - 1) + "\"" + "+" + "\"" + section + "\"";
                // Map.remove returns the old value, so moving and deleting happen in one step, and
                // absent keys are skipped instead of storing null.
                Boolean checked = isCheck.remove(from);
                if (checked != null) {
                    isCheck.put(to, checked);
                }
                String id = ids.remove(from);
                if (id != null) {
                    ids.put(to, id);
                }
            }
            notifyDataSetChanged();
         }
    }
    public void addList(List<GoodItemModel> newList){
        // A null or empty page changes nothing, not even isLoadOver.
        if (newList != null && newList.size() > 0) {
            rightStr.addAll(newList);
            notifyDataSetChanged();
            // A short page marks the end: with pagesize 15, a page of 15 keeps loading possible
            // while a page of 7 sets isLoadOver.
            if (newList.size()<pagesize){
                isLoadOver=true;
            }
        }
    }
    public boolean getIsLoadOver(){
       return  isLoadOver;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getPage() {
        // Integer division gives the next page to request: 30 rows with pagesize 15 give 3, and 20
        // rows give 2, so the partial second page is requested again.
        return rightStr.size() / pagesize + 1;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    @Override
    public int getCount() {
        return rightStr != null && rightStr.size() > 0 ? rightStr.size() : 0;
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.goods_right_item, null);
            holder = new ViewHolder();
            holder.img_head_icon = convertView.findViewById(R.id.img_head_icon);
            holder.cb_choice = convertView.findViewById(R.id.cb_choice);
            holder.img_edit = convertView.findViewById(R.id.img_edit);
            holder.tv_gg = convertView.findViewById(R.id.tv_gg);
            holder.tv_goodName = convertView.findViewById(R.id.tv_goodName);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.msg_stock = convertView.findViewById(R.id.msg_stock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 选中状态以位置和分组组合成的键保存
        if (isCheck.get("\"" + position + "\"" + "+" + "\"" + section + "\"") == null) {
            // Seeding false here keeps the unboxing in setChecked below from meeting a null
            // Boolean.
            isCheck.put("\"" + position + "\"" + "+" + "\"" + section + "\"", false);
        }
        holder.img_edit.setImageResource(R.drawable.edit_unenable);//设置编辑图片
        holder.msg_stock.setVisibility(View.GONE);
        Log.e("---------------", rightStr.toString());
        GoodItemModel model = rightStr.get(position);
            if (model!=null){
                // Image source order is thumbs.t0 when it is not empty, else images when not null,
                // else headPic; in that last branch images is already null, so a null headPic
                // hands the loader a null URI, for which the options set default_header.
                if (!model.thumbs.t0.toString().equals("")){
                    imageLoader.displayImage(model.thumbs.t0,holder.img_head_icon,options );
                }else {
                    if (model.images!=null){
                        imageLoader.displayImage(model.images,holder.img_head_icon,options );

                    }else {
                        imageLoader.displayImage(model.headPic == null ? model.images : model.headPic,holder.img_head_icon,options );
                    }
                }
                holder.cb_choice.setEnabled(flag == 0 ? true : false);
                holder.cb_choice.setEnabled(true);//是否能够点击
                holder.cb_choice.setBackgroundResource(flag==0?R.drawable.duxuan_select:R.drawable.img_huise);//设置背景
                holder.tv_goodName.setText(model.name);
                holder.tv_price.setText(model.price);
                holder.tv_gg.setText(model.spec);

                // The listener is replaced before setChecked at the end, so on a recycled view any
                // state change fires the listener for this row's position and item, not the
                // previous row's; that write stores the same flag and adds or removes this item's
                // id in ids.
                holder.cb_choice.setOnCheckedChangeListener(new OnCheckBoxChoiceListener(position,section,rightStr.get(position)));


                // Reset on each bind because views are recycled; a row whose shophas is "1" is
                // then made unclickable and greyed, overriding the flag-based background set
                // above.
                holder.cb_choice.setClickable(true);
                if (model.shophas != null) {
                    holder.cb_choice.setClickable(model.shophas.equals("1") ? false : true);//是否能够点击
                    holder.cb_choice.setBackgroundResource(model.shophas.equals("1") ? R.drawable.img_huise : R.drawable.duxuan_select);//设置背景
                }
                holder.cb_choice.setChecked(isCheck.get("\"" + position + "\"" + "+" + "\"" + section + "\""));

            }
        return convertView;
    }

    public class ViewHolder {
        ImageView img_head_icon, img_edit;
        TextView tv_goodName, tv_price, tv_gg, msg_stock;
        CheckBox cb_choice;
    }
    /**
     * Captures position, section and item at bind time, so a later setSection does not change
     * which keys an existing listener writes.
     */
    public class OnCheckBoxChoiceListener implements CompoundButton.OnCheckedChangeListener{

        private int position;
        private int section;
        private GoodItemModel item;

        public OnCheckBoxChoiceListener(int position, int section, GoodItemModel item){
            this.position=position;
            this.section=section;
            this.item=item;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isCheck.put("\"" + position + "\"" + "+" + "\"" + section + "\"", isChecked);
                if(isChecked){
                    ids.put("\"" + position + "\"" + "+" + "\"" + section + "\"",item.id);
                }else{
                    ids.remove("\"" + position + "\"" + "+" + "\"" + section + "\"");
                }
        }
    }
    /**
     * Returns the live map rather than a copy; its values are the ids of the rows currently marked
     * checked.
     */
    public Map<String,String> getIds(){
        return  ids;
    }


}
