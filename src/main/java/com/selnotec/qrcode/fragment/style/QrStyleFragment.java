/*
 * Drives the style panel. A radio group chooses how the QR modules are drawn, two horizontal lists
 * choose the inner and outer detect shapes, and a grid of dot images lets a bitmap be used for the
 * modules. initView finds the views and wires the style group, while loadData builds the two shape
 * lists, so initView must have run first. Every choice is written into config.mQRCodeOption or
 * config.mDetectOption and followed by listener.onConfigChanged(). The dot grid is built on the
 * first tap of the image button, and it is hidden after a pick or when the panel becomes
 * invisible.
 */
package com.selnotec.qrcode.fragment.style;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.QrcodeDetectShapeAdapter;
import com.selnotec.qrcode.adapter.QrcodeDotStyleAdapter;

public class QrStyleFragment extends BaseQrcodeFragment {

    private RadioGroup codeStyleGroup;
    private RadioButton rectStyleButton;
    private RadioButton ovalStyleButton;
    private RadioButton liquidStyleButton;
    private RadioButton imageStyleButton;
    private RecyclerView dotStyleList;
    private QrcodeDotStyleAdapter dotStyleAdapter;

    private RecyclerView innerShapeList;
    private RecyclerView outerShapeList;

    private TextView codeStyleTitleText;
    private TextView shapeTitleText;

    @Override
    public void loadData() {
        setupOuterShapeList();
        setupInnerShapeList();
    }

    private void setupInnerShapeList(){
        // The boolean passed to the adapter is the only difference between the inner (true) and
        // outer (false) setups. The selected id goes straight into mDetectOption.
        QrcodeDetectShapeAdapter shapeAdapter = new QrcodeDetectShapeAdapter(activity,true);
        innerShapeList.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false));
        shapeAdapter.setListener(new QrcodeDetectShapeAdapter.DetectShapeListener() {
            @Override
            public void onShapeSelected(int shapeId) {
                config.mDetectOption.detectInnerShape = shapeId;
                listener.onConfigChanged();
            }
        });
        innerShapeList.setAdapter(shapeAdapter);
    }


    private void setupOuterShapeList(){
        // Mirror of the inner list; the chosen id is stored in detectOuterShape instead.
        QrcodeDetectShapeAdapter shapeAdapter = new QrcodeDetectShapeAdapter(activity,false);
        outerShapeList.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false));
        shapeAdapter.setListener(new QrcodeDetectShapeAdapter.DetectShapeListener() {
            @Override
            public void onShapeSelected(int shapeId) {
                config.mDetectOption.detectOuterShape = shapeId;
                listener.onConfigChanged();
            }
        });
        outerShapeList.setAdapter(shapeAdapter);
    }

    @Override
    public void initView(View root) {
        codeStyleTitleText = root.findViewById(R.id.tv_fragment_qrcode_shape);
        codeStyleGroup = root.findViewById(R.id.rg_fragment_qrcode_codestyle);
        rectStyleButton = root.findViewById(R.id.rb_fragment_qrcode_rect);
        ovalStyleButton = root.findViewById(R.id.rb_fragment_qrcode_oval);
        liquidStyleButton = root.findViewById(R.id.rb_fragment_qrcode_liquid);
        imageStyleButton = root.findViewById(R.id.rb_fragment_qrcode_image);
        shapeTitleText = root.findViewById(R.id.tv_fragment_qrcode_gradient_style);
        dotStyleList = root.findViewById(R.id.recycler_fragment_qrcode_dot_style);
        innerShapeList = root.findViewById(R.id.recycler_fragment_qrcode_detect_inner_style);
        outerShapeList = root.findViewById(R.id.recycler_fragment_qrcode_detect_outer_style);

        codeStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Same bold-for-checked loop as the other radio groups; every child must be a
                // RadioButton.
                for (int i  = 0 ; i < radioGroup.getChildCount(); i++){
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if (radioButton.getId() == checkId){
                        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                        radioButton.setTypeface(typeface);
                    }else {
                        Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                        radioButton.setTypeface(typeface);
                    }
                }
                // Only rect, oval and liquid map to qrStyle 0, 1 and 2. Checking the image button
                // matches no case, so qrStyle keeps its old value here and becomes 3 only once a
                // dot bitmap is picked.
                switch (checkId){
                    case R.id.rb_fragment_qrcode_rect:
                        config.mQRCodeOption.qrStyle = 0;
                        break;
                    case R.id.rb_fragment_qrcode_oval:
                        config.mQRCodeOption.qrStyle = 1;
                        break;
                    case R.id.rb_fragment_qrcode_liquid:
                        config.mQRCodeOption.qrStyle = 2;
                        break;
                }
                listener.onConfigChanged();
            }
        });
        // Checked after the listener exists, so qrStyle 0 is stored and pushed to the listener at
        // setup. config and listener must therefore be set before initView runs.
        rectStyleButton.setChecked(true);

        // A click listener is used rather than the group callback, so tapping the already-checked
        // image button still reopens the dot grid.
        imageStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dotStyleList.setVisibility(View.VISIBLE);
                showDotStyleList();
            }
        });
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Closes the dot grid whenever the panel leaves the screen.
        dotStyleList.setVisibility(View.GONE);
    }

    public void showDotStyleList(){
        // The 6-column grid and its adapter are built only once. Later calls keep them and rely on
        // the caller having made the list visible.
        if (dotStyleAdapter == null){
            dotStyleList.setLayoutManager(new GridLayoutManager(activity,6));
            dotStyleAdapter = new QrcodeDotStyleAdapter(activity);
            dotStyleAdapter.setListener(new QrcodeDotStyleAdapter.DotStyleListener() {
                @Override
                public void onDotSelected(Bitmap dotBitmap) {
                    // no bitmap falls back to plain squares, otherwise style 3 draws each dot with the bitmap
                    if (dotBitmap == null){
                        config.mQRCodeOption.qrStyle = 0;
                        config.mQRCodeOption.mQRBitmap = null;
                    }else{
                        config.mQRCodeOption.qrStyle = 3;
                        config.mQRCodeOption.mQRBitmap = dotBitmap;
                    }
                    listener.onConfigChanged();
                    // Hides the grid after each pick; the next tap on the image button shows it
                    // again.
                    dotStyleList.setVisibility(View.GONE);
                }
            });
            dotStyleList.setAdapter(dotStyleAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr_style;
    }
}
