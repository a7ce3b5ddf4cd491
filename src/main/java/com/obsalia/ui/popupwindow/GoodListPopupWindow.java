/*
 * Shows a list of strings through a SearchGoodActivity.PopAdapter in a popup 552 px wide that
 * wraps its content height. Item taps go to the listener the caller passes in, and a touch
 * released on the root view above half the screen height dismisses the popup.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.activity.SearchGoodActivity;
import com.obsalia.ui.view.MyListView;

import java.util.List;

public class GoodListPopupWindow extends PopupWindow{
     List<String> list;
	 View view;
	 private int num;
	 private TextView tv;
	 MyListView myListView;
	 SearchGoodActivity.PopAdapter adapter;
	 private int height;
	@SuppressWarnings("deprecation")
	public GoodListPopupWindow(Activity context,List<String> list,SearchGoodActivity.PopAdapter adapter, AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        // 获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen height in pixels, used only as the touch threshold for dismissal.
        height= dm.heightPixels/2;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter=adapter;
        view = inflater.inflate(R.layout.pop_view, null);
        myListView=view.findViewById(R.id.pop_listView);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(552);
    	  this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getY is relative to the popup's root view, yet it is compared with half the
                // screen height; only touches that child views do not consume arrive here.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root.
                return true;
            }
        });

    }
	
	
}
