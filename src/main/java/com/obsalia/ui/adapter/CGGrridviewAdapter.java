/*
 * Shows a grid of goods in which each cell binds the item's head picture, name, first spec and
 * price from the list passed in. The list is kept by reference, so the caller changes rows by
 * changing that list and calling notifyDataSetChanged. Pictures load through the shared image
 * loader, with one placeholder for loading, empty and failed images.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.ShopSearchModel;

import java.util.List;

public class CGGrridviewAdapter extends BaseAdapter {
    Context context;
    List<ShopSearchModel> goods;
    CGModel cgModel;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public CGGrridviewAdapter( Context context ,  List<ShopSearchModel> goods , CGModel cgModel ) {
        this.context = context;
        this.goods = goods;
        this.cgModel = cgModel;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The same default drawable stands in while loading and for empty or failing URLs; images
        // are cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cg_mrt).showImageForEmptyUri(R.drawable.icon_cg_mrt).showImageOnFail(R.drawable.icon_cg_mrt)
                        .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {

        // A null or empty list gives zero cells.
        return goods!=null&&goods.size()>0?goods.size():0;
    }

    @Override
    public Object getItem( int i ) {
        // getItem is always null and getItemId always 0, so click handlers have to read from goods
        // by position.
        return null;
    }

    @Override
    public long getItemId( int i ) {
        return 0;
    }

    @Override
    public View getView( int i , View convertView , ViewGroup viewGroup ) {
        ViewHolder holder;
        // Views are looked up once for each new cell and kept in its tag; recycled cells reuse
        // them.
        if(convertView ==null){
            holder = new ViewHolder( );
            convertView = View.inflate(context,R.layout.cg_gridview_adapter,null);
            holder.cg_head = convertView.findViewById(R.id.cg_head);
            holder.cb_name = convertView.findViewById(R.id.cb_name);
            holder.cg_guige = convertView.findViewById(R.id.cg_guige);
            holder.cg_price = convertView.findViewById(R.id.cg_price);
            holder.cg_bt_plus = convertView.findViewById(R.id.cg_bt_plus);
            holder.cg_numbers = convertView.findViewById(R.id.cg_numbers);
            holder.cg_bt_reduce = convertView.findViewById(R.id.ch_bt_reduce);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        imageLoader.displayImage( goods.get(i).headPic, holder.cg_head, options);
        holder.cb_name.setText(goods.get(i).name);
        // Shows only the first spec; with none, the label keeps just its prefix.
        if(goods.get(i).natures.size()>0){
            holder.cg_guige.setText("规格:"+goods.get(i).natures.get(0));
        }else{
            holder.cg_guige.setText("规格:");

        }
        // The price is set as it comes in the model, with no currency sign or formatting added
        // here.
        holder.cg_price.setText(goods.get(i).price);


        return convertView;
    }
    class ViewHolder{
        ImageView cg_head;
        TextView cb_name;
        TextView cg_guige;
        TextView cg_price;
        ImageView cg_bt_plus;
        TextView cg_numbers;
        ImageView cg_bt_reduce;
    }
}
