/*
 * Holds references to one row's views, namely three text fields, a checkbox, a grid, a horizontal
 * scroller and two layouts, so they can be kept together per row.
 */
package com.obsalia.ui.activity;

import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.ui.view.MyGridView;

class SearchHolder {
	TextView cg_compty_name,cg_send_time,cg_send_money;
	CheckBox cg_cb;
	MyGridView cg_grdview;
	HorizontalScrollView hsv;
	LinearLayout linear;
	RelativeLayout cg_relative;
}
