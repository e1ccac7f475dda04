/*
 * Drop-down popup holding a vertical RecyclerView from the spinner_type layout; callers supply the
 * adapter through setAdapter and the dimensions through setSize.
 */
package com.selnotec.qrcode.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;

/**
 * 下拉框封装
 */
public class SpinnerPopup<T extends RecyclerView.ViewHolder> extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    public SpinnerPopup(Context context) {
        super(context);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BitmapDrawable emptyBackground = new BitmapDrawable();
        setBackgroundDrawable(emptyBackground);

        View myView = inflater.inflate(R.layout.spinner_type, null, false);
        recyclerView = myView.findViewById(R.id.recycler_spinnner_type);
        setContentView(myView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Outside touches dismiss the popup, and being focusable lets it receive key events such
        // as back.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * T only ties the adapter's view holder type to the popup's type parameter.
     */
    public void setAdapter(RecyclerView.Adapter<T> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The values go straight to PopupWindow, so pixel sizes and the MATCH_PARENT or WRAP_CONTENT
     * constants both work.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
}
