/*
 * Shows a full-width dialog at the bottom of the screen, with one button per option title and a
 * cancel button below them, and reports what happens to an ActionSheetListener. The Builder packs
 * the titles and the outside-touch setting into fragment arguments, creates the fragment, attaches
 * the listener and shows it. onCreateDialog reads those arguments to build the buttons. An option
 * click reports its index and a dismiss with isCancel false; any other close reports a dismiss
 * with isCancel true.
 */
package com.obsalia.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obsalia.R;

/**
 * 底部弹出的按钮菜单：上面一列选项按钮，最下面一个取消按钮。
 * 用法：ActionSheet.createBuilder(context, fragmentManager).setCancelButtonTitle("取消")
 * .setOtherButtonTitles("拍照", "从相册中选择").setCancelableOnTouchOutside(true).setListener(l).show();
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "actionSheet";
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    /**
     * Set by the Builder after creation; a recreated fragment starts without it, which
     * onCreateDialog covers.
     */
    private ActionSheetListener mListener;
    /** 点了选项按钮时为 false，其余情况（取消按钮、点外面、返回键）关闭都算取消 */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mListener == null && getActivity() instanceof ActionSheetListener) {
            // 重建后监听器丢失时，退回到宿主页面
            mListener = (ActionSheetListener) getActivity();
        }
        Bundle args = getArguments();
        // A null cancel title leaves the layout's own text on the cancel button.
        String cancelTitle = args.getString(ARG_CANCEL_TITLE);
        String[] otherTitles = args.getStringArray(ARG_OTHER_TITLES);

        View view = getActivity().getLayoutInflater().inflate(R.layout.action_sheet, null);
        LinearLayout list = view.findViewById(R.id.action_sheet_list);
        if (otherTitles != null) {
            for (int i = 0; i < otherTitles.length; i++) {
                // Inflating against the list without attaching keeps the item layout's
                // LayoutParams, which a null parent would drop.
                Button bt = (Button) getActivity().getLayoutInflater().inflate(R.layout.action_sheet_item, list, false);
                bt.setText(otherTitles[i]);
                // The tag holds the option's index, which onClick reads back for the listener.
                bt.setTag(i);
                bt.setOnClickListener(this);
                list.addView(bt);
            }
        }
        Button cancel = view.findViewById(R.id.action_sheet_cancel);
        if (cancelTitle != null) {
            cancel.setText(cancelTitle);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                dismiss();
            }
        });

        // The BOTTOM gravity and MATCH_PARENT width set below make this plain Dialog a full-width
        // sheet at the screen bottom, as tall as its buttons.
        Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        // Defaults to true when the argument is missing, the same as the Builder's default.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, true));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Cleared before dismissing, so the dismiss callback reports a chosen option rather than a
        // cancel.
        isCancel = false;
        dismiss();
        if (mListener != null) {
            // Only option buttons reach here, because the cancel button has its own listener; the
            // tag unboxes to the option's index.
            mListener.onOtherButtonClick(this, (Integer) v.getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every close, including the option, cancel, outside touch and back cases, so a
        // set listener hears about each one.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    public static class Builder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside = true;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        /**
         * The array is kept as given; its order fixes the button indices, starting at 0.
         */
        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            // Fragment.instantiate builds the sheet through its no-argument constructor and
            // attaches the bundle as its arguments.
            ActionSheet sheet = (ActionSheet) ActionSheet.instantiate(mContext, ActionSheet.class.getName(), args);
            sheet.setActionSheetListener(mListener);
            // Adds the fragment under TAG; the dialog itself is built later in onCreateDialog.
            sheet.show(mFragmentManager, TAG);
            return sheet;
        }
    }

    public interface ActionSheetListener {

        /** 菜单关闭时回调；isCancel 为 true 表示没有点选项就关闭了 */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /** 点了第 index 个选项按钮（从 0 开始，按 setOtherButtonTitles 的顺序） */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
