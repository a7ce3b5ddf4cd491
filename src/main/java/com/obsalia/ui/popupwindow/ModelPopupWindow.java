/*
 * Shows a SearchActivity.PopAdapter list in a 552 px wide popup that wraps its content height, and
 * forwards item taps to the supplied listener. Releasing a touch on the root view higher than half
 * the screen height closes it.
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
import com.obsalia.ui.activity.SearchActivity;
import com.obsalia.ui.view.MyListView;

import java.util.List;

public class ModelPopupWindow extends PopupWindow{

     List<String> list;

	 View view;
	 private int num;
	 private TextView tv;
	 MyListView myListView;
	 SearchActivity.PopAdapter adapter;
	 private int height;
	@SuppressWarnings("deprecation")
	public ModelPopupWindow(Activity context,List<String> list,SearchActivity.PopAdapter adapter, AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        // 获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1280 px tall screen gives a threshold of 640.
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
                // The y coordinate is in the root view's own space, but the threshold comes from
                // the whole display.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true keeps these touches from propagating further.
                return true;
            }
        });

    }
}
