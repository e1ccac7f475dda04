/*
 * Shows the saved image records from ImageTableDao in a three-column grid and lets the user select
 * and delete them. onCreateView first builds the views in initViews, which also creates the
 * adapter over the shared records list. It then calls loadRecords, which queries the DAO on an IO
 * thread and passes the list to showRecords on the main thread. The manage button switches a
 * selection mode that shows the bottom bar. The select-all icon and the select-all text flip the
 * same state. Delete goes through a confirmation dialog; the adapter then removes the selected
 * items and the mode is reset.
 */
package com.selnotec.qrcode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.PhotoRecordAdapter;
import com.selnotec.qrcode.bean.ImageTable;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.util.OnSingleClickListener;
import com.selnotec.qrcode.widget.GridDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends AttachFragment {

    private FrameLayout rootLayout;
    private RecyclerView recyclerView;
    private PhotoRecordAdapter adapter;
    private View emptyView;
    /**
     * Created once and handed to PhotoRecordAdapter. showRecords edits this same instance in
     * place, so assigning a new list here would leave the adapter showing stale data.
     */
    private List<ImageTable> records = new ArrayList<>();

    /**
     * Visible only while manage mode is on.
     */
    private RelativeLayout bottomBar;

    /**
     * Its selected flag holds the manage-mode state that toggleManageMode reads to decide which
     * way to switch.
     */
    private TextView manageButton;
    /**
     * Its selected flag holds the select-all state; selectAllText is always set to the same value
     * beside it.
     */
    private ImageView selectAllIcon;
    private TextView selectAllText;
    private TextView deleteButton;

    /**
     * Kept as a field so that the confirm listener can dismiss this same dialog instance.
     */
    private ConfirmDialog confirmDialog;


    /**
     * Reads the icon's selected flag as the current state and flips the icon, the text and the
     * adapter together, so tapping either the icon or the text has the same effect.
     */
    private void toggleSelectAll() {
        // 更改状态
        if (!selectAllIcon.isSelected()) {
            selectAllIcon.setSelected(true);
            selectAllText.setSelected(true);
            adapter.selectAll(true);
        } else {
            selectAllIcon.setSelected(false);
            selectAllText.setSelected(false);
            adapter.selectAll(false);
        }
    }

    /**
     * Returns the screen to browse mode after a deletion by clearing the select-all flags, hiding
     * the bottom bar and turning off the adapter's selection mode; any leftover selection is
     * cleared the next time toggleManageMode enters manage mode.
     */
    private void resetManageMode() {
        selectAllIcon.setSelected(false);
        selectAllText.setSelected(false);
        bottomBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);

        manageButton.setText("管理");
        manageButton.setSelected(false);
    }

    /**
     * With zero selected items, no dialog opens and only a toast is shown. Otherwise a new dialog
     * is built on each call. On confirm, the adapter deletes the selected items, then the dialog
     * closes and manage mode is reset.
     */
    private void confirmDelete() {
        if (adapter.countSelected() > 0) {
            confirmDialog = ConfirmDialog.newInstance("温馨提示", "确定要删除吗？");
            confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void success() {
                    adapter.deleteSelected(true);
                    confirmDialog.dismiss();
                    resetManageMode();
                }
            });
            confirmDialog.show(getActivity().getSupportFragmentManager(), "worksconfirm");
        } else {
            Toast.makeText(getActivity(), "请先选择要删除的记录", Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        loadRecords();
    }

    /**
     * 初始化控件
     */
    private void initViews(View root) {
        rootLayout = root.findViewById(R.id.ll_root);
        // Inflated without a parent so that showEmptyView and showRecords can attach it to
        // rootLayout and detach it on demand.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_empty_view,null);

        bottomBar = root.findViewById(R.id.edit_bottom_bar);

        manageButton = root.findViewById(R.id.btn_manage);
        manageButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleManageMode();
            }
        });

        selectAllIcon = root.findViewById(R.id.iv_select_all);
        selectAllIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleSelectAll();
            }
        });

        selectAllText = root.findViewById(R.id.tv_select_all);
        selectAllText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toggleSelectAll();
            }
        });

        deleteButton = root.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDelete();
            }
        });

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView.addItemDecoration(new GridDecoration(10,10));
        // The adapter holds a reference to records, so later notifyDataSetChanged calls reflect
        // the edits made in showRecords.
        adapter = new PhotoRecordAdapter(getActivity(), records);
        recyclerView.setAdapter(adapter);
    }

    // 设置底部栏的显示状态
    private void toggleManageMode() {
        if (manageButton.isSelected()) {
            bottomBar.setVisibility(View.GONE);
            adapter.setSelectionMode(false);
            manageButton.setText("管理");
            manageButton.setSelected(false);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(true);
            manageButton.setText("取消");
            manageButton.setSelected(true);

            selectAllIcon.setSelected(false);
            selectAllText.setSelected(false);
            adapter.selectAll(false);
        }
    }

    /**
     * Public so that callers can refresh the grid. findAllImages runs on the IO scheduler, and the
     * single emitted list is observed on the main thread because showRecords touches views.
     */
    public void loadRecords() {
        Observable.create(new ObservableOnSubscribe<List<ImageTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageTable>> emitter) {
                emitter.onNext(new ImageTableDao().findAllImages());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<ImageTable>>() {
            @Override
            public void onNext(List<ImageTable> imageTables) {
                showRecords(imageTables);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Compares rootLayout's children by identity and adds emptyView only if it is absent. Repeated
     * empty results therefore don't add it twice, which would throw, since a view can have only
     * one parent.
     */
    public void showEmptyView() {
        boolean isInit = false;
        for (int i =0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i) == emptyView) {
                isInit = true;
            }
        }
        if (!isInit) {
            rootLayout.addView(emptyView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so each recreation reloads the records from the database
        // through initData.
        View root = View.inflate(getActivity(), R.layout.fragment_works,null);
        initViews(root);
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showRecords(List<ImageTable> imageTables) {
        // An empty result shows the empty view. A non-empty one removes it. Both replace the list
        // contents.
        // 清空原有的，重新赋值
        records.clear();
        // Example: a result of 0 images leaves records empty and shows the empty view; a result of
        // 5 removes the empty view and puts 5 items into the grid.
        if (imageTables.size() == 0) {
            // 显示空布局
            showEmptyView();
        } else {
            // 移除空布局
            rootLayout.removeView(emptyView);
            records.addAll(imageTables);
        }
        // Called in both branches so the grid also empties when the result is empty.
        adapter.notifyDataSetChanged();
    }
}
