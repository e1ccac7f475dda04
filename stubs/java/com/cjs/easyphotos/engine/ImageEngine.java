// Stand-in for EasyPhotos' image engine interface (not served by Maven Central): the app draws thumbnails through it.
package com.cjs.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String path, ImageView imageView);
}
