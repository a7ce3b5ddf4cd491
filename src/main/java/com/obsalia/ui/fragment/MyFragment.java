/*
 * Shows one page of a guide pager, with an image picked from pics_text by position. getInstance
 * stores the position both in a field and in the arguments; onCreateView reads it back from the
 * arguments, because a fragment the framework recreates loses its fields but keeps its arguments.
 * Only the last page shows a start button, which opens MainActivity and finishes the host.
 */
package com.obsalia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.ui.activity.YinDao3Activity;

public class MyFragment extends Fragment {
	private int position;

	/**
	 * Four images, so position must be 0 to 3; any other value makes setImageResource's array
	 * index throw.
	 */
	private static final int[] pics_text = { R.drawable.huanying01,
			R.drawable.huanying02, R.drawable.huanying03,
			R.drawable.huanying5};

	/**
	 * The position is stored; it picks the page's image and whether the start button shows.
	 */
	public static final Fragment getInstance(int position) {
		MyFragment myFragment = new MyFragment();
		myFragment.position = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_yindao, null, false);
		if (getArguments() != null) {
			// The field is the fallback when the arguments hold no position.
			position = getArguments().getInt("position", position);
		}

		ImageView iv_text = view.findViewById(R.id.iv_text);
		TextView btn_start = view.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toMain();
			}
		});
		iv_text.setImageResource(pics_text[position]);
		// The host must be a YinDao3Activity, or this cast throws ClassCastException.
		YinDao3Activity mainActivity = (YinDao3Activity) getActivity();
		// With four images only position 3 counts as last and shows the start button.
		if (position == pics_text.length-1) {
			btn_start.setVisibility(View.VISIBLE);
		} else {
			btn_start.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 进入主页面,并关闭此引导页面
	 */
	private void toMain() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// 为了关闭所有activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing the host removes the guide, so going back from the main screen does not return
		// to it.
		getActivity().finish();
	}
}
