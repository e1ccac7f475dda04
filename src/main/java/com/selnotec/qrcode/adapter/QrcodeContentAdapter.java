/*
 * Provides an eight-page pager of forms for entering QR code content. Each position maps to one
 * form fragment, which is created once on demand and cached in a field. Every form gets a confirm
 * callback that reads the form's content and forwards the string to the OnContentSelectedListener.
 * FragmentStatePagerAdapter can bring back fragments from saved state without calling getItem, so
 * instantiateItem attaches the callback again to whatever fragment it returns.
 */
package com.selnotec.qrcode.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selnotec.qrcode.fragment.QrcodeContentFragment;
import com.selnotec.qrcode.fragment.content.AddressFragment;
import com.selnotec.qrcode.fragment.content.BaseContentFrament;
import com.selnotec.qrcode.fragment.content.CardFragment;
import com.selnotec.qrcode.fragment.content.DefaultFragment;
import com.selnotec.qrcode.fragment.content.EmailFragment;
import com.selnotec.qrcode.fragment.content.GzhFragment;
import com.selnotec.qrcode.fragment.content.PhoneFragment;
import com.selnotec.qrcode.fragment.content.SiteFragment;
import com.selnotec.qrcode.fragment.content.WifiFragment;

public class QrcodeContentAdapter extends FragmentStatePagerAdapter {

    private DefaultFragment defaultFragment;
    private GzhFragment gzhFragment;
    private CardFragment cardFragment;
    private PhoneFragment phoneFragment;
    private AddressFragment addressFragment;
    private SiteFragment siteFragment;
    private EmailFragment emailFragment;
    private WifiFragment wifiFragment;
    /**
     * This may be null; the callback checks it before forwarding content.
     */
    private QrcodeContentFragment.OnContentSelectedListener contentListener;

    public QrcodeContentAdapter(FragmentManager fm, QrcodeContentFragment.OnContentSelectedListener contentListener) {
        // With this behavior, only the visible form is resumed and the neighboring pages stay
        // started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.contentListener = contentListener;
    }

    /**
     * Positions map as 0 DefaultFragment, 1 GzhFragment, 2 CardFragment, 3 PhoneFragment, 4
     * AddressFragment, 5 SiteFragment, 6 EmailFragment, 7 WifiFragment. A later request for the
     * same position returns the cached instance. Any position outside 0 to 7 falls back to
     * DefaultFragment, although getCount never produces one.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position){
            case 0:
                if (defaultFragment == null){
                    defaultFragment = new DefaultFragment();
                    attachCallback(defaultFragment);
                }
                fragment = defaultFragment;
                break;
            case 1:
                if (gzhFragment == null){
                    gzhFragment = new GzhFragment();
                    attachCallback(gzhFragment);
                }
                fragment = gzhFragment;
                break;
            case 2:
                if (cardFragment == null) {
                    cardFragment = new CardFragment();
                    attachCallback(cardFragment);
                }
                fragment = cardFragment;
                break;
            case 3:
                if (phoneFragment == null){
                    phoneFragment = new PhoneFragment();
                    attachCallback(phoneFragment);
                }
                fragment = phoneFragment;
                break;
            case 4:
                if (addressFragment == null){
                    addressFragment = new AddressFragment();
                    attachCallback(addressFragment);
                }
                fragment = addressFragment;
                break;
            case 5:
                if (siteFragment == null){
                    siteFragment = new SiteFragment();
                    attachCallback(siteFragment);
                }
                fragment = siteFragment;
                break;
            case 6:
                if (emailFragment == null){
                    emailFragment = new EmailFragment();
                    attachCallback(emailFragment);
                }
                fragment = emailFragment;
                break;
            case 7:
                if (wifiFragment == null){
                    wifiFragment = new WifiFragment();
                    attachCallback(wifiFragment);
                }
                fragment = wifiFragment;
                break;
            default:
                if (defaultFragment == null){
                    defaultFragment = new DefaultFragment();
                    attachCallback(defaultFragment);
                }
                fragment = defaultFragment;
                break;
        }
        return fragment;
    }

    /**
     * The cast requires every page fragment to extend BaseContentFrament. Fragments created in
     * getItem get their callback set a second time here, which replaces it with an equivalent one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A form restored from saved state never went through getItem, so it gets its callback here.
        BaseContentFrament fragment = (BaseContentFrament) super.instantiateItem(container, position);
        attachCallback(fragment);
        return fragment;
    }

    /**
     * The content is read when the user confirms, not when the callback is attached, so it
     * reflects what was typed. The fragment is captured so each callback reads from its own form.
     */
    private void attachCallback(final BaseContentFrament fragment) {
        fragment.setConfirmCallback(new BaseContentFrament.FragmentCallback() {
            @Override
            public void call() {
                String content = fragment.getContent();
                if (contentListener != null){
                    contentListener.onContentSelected(content);
                }
            }
        });
    }



    @Override
    public int getCount() {
        // The count must match the cases 0 to 7 in getItem, so adding a form means adding a case
        // and raising this number.
        return 8;
    }

    public interface FragmentReadyListener {
        void onFragmentReady(BaseContentFrament fragment);
    }
}
