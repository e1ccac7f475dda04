// Stand-in for EasyPhotos' album picker (not served by Maven Central): builds the request that opens EasyPhotosActivity.
package com.cjs.easyphotos;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cjs.easyphotos.engine.ImageEngine;
import com.cjs.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    /**
     * Engine of the last request. It is not Parcelable, so it cannot travel in the Intent;
     * EasyPhotosActivity reads it from here.
     */
    public static ImageEngine imageEngine;

    public static Builder createAlbum(Fragment fragment, boolean showCamera, boolean useWidth, ImageEngine engine) {
        imageEngine = engine;
        return new Builder(fragment, showCamera, useWidth);
    }

    public static class Builder {
        private final Fragment fragment;
        private final Intent intent;

        Builder(Fragment fragment, boolean showCamera, boolean useWidth) {
            this.fragment = fragment;
            intent = new Intent(fragment.getActivity(), EasyPhotosActivity.class)
                    .putExtra("showCamera", showCamera).putExtra("useWidth", useWidth);
        }

        public Builder setFileProviderAuthority(String authority) {
            intent.putExtra("fileProviderAuthority", authority);
            return this;
        }

        /** Most pictures that can be picked. */
        public Builder setCount(int maxCount) {
            intent.putExtra("maxCount", maxCount);
            return this;
        }

        /** Puzzle menu switch (kept, no effect here). */
        public Builder setPuzzleMenu(boolean show) {
            intent.putExtra("showPuzzle", show);
            return this;
        }

        /** Clean menu switch (kept, no effect here). */
        public Builder setCleanMenu(boolean show) {
            intent.putExtra("showClean", show);
            return this;
        }

        /** Type filter, e.g. "image". */
        public Builder filter(String... types) {
            intent.putExtra("filter", types);
            return this;
        }

        public void start(int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
