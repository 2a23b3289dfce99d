/*
 * Pages through a list of image paths, with one zoomable PhotoView per page. instantiateItem
 * inflates a page, loads its image, attaches a tap listener that forwards to the caller's
 * PhotoTapListener, adds the page to the container and returns the root view as the page key.
 * destroyItem removes that same view, and isViewFromObject matches pages by identity.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * @功能:图片查看器
 */

public class PhotoViewAdapter extends PagerAdapter {
    private List<String> images;
    private Context context;

    private PhotoView photoView;
    private PhotoTapListener listener;  //单击事件监听器
    private uk.co.senab.photoview.PhotoViewAttacher attacher;

    public PhotoViewAdapter(List<String> images, Context context, PhotoTapListener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the inflated root view itself
        // as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and added to the container explicitly below.
        View root = ViewGroup.inflate(context, R.layout.item_photo_view, null);
        photoView = (PhotoView) root.findViewById(R.id.photo);

        GlideUtils.loadImage(container.getContext(), images.get(position), photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The attacher gives the PhotoView tap detection. Every tap on the page calls onPhotoTap,
        // so the listener given to the constructor must not be null.
        attacher = new uk.co.senab.photoview.PhotoViewAttacher(photoView);
        attacher.setOnViewTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onPhotoTap();
            }
        });

        // The page must be added to the container here. destroyItem undoes exactly this add by
        // removing the returned object.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 单击图片回调
     */
    public interface PhotoTapListener {
        /**
         * Called without coordinates whenever the shown photo is tapped.
         */
        void onPhotoTap();
    }

}
