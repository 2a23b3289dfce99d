/*
 * Connects a SelectLoginCommunityActivity to its layout. The constructor looks up each required
 * view in source, casts it and stores it in the activity's fields, and routes the delete and
 * search icons to the activity's onViewClicked. The two clickable views are also kept here so that
 * unbind can detach their listeners. unbind may be called only once, and it sets the activity's
 * view fields back to null.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class SelectLoginCommunityActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled. unbind sets it to null, and that null is also how a
     * second unbind call is detected.
     */
    private SelectLoginCommunityActivity target;

    /**
     * Kept only so unbind can remove this view's click listener; the activity's deleteIv field is
     * cleared separately.
     */
    private View deleteIvView;
    private View ivSearchView;

    /**
     * Must run on the main thread because it touches views. Each required lookup throws if source
     * lacks the id, and the quoted text names the field (and method) in that error. A view of the
     * wrong type fails the cast the same way.
     */
    @UiThread
    public SelectLoginCommunityActivity_ViewBinding(final SelectLoginCommunityActivity target, View source) {
        this.target = target;

        View view;
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.communityRv = Utils.findRequiredViewAsType(source, R.id.community_rv, "field 'communityRv'", RecyclerView.class);
        target.communityQib = Utils.findRequiredViewAsType(source, R.id.community_qib, "field 'communityQib'", QuickIndexBar.class);
        target.tvShowLetter = Utils.findRequiredViewAsType(source, R.id.tv_show_letter, "field 'tvShowLetter'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EmojiOrNotEditText.class);
        // The view is fetched as a plain View first so the same instance can be cast into the
        // field, remembered for unbind, and given a listener.
        view = Utils.findRequiredView(source, R.id.delete_iv, "field 'deleteIv' and method 'onViewClicked'");
        target.deleteIv = Utils.castView(view, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
        deleteIvView = view;
        // The debouncing listener drops rapid repeat taps, so onViewClicked runs once per burst.
        // Both icons call that same method, which tells them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.refreshHeader = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'refreshHeader'", EjingwuPullToRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectLoginCommunityActivity target = this.target;
        // A second call fails at once instead of touching state that is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleLayout = null;
        target.communityRv = null;
        target.communityQib = null;
        target.tvShowLetter = null;
        target.etSearch = null;
        target.deleteIv = null;
        target.ivSearch = null;
        target.refreshHeader = null;

        // Removing the listeners drops the anonymous classes that capture target, so these views
        // no longer keep the activity reachable.
        deleteIvView.setOnClickListener(null);
        deleteIvView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;

    }
}
