/*
 * Binds a list of ShopSearchModel goods to RecyclerView grid cells. Each cell shows the product
 * picture, loaded asynchronously through the Universal Image Loader singleton with one placeholder
 * for loading, empty address and failure. It also shows the name, the first entry of natures as
 * the spec, and the price. The goods list is held by reference, not copied.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.ShopSearchModel;

import java.util.List;

public class CGRecylerviewAdapter extends RecyclerView.Adapter<CGRecylerviewAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    Context context;
    List<ShopSearchModel> goods;
     CGModel cgModel;

    public CGRecylerviewAdapter(Context context, List<ShopSearchModel> goods,CGModel cgModel) {
        this.context = context;
        this.goods = goods;
        this.cgModel = cgModel;
        // The loader is a process-wide singleton, initialised here with a default configuration
        // before any displayImage call in onBindViewHolder.
        imageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(context);
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of the 4 of ARGB_8888, halving bitmap memory at the cost of transparency;
        // EXIF orientation is respected.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_cg_mrt)
                .showImageForEmptyUri(R.drawable.icon_cg_mrt)
                .showImageOnFail(R.drawable.icon_cg_mrt)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the cell itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.cg_gridview_adapter, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.cg_head = view.findViewById(R.id.cg_head);
        viewHolder.cb_name = view.findViewById(R.id.cb_name);
        viewHolder.cg_guige = view.findViewById(R.id.cg_guige);
        viewHolder.cg_price = view.findViewById(R.id.cg_price);
        viewHolder.cg_bt_plus = view.findViewById(R.id.cg_bt_plus);
        viewHolder.cg_numbers = view.findViewById(R.id.cg_numbers);
        viewHolder.cg_bt_reduce = view.findViewById(R.id.ch_bt_reduce);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.e("aaaaa",position+"======");
        imageLoader.displayImage(goods.get(position).headPic,
                holder.cg_head, options);
        holder.cb_name.setText(goods.get(position).name);
        // natures must be non-null; an empty list leaves the label as just the spec prefix.
        if(goods.get(position).natures.size()>0){
            holder.cg_guige.setText("规格:"+goods.get(position).natures.get(0));
        }else{
            holder.cg_guige.setText("规格:");
        }
        holder.cg_price.setText(goods.get(position).price);

    }

    @Override
    public int getItemCount() {
        // A null goods list counts as no items.
        return goods != null && goods.size() > 0 ? goods.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder   {
        ImageView cg_head;
        TextView cb_name;
        TextView cg_guige;
        TextView cg_price;
        ImageView cg_bt_reduce;
        TextView cg_numbers;
        ImageView cg_bt_plus;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
