/*
 * Shows one shop's goods and keeps a cart total for it: a left list of first-level categories, a
 * paged pull-to-refresh goods list on the right, and a bottom bar comparing the cart against the
 * shop's start price. getShopInfo loads the categories and picks the first as the default, writing
 * the shared fields catid, id, bigfl and twoChildList. Left-row clicks, grid clicks and flings
 * change those fields and then post to mHandler, which later forces a pull-down that reloads page
 * 1 through getGoodsById. Cart totals come from two sources: rows read back from CGCarInfoDao in
 * updateBottomBar, and totals pushed by the adapter and popup callbacks onWork and onChange.
 * setContentLayout must run before the other setup methods because it creates the DAO, gesture
 * detector and inflater, and initView must set model before dealLogicAfterInitView reads model.id.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.CGRightAdapter;
import com.obsalia.ui.adapter.CGShopLeftAdapter;
import com.obsalia.ui.adapter.MyCgTypeAdapter;
import com.obsalia.ui.adapter.PopCarAdapter;
import com.obsalia.ui.bean.CGCatListModel;
import com.obsalia.ui.bean.CGChildModel;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.CGShopInfoModel;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.popupwindow.CarListPopupWindow;
import com.obsalia.ui.view.MyGridView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 菜购商品类
 *
 */
public class CGGoodsActivity extends BaseActivity implements
		CGRightAdapter.OnAddOrJianCallBack, MyCgTypeAdapter.OnTextClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener, PopCarAdapter.OnCarBtnClickListener, AdapterView.OnItemClickListener, CGRightAdapter.OnItemBtnClickListener {

	/**
	 * Request code shared by the submit, search and detail launches; onActivityResult does not
	 * check it.
	 */
	private static final int SUBMIT_CODE = 121;
	/**
	 * Minimum horizontal travel, in MotionEvent x units, between the start and end of a fling; a
	 * drag from x=500 to x=300 covers 200, which is more than 180 and hides the left list.
	 */
	private int verticalMinDistance = 180;
	/**
	 * With 0, any nonzero horizontal velocity passes the check in onFling.
	 */
	private int minVelocity = 0;
	private ImageView img_back, img, img_search, img_zan, img_btn_top;
	/**
	 * Loaded in initView; the left list uses appearAnimation and disappearAnimation, and linear_yl
	 * uses the variants ending in 1.
	 */
	AlphaAnimation disappearAnimation;
	AlphaAnimation disappearAnimation1;
	AlphaAnimation appearAnimation;
	AlphaAnimation appearAnimation1;

	/**
	 * Panel swapped in when a left fling hides the category list; it is filled with bigfl and the
	 * second-level grid.
	 */
	private LinearLayout linear_yl;


	private LinearLayout linear_bottom;
	private TextView tv_good_total, tv_total_num, tv_detail_btn, tv_title, tv_bigname;
	/**
	 * Views owned by the cart popup, fetched each time it opens; they stay null until the cart
	 * icon has been clicked once, and onChange writes to them.
	 */
	private TextView tv_good_total1, tv_total_num1, tv_detail_btn1;

	private ListView left_listview;

	private PullToRefreshListView plv;
	private ListView mLv;

	/**
	 * Comes from the CGMODEL extra; startPrice and distributionPrice are parsed with
	 * Double.parseDouble at every use, so they must hold numeric text.
	 */
	private CGModel model;
	private MyGridView gv;
	private List<DataBaseEntity> dataBaseEntities;
	private SharedPrefHelper mSh;

	/**
	 * Recomputed from the DAO by updateBottomBar and overwritten by the add/minus onWork callback;
	 * the submit click compares it with the start price.
	 */
	private double totalMoney;
	private int totalNum;
	private int goodNum;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * 左边一级目录
	 */
	private CGShopLeftAdapter leftAdapter;

	/**
	 * Adapter position of the selected left row; mHandler uses it to whiten that row again after
	 * the delay.
	 */
	private int index;
	private CGRightAdapter rightAdapter;
	/**
	 * Category used by every goods request; set by a left click, a grid click, getShopInfo and
	 * showLeftListView.
	 */
	private String catid;
	private MyCgTypeAdapter typeAdapter;

	private boolean flag = true;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cg_goods);
		// The DAO created here is queried by updateBottomBar, by the cart popup click and by the
		// submit click.
		cgCarInfoDao = CGCarInfoDao.getInstance(this);
		// This activity is the detector's listener; it is fed from dispatchTouchEvent and onTouch.
		mGesture = new GestureDetector(this);
		mInflater = LayoutInflater.from(this);
	}

	private int choice;
	/**
	 * Second-level categories of the selected first-level one; it is replaced only by a non-empty
	 * list, so picking a category without children keeps the previous grid contents.
	 */
	private List<CGChildModel> twoChildList;
	private String bigfl;
	/**
	 * Id of the first category returned by getShopInfo; showLeftListView resets catid to it.
	 */
	private String id;

	@Override
	public void initView() {

		// Callers must pass CGMODEL, because the lines below read model without a null check.
		if (getIntent().hasExtra("CGMODEL")) {
			model = (CGModel) getIntent().getSerializableExtra("CGMODEL");
		}

		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(CGGoodsActivity.this));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_header)
				.showImageForEmptyUri(R.drawable.default_header)
				.showImageOnFail(R.drawable.default_header)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mSh = SharedPrefHelper.getInstance();

		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		linear_bottom = findViewById(R.id.linear_bottom);

		img = findViewById(R.id.img);
		img.setOnClickListener(this);

		tv_detail_btn = findViewById(R.id.tv_detail_btn);
		tv_detail_btn.setOnClickListener(this);

		tv_good_total = findViewById(R.id.tv_good_total);
		tv_total_num = findViewById(R.id.tv_total_num);

		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(model.name);

		img_zan = findViewById(R.id.img_zan);
		img_zan.setOnClickListener(this);

		// 二级分类
		gv = findViewById(R.id.gv);

		img_search = findViewById(R.id.img_search);
		img_search.setOnClickListener(this);

		tv_bigname = findViewById(R.id.tv_bigname);

		linear_yl = findViewById(R.id.linear_yl);

		img_btn_top = findViewById(R.id.img_btn_top);
		img_btn_top.setOnClickListener(this);

		left_listview = findViewById(R.id.left_listview);

		// This activity is the grid's click listener, so a second-level tap arrives in
		// onWork(String).
		typeAdapter = new MyCgTypeAdapter(CGGoodsActivity.this, gv, this, null);
		gv.setAdapter(typeAdapter);

		plv = findViewById(R.id.pinnedListView);
		// The footer and the back-to-top button act on this inner ListView rather than on the
		// refresh wrapper.
		mLv = plv.getRefreshableView();

		View footer = View.inflate(CGGoodsActivity.this, R.layout.shop_footer,
				null);
		mLv.addFooterView(footer);

		// Pull-down only while setting up; dealLogicAfterInitView switches to BOTH.
		plv.setMode(Mode.PULL_FROM_START);
		emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
		plv.setEmptyView(emptyLayout);


		appearAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.alpha_show);
		appearAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.alpha_show1);

		disappearAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		disappearAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.alpha1);

		// Starts the asynchronous category load; its success callback fills leftAdapter and sets
		// the default category fields.
		getShopInfo(model.id);

		twoChildList = new ArrayList<CGChildModel>();

		leftAdapter = new CGShopLeftAdapter(CGGoodsActivity.this, null);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void dealLogicAfterInitView() {
		updateBottomBar();

		// BOTH enables pull-up paging; getGoodsById drops back to PULL_FROM_START once the adapter
		// reports the last page, and restores BOTH on a refresh that returns rows.
		plv.setMode(Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");

		// This activity serves both as the add/minus callback and as the item-button callback, and
		// the shop id goes to the adapter.
		rightAdapter = new CGRightAdapter(this, this, null, model.id, this);
		plv.setAdapter(rightAdapter);
		// Reaching the last row fetches the next page unless the adapter says all pages are
		// loaded; pull-up fetches the next page without that check.
		plv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!rightAdapter.getIsLoadOver()) {
					getGoodsById(model.id, catid, false);
				}
			}
		});
		plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down passes isReflash true, so page 1 is requested and the list is cleared
				// when rows come back.
				getGoodsById(model.id, catid, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getGoodsById(model.id, catid, false);
			}
		});

		left_listview.setAdapter(leftAdapter);
		left_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long arg3) {
				// setSection is called before the new catid is known; the goods reload itself
				// happens later through mHandler.
				index = position;
				rightAdapter.setSection(position);
				CGCatListModel bean = (CGCatListModel) leftAdapter
						.getItem(position);
				if (bean != null) {
					bigfl = bean.name;
					catid = bean.id;
					// A category without children keeps the previous twoChildList, so the grid can
					// show another category's children.
					if (bean.childs != null && bean.childs.size() > 0) {
						twoChildList = bean.childs;
					}
				}
				// The handler delays, re-highlights the row and triggers a pull-down, which
				// reloads goods for the new catid.
				mHandler.sendEmptyMessage(0);

				// getChildAt counts visible rows only, so i lines up with position only when the
				// list is scrolled to its top.
				for (int i = 0; i < left_listview.getChildCount(); i++) {
					if (i == position) {
						left_listview.getChildAt(i).setBackgroundColor(
								Color.rgb(255, 255, 255));
					} else {
						left_listview.getChildAt(i).setBackgroundColor(
								Color.TRANSPARENT);
					}
				}
			}
		});
	}

	private CarListPopupWindow carListPopupWindow;

	private CGCarInfoDao cgCarInfoDao;

	/**
	 * Called from every goods request's onFinish, whether it succeeds or fails, to stamp the time
	 * label and end the refresh spinner.
	 */
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

	EmptyLayout emptyLayout;

	/**
	 * For rows priced 12.5 x 2 and 3 x 1, goodNum is 2, totalNum 3 and totalMoney 28.0; with
	 * startPrice "30" the button shows the start-price label, and with distributionPrice "5" the
	 * total shows 33.0.
	 */
	public void updateBottomBar() {

		totalMoney = 0.0;
		totalNum = 0;
		goodNum = 0;

		dataBaseEntities = cgCarInfoDao.queryData(model.id);

		if (dataBaseEntities != null && dataBaseEntities.size() > 0) {
			goodNum = dataBaseEntities.size();
			for (int i = 0; i < dataBaseEntities.size(); i++) {
				totalNum = dataBaseEntities.get(i).num + totalNum;
				totalMoney = dataBaseEntities.get(i).price
						* dataBaseEntities.get(i).num + totalMoney;
			}
		}
		// The start-price check uses the goods total without the delivery fee.
		if (totalMoney < Double.parseDouble(model.startPrice)) {
			tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
			tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
			tv_detail_btn.setText("￥" + model.startPrice + "起送");
		} else {
			tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
			tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
			tv_detail_btn.setText("提交订单");
		}

		// The delivery fee is added only when the cart holds something; an empty cart shows
		// getNum(0.0), which parses ".00" to 0.0.
		if (totalMoney > 0) {
			tv_good_total.setText("总计：￥"
					+ getNum(totalMoney + Double.parseDouble(model.distributionPrice)));
			tv_total_num.setText("已选" + goodNum + "种商品" + "共计" + totalNum
					+ "件");
		} else {
			tv_good_total.setText("总计：￥" + getNum(totalMoney));
			tv_total_num.setText("已选0种商品" + "共计" + 0 + "件");
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();

				break;
			case R.id.img:

				// The popup receives fresh DAO rows, and its three text views are kept so that
				// onChange can update the popup as well as the main bar.
				List<DataBaseEntity> entities = cgCarInfoDao.queryData(model.id);

				carListPopupWindow = new CarListPopupWindow(model,
						CGGoodsActivity.this, CGGoodsActivity.this,
						entities, this);

				tv_total_num1 = carListPopupWindow.getTotalNumTextView();
				tv_good_total1 = carListPopupWindow.getTotalMoneyTextView();
				tv_detail_btn1 = carListPopupWindow.getGmBtnTextView();

				showCategory();


				break;
			case R.id.tv_detail_btn:

				// The cast succeeds only if queryData returns an ArrayList;
				// putParcelableArrayListExtra needs that type.
				ArrayList<DataBaseEntity> list = (ArrayList<DataBaseEntity>) cgCarInfoDao
						.queryData(model.id);
				// Uses the totalMoney field, which was last written by updateBottomBar or by the
				// add/minus onWork.
				if (totalMoney < Double.parseDouble(model.startPrice)) {
					Toast.makeText(CGGoodsActivity.this, "低于起送价钱", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(CGGoodsActivity.this,
							CGSubmitOrderActivity.class);
					intent.putExtra("SHOP", model);
					intent.putParcelableArrayListExtra("SHOPENTITY", list);
					startActivityForResult(intent,SUBMIT_CODE);
				}

				break;
			case R.id.img_zan:
				toggleCollect(model.id);
				break;
			case R.id.img_search:
				Intent intent = new Intent(CGGoodsActivity.this,
						CGShopSearchActivity.class);
				intent.putExtra("SHOPID", model.id);
				intent.putExtra("SHOP", model);
				startActivityForResult(intent,SUBMIT_CODE);
				break;
			case R.id.img_btn_top:
				// Jumps straight to row 0 of the goods list without scrolling through it.
				mLv.setSelection(0);
				img_btn_top.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * The icon follows the response: a return value of 900002 shows the normal icon and any other
	 * value the selected one; a failure leaves the icon unchanged.
	 */
	public void toggleCollect(String shopid) {


		BusinessRequest.SC(shopid, new ApiCallBack2<Msg>() {

			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				if (param.getRetValue() == 900002) {
					img_zan.setImageResource(R.drawable.caigou_zan_normal);
				} else {
					img_zan.setImageResource(R.drawable.caigou_zan_select);
				}
			}

			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}
		});
	}

	private GestureDetector mGesture;
	private LayoutInflater mInflater;

	/**
	 * Each gesture callback except onFling returns false and does nothing, so no gesture consumes
	 * events.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * From x=600 to x=350 the distance is 250, so the list hides; from x=100 to x=400 it shows.
	 * Returning false lets normal dispatch continue.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		if (e1.getX() - e2.getX() > verticalMinDistance
				&& Math.abs(velocityX) > minVelocity) {// Fling left
			hidenLeftListView();

		} else if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(velocityX) > minVelocity) {// Fling right
			showLeftListView();
		}

		return false;
	}

	/**
	 * Acts only while the left list is visible; the grid is refilled with twoChildList before the
	 * panel fades in with bigfl as its title.
	 */
	public void hidenLeftListView() {
		if (left_listview.getVisibility() == View.VISIBLE) {

			typeAdapter.clear();
			typeAdapter.addList(twoChildList);

			linear_yl.startAnimation(appearAnimation1);
			linear_yl.setVisibility(View.VISIBLE);
			tv_bigname.setText(bigfl);

			left_listview.startAnimation(disappearAnimation);
			left_listview.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only while the left list is gone; the grid items are found by their Integer position
	 * tags 0 to size-1 and reset to the unselected style.
	 */
	public void showLeftListView() {
		if (left_listview.getVisibility() == View.GONE) {

			linear_yl.startAnimation(disappearAnimation1);
			linear_yl.setVisibility(View.GONE);

			for (int i = 0; i < twoChildList.size(); i++) {
				TextView tv1 = gv.findViewWithTag(i);
				tv1.setTextColor(getResources().getColor(R.color.gray_text));
				tv1.setBackgroundResource(R.drawable.radius_5_shape_normal);
			}

			// Goes back to the first category saved by getShopInfo, then reloads through mHandler.
			catid = id;
			mHandler.sendEmptyMessage(0);

			left_listview.startAnimation(appearAnimation);
			left_listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector before normal dispatch, so flings are seen over the
		// lists too; the detector's result is ignored so children still receive the event.
		mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 点击二级分类
	 */
	@Override
	public void onWork(String catid) {
		this.catid = catid;
		// The field is assigned through this because the parameter has the same name; the handler
		// then reloads page 1 for it.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * On success: fav == 1 selects the icon, and a non-empty cat_list makes its first entry the
	 * default category (catid, id, bigfl and any children) before the left list is replaced and a
	 * reload is posted. An empty or null cat_list changes nothing.
	 */
	public void getShopInfo(String shopid) {
		BusinessRequest.getCGShopInfo(shopid, new ApiCallBack2<CGShopInfoModel>() {

			@Override
			public void onFinish() {
				super.onFinish();

			}

			public void onMsgSuccess(CGShopInfoModel param) {
				super.onMsgSuccess(param);
				if (param != null) {
					if (param.shop != null) {
						if (param.shop.fav == 1) {
							img_zan.setImageResource(R.drawable.caigou_zan_select);
						}
					}

					if (param.cat_list != null && param.cat_list.size() > 0) {
						if (param.cat_list.get(0) != null) {
							if (param.cat_list.get(0).childs != null
									&& param.cat_list.get(0).childs.size() > 0) {
								twoChildList = param.cat_list.get(0).childs;
							}
							catid = param.cat_list.get(0).id;
							id = catid;
							bigfl = param.cat_list.get(0).name;
						}

						leftAdapter.clear();
						leftAdapter.addList(param.cat_list);
						mHandler.sendEmptyMessage(0);

					}
				}

			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<CGShopInfoModel> t) {
				super.onResultNullOrEmptyList(t);
			}
		});
	}

	/**
	 * The catid parameter, not the field, goes into the request; a refresh asks for page 1,
	 * otherwise rightAdapter.getPage() is used, with 15 rows per page.
	 */
	public void getGoodsById(String shopid, String catid, final boolean isReflash) {
		BusinessRequest.getCgGoodsById(isReflash ? 1 : rightAdapter.getPage(),
				shopid, catid, 15,
				new ApiCallBack2<List<GoodItemModel>>() {

					public void onFinish() {
						super.onFinish();
						onFinishLoad();

					}

					public void onMsgSuccess(List<GoodItemModel> param) {
						super.onMsgSuccess(param);
						// A null or empty page empties the adapter on refresh and leaves it
						// untouched otherwise. The empty view text is set only by the failure
						// and empty-result callbacks, and only on refresh.
						if (param != null && param.size() > 0) {
							// A refresh clears the old rows before adding and re-enables pull-up.
							if (isReflash) {
								rightAdapter.clear();
								plv.setMode(Mode.BOTH);
							}
							rightAdapter.addList(param);
							// Once the adapter reports the last page, pull-up is turned off so
							// only pull-down stays available.
							if (rightAdapter.getIsLoadOver()) {
								plv.setMode(Mode.PULL_FROM_START);
							}
						}
					}

					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						// A failure changes only the empty-view text, and only on refresh; the
						// rows already in the list stay.
						if (isReflash) {
							emptyLayout.setNoDataContent("暂无该类商品");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					public void onResultNullOrEmptyList(
							ApiResult<List<GoodItemModel>> t) {
						super.onResultNullOrEmptyList(t);
						if (isReflash) {
							// An empty refresh result clears the rows, so goods from the previous
							// category do not stay on screen.
							rightAdapter.clear();
							emptyLayout.setNoDataContent("暂无该类商品");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
				});
	}

	/**
	 * 点击加号减号的回调
	 */
	// totalMoey 总价钱
	// totalNum 总共件数
	@Override
	public void onWork(int goodNum, double totalMoey, int totalNum,
					   int position, int flag) {

		// Stored so the submit click compares against this value. Flags 1 and 2 compare the
		// rounded total and flag 3 the raw one: 29.996 rounds to 30.0, which meets startPrice 30,
		// while the raw value stays below it. Any other flag leaves the button unchanged.
		totalMoney = totalMoey;
		switch (flag) {
			case 1:
				if (getNum(totalMoey) < Double.parseDouble(model.startPrice)) {
					tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("￥" + model.startPrice + "起送");
				} else {
					tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("提交订单");
				}

				break;
			case 2:
				if (getNum(totalMoey) < Double.parseDouble(model.startPrice)) {
					tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("￥" + model.startPrice + "起送");
				} else {
					tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("提交订单");
				}

				break;
			case 3:
				if (totalMoey < Double.parseDouble(model.startPrice)) {
					tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("￥" + model.startPrice + "起送");
				} else {
					tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("提交订单");
				}

				break;
		}
		// Both branches add the delivery fee, so an empty cart with fee 5 shows 5.0, unlike
		// updateBottomBar, which shows 0.0.
		if (totalMoey > 0) {
			tv_good_total.setText("总计：￥"
					+ getNum(Double.parseDouble(model.distributionPrice) + totalMoey));
			tv_total_num.setText("已选" + goodNum + "种商品" + "共计"
					+ totalNum + "件");
		} else {
			tv_good_total.setText("总计：￥"
					+ getNum(Double.parseDouble(model.distributionPrice) + totalMoey));
			tv_total_num.setText(("已选0种商品" + "共计0件"));
		}
	}

	/**
	 * Rounds to two decimals through text; US symbols keep '.' as the separator so parseDouble can
	 * read the result on any device locale. DecimalFormat rounds half-even, so 7.125 becomes 7.12,
	 * and 5 becomes "5.00", which parses to 5.0.
	 */
	public double getNum(double f) {
		DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(f));
	}

	// Highlights the selected category and pulls the goods list to refresh, after a short delay
	private Handler mHandler = new Handler() {
		// msg.what is ignored, and each sendEmptyMessage posts its own delayed run, so quick
		// repeated selections queue several pulls.
		@Override
		public void handleMessage(Message msg) {
			// The work runs 500 ms later on a fresh Handler so the lists have time to lay out.
			// getChildAt counts visible rows, so the adapter position is offset by the first
			// visible position and an off-screen row is skipped. The pull is then
			// triggered programmatically, which fires onPullDownToRefresh and reloads page 1 for
			// the current catid.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Nothing happens until the left list has rows, which getShopInfo supplies.
					if (isLoaded && left_listview.getCount() > 0) {
						View child = left_listview.getChildAt(index
								- left_listview.getFirstVisiblePosition());
						if (child != null) {
							child.setBackgroundColor(Color.rgb(255, 255, 255));
						}
						plv.smoothScrollPull();
					}
				}
			}, 500);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	private boolean isLoaded = true;

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	/**
	 * Must run after carListPopupWindow is built, as in the cart icon click; the window dims to
	 * half alpha while the popup is open.
	 */
	private void showCategory() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(200);
		rotateAnimation.setFillAfter(true);
		carListPopupWindow.showAtLocation(linear_bottom, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.5f);
		carListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// On dismiss the alpha is restored and the goods rows are redrawn, so quantities
				// changed in the popup show in the list.
				backgroundAlpha(1.0f);
				rightAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Changes the alpha of the whole activity window, not of one view.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Popup callback that updates both the main bar and the popup's own views, so the popup must
	 * already have been opened. Flag 3 leaves both buttons unchanged. Unlike onWork, totalMoney is
	 * not written here.
	 */
	@Override
	public void onChange(int goodNum, double totalMoey, int totalNum, int position, int flag) {
		switch (flag) {
			case 1:
				if (totalMoey < Double.parseDouble(model.startPrice)) {
					tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("￥" + model.startPrice + "起送");
					tv_detail_btn1.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn1
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn1.setText("￥" + model.startPrice + "起送");
				} else {
					// In flag 1 the submit state uses bar_color, while flag 2 uses
					// caigou_main_color.
					tv_detail_btn.setBackgroundResource(R.color.bar_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("提交订单");
					tv_detail_btn1.setBackgroundResource(R.color.bar_color);
					tv_detail_btn1
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn1.setText("提交订单");
				}
				break;
			case 2:
				if (totalMoey < Double.parseDouble(model.startPrice)) {
					tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("￥" + model.startPrice + "起送");
					tv_detail_btn1.setBackgroundResource(R.color.goods_line_color);
					tv_detail_btn1
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn1.setText("￥" + model.startPrice + "起送");
				} else {
					tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
					tv_detail_btn
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn.setText("提交订单");
					tv_detail_btn1.setBackgroundResource(R.color.caigou_main_color);
					tv_detail_btn1
							.setTextColor(getResources().getColor(R.color.white));
					tv_detail_btn1.setText("提交订单");
				}
				break;
			case 3:
				break;
		}
		if (totalMoey > 0) {
			tv_good_total.setText("总计：￥"
					+ getNum(Double.parseDouble(model.distributionPrice) + totalMoey));
			tv_total_num.setText("已选" + goodNum + "种商品" + "共计"
					+ totalNum + "件");

			tv_good_total1.setText("总计：￥"
					+ getNum(Double.parseDouble(model.distributionPrice) + totalMoey));
			tv_total_num1.setText("已选" + goodNum + "种商品" + "共计"
					+ totalNum + "件");
		} else {
			tv_good_total.setText("总计：￥"
					+ getNum(Double.parseDouble(model.distributionPrice) + totalMoey));
			tv_total_num.setText(("已选0种商品" + "共计0件"));

			tv_good_total1.setText("总计：￥"
					+ getNum(Double.parseDouble(model.distributionPrice) + totalMoey));
			tv_total_num1.setText(("已选0种商品" + "共计0件"));
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked; every return redraws the goods rows and
		// recomputes the bar from the DAO.
		super.onActivityResult(requestCode, resultCode, data);
		rightAdapter.notifyDataSetChanged();
		updateBottomBar();
	}

	@Override
	public void onWork(GoodItemModel entity, int pos) {
		Intent intent1 = new Intent(CGGoodsActivity.this,
				CGGoodDetailActivity1.class);
		intent1.putExtra("GOODMODEL", entity);
		intent1.putExtra("SHOP", model);
		startActivityForResult(intent1,SUBMIT_CODE);
	}
}
