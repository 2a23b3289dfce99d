/*
 * Shows a four-image onboarding pager that advances itself every five seconds and offers an entry
 * to the login screen on the last image. The Runnable reposts itself through the shared Handler
 * until the destroyed flag is set. The page listener toggles the login text for each selected
 * page. Tapping that text opens LoginActivity and finishes this screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TextView enterLoginText;
    private ProgressBar progressBar;
    /**
     * Its length sets the page count and the last-page index (3 with four images), at which the
     * login text appears.
     */
    private int[] guideImages = new int[]{
            R.drawable.guide_one,
            R.drawable.guide_two,
            R.drawable.guide_three,
            R.drawable.guide_four
    };

    /**
     * Set in onDestroy; a run already posted still fires once but then neither scrolls nor
     * reposts.
     */
    private boolean destroyed = false;

    private Handler handler = new Handler();
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                // Removing pending copies first keeps at most one scheduled run.
                handler.removeCallbacks(this);
                if (guideImages == null || guideImages.length <= 0) {
                    return;
                }
                // On the last page this asks for index 4, which ViewPager clamps to 3, so the
                // pager stays put while the task keeps rescheduling.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, 5000);
            }
        }
    };

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own ImageView, because instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(guideImages[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        enterLoginText = (TextView) findViewById(R.id.enter_login_tv);
        enterLoginText.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        viewPager = (ViewPager) findViewById(R.id.vp);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Called directly so that the login text matches the first page before any page change is
        // reported.
        onPageSelected(0);

        handler.postDelayed(autoScrollTask, 5000);
    }

    @Override
    public void onClick(View v) {
        if (R.id.enter_login_tv == v.getId()) {
            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // Finishing removes the guide from the back stack, so Back from login does not return
            // here.
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == guideImages.length - 1) {
            enterLoginText.setVisibility(View.VISIBLE);
        } else {
            enterLoginText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
