/*
 * A one-line notice ticker that cycles titles from a list through the two children of a
 * ViewSwitcher every 3000 ms. setData stores the list and calls initView, which inflates the
 * layout once, caches a ViewHolder in each child's tag, shows item 0 and starts the timer when
 * there are at least two items. Each tick writes the next title into the hidden child and switches
 * to it. Attaching and detaching the view restart and stop the timer, and a click passes the item
 * now shown to the listener.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;

import java.util.List;

/**
 * 公告仿新闻列表
 */

public class NoticeTextView extends RelativeLayout {

    private ViewSwitcher viewSwitcher;
    /**
     * Counts ticks since the last setData; modulo 2 picks the child and modulo the list size picks
     * the item.
     */
    private int currentPosition = 0;
    private RelativeLayout subView1, subView2;
    private List<ServiceGuideListBean> data;
    private final Runnable runnable = new Runnable() {
        // 定时任务
        @Override
        public void run() {
            currentPosition++;
            ViewHolder viewHolder = null;
            // Parity picks the child that is not on screen, so its text is set before it animates
            // in. With 3 items, tick 1 fills subView2 with item 1, tick 2 fills subView1 with item
            // 2, and tick 3 fills subView2 with item 0.
            if (currentPosition % 2 == 0) {
                viewHolder = (ViewHolder) subView1.getTag();
            } else {
                viewHolder = (ViewHolder) subView2.getTag();
            }
            viewHolder.mNoticeTitle.setText(data.get(currentPosition % data.size()).getTitle());
            viewSwitcher.setDisplayedChild(currentPosition % 2);
            // Reposting itself keeps the cycle going until removeCallbacks cancels it.
            NoticeTextView.this.postDelayed(runnable, 3000);
        }
    };

    public NoticeTextView(Context context) {
        this(context, null);
    }

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation that onDetachedFromWindow stopped.
        if (data != null && data.size() > 1) {
            // Removing first keeps at most one pending copy of the runnable in the queue.
            removeCallbacks(runnable);
            postDelayed(runnable, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    /**
     * 动态加载视图
     */
    private void initView() {
        // Inflated once. A later setData reuses the views and restarts the rotation at item 0.
        if (viewSwitcher == null) {
            // Inflating with attachToRoot true adds the layout under this view. The lookup then
            // runs from this view, which is the root that inflate returns.
            viewSwitcher = (ViewSwitcher) LayoutInflater.from(getContext()).inflate(R.layout.notice_text_layout, this, true)
                    .findViewById(R.id.notice_text_switcher);
        }
        if (subView1 == null) {
            subView1 = (RelativeLayout) viewSwitcher.findViewById(R.id.subView1);
            ViewHolder viewHolder1 = new ViewHolder();

            viewHolder1.mNoticeTitle = (TextView) subView1.findViewById(R.id.tv_notice_title);

            // The holder kept in the tag lets the runnable reach the TextView without calling
            // findViewById again.
            subView1.setTag(viewHolder1);
            subView1.setOnClickListener(noticeItemClickListener);
        }
        if (subView2 == null) {
            subView2 = (RelativeLayout) viewSwitcher.findViewById(R.id.subView2);
            ViewHolder viewHolder2 = new ViewHolder();
            viewHolder2.mNoticeTitle = (TextView) subView2.findViewById(R.id.tv_notice_title);
            subView2.setTag(viewHolder2);
            subView2.setOnClickListener(noticeItemClickListener);
        }
        currentPosition = 0;
        viewSwitcher.setDisplayedChild(0);
        // The list must not be null, because isEmpty is called on it directly.
        if (!data.isEmpty()) {
            ((ViewHolder) subView1.getTag()).mNoticeTitle.setText(data.get(0).getTitle());
        }
        viewSwitcher.setInAnimation(getContext(), R.anim.notice_text_in);
        viewSwitcher.setOutAnimation(getContext(), R.anim.notice_text_out);
        // With one item or none, the view stays on child 0 and does not rotate.
        removeCallbacks(runnable);
        // Only the posted runnable advances currentPosition, so with fewer than two items both it
        // and the shown item stay at 0.
        if (data.size() > 1)
            postDelayed(runnable, 3000);

    }

    public void setData(List<ServiceGuideListBean> data) {
        this.data = data;
        initView();
    }

    private NoticeClickListener listener;

    public void setNoticeClickListener(NoticeClickListener listener) {
        this.listener = listener;
    }

    public interface NoticeClickListener {
        void onNoticeClick(ServiceGuideListBean data);
    }

    private class ViewHolder {
        TextView mNoticeTitle;
    }

    private View.OnClickListener noticeItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null && !data.isEmpty()) {
                // The same modulo the runnable used gives the item whose title is now on screen.
                listener.onNoticeClick(data.get(currentPosition % (data.size())));
            }
        }
    };
}
