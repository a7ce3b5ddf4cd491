/*
 * Shows a list with one fixed row inflated from its layout, with no data bound to it, under a
 * header with a back image and a create link that opens CreateHDActivity. The row's button opens a
 * custom dialog whose cancel view dismisses it. MyAdapter keeps the open dialog and its text views
 * in fields and replaces them each time the dialog is shown.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

public class HDListActivity extends BaseActivity {

    ListView list;
    MyAdapter adapter;
    ImageView img_tile;
    TextView tv_title,create_title;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hdlist);
    }

    @Override
    public void initView() {
        img_tile=findViewById(R.id.head_title_img);
        img_tile.setOnClickListener(this);
        tv_title=findViewById(R.id.head_title_tv);
        tv_title.setText("活动管理");
        list = findViewById(R.id.hdlist_listview);
        adapter = new MyAdapter(this);
        list.setAdapter(adapter);
        create_title=findViewById(R.id.head_title_create);
        create_title.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()){
            case R.id.head_title_img:
                finish();
                break;
            case R.id.head_title_create:
                Intent inten=new Intent(this,CreateHDActivity.class);
                startActivity(inten);
                break;
        }
    }

    class HDViewHolder {
        TextView hdlist_tv,hdlist_time,hdlist_sm,hdlist_start_time,hdlist_end_time;
        ImageView img_bj;
        Button hdlist_cy;
    }

    /**
     * Holds the context used to inflate rows, plus the most recently shown dialog and its views,
     * which showDialog overwrites on each call.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        AlertDialog dialog;
        TextView cy_name,cy_time,cy_start_time,cy_end_time,cy_no,cy_yes;
        MyAdapter(Context context){
            this.context=context;
        }
        @Override
        public int getCount() {
            // Always a single row; getItem and getItemId return placeholders because no data backs
            // it.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HDViewHolder vh;
            if (convertView == null) {
                vh = new HDViewHolder();
                convertView = View.inflate(context, R.layout.hdlist_adapter, null);
                vh.hdlist_tv = convertView.findViewById(R.id.hdlist_tv);
                vh.hdlist_time=convertView.findViewById(R.id.hdlist_time);
                vh.hdlist_sm=convertView.findViewById(R.id.hdlist_sm);
                vh.hdlist_cy=convertView.findViewById(R.id.hdlist_cy);
                vh.hdlist_start_time=convertView.findViewById(R.id.hdlist_start_time);
                vh.hdlist_end_time=convertView.findViewById(R.id.hdlist_end_time);
                vh.img_bj=convertView.findViewById(R.id.hdlist_bj);
                convertView.setTag(vh);
            } else {
                vh= (HDViewHolder) convertView.getTag();
            }
            // Set on every call, not only on inflation, so a recycled row also gets the listener;
            // each click builds and shows a new dialog.
            vh.hdlist_cy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
            return convertView;
        }

        //弹出参与选择对话框
        public void showDialog() {
            View view = View.inflate(HDListActivity.this, R.layout.cy_dialog, null);
            // create() builds the dialog without showing it. show() must run before setContentView
            // because AlertDialog installs its own layout when first shown, which would replace
            // content set earlier.
            dialog = new AlertDialog.Builder(HDListActivity.this).create();
            dialog.show();
            dialog.getWindow().setContentView(view);
            // Views are looked up only after the custom content is installed, so they come from
            // cy_dialog.
            cy_name = dialog.getWindow().findViewById(R.id.cy_name);
            cy_time=dialog.getWindow().findViewById(R.id.cy_time);
            cy_start_time=dialog.getWindow().findViewById(R.id.cy_start_time);
            cy_end_time=dialog.findViewById(R.id.cy_end_time);
            cy_no = dialog.getWindow().findViewById(R.id.cy_no);
            cy_yes = dialog.getWindow().findViewById(R.id.cy_yes);
            cy_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without any other action.
                    dialog.dismiss();
                }
            });
            cy_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
