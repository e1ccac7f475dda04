/*
 * Shows a live QR code preview above a tabbed pager of style editors, and every editor changes one
 * shared QRCodeConfig. Once the preview is laid out, loadData builds the config and generator,
 * then the tabs, then the pager. The pager's adapter gets that same config and a listener that
 * only redraws the preview, because the preview reads the config itself. createBitmap renders the
 * current config when asked. A long press decodes that render to check that the code can still be
 * read.
 */
package com.selnotec.qrcode.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.QrcodeStyleAdapter;
import com.selnotec.qrcode.base.BaseFragment;
import com.selnotec.qrcode.fragment.style.BaseQrcodeFragment;
import com.selnotec.qrcode.util.BitmapRecycler;
import com.selnotec.qrcode.util.CommonUtil;
import com.selnotec.qrcode.views.QrcodeView;
import com.selnotec.qrcode.widget.zxing.QRCodeConfig;
import com.selnotec.qrcode.widget.zxing.QRCodeDecoder;
import com.selnotec.qrcode.widget.zxing.QrCodeGenerator;
import com.google.android.material.tabs.TabLayout;

public class QrcodeStyleFragment extends BaseFragment {
    private QrcodeView qrcodeView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private QrCodeGenerator qrCodeGenerator;
    private QRCodeConfig qrCodeConfig;
    /**
     * Passed to every style page through the adapter. A page calls it after changing the shared
     * config in place, so a redraw is enough.
     */
    private BaseQrcodeFragment.OnUpdateListener configListener = new BaseQrcodeFragment.OnUpdateListener() {
        @Override
        public void onConfigChanged() {
            refreshPreview();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_style;
    }

    @Override
    public void loadData() {
        // Posted so that setup runs after the preview is attached. initPager must follow
        // initConfig, because the adapter is handed qrCodeConfig, which is null until then.
        qrcodeView.post(new Runnable() {
            @Override
            public void run() {
                initConfig();
                initTabs();
                initPager();
            }
        });
    }

    @Override
    public void initView(View view) {
        qrcodeView = view.findViewById(R.id.preview_qrcode_style);
        qrcodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // createBitmap returns null before the posted setup has run, and then the press is
                // not consumed.
                Bitmap bitmap = createBitmap();
                if (bitmap == null) {
                    return false;
                }
                // Decodes a render of the current config. Any non-empty result is shown as a
                // toast, otherwise a message asks the user to adjust the style. Both outcomes
                // consume the press.
                String text = QRCodeDecoder.decode(createBitmap());
                if (!TextUtils.isEmpty(text)) {
                    CommonUtil.showToast(getActivity(), text, Toast.LENGTH_SHORT);
                    return true;
                } else {
                    Toast.makeText(getActivity(), "二维码无法识别，请重新调整后再试试", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        });
        tabLayout = view.findViewById(R.id.tab_qrcode_style);
        viewPager = view.findViewById(R.id.vp_qrcode_style);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // qrCodeConfig exists only once loadData's posted setup has run, so a fragment destroyed
        // earlier has nothing to recycle.
        if (qrCodeConfig != null) {
            BitmapRecycler.INSTANCE.recycle(qrCodeConfig.mLogoOption.logoBitmap);
            BitmapRecycler.INSTANCE.recycle(qrCodeConfig.mQRCodeOption.bgBitmap);
            BitmapRecycler.INSTANCE.recycle(qrCodeConfig.mQRCodeOption.mQRBitmap);
        }
        qrCodeConfig = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("destroy", true);
    }

    public void setMsg(String msg) {
        // Expects initConfig to have run, since qrCodeConfig is used without a null check. An
        // unchanged message skips the redraw.
        if (!qrCodeConfig.mQRCodeOption.msg.equals(msg)) {
            qrCodeConfig.mQRCodeOption.msg = msg;
            refreshPreview();
        }
    }

    /**
     * Returns null until initConfig has created the generator. After that, each call renders a new
     * bitmap from the shared config.
     */
    public Bitmap createBitmap() {
        if (qrCodeGenerator == null) {
            return null;
        }
        return qrCodeGenerator.generate(qrCodeConfig);
    }

    /**
     * 数据初始化.
     */
    public void initConfig() {
        // Posted again so the width is measured by the time it runs. Setting the height to the
        // width makes the preview square: a 1080px-wide view becomes 1080 by 1080.
        qrcodeView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = qrcodeView.getLayoutParams();
                lp.height = qrcodeView.getWidth();
                qrcodeView.setLayoutParams(lp);
            }
        });
        qrCodeGenerator = new QrCodeGenerator();
        qrCodeConfig = new QRCodeConfig();
        // A default message means the preview shows a code before anything is typed, and setMsg
        // compares against it.
        qrCodeConfig.mQRCodeOption.msg = "二维码制作";
        qrcodeView.setQrCodeConfig(qrCodeConfig);
        qrcodeView.invalidate();
    }

    public void initTabs() {
        // Five tabs, one per pager page in the same order, so a tab position and a page index mean
        // the same thing.
        String[] tabStrings = new String[]{"颜色", "样式", "logo", "文字", "其他"};
        // Hides the indicator. The selected tab is shown instead by growing its title from 14 to
        // 16.
        tabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < tabStrings.length; i++) {
            View tabView = getLayoutInflater().inflate(R.layout.item_qrcode_style_title, tabLayout, false);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            TextView textView = tabView.findViewById(R.id.tv_item_qrcode_style_title);
            textView.setText(tabStrings[i]);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tv_item_qrcode_style_title);
                textView.setTextSize(16);
                // The tab and page listeners drive each other, but the loop stops. Moving the
                // pager to the page it already shows reports no new page. Selecting the tab that
                // is already selected only reaches onTabReselected, which does nothing.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tv_item_qrcode_style_title);
                textView.setTextSize(14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void initPager() {
        viewPager.setSaveFromParentEnabled(false);
        // With this behavior only the visible style page is resumed.
        QrcodeStyleAdapter adapter = new QrcodeStyleAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.setConfig(qrCodeConfig);
        adapter.setCallback(configListener);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void refreshPreview() {
        // Only invalidates. The view redraws from qrCodeConfig, which the style pages have already
        // changed.
        qrcodeView.invalidate();
    }
}
