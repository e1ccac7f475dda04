/*
 * Lets the user build a QR code across two pages and save it. A view pager holds a content page
 * and a style page, and a two-button tab group is kept in step with it. Entering non-empty content
 * passes the text to the style page and moves there. Save asks for storage permission and renders
 * the bitmap from the style page. It checks that the bitmap decodes and writes it to the image
 * directory on a worker thread. It then records the image in the database, posts an update event
 * and opens the share screen.
 */
package com.selnotec.qrcode.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnotec.qrcode.R;
import com.selnotec.qrcode.adapter.CommonVpAdapter;
import com.selnotec.qrcode.db.ImageTableDao;
import com.selnotec.qrcode.event.EventPoster;
import com.selnotec.qrcode.fragment.QrcodeContentFragment;
import com.selnotec.qrcode.fragment.QrcodeStyleFragment;
import com.selnotec.qrcode.util.BitmapUtil;
import com.selnotec.qrcode.util.StorageManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 二维码编辑页
 */
public class EditActivity extends BaseAppActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private ImageView returnButton;
    private TextView nameView;
    private RadioButton contentRadio;
    private RadioButton styleRadio;
    private ViewPager viewPager;
    private RadioGroup tabGroup;

    /**
     * Order matters: index 0 is the content page and index 1 the style page, and
     * setCurrentItem(0/1) and onPageSelected rely on this.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private QrcodeStyleFragment styleFragment;
    /**
     * Last rendered bitmap, kept so onDestroy can recycle it.
     */
    private Bitmap qrBitmap;

    /**
     * 保存到本地并分享
     */
    private void saveAndShare(Bitmap bitmap) {
        // The file name is the current time in milliseconds plus ".png", placed in the storage
        // manager's image directory.
        final String imagePath = StorageManager.getInstance().getImageDir() + File.separator + System.currentTimeMillis()+".png";
        try {
            // A fresh single-thread executor is made for each save. Calling shutdown right after
            // submit still lets the queued write run, then lets the thread end, so no pool is left
            // behind.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executorService.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return BitmapUtil.saveBitmap(imagePath, bitmap);
                }
            });
            executorService.shutdown();
            // get waits for the write to finish. Any exception thrown inside call arrives here
            // wrapped in an ExecutionException.
            Boolean result = future.get();
            // Only a successful write records the image and opens the share screen. A failed one
            // shows a message.
            if (result) {
                ImageTableDao dao = new ImageTableDao();
                // insertImage returns the new row id, which travels to the share screen along with
                // the path.
                int imageId = dao.insertImage(imagePath, 2);
                // Tells subscribers that the stored image list has changed.
                EventPoster.postEvent(EventPoster.UPDATE_EVENT, null);
                Intent intent = new Intent(this, QrcodeShareActivity.class);
                intent.putExtra("image_id", imageId);
                intent.putExtra("image_path", imagePath);
                startActivity(intent);
            } else {
                Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, which is cleared when get throws, so callers further up
            // can still see the interruption.
            Thread.currentThread().interrupt();
            Toast.makeText(this, "二维码保存失败", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the return and save views are registered with this listener.
        switch (v.getId()) {
            case R.id.img_activity_edit_return:
                finish();
                break;
            case R.id.tv_edit_save:
                checkPermissionAndSave();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built afresh: restored ones would lack the listener and style config that
        // initFragments hands over.
        super.onCreate(null);
        setContentView(R.layout.activity_edit);
        initViews();
        initFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips recycling when nothing was rendered or the bitmap is already recycled. A
        // recycled bitmap cannot be drawn again.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }

    public void initFragments() {
        // The "name" extra from the launching intent becomes the content page's "name" argument.
        // If the extra is absent, null is stored.
        Intent intent = getIntent();
        QrcodeContentFragment fragmentContent = new QrcodeContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", intent.getStringExtra("name"));
        fragmentContent.setArguments(bundle);
        styleFragment = new QrcodeStyleFragment();
        // Empty or null content keeps the user on the content page with a prompt. Otherwise the
        // text reaches the style page before the pager moves there, so that page has it when
        // shown.
        fragmentContent.setContentListener(new QrcodeContentFragment.OnContentSelectedListener() {
            @Override
            public void onContentSelected(String content) {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(EditActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
                } else {
                    styleFragment.setMsg(content);
                    viewPager.setCurrentItem(1);
                }
            }
        });
        fragments.add(fragmentContent);
        fragments.add(styleFragment);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed, and the
        // other page stays started.
        CommonVpAdapter vpAdapter = new CommonVpAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        viewPager.setAdapter(vpAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching tab, which fires the tab group listener. The save
                // button and background therefore follow swipes as well as taps, and that
                // listener's setCurrentItem targets the page already shown.
                if (position == 0) {
                    contentRadio.setChecked(true);
                } else {
                    styleRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initViews() {
        rootLayout= findViewById(R.id.root_activity_edit);
        returnButton = findViewById(R.id.img_activity_edit_return);
        nameView = findViewById(R.id.tv_activity_edit_name);
        contentRadio = findViewById(R.id.rb_activity_edit_content);
        styleRadio = findViewById(R.id.rb_activity_edit_style);
        viewPager = findViewById(R.id.vp_activty_edit);
        tabGroup = findViewById(R.id.rg_activity_edit);
        // Tab taps drive the pager. The save button is shown only on the style page, where there
        // is a code to save.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_activity_edit_content:
                        viewPager.setCurrentItem(0);
                        saveView.setVisibility(View.GONE);
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case R.id.rb_activity_edit_style:
                        viewPager.setCurrentItem(1);
                        saveView.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_page_back));
                        break;
                }
            }
        });
        // Assigned after the tab listener is set, but that listener only runs on a later check
        // change, by which time saveView is set.
        saveView = findViewById(R.id.tv_edit_save);
        returnButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
        // The pager's own state is not saved with the view hierarchy. This matches onCreate, which
        // discards saved state and builds the pages afresh.
        viewPager.setSaveFromParentEnabled(false);

    }

    private TextView saveView;

    public void checkPermissionAndSave() {
        // Both read and write storage permissions must be granted. A partial grant counts as a
        // denial.
        PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            // createBitmap renders from the style page's current settings, and the
                            // result replaces the field that onDestroy recycles.
                            qrBitmap = styleFragment.createBitmap();
                            if (qrBitmap != null) {
                                // Styling can make a code unreadable, so the bitmap is decoded as
                                // a check before writing. An undecodable one is not saved, and the
                                // user is asked to adjust it.
                                boolean canDecodeQrcode = BitmapUtil.isDecodable(qrBitmap);
                                if (canDecodeQrcode) {
                                    saveAndShare(qrBitmap);
                                } else {
                                    Toast.makeText(EditActivity.this, "此二维码无法识别，请重新调整后再生成。",Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(EditActivity.this, "二维码生成出错！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(EditActivity.this, "需要访问手机存储权限，请前往手机设置开启", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
