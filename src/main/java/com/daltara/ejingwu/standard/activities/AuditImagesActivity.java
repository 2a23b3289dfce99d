/*
 * Full-screen image viewer that pages through one or more image URLs. The extras supply either a
 * single "image_url", which wins when present, or "arraylist_urls", plus the start position and
 * whether to show the download button. setupPager builds one dot per image, attaches
 * PhotoViewAdapter and keeps currentPosition in step with the visible page. Both the dot states
 * and the download button read that position. Tapping a photo closes the screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.PhotoViewAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.DownloadTools;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.widget.HackyViewPager;

import java.util.ArrayList;

public class AuditImagesActivity extends BaseActivity implements PhotoViewAdapter.PhotoTapListener {

    /**
     * Starts from the "photo_position" extra and is updated on each page change, so the download
     * button always reads the page now on screen.
     */
    private int currentPosition;
    private LinearLayout dotContainer;
    private HackyViewPager viewPager;
    private PhotoViewAdapter adapter;
    private ImageView downloadButton;

    private ArrayList<String> urlList;
    private String singleImageUrl;
    private boolean needDownload;
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Disables the dot for the selected page and enables all the others. For example, with three
     * images and page 1 selected, dots 0 and 2 are enabled and dot 1 is disabled.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            for (int i = 0; i < adapter.getCount(); i++) {
                dotContainer.getChildAt(i).setEnabled(i != position);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        readIntentExtras();
        findViews();
        setupPager();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("photo_position", 0);
        urlList = intent.getStringArrayListExtra("arraylist_urls");
        singleImageUrl = intent.getStringExtra("image_url");
        needDownload = intent.getBooleanExtra("need_download_button", true);

        // When both extras are given, the single URL is used and the list is ignored.
        imageUrls = new ArrayList<String>();
        if (singleImageUrl != null && !TextUtils.isEmpty(singleImageUrl)) {
            imageUrls.add(singleImageUrl);
        } else if (urlList != null && urlList.size() > 0) {
            imageUrls.addAll(urlList);
        }
    }

    private void findViews() {
        dotContainer = findViewById(R.id.photo_view_dot_container);
        downloadButton = findViewById(R.id.download_image_iv);
        viewPager = findViewById(R.id.hackyViewPager);

        // The extra defaults to true, so the button is hidden only when the caller passes false.
        if (!needDownload) downloadButton.setVisibility(View.GONE);
    }

    private void setupPager() {
        // With no URLs the pager, dots and download listener are all left unset.
        if (imageUrls == null || imageUrls.isEmpty()) return;

        //设置小圆点
        buildDots();

        adapter = new PhotoViewAdapter(imageUrls, this, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition);

        // Dots exist only when there is more than one image. The starting dot is disabled here
        // directly rather than left to the page listener.
        if (imageUrls.size() > 1) {
            dotContainer.getChildAt(currentPosition).setEnabled(false);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得当前显示图片的url 下载显示
                DownloadTools downloadTools = DownloadTools.getInstance(DaltaraApplicationLike.getInstance().getAppContext());
                // Reads the position at click time and saves that image into the image cache
                // directory under the file name taken from its URL. A toast confirms completion.
                String imageUrl = imageUrls.get(currentPosition);
                downloadTools.setDownLoadListener(new DownloadTools.DownLoadListener() {
                    @Override
                    public void getDownLoadId(long mTaskId) {
                    }

                    @Override
                    public void onDownloadComplete(long mTaskId) {
                        toastMessage(getResources().getString(R.string.image_download_success));
                    }

                    @Override
                    public void onNotificationClicked(long mTaskId) {
                    }
                }).download(imageUrl, FileUtils.getImageCacheDir(AuditImagesActivity.this) + FileUtils.getFileName(imageUrl));
            }
        });
    }

    /**
     * Rebuilds the row from scratch each call: one dot per image, with a gap of one dot width
     * between neighbours and none after the last. Three images give three dots and two gaps.
     */
    private void buildDots() {
        dotContainer.removeAllViews();

        // 只有一张图时不显示
        if (imageUrls.size() == 1) return;

        // Converts 5dp to pixels for this screen's density; at density 2.0 that is 10 pixels, used
        // both for the dot size and for the gap.
        final int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i != imageUrls.size() - 1) {
                lp.setMargins(0, 0, dotSize, 0);
            }
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.base_dot_selector);
            dotContainer.addView(dot);
        }
    }

    @Override
    public void onPhotoTap() {
        finish();
    }
}
