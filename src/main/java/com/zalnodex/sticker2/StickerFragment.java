/*
 * Hosts the sticker picker: a ViewPager with one FragmentSticker page per category, a
 * SmartTabLayout whose tabs show each category's icon and name, and a banner ad slot.
 * onViewCreated finds the views, installs the custom tab factory and then the pager adapter, so
 * tabs are built from listStickers once the pager is attached. The ad slot is filled in onStart
 * only when ConnectivityChangeReceiver reports a connection and is emptied in onStop. loadBannerAd
 * falls through Facebook, AdMob and StartApp as each one fails. The selection listener is handed
 * to every page.
 */
package com.zalnodex.sticker2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.instabeauty.picmakeover.jd12.adsconfig.AdsConfig;
import com.zalnodex.receiver.ConnectivityChangeReceiver;
import com.zalnodex.rest.model.StickerData;

import java.util.ArrayList;

public class StickerFragment extends Fragment {
    private ViewPager viewpager;
    private SmartTabLayout viewpagerTab;
    private StickerSelectedListener stickerSelectedListener;
    private ArrayList<StickerData.NormalStickerSub> listStickers;
    /**
     * Options for the tab icons; built only in the argument constructor, so they stay null after
     * the no-argument one.
     */
    private DisplayImageOptions options;
    /**
     * Passed to every page, where it chooses between 8 and 6 grid columns.
     */
    private boolean isLandscape;

    public StickerFragment()
    {

    }

    /**
     * Listener and categories are kept only in fields. A fragment the system recreates gets a null
     * list and, like FragmentSticker, shows no pages.
     */
    @SuppressLint("ValidFragment")
    public StickerFragment(StickerSelectedListener stickerSelectedListener, ArrayList<StickerData.NormalStickerSub> listStickers,boolean isLandscape) {
        this.stickerSelectedListener = stickerSelectedListener;
        this.listStickers = listStickers;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        this.isLandscape=isLandscape;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    /**
     * Banner container; a banner is added in onStart and all banners are removed in onStop.
     */
    private RelativeLayout adView;


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view must be found before setUpTabs and fillStickerData run, because both use
        // these fields.
        adView = view.findViewById(R.id.adView);
        viewpagerTab = view.findViewById(R.id.viewpager_tab);
        viewpager = view.findViewById(R.id.button_mirror_sticker);

        // The custom tab factory must be in place before fillStickerData calls setViewPager, which
        // creates the tab views.
        setUpTabs();


        fillStickerData();
        // Keeps this instance across configuration changes, so the fields set by the argument
        // constructor survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pairs with onStart adding a banner, so banners do not pile up over repeated start
            // and stop cycles; the catch covers a null adView.
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // When offline the slot is hidden and no ad request is made.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    // Tries the Facebook banner first, then AdMob, then StartApp
    private void loadBannerAd(boolean showFacebookBanner, boolean showAdmobBanner) {
        try {
            if (showFacebookBanner) {
                adView.addView(AdsConfig.setFbBanner(getActivity(), new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Retry with (false, true), which takes the AdMob branch.
                        loadBannerAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }));

            } else if (showAdmobBanner) {
                adView.addView(AdsConfig.setAdmobBanner(getActivity(), new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Retry with (false, false), which takes the StartApp branch; that branch
                        // has no failure listener, so a failing chain makes at most three calls.
                        loadBannerAd(false, false);
                    }
                }));
            } else {
                adView.addView(AdsConfig.setStartAppBanner(getActivity()));
            }
        } catch (Exception e) {
            // Any exception while building or adding a banner hides the whole slot.
            adView.setVisibility(View.GONE);
        }
    }

    private void setUpTabs() {
        // Each tab comes from getTabView instead of the default text tab; the adapter argument is
        // not used.
        viewpagerTab.setCustomTabView((container, position, adapter) -> getTabView(container, position));
        viewpagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private View getTabView(ViewGroup container, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_icon, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);
        // The icon URL is the fixed host prefix plus the category image path; position indexes
        // listStickers in the same order as the pages added in fillStickerData.
        String stickerImage = "http://stickers.example/" + listStickers.get(position).getStickerCatImg();
        ImageLoader.getInstance().displayImage(stickerImage, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        }, null);
        // The label is the category name, not the adapter's page title, which is the same fixed
        // string for every page.
        textView.setText(listStickers.get(position).getStickerCat());
        return view;
    }

    private void fillStickerData() {
        AdapterSticker adapterSticker = new AdapterSticker(getChildFragmentManager());
        // A null list gives an adapter with zero pages; otherwise page i is built from
        // listStickers.get(i), keeping pages and tabs aligned.
        for (int i = 0; listStickers != null && i < listStickers.size(); i++) {
            adapterSticker.addFragmentSticker(getFragment(i), "FragmentSticker");
        }
        viewpager.setAdapter(adapterSticker);
        viewpagerTab.setViewPager(viewpager);
    }

    private Fragment getFragment(int i) {
        // Every page gets the same listener, so a tap in any category reaches the one callback
        // given to this fragment.
        return new FragmentSticker(stickerSelectedListener, listStickers.get(i), false,isLandscape);
    }

    public void onBackPressed() {
        // getFragmentManager returns null when the fragment is detached; count is then 0 and
        // nothing is popped.
        int count = getFragmentManager() != null ? getFragmentManager().getBackStackEntryCount() : 0;
        if (count != 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Pages are created up front and kept in a list; FragmentPagerAdapter calls getItem only for a
     * position whose fragment is not already in the manager.
     */
    static class AdapterSticker extends FragmentPagerAdapter {
        /**
         * Index-aligned with mFragmentTitleList: addFragmentSticker appends to both, so page and
         * title positions stay matched.
         */
        private final ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final ArrayList<String> mFragmentTitleList = new ArrayList<String>();


        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragmentSticker(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        AdapterSticker(FragmentManager manager) {
            super(manager);
        }
    }

}
