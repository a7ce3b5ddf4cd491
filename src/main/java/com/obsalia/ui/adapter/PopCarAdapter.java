/*
 * Lists cart entries from CGCarInfoDao in a popup, each row with name and spec, price, quantity
 * and minus and plus buttons. A click reads the stored quantity from the dao and changes it there
 * and in the row's entity. It then requeries every entry for the adapter's shopid, sums them into
 * the count of entries, total quantity and total money, and reports these with the row position
 * and a flag through OnCarBtnClickListener. sumPrice and car are running totals seeded in the
 * constructor and moved by one unit price and one item per click.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopCarAdapter extends BaseAdapter {
    private CGCarInfoDao infoDao;
    TextView tv_bottom_stary_price;
    TextView tv_goods_money;
    TextView tv_shop_num;
    TextView tv_gm_button;
    private Context context;
    private List<DataBaseEntity> dataBaseEntities;
    /**
     * sumPrice is kept as a running total, while totalMoney is rebuilt from the dao on every
     * click.
     */
    private double sumPrice,totalMoney;
    /**
     * goodNum and totalNum are zeroed and recomputed per click; car counts units and moves by one
     * per click.
     */
    private int totalNum,goodNum,car;
    private String shopid;
    OnCarBtnClickListener listener;
    private LayoutInflater mInflater;
    private List<DataBaseEntity> list;
    public PopCarAdapter(String shopid,OnCarBtnClickListener listener, Context context, List<DataBaseEntity> list) {
        infoDao = CGCarInfoDao.getInstance(context);
        this.context=context;
        this.shopid=shopid;
        this.listener=listener;
        this.tv_bottom_stary_price=tv_bottom_stary_price;
        this.tv_goods_money=tv_goods_money;
        this.tv_shop_num=tv_shop_num;
        this.tv_gm_button=tv_gm_button;
        this.mInflater = LayoutInflater.from(context);
        // A non-empty list is kept by reference and later clear and addList calls change it;
        // otherwise a new empty ArrayList is used.
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
        // Seeds the running totals from the initial list: entries with price 2.5 and num 2, and
        // price 4 and num 1, give sumPrice 9.0 and car 3.
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                sumPrice=sumPrice+list.get(i).price*list.get(i).num;
                car=car+list.get(i).num;
            }
        }
    }
    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }
    public void addList(List<DataBaseEntity> newList){
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            notifyDataSetChanged();
        }
    }
    public  void  clear(){
        list.clear();
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_list_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.img_add = convertView.findViewById(R.id.img_add);
            holder.img_jian= convertView.findViewById(R.id.img_jian);
            holder.tv_item_num= convertView.findViewById(R.id.tv_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(list.get(position).name+"【"+list.get(position).spec+"】");
        holder.tv_price.setText("￥"+list.get(position).price);
        holder.tv_item_num.setText(list.get(position).num+"");
        // Both buttons get a new listener per bind that captures this row's quantity TextView,
        // position and entity; onClick tells them apart by view id.
        holder.img_add.setOnClickListener(new OnBtnClickListener(holder.tv_item_num,position,list.get(position)));
        holder.img_jian.setOnClickListener(new OnBtnClickListener(holder.tv_item_num,position,list.get(position)));
        return convertView;
    }
    public class OnBtnClickListener implements View.OnClickListener{
        private int num,position;
        private DataBaseEntity entity;
        private TextView tv;
        private Map<Integer, TextView> map;

        public OnBtnClickListener(TextView tv,int position,DataBaseEntity entity) {
            this.position=position;
            this.entity=entity;
            this.tv=tv;
            this.map=new HashMap<>();
            map.put(position,tv);
        }
        @Override
        public void onClick(View v) {
            // The quantity is read from the dao by entityId each time, so the stored count, not
            // the row's snapshot, is what gets changed.
            num=infoDao.queryNum2EntityId(entity.entityId).num;
            // The totals are shared fields, so they are zeroed before the sums below; without this
            // each click would add onto the previous result.
            goodNum=0;totalNum=0;totalMoney=0;
            switch (v.getId()) {
                case R.id.img_jian:
                    // Above 1 the count drops by one; at 1 the entry is deleted and the list
                    // reloaded from the dao for the entity's shop, where clear refreshes the view
                    // even when addList gets an empty list and does nothing.
                    if(num>1){
                        --num;
                        infoDao.updataNum(num,entity.entityId);
                        entity.num=num;
                    }else{
                        num=0;
                        infoDao.deleData(entity.entityId);
                        clear();
                        addList(infoDao.queryData(entity.shopId));
                    }
                    // The requery uses the adapter's shopid; a null or empty result leaves all
                    // three totals at zero.
                    dataBaseEntities=infoDao.queryData(shopid);
                    if(dataBaseEntities!=null&&dataBaseEntities.size()>0){
                        goodNum = dataBaseEntities.size();
                        // Example: entries of 2.5 × 2 and 4 × 1 give goodNum 2, totalNum 3 and
                        // totalMoney 9.0.
                        for(int i=0;i<dataBaseEntities.size();i++){
                            totalNum=dataBaseEntities.get(i).num+totalNum;
                            totalMoney=dataBaseEntities.get(i).price*dataBaseEntities.get(i).num+totalMoney;
                        }
                    }

                    // One unit price comes off sumPrice and one item off car, also when the entry
                    // was deleted.
                    sumPrice=sumPrice-entity.price;
                    tv.setText(num+"");
                    car--;
                    // Flag 2 marks a minus click; the plus case below reports flag 1.
                    setOnCarBtnClickListener(goodNum,totalMoney,totalNum,position,2,listener);
                    break;
                case R.id.img_add:
                    // Adds exactly one to the stored count, so 3 becomes 4, which is then written
                    // to the dao and to entity.num before the totals are rebuilt.
                    num=++num;//始终都是加1
                    sumPrice=sumPrice+entity.price;
                    tv.setText(num+"");
                    car++;
                    infoDao.updataNum(num,entity.entityId);
                    entity.num=num;
                    dataBaseEntities=infoDao.queryData(shopid);
                    if(dataBaseEntities!=null&&dataBaseEntities.size()>0){
                        goodNum = dataBaseEntities.size();
                        for(int i=0;i<dataBaseEntities.size();i++){
                            totalNum=dataBaseEntities.get(i).num+totalNum;
                            totalMoney=dataBaseEntities.get(i).price*dataBaseEntities.get(i).num+totalMoney;
                        }
                    }
                    setOnCarBtnClickListener(goodNum,totalMoney,totalNum,position,1,listener);
                    break;
            }
        }
    }
    public class ViewHolder {
        TextView tv_name, tv_price,tv_item_num;
        ImageView img_jian,img_add;
    }

    /**
     * Calls onChange only when the passed listener is non-null; both click cases pass the
     * constructor's listener.
     */
    public void setOnCarBtnClickListener(int goodNum,double totalMoney,int totalNum,int position,int flag,OnCarBtnClickListener listener) {
        if (listener != null) {
            listener.onChange(goodNum,totalMoney,totalNum,position,flag);
        }
    }
    /**
     * Receives the entry count, total money, total quantity, the clicked row position, and 1 for
     * plus or 2 for minus.
     */
    public interface OnCarBtnClickListener {
        void onChange(int goodNum,double totalMoney,int totalNum,int position,int flag);
    }
}
