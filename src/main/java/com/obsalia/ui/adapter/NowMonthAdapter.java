/*
 * Binds a paged list of monthly sales rows, each showing image, name, spec, price, sales and stock
 * through a ViewHolder. The owning page requests page getPage(), passes the result to addList and
 * can stop once getIsLoadOver is true. clear resets both the rows and that flag before a fresh
 * load.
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
import com.obsalia.ui.bean.NowMonthXSLModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 月销售榜：商品图片、名称、规格、价格、销量、库存，按 pagesize 分页（页码从 1 开始）。
 */
public class NowMonthAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Either the caller's non-empty list, shared by reference, or a new empty list; never null.
     */
    List<NowMonthXSLModel.listBean> mList;
    boolean isLoadOver;//是否已经加载到最后
    /**
     * Batch size used both for the end-of-list check and for getPage.
     */
    int pagesize = 10;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public NowMonthAdapter(Context context, List<NowMonthXSLModel.listBean> list) {
        this.mContext = context;
        if (list != null && list.size() > 0) {
            mList = list;
        } else {
            mList = new ArrayList<NowMonthXSLModel.listBean>();
        }
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is set up only the first time.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        // Loading, empty-address and failed images all show logo_defaule; images are cached in
        // memory and on disc and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_defaule)
                .showImageForEmptyUri(R.drawable.logo_defaule)
                .showImageOnFail(R.drawable.logo_defaule)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void clear() {
        mList.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }

    /**
     * 空页忽略；不足一页时标记已加载完。
     */
    public void addList(List<NowMonthXSLModel.listBean> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
            // Example: a batch of 7 sets isLoadOver. A batch of exactly 10 leaves it false, so the
            // next request may return empty, and that empty batch is ignored.
            if (list.size() < pagesize) {
                isLoadOver = true;
            }
        }
    }

    public boolean getIsLoadOver() {
        return isLoadOver;
    }

    /**
     * 下一页页码，从 1 开始。
     */
    public int getPage() {
        // Example: 0 rows give page 1, 10 rows give page 2 and 25 rows give page 3.
        return mList.size() / pagesize + 1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.nowmonth_adapter, null);
            vh.img = convertView.findViewById(R.id.nowmonth_img);
            vh.name = convertView.findViewById(R.id.nowmonth_name);
            vh.spec = convertView.findViewById(R.id.nowmonth_spec);
            vh.price = convertView.findViewById(R.id.nowmonth_price);
            vh.saleCount = convertView.findViewById(R.id.nowmonth_sale);
            vh.stockCount = convertView.findViewById(R.id.nowmonth_stock);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, so a recycled row keeps nothing from its previous
        // item.
        NowMonthXSLModel.listBean bean = mList.get(position);
        imageLoader.displayImage(bean.headPic, vh.img, options);
        vh.name.setText(bean.name);
        vh.spec.setText(bean.spec);
        vh.price.setText("￥" + bean.price);
        vh.saleCount.setText("销量：" + bean.saleCount);
        vh.stockCount.setText("库存：" + bean.stockCount);
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView spec;
        TextView price;
        TextView saleCount;
        TextView stockCount;
    }
}
