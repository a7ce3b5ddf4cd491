/*
 * Binds a paged product list for one shop in which each row's count and its plus and minus buttons
 * are backed by the local cart store CGCarInfoDao, not by the list data. getView reads the stored
 * count for each row. A button click writes the new count, redraws the list, then sums every cart
 * entry for shopId and hands the totals to OnAddOrJianCallBack. Paging goes through clear, addList
 * and getPage.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.ui.bean.GoodItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购店铺商品页右边的商品列表。加减按钮直接读写本地购物车(CGCarInfoDao)，
 * 再把购物车的合计通过 OnAddOrJianCallBack 交给页面刷新底部栏。
 */
public class CGRightAdapter extends BaseAdapter {

    private Context context;
    private OnAddOrJianCallBack callBack;
    private OnItemBtnClickListener itemListener;
    private List<GoodItemModel> list;
    private String shopId;
    private CGCarInfoDao cgCarInfoDao;
    /**
     * Set once a batch shorter than pagesize arrives; only clear resets it.
     */
    private boolean isLoadOver;
    private int pagesize = 15;
    private int section;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public CGRightAdapter(Context context, OnAddOrJianCallBack callBack, List<GoodItemModel> list,
                          String shopId, OnItemBtnClickListener itemListener) {
        this.context = context;
        this.callBack = callBack;
        this.itemListener = itemListener;
        this.shopId = shopId;
        // Null or empty input is replaced by a new ArrayList, so the list field is never null; a
        // non-empty list is kept by reference and shared with the caller.
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
        cgCarInfoDao = CGCarInfoDao.getInstance(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Loading, empty-address and failed images all show icon_cg_mrt; RGB_565 uses half the
        // bitmap memory of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_cg_mrt)
                .showImageForEmptyUri(R.drawable.icon_cg_mrt)
                .showImageOnFail(R.drawable.icon_cg_mrt)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void clear() {
        list.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }

    public void addList(List<GoodItemModel> newList) {
        // A null or empty batch changes nothing, including the end flag, so an empty page after a
        // full one leaves isLoadOver false.
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            notifyDataSetChanged();
            // 不满一页说明已经没有更多了
            if (newList.size() < pagesize) {
                isLoadOver = true;
            }
        }
    }

    public boolean getIsLoadOver() {
        return isLoadOver;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getPage() {
        // Next page number, counted from 1 and derived from the rows held: 0 rows give 1, 15 rows
        // give 2, 29 rows give 2.
        return (list.size() / pagesize) + 1;
    }

    @Override
    public int getCount() {
        return list.size();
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
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_cg_right_item, null);
            vh.img_good_head = convertView.findViewById(R.id.img_good_head);
            vh.tv_good_name = convertView.findViewById(R.id.tv_good_name);
            vh.tv_type = convertView.findViewById(R.id.tv_type);
            vh.tv_price = convertView.findViewById(R.id.tv_price);
            vh.goodsdetai_jian = convertView.findViewById(R.id.goodsdetai_jian);
            vh.goodsdetai_shuliang = convertView.findViewById(R.id.goodsdetai_shuliang);
            vh.goodsdetai_jia = convertView.findViewById(R.id.goodsdetai_jia);
            vh.tv_stock = convertView.findViewById(R.id.tv_stock);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final GoodItemModel model = list.get(position);
        imageLoader.displayImage(model.headPic, vh.img_good_head, options);
        vh.tv_good_name.setText(model.name);
        vh.tv_type.setText(model.spec);
        vh.tv_price.setText("￥" + model.price);
        vh.tv_stock.setText("库存: " + model.stockCount);

        // 数量以购物车数据库为准
        int num = cgCarInfoDao.queryNum2EntityId(model.id).num;
        vh.goodsdetai_shuliang.setText("" + num);
        // A zero count hides the minus button and the count, so only plus shows.
        vh.goodsdetai_jian.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        vh.goodsdetai_shuliang.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        // Listeners are replaced on every bind, so a recycled row acts on its current position and
        // model.
        vh.goodsdetai_jian.setOnClickListener(new MyAddOrJianClickListener(position, model));
        vh.goodsdetai_jia.setOnClickListener(new MyAddOrJianClickListener(position, model));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onWork(model, position);
                }
            }
        });
        return convertView;
    }

    /**
     * 加号和减号共用，按点击的 id 区分
     */
    class MyAddOrJianClickListener implements View.OnClickListener {
        private int position;
        private GoodItemModel model;

        MyAddOrJianClickListener(int position, GoodItemModel model) {
            this.position = position;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Starts from the stored count rather than the shown one, so each click acts on the
            // cart as it is now.
            int itemNum = cgCarInfoDao.queryNum2EntityId(model.id).num;
            int flag;
            if (v.getId() == R.id.goodsdetai_jia) {
                itemNum = itemNum + 1;
                // A null stockCount sets no limit, and unparsable text becomes Integer.MAX_VALUE.
                // Example: stock "3" with 3 already in the cart gives itemNum 4, which is more
                // than 3, so a toast shows and nothing is written.
                if (model.stockCount != null && itemNum > parseInt(model.stockCount)) {
                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A count of 1 means the item was not yet in the cart, so a row is inserted;
                // higher counts update the existing row.
                if (itemNum == 1) {
                    cgCarInfoDao.addData(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, shopId);
                } else {
                    cgCarInfoDao.updata(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, shopId);
                }
                flag = 1;
            } else {
                // Minus on an item not in the cart returns early, with no write and no callback.
                if (itemNum <= 0) {
                    return;
                }
                itemNum = itemNum - 1;
                // Reaching zero deletes the cart row instead of storing a count of zero.
                if (itemNum <= 0) {
                    cgCarInfoDao.deleData(model.id);
                } else {
                    cgCarInfoDao.updata(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, shopId);
                }
                flag = 2;
            }
            notifyDataSetChanged();

            // 重新从购物车合计：商品种数、总件数、总金额
            int goodNum = 0;
            int totalNum = 0;
            double totalMoney = 0;
            // Totals cover every cart entry for this shop, not only the rows in this list.
            // Example: entries of 2 at 3.5 and 1 at 10 give goodNum 2, totalNum 3 and totalMoney
            // 17.0.
            List<DataBaseEntity> entities = cgCarInfoDao.queryData(shopId);
            if (entities != null && entities.size() > 0) {
                goodNum = entities.size();
                for (int i = 0; i < entities.size(); i++) {
                    totalNum = totalNum + entities.get(i).num;
                    totalMoney = totalMoney + entities.get(i).price * entities.get(i).num;
                }
            }
            if (callBack != null) {
                // Reached only after a cart write; the stock-limit and minus-at-zero returns skip
                // the callback.
                callBack.onWork(goodNum, totalMoney, totalNum, position, flag);
            }
        }
    }

    /**
     * Trims and parses the stock text; a NumberFormatException gives Integer.MAX_VALUE, so the
     * stock check then passes.
     */
    private int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    class ViewHolder {
        ImageView img_good_head;
        TextView tv_good_name;
        TextView tv_type;
        TextView tv_price;
        ImageView goodsdetai_jian;
        TextView goodsdetai_shuliang;
        ImageView goodsdetai_jia;
        TextView tv_stock;
    }

    /**
     * 加减数量后的回调，flag 1 为加，2 为减
     */
    public interface OnAddOrJianCallBack {
        void onWork(int goodNum, double totalMoney, int totalNum, int position, int flag);
    }

    /**
     * 点击商品行的回调
     */
    public interface OnItemBtnClickListener {
        void onWork(GoodItemModel entity, int pos);
    }
}
