/*
 * Shows saved images as rounded thumbnails in one of two modes. In normal mode, a tap opens
 * QrcodeShareActivity for that image if its file still exists. In selection mode, each row shows a
 * checkbox, and taps toggle the isSelected flag stored on the ImageTable objects themselves.
 * selectAll, countSelected and deleteSelected all read or write those flags, so the selection
 * lives in the list, not in the views. Leaving selection mode clears the selection.
 */
package com.selnotec.qrcode.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnotec.qrcode.R;
import com.selnotec.qrcode.activity.QrcodeShareActivity;
import com.selnotec.qrcode.bean.ImageTable;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.util.CornerTransform;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PhotoRecordAdapter extends RecyclerView.Adapter<PhotoRecordAdapter.PhotoRecordHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is kept by reference and deleteSelected removes items from it, so the caller's list
     * shrinks too. It must support removal through its iterator.
     */
    private List<ImageTable> images;
    private boolean selectionMode;

    public PhotoRecordAdapter(Context context, List<ImageTable> images) {
        this.context = context;
        this.images = images;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The mode decides checkbox visibility and which click listeners onBindViewHolder installs, so
     * every row is rebound after a change. Turning the mode off also clears all flags, so
     * selection never carries over into the next session.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // 关闭选择模式时，重置所有选择状态
            for (ImageTable image : images) {
                image.setIsSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every selected image from the database by id and from the list. When deleteFile is
     * true, it also deletes the file at the image path if one exists. Iterator.remove lets items
     * be removed while iterating without a ConcurrentModificationException. For example, [A
     * selected, B, C selected] ends as [B] with A's and C's rows deleted.
     */
    public void deleteSelected(boolean deleteFile) {
        ImageTableDao imageTableDao = new ImageTableDao();
        Iterator<ImageTable> iterator = images.iterator();
        while (iterator.hasNext()) {
            ImageTable image = iterator.next();
            if (image.getIsSelected()) {
                imageTableDao.deleteImage(image.getId());
                if (deleteFile) {
                    File file = new File(image.getImagePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts selected items with a linear scan over the flags, for example 2 for [A selected, B, C
     * selected].
     */
    public int countSelected() {
        int count = 0;
        for (ImageTable image : images) {
            if (image.getIsSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(PhotoRecordHolder holder, final int position) {
        final ImageTable imageTable = images.get(position);
        String path = imageTable.getImagePath();
        // Glide loads the file path asynchronously, center-crops it, and then applies
        // CornerTransform, so rounding is done on the cropped image.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions()
                        .centerCrop()
                        .transform(new CornerTransform(context,5)))
                .into(holder.thumbnail);

        if (selectionMode) {
            // The checked state is reset from the model on every bind because recycled checkboxes
            // keep whatever the previous row left.
            holder.checkBox.setChecked(imageTable.getIsSelected());
            holder.checkBox.setVisibility(View.VISIBLE);
            // A CheckBox has already toggled itself when onClick runs, so the flag simply copies
            // its new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        imageTable.setIsSelected(true);
                    } else {
                        imageTable.setIsSelected(false);
                    }
                }
            });
            // A tap elsewhere on the row flips the checkbox and the flag together, keeping the two
            // in step.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        imageTable.setIsSelected(false);
                    } else {
                        holder.checkBox.setChecked(true);
                        imageTable.setIsSelected(true);
                    }
                }
            });
        } else {
            // The row listener is replaced here so a recycled holder does not keep the
            // selection-mode toggle after the mode is switched off.
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File imageFile = new File(imageTable.getImagePath());
                    // If the file is gone, the user only sees a toast and the row stays in the
                    // list.
                    if (!imageFile.exists()) {
                        Toast.makeText(context, "文件已损坏", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, QrcodeShareActivity.class);
                        // The share screen receives the image's id and path under the keys
                        // "image_id" and "image_path".
                        intent.putExtra("image_id", imageTable.getId());
                        intent.putExtra("image_path", imageTable.getImagePath());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public PhotoRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_photo_record, parent, false);
        return new PhotoRecordHolder(view);
    }

    /**
     * Sets every flag to isSelected and then rebinds, so the checkboxes follow the model.
     */
    public void selectAll(boolean isSelected) {
        if (isSelected) {
            // 全选
            for (ImageTable image : images) {
                image.setIsSelected(true);
            }
        } else {
            // 取消全选
            for (ImageTable image : images) {
                image.setIsSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return null == images ? 0 : images.size();
    }

    public class PhotoRecordHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private CheckBox checkBox;

        public PhotoRecordHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_item_photo_record);
            checkBox = itemView.findViewById(R.id.cb_select);
        }
    }
}
