/*
 * Shows banners in a looping ViewPager with one dot per banner. The adapter adds a copy of the
 * last banner before the first and a copy of the first after the last. onPageSelected maps the
 * pager index back to a banner for the dots, and onPageScrollStateChanged jumps from a copy to the
 * real page once scrolling settles. A handler runnable advances one page every 2500 ms while the
 * view is attached and untouched, and a gesture detector turns a tap on the pager into a click on
 * this view. setData must run first, and setAutoRoll starts or stops the loop.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Banner;
import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoRollViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vp;
    private LinearLayout llPoints;

    public AutoRollViewPager(Context context) {
        this(context, null);
    }

    public AutoRollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.activity_auto_roll_view_pager, this);
        initView();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    // view 的 touch 监听
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tracks whether a finger is down so the auto-scroll step is skipped meanwhile.
            // Returning false lets the ViewPager still handle the swipe itself.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isTouchingVp = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isTouchingVp = false;
                    break;
                default:
                    break;
            }
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    //手势识别器的监听
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 触发 view 的 onClick 监听
            performClick();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
    private GestureDetector gestureDetector;
    private boolean isTouchingVp;
    /**
     * Handler bound to the thread that builds the view; both the runnable and setAutoRoll post to
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Reposts itself every 2500 ms. Removing itself first drops any second pending copy, for
     * example after two setAutoRoll(true) calls, so only one loop stays alive. Once detach sets
     * isClose, the next run neither scrolls nor reposts, and scrolling resumes only through a new
     * setAutoRoll(true).
     */
    private Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isClose) {
                handler.removeCallbacks(this);
                if (!isTouchingVp) {// 如果处于触摸状态, 就不滚动
                    // 滚动 vp
                    vp.setCurrentItem(vp.getCurrentItem() + 1);
                }
                // 还可以多次滚动
                handler.postDelayed(this, 2500);
            }
        }
    };

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);
    }

    /**
     * 返回当前页码
     */
    public int getCurrentItem() {

        // Converts the pager index to a banner index by removing the leading copy. While the pager
        // sits on a copy page, this returns -1 or banners.size().
        return vp.getCurrentItem() - 1;
    }

    /**
     * 给自动翻页 rollViewPager 设置数据
     *
     * @param data 数据(此处为图片集合)
     */
    public void setData(List<Banner> data) {
        // A null list stores null and leaves the pager and dots untouched. A non-null list must
        // hold at least one banner, because the first dot is selected right after the dots are
        // built. prePosition resets to 1 to match the page set below.
        this.banners = data;
        if (data != null) {
            llPoints.removeAllViews();
            prePosition = 1;

            // 计算分页指示器
            for (int i = 0; i < data.size(); i++) {
                // 创建 view 对象
                View view = new View(getContext());
                // 布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                // Dots are 20 by 20 pixels with a 20 pixel gap, set in pixels rather than dp, so
                // their size varies with screen density.
                params.leftMargin = 20;
                view.setLayoutParams(params);
                // 背景
                view.setBackgroundResource(R.drawable.service_points_selector);
                view.setOnClickListener(this);
                view.setTag(i); // 携带数据
                llPoints.addView(view);
            }
            // 设置数据
            AutoRollAdapter adapter = new AutoRollAdapter();
            // A new adapter is made on each call; its getCount reads the banners field, which is
            // why that field is assigned first.
            vp.setAdapter(adapter);

            // 默认选中
            llPoints.getChildAt(0).setSelected(true);
            // 设置页码
            vp.setCurrentItem(1);

            vp.setOnTouchListener(touchListener);

        }
    }

    // 事件处理

    // 把 view 加载到 window
    @Override
    protected void onAttachedToWindow() {
        // The page listener is added on attach and removed on detach, so reattaching never
        // registers it twice.
        super.onAttachedToWindow();
        // 设置非关闭
        isClose = false;
        // vp 的对 view 的监听
        vp.addOnPageChangeListener(this);
    }

    /**
     * True schedules the first step after 2000 ms, after which the runnable repeats every 2500 ms;
     * false removes any pending step.
     */
    public void setAutoRoll(boolean isAutoRoll){
        if(isAutoRoll){
            // 开始滚动
            handler.postDelayed(autoScrollRunnable, 2000);
        }else{
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    private boolean isClose;

    // 把 view 从 window 上移除的时候调用
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // vp 的对 view 的监听移除
        vp.removeOnPageChangeListener(this);
        // 关闭标记
        isClose = true;
    }

    /**
     * 当页面状态改变时回调的方法
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 当停止拖动时, 校正对应页面
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Only a settled pager resting on a copy page is moved. With 3 banners the pages are 0
            // to 4, and resting on page 4 (the copy of banner 1) jumps without animation to page
            // 1.
            if (position == 0 || position == banners.size() + 1) {
                vp.setCurrentItem(modifyPosition, false);
            }
        }
    }

    /**
     * 滑动到当前页码, 就会被调用
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private int position;
    private int modifyPosition;

    @Override
    public void onPageSelected(int position) {
        // position keeps the raw pager index for the idle check, while modifyPosition is the real
        // page it stands for, from 1 to banners.size().
        this.position = position;
        // 变换后的位置
        modifyPosition = position;

        // 校正位置
        if (position == 0) {
            modifyPosition = banners.size();
        } else if (position == banners.size() + 1) {
            modifyPosition = 1;
        }

        // Dots are indexed from 0, hence the minus one. For example, landing on copy page 0 with 3
        // banners selects dot 2 and clears the previous dot.
        if (prePosition != modifyPosition) {
            // 给当前页码对应的点设为选中状态
            llPoints.getChildAt(modifyPosition - 1).setSelected(true);
            llPoints.getChildAt(prePosition - 1).setSelected(false);
            // 记录上一个页码
            prePosition = modifyPosition;
        }
    }

    /**
     * The tag holds the dot's banner index, and the real page is one higher because of the leading
     * copy.
     */
    @Override
    public void onClick(View v) {
        // 获取这个点对应的索引
        int indexModify = (int) v.getTag();
        // 让 viewpager 切换到对应的页码上
        vp.setCurrentItem(indexModify + 1);
    }

    private int prePosition = 1;

    // 数据
    private List<Banner> banners;

    private class AutoRollAdapter extends PagerAdapter {

        // 缓存池
        private List<ImageView> caches = new ArrayList<ImageView>();


        @Override
        public int getCount() {
            // Two extra pages hold the copies at both ends; with no data the pager is empty.
            return banners == null ? 0 : banners.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Views are reused from the cache that destroyItem fills, and a new ImageView is made only
         * when the cache is empty.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 先判断缓存池中是否有 view, 没有就创建一个
            if (caches.isEmpty()) {
                ImageView view = new ImageView(getContext());
                caches.add(view);
            }

            // 取出 view
            ImageView view = caches.remove(0);
            Banner url;
            // 如果是第一张图片对应的位置, 设置成最后一张图片对应的url
            if (position == 0) {
                url = banners.get(banners.size() - 1);
            }
            // 如果是最后一张图片对应的位置, 设置成第一张图片对应的 url
            else if (position == banners.size() + 1) {
                url = banners.get(0);
            } else {
                url = banners.get(position - 1);
            }

            // 加载图片
            String pic_url =url.getImgs();
            // An empty image URL falls back to the banner's local resource id, boxed as an Integer
            // so Glide loads it as a resource. Otherwise the relative URL is made absolute.
            Glide.with(getContext())
                    .load(TextUtils.isEmpty(pic_url) ? Integer.valueOf(url.getImgRes()) : CommonUtils.getAbsoluteUrl(pic_url))
                    .placeholder(R.drawable.default_pic_image)
                    .crossFade()
                    .into(view);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // 添加 view 到 container 容器 (viewpager)
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 移除 view
            ImageView view = (ImageView) object;
            // The removed view goes back into the cache for the next instantiateItem.
            container.removeView(view);
            // 回收 view
            caches.add(view);
        }
    }
}
