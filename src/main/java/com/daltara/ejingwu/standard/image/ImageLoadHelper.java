/*
 * Loads an image into an ImageView through GlideUtils, using the view's own context, after
 * CommonUtils.getAbsoluteUrl rewrites the given URL.
 */
package com.daltara.ejingwu.standard.image;

import android.widget.ImageView;

import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

public class ImageLoadHelper {

  public static void displayImage(ImageView imageView,String imgUrl){

    // 需要处理下是否为绝对路径
    GlideUtils.loadImage(imageView.getContext(), CommonUtils.getAbsoluteUrl(imgUrl),imageView);



  }

}
