/*
 * Pairs a horizontal list of content types with a ViewPager of content pages and keeps the two in
 * sync. Tapping a type moves the pager; a page change marks only that type as checked and
 * refreshes the list. The list is built from every ContentEnum in order. The type whose title
 * equals the "name" argument is checked and becomes the first page shown. The listener from
 * setContentListener is handed to the pager adapter when loadData builds it, so it must be set
 * before then.
 */
package com.selnotec.qrcode.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.ContentTypeAdapter;
import com.selnotec.qrcode.adapter.QrcodeContentAdapter;
import com.selnotec.qrcode.base.BaseFragment;
import com.selnotec.qrcode.bean.ContentEnum;
import com.selnotec.qrcode.bean.ContentItem;
import com.selnotec.qrcode.widget.CommonDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码内容页
 */
public class QrcodeContentFragment extends BaseFragment {
    private ViewPager viewPager;
    private RecyclerView typeList;

    private ContentTypeAdapter typeAdapter;
    private List<ContentItem> items;

    /**
     * Stays 0 when no title matches the "name" argument, and then no item starts checked.
     */
    private int initialPosition;

    private OnContentSelectedListener contentListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_content;
    }

    /**
     * viewPager 联动监听
     */
    private void setupViewPager() {
        // Receives contentListener's current value; a later setContentListener call does not reach
        // this adapter.
        QrcodeContentAdapter fragmentAdapter = new QrcodeContentAdapter(getChildFragmentManager(), contentListener);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Treats the page index and the list index as the same position, so the pages must
                // follow ContentEnum order.
                for (int i = 0; i < items.size(); i++) {
                    ContentItem item = items.get(i);
                    if (i == position) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }

                // setupViewPager runs before typeAdapter is created, so a page selection during
                // setup must skip the refresh.
                if (typeAdapter != null) {
                    typeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(initialPosition);
    }

    /**
     * 初始化顶部内容类型列表
     */
    private void setupTypeList() {
        // The fragment's arguments must carry "name"; it is matched exactly against each
        // ContentEnum title.
        String title = getArguments().getString("name");
        ContentEnum[] contents = ContentEnum.values();
        items = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            ContentEnum content = contents[i];
            ContentItem item = new ContentItem();
            item.setContent(content);

            if (content.getTitle().equals(title)) {
                initialPosition = i;
            }

            item.setChecked(content.getTitle().equals(title));
            items.add(item);
        }

        // Called only after items is filled, because onPageSelected iterates items.
        setupViewPager();

        typeAdapter = new ContentTypeAdapter(activity, items);
        typeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        typeList.addItemDecoration(new CommonDecoration(activity, 0, 5));
        typeList.setAdapter(typeAdapter);
        typeAdapter.setOnTypeSelectListener(new ContentTypeAdapter.ContentTypeListener() {
            @Override
            public void onTypeSelected(int position) {
                // Only moves the pager; the checked marks are updated by onPageSelected.
                viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.vp_qrcode_content);
        typeList = view.findViewById(R.id.recycler_qrcode_content);
    }

    @Override
    public void loadData() {
        setupTypeList();
    }

    /**
     * 设置内容变化回调
     */
    public void setContentListener(OnContentSelectedListener listener) {
        this.contentListener = listener;
    }

    public interface OnContentSelectedListener {
        /**
         * 二维码输入内容回调
         */
        void onContentSelected(String content);
    }
}
