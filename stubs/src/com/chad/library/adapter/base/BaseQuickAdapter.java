// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library), which no
// registry serves for the support library (3.x and later are AndroidX, with another API). A
// RecyclerView adapter that inflates layoutResId for each item and hands it to convert(); a header
// row, an empty view while the list is empty, a load-more row that asks the listener for the next
// page, and item animations when rows first appear.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holders are always plain BaseViewHolder instances cast to K, while the library builds an
 * instance of the holder class that K names, so a subclass here must not rely on its own holder
 * type.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** openLoadAnimation types: 1 fades in, 2 scales in, 3 to 5 slide in from bottom, left, right. */
    public static final int ALPHAIN = 1;

    private static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, EMPTY_VIEW = 0x555;
    private static final int STATUS_DEFAULT = 1, STATUS_LOADING = 2, STATUS_END = 4;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable, mNextLoadEnable, mLoading;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    private boolean mOpenAnimationEnable, mFirstOnlyEnable = true;
    private int mAnimationType = ALPHAIN;
    private int mLastPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public List<T> getData() {
        return mData;
    }

    /** The item at this index of getData(), or null outside it. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list; an open load-more starts again from its first page. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Every row is redrawn here, while the library notifies only the range of inserted rows.
     */
    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return mHeaderLayout.getChildCount() - 1;
    }

    /** Shown as the only row while getData() is empty; headers are hidden meanwhile. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void openLoadAnimation() {
        mOpenAnimationEnable = true;
    }

    public void openLoadAnimation(int animationType) {
        mOpenAnimationEnable = true;
        mAnimationType = animationType;
    }

    /** With false, a row animates every time it comes into view, not only the first time. */
    public void isFirstOnly(boolean firstOnly) {
        mFirstOnlyEnable = firstOnly;
    }

    /** Deprecated in the library in favour of the two-argument form; requests run directly. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    /** Requests are posted to recyclerView, outside its layout pass. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        setOnLoadMoreListener(requestLoadMoreListener);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (oldCount != getLoadMoreViewCount()) {
            notifyDataSetChanged();
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** The requested page has arrived; the next one is asked for when the last row shows again. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** No more pages: the load-more row says so and asks for none. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreStatus = STATUS_END;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Whether the row at this adapter position is an item of getData(). */
    public boolean isDataPosition(int position) {
        int type = getItemViewType(position);
        return type != HEADER_VIEW && type != LOADING_VIEW && type != EMPTY_VIEW;
    }

    private int getEmptyViewCount() {
        return mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || mData.size() != 0 ? 0 : 1;
    }

    private int getLoadMoreViewCount() {
        return mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.size() == 0 ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        return index < mData.size() ? super.getItemViewType(index) : LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detach(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                view = detach(mEmptyLayout);
                break;
            case LOADING_VIEW:
                // The load-more row is a bare TextView showing a status line, unlike the library,
                // which inflates its own load-more layout with a progress view.
                TextView loadMoreView = new TextView(mContext);
                loadMoreView.setGravity(Gravity.CENTER);
                int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                loadMoreView.setPadding(padding, padding, padding, padding);
                loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = loadMoreView;
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
                break;
        }
        return (K) new BaseViewHolder(view);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // The next page is asked for when the last row, the load-more row, comes into view.
        if (getLoadMoreViewCount() == 1 && position >= getItemCount() - 1 && mLoadMoreStatus == STATUS_DEFAULT) {
            requestLoadMore();
        }
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            ((TextView) holder.itemView).setText(mLoadMoreStatus == STATUS_LOADING ? "正在加载..."
                    : mLoadMoreStatus == STATUS_END ? "没有更多数据" : "");
        } else if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    private void requestLoadMore() {
        mLoadMoreStatus = STATUS_LOADING;
        if (!mLoading && mNextLoadEnable) {
            mLoading = true;
            if (mRecyclerView != null) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = holder.getItemViewType();
        if (!mOpenAnimationEnable || viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == LOADING_VIEW) {
            return;
        }
        if (!mFirstOnlyEnable || holder.getLayoutPosition() > mLastPosition) {
            View view = holder.itemView;
            Animator[] animators;
            switch (mAnimationType) {
                case 2:
                    animators = new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", .5f, 1f),
                            ObjectAnimator.ofFloat(view, "scaleY", .5f, 1f)};
                    break;
                case 3:
                    animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)};
                    break;
                case 4:
                    animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0)};
                    break;
                case 5:
                    animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0)};
                    break;
                default:
                    animators = new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
                    break;
            }
            for (Animator animator : animators) {
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(300).start();
            }
            mLastPosition = holder.getLayoutPosition();
        }
    }
}
