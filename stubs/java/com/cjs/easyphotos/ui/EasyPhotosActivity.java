// Stand-in for EasyPhotos' album picker (not served by Maven Central): lists the device's Pictures folder, newest first.
package com.cjs.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cjs.easyphotos.EasyPhotos;
import com.cjs.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class EasyPhotosActivity extends Activity {

    private final ArrayList<Photo> selected = new ArrayList<>();
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Of the request extras only maxCount is read; showCamera, filter and the others are
        // ignored, unlike the library.
        maxCount = getIntent().getIntExtra("maxCount", 1);
        // Only the top level of the public Pictures folder is listed, whereas the library's picker
        // scans the media store.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|webp)");
            }
        });
        if (files == null || files.length == 0) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            setContentView(empty);
            return;
        }
        // 最新的在前
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (maxCount > 1) {
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithSelection();
                }
            });
            root.addView(done);
        }
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (File file : files) {
            final Photo photo = new Photo(file.getAbsolutePath());
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(photo.path);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, photo);
                }
            });
            EasyPhotos.imageEngine.loadPhoto(this, photo.path, image);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            grid.addView(image, params);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        root.addView(scroll);
        setContentView(root);
    }

    /** Selects or unselects a picture; with maxCount 1 a tap finishes at once. */
    private void toggle(View view, Photo photo) {
        for (Photo p : selected) {
            if (p.path.equals(photo.path)) {
                selected.remove(p);
                view.setAlpha(1f);
                return;
            }
        }
        if (selected.size() < maxCount) {
            selected.add(photo);
            view.setAlpha(0.5f);
        }
        if (maxCount == 1) {
            finishWithSelection();
        }
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", selected));
        finish();
    }
}
