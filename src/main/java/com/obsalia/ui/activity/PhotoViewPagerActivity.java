/*
 * A full-screen pager that shows a list of image addresses and closes on a tap. start packs the
 * list, the start index and the page-counter flag into the intent. dealLogicBeforeInitView reads
 * them and prepares the shared ImageLoader, and PhotoAdapter makes one ImageView per page.
 * Subclasses change how an entry becomes a loadable address by overriding toImageUri and launching
 * through the protected start with their own class.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 大图浏览（网络图片）：左右滑动查看一组图片，点击图片关闭。
 * extras：paths（图片地址列表）、index（先显示第几张）、showNumber（是否显示“2/4”页码）
 */
public class PhotoViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_SHOW_NUMBER = "showNumber";

    private ViewPager viewPager;
    private TextView numberTv;
    private ArrayList<String> paths;
    private boolean showNumber;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * 从被点击的图片 v 处放大打开浏览页
     */
    public static void start(FragmentActivity activity, View v, int index, ArrayList<String> paths, boolean showNumber) {
        // With a view, the screen opens with a scale-up animation from that view's bounds; with
        // null v it opens plainly.
        start(activity, v, index, paths, showNumber, PhotoViewPagerActivity.class);
    }

    protected static void start(FragmentActivity activity, View v, int index, ArrayList<String> paths, boolean showNumber,
                                Class<? extends PhotoViewPagerActivity> cls) {
        Intent intent = new Intent(activity, cls);
        // The intent gets a new ArrayList built from the caller's list, so later changes to that
        // list object do not affect the pages.
        intent.putStringArrayListExtra(EXTRA_PATHS, new ArrayList<String>(paths));
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_SHOW_NUMBER, showNumber);
        if (v != null) {
            // The animation grows from the whole clicked view, starting at its top-left corner
            // with its own width and height.
            ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            ActivityCompat.startActivity(activity, intent, opts.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 列表里的一项转换成图片加载器能识别的地址；网络图片原样返回
     */
    protected String toImageUri(String path) {
        // Hook for subclasses; here entries are used as they are, since they are already network
        // addresses.
        return path;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_photo_viewpager);
    }

    @Override
    public void dealLogicBeforeInitView() {
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // A missing extra becomes an empty list, so the adapter count is 0 and the counter code
        // never sees a null list.
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        showNumber = getIntent().getBooleanExtra(EXTRA_SHOW_NUMBER, false);
        imageLoader = ImageLoader.getInstance();
        // The loader is a shared singleton, so it is set up with defaults only if nothing else has
        // set it up yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // The same drawable is shown while loading, for an empty address and on failure; images
        // are cached in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.fragment_publish_add)
                .showImageForEmptyUri(R.drawable.fragment_publish_add).showImageOnFail(R.drawable.fragment_publish_add)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.photo_viewpager);
        numberTv = findViewById(R.id.photo_number_tv);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(this);
        numberTv.setVisibility(showNumber ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dealLogicAfterInitView() {
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // Out-of-range indexes fall back to the first page, e.g. index 5 with 3 paths opens page
        // 0; with an empty list the index is also 0.
        if (index < 0 || index >= paths.size()) {
            index = 0;
        }
        viewPager.setCurrentItem(index, false);
        // Called directly so the counter is filled in even when the start page is already current,
        // in which case the pager reports no page change.
        onPageSelected(index);
    }

    @Override
    public void onClickEvent(View view) {
        // 点击图片关闭
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages are 0-based but shown 1-based, e.g. position 1 of 4 reads "2/4"; the text is set
        // even when the counter is hidden.
        numberTv.setText((position + 1) + "/" + paths.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // key only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView that uses the activity as its click listener, so
            // tapping the image closes the viewer.
            ImageView iv = new ImageView(PhotoViewPagerActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(PhotoViewPagerActivity.this);
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageLoader.displayImage(toImageUri(paths.get(position)), iv, options);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view added in instantiateItem is removed here, so the container holds only the
            // pages the pager keeps around.
            container.removeView((View) object);
        }
    }
}
