/*
 * Gives the EasyPhotos album picker an ImageEngine that loads images by path through Glide.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cjs.easyphotos.engine.ImageEngine;

public class TempFileUtils {

    /**
     * 相册选择器使用的图片加载引擎（Glide）
     */
    public static ImageEngine getAlbumEngine() {
        // Returns a fresh anonymous engine on each call; it holds no state, so any instance works
        // the same.
        return new ImageEngine() {
            @Override
            public void loadPhoto(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        };
    }
}
