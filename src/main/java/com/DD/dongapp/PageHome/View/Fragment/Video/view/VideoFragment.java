/*
 * Builds a two-tab screen: a TabLayout bound to a ViewPager whose pages are a video list (position
 * 0) and a collection list (position 1). onCreateView inflates the layout and calls initView and
 * then setTabs, in that order, because setTabs uses the views that initView looks up. Each time a
 * page is selected, the page listener tells that page's fragment to reload its data. Two image
 * buttons open the map and search activities. onKeyDown is not a Fragment callback, so its exit
 * dialog appears only if the host activity forwards key events to it.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PageHome.View.Fragment.Video.Presenter.ViewPagerAdapter;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.PageCollection.view.CollectionFragment;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view.VideoListFragment;
import com.DD.dongapp.PageMap.view.MapActivity;
import com.DD.dongapp.PageSearch.view.ListSeekActivity;
import com.DD.dongapp.R;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements View.OnClickListener{


    private View view;
    private ViewPager viewpager_content;
    private List<Fragment> fragmentList;
    private ImageView map_video,search_btn;
    private TabLayout tab_titles;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Titles in page order, matching fragmentList index for index: 0 is the list tab and 1 is the
     * collection tab.
     */
    private ArrayList<String> mTabTitles;
    /**
     * Set in setTabs so the page listener can ask the page instances the pager really shows to
     * reload.
     */
    private VideoListFragment videoListFragment;
    private CollectionFragment collectionFragment;

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_video, container, false);
        initView();
        setTabs();


        return view;
    }

    private void setTabs() {

        // In fixed mode the two tabs share the bar's width instead of scrolling.
        tab_titles.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager later removes these tabs and rebuilds them from the adapter, so the
        // titles shown are the adapter's page titles.
        tab_titles.addTab(tab_titles.newTab().setText("列表"),true);
        tab_titles.addTab(tab_titles.newTab().setText("收藏"),false);
        mTabTitles= new ArrayList<>();
        mTabTitles.add("列表");
        mTabTitles.add("收藏");

        fragmentList=new ArrayList<>();

        // Pages restored with the activity are taken again: the pager shows those, not new ones.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A lookup finds a page only if the adapter tags its pages as "android:switcher:<pager
        // id>:<position>", the form FragmentPagerAdapter uses.
        videoListFragment = (VideoListFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager_content + ":0");
        collectionFragment = (CollectionFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager_content + ":1");
        if (videoListFragment == null) videoListFragment =new VideoListFragment();
        if (collectionFragment == null) collectionFragment =new CollectionFragment();

        fragmentList.add(videoListFragment);
        fragmentList.add(collectionFragment);

        // The adapter gets the same activity fragment manager that was searched above, so the tags
        // it looks up and the pages it adds agree.
        viewPagerAdapter =new ViewPagerAdapter(fragmentManager,fragmentList,mTabTitles);
        viewpager_content.setAdapter(viewPagerAdapter);
        // Binds tab taps to page changes and page swipes to tab selection.
        tab_titles.setupWithViewPager(viewpager_content);

    }

    private void initView() {
        search_btn=(ImageView)view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        tab_titles=(TabLayout)view.findViewById(R.id.tab_titles);
        map_video=(ImageView)view.findViewById(R.id.map_video);

        map_video.setOnClickListener(this);
        viewpager_content=(ViewPager)view.findViewById(R.id.viewpager_content);
        viewpager_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the collection page and 0 is the list page. The null checks cover
                // a selection event that arrives before setTabs has assigned the fields.
                if (position==1){
                    if(collectionFragment !=null) {
                        collectionFragment.initCollections();
                    }
                }else if (position==0){
                    if (videoListFragment !=null) {
                        videoListFragment.refreshList();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Ids other than these two buttons fall through and do nothing.
        switch (v.getId()){

            case R.id.map_video:

                Intent intent=new Intent(getActivity(),MapActivity.class);
                startActivity(intent);
                break;
            case R.id.search_btn:

                Intent intent1=new Intent(getActivity(),ListSeekActivity.class);
                startActivity(intent1);

                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always returns false, so the caller treats the key as not consumed, even after the back key
     * has shown the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    private void exit() {

        // Only the confirm button finishes the host activity; dismissing the dialog leaves it
        // running.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定退出？")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        getActivity().finish();

                    }
                })
                .show();

    }

}
