/*
 * Shows a bottom popup for one shop's shopping cart, listing its entries with item counts, the
 * total price and an order button whose look depends on the shop's minimum order price. The
 * constructor builds the views and sums quantities from the list it is given for the header. It
 * then calls showShopInfo, which queries the DAO again for the shop's stored entries to compute
 * the totals and the button state. The clear button wipes the DAO, reports zeros through the
 * adapter listener and closes the popup. Public getters expose the footer views so the host can
 * refresh them.
 */
package com.obsalia.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.ui.adapter.PopCarAdapter;
import com.obsalia.ui.bean.CGModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品列表选择窗口
 * 
 */
public class CarListPopupWindow extends PopupWindow implements View.OnClickListener{
     View mMenuView;
    RelativeLayout rl_type;
    ListView lv_car;
    private TextView tv_car_num;
    private TextView tv_clear_car;
    public TextView tv_shop_num;
    public TextView tv_gm_button;
    public TextView tv_bottom_stary_price;
    public TextView tv_goods_money;
    private PopCarAdapter.OnCarBtnClickListener listener;
    PopCarAdapter categoryAdapter;
    private static final int DETAIL_CODE=234;
    List<DataBaseEntity> list;
    CGCarInfoDao infoDao;
    /**
     * Sum of num over the constructor's list; it feeds the header and the badge, not the footer
     * totals.
     */
    private int num;
    /**
     * Half the screen height in pixels, used as a fixed popup height when the list is long.
     */
    private int height;
    @SuppressWarnings("deprecation")
	public CarListPopupWindow(CGModel shop,PopCarAdapter.OnCarBtnClickListener listener, Activity context,List<DataBaseEntity> list,AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        this.context=context;
        this.shop=shop;
        // 获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a screen 1920 px tall gives 960.
        height = dm.heightPixels/2;
        this.listener=listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_car, null);
        rl_type = mMenuView.findViewById(R.id.rl_type);
        lv_car= mMenuView.findViewById(R.id.lv_car);
        tv_car_num=mMenuView.findViewById(R.id.tv_car_num);
        tv_clear_car=mMenuView.findViewById(R.id.tv_clear_car);
        tv_shop_num=mMenuView.findViewById(R.id.tv_shop_num);
        tv_gm_button=mMenuView.findViewById(R.id.tv_gm_button);
        tv_gm_button.setOnClickListener(this);
        tv_bottom_stary_price=mMenuView.findViewById(R.id.tv_bottom_stary_price);
        tv_goods_money=mMenuView.findViewById(R.id.tv_goods_money);
        tv_clear_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clearDataBase takes no shop id, so this clears all stored entries; the listener
				// is then given zeros so the host UI resets to an empty cart.
				infoDao.clearDataBase();//清空数据库并设置显示
				listener.onChange(0, 0, 0, 0, 0);//清空界面
				dismiss();
			}
		});
        // Must be set before showShopInfo on the next line, which queries it.
        infoDao = CGCarInfoDao.getInstance(context);
        showShopInfo(shop);
        // These counts come from the list argument, while the footer totals come from the DAO
        // query, so the two can differ if the list and the stored data disagree.
        for(int i=0;i<list.size() ;i++)
        {
        	num+=list.get(i).num;
        }
        tv_car_num.setText("购物车("+num+")");
        tv_shop_num.setText(num+"");
        this.list=list;
        categoryAdapter=new PopCarAdapter(shop.id,listener,context,list);
        lv_car.setAdapter(categoryAdapter);
        lv_car.setOnItemClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        //设置窗口大小，最多显示4个
        if(categoryAdapter.getCount()>4)
        {
        	this.setHeight(height);
        }else
        {
        	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of rl_type in mMenuView coordinates; a release above it counts as a tap
                // outside the panel.
                int height = mMenuView.findViewById(R.id.rl_type).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });
    }
    public ImageView getViewByTap(int index)
    {
       // Looks for an attached row view whose tag equals the boxed index; findViewWithTag returns
       // null when that row is not currently laid out.
       return lv_car.findViewWithTag(index);
    }
    /**
     * Together with getLast, this gives the range of visible adapter positions, which bounds the
     * indexes getViewByTap can find.
     */
    public int getFirst()
    {
    	return lv_car.getFirstVisiblePosition();
    }
    public int getLast()
    {
    	return lv_car.getLastVisiblePosition();
    }
    /*
	 * 快递费
	 */
    private double psPrice;
    /**
     * 起送价格double
     */
    private double startPrice;
    /**
     * 总计显示的
     */
    private double showSumPrice;
    private Context context;
    private int totalNum;
    private int carNum;
    private int goodNum;

    /**
     * 获取从购物车中拿出的小店数据并赋值
     * @param shop
     */
	public void showShopInfo(CGModel shop) {
		showSumPrice=0;
		// Each entry adds num to totalNum and num*price to the sum; for example, entries of 2 at
		// 3.5 and 1 at 4 give goodNum 2, totalNum 3 and a sum of 11.0.
		List<DataBaseEntity> list = infoDao.queryData(shop.id);
		if (list != null && list.size() > 0) {
			goodNum=list.size();
			for (int i = 0; i < list.size(); i++) {
				totalNum += list.get(i).num;
				showSumPrice += list.get(i).num * list.get(i).price;
			}
		}
		// 起送价格String 转为 double
		startPrice = Double.parseDouble(shop.startPrice);
		// 快递费用String转为double
		psPrice = Double.parseDouble(shop.distributionPrice);
		if (showSumPrice > 0) {
			// 显示总计
			tv_goods_money.setText("总计：￥" + getNum(showSumPrice + psPrice));
			// The minimum is compared against the goods subtotal only, without the fee; with a
			// startPrice of 20 and a subtotal of 11 the button reads 还差9.0元.
			if (showSumPrice < startPrice) {
				// 按钮显示还差多少钱起送
				tv_gm_button.setBackgroundResource(R.color.goods_line_color);
				tv_gm_button.setTextColor(context.getResources().getColor(R.color.white));
				tv_gm_button.setText("还差" + getNum(startPrice - showSumPrice) + "元");
			} else {
				tv_gm_button.setBackgroundResource(R.color.caigou_main_color);
				tv_gm_button.setTextColor(context.getResources().getColor(R.color.white));
				tv_gm_button.setText("提交订单");
			}
		} else {
			// showSumPrice为0的时候，设置购买按钮变灰，总计设置为0 ，显示起送价格
			tv_gm_button.setBackgroundResource(R.color.goods_line_color);

			tv_gm_button.setTextColor(context.getResources().getColor(R.color.white));
			// 左边总计为0.
			tv_goods_money.setText("总计：￥0.0");
			// 右边显示起送价格
			tv_gm_button.setText("￥" + shop.startPrice);
		}
		// 中间显示几件商品
		tv_bottom_stary_price.setText("已选" + goodNum + "种商品" + "共计" + totalNum + "件");

	}
	/*
     * double数据保留两位小数
     */
    public double getNum(double p)
    {
    	// US symbols force '.' as the separator so parseDouble can read the text back in any
    	// locale; for example, 3.14159 becomes "3.14" and then 3.14, and trailing zeros are lost,
    	// so 16 shows as 16.0.
    	DecimalFormat df=new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
    	return  Double.parseDouble(df.format(p));
    }
	/**
	 * Set in the constructor; onClick branches on whether it is null.
	 */
	CGModel shop ;
	@Override
	public void onClick(View v) {
		if(shop!=null){
			// The cast requires the DAO to return an ArrayList, or a ClassCastException is thrown;
			// the popup is dismissed afterwards in both branches.
			ArrayList<DataBaseEntity> checkList = (ArrayList<DataBaseEntity>) infoDao.queryData(shop.id);
		}else
		{
			Toast.makeText(context, "该店铺正在铺设中", Toast.LENGTH_SHORT).show();
		}
		dismiss();
	}
	/**
	 * These three getters let the host rewrite the footer after cart changes without rebuilding
	 * the popup.
	 */
	public TextView getTotalMoneyTextView(){
		return tv_goods_money;
	}
	public TextView getTotalNumTextView(){
		return tv_bottom_stary_price;
	}
	public TextView getGmBtnTextView(){
		return tv_gm_button;
	}
}
