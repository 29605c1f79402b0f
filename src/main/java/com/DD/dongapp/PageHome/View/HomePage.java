/*
 * Main screen with three tabs that share one container: index 0 is the web management page, 1 the
 * video page and 2 the account page. pageNumber holds the current index and drives the highlighted
 * icon, the visible fragment and the fragment that receives key events. Each page is created the
 * first time it is chosen and added under its index as a tag. Switching tabs shows one page and
 * hides the others, so their views and state survive. After the activity is recreated, the tags
 * let the existing pages be found again.
 */
package com.DD.dongapp.PageHome.View;

import android.annotation.TargetApi;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DD.dongapp.PageHome.View.Fragment.Manage.view.ManageFragment;
import com.DD.dongapp.PageHome.View.Fragment.My.view.MyFragment;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.VideoFragment;
import com.DD.dongapp.PageHome.model.MyService;
import com.DD.dongapp.R;

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    private ServiceConnection connection;
    private MyService.MyBinder conn;
    private ManageFragment manageFragment;
    private VideoFragment videoFragment;
    private MyFragment myFragment;
    private LinearLayout HomeBtn, videoBtn, myBtn;
    private ImageView img_home, img_video, img_my;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Starts at 1, so the video page is the first one shown.
     */
    private int pageNumber = 1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        initView();
        // initView must run first, because it sets the image views used by selectBtn and the
        // fragmentManager used by selectFragment.
        selectBtn(pageNumber);
        selectFragment(pageNumber); //初始化时加载第2页
    }

    //将选取的页面与其他分页隐藏
    private void selectFragment(int index) {

        // A fresh transaction is needed on every call because a FragmentTransaction can be
        // committed only once.
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (index) {
            case 0:
                if (manageFragment == null) {
                    manageFragment = new ManageFragment(); //创造分页
                    // The tag equals the index, so initView's findFragmentByTag can recover the
                    // page after recreation.
                    fragmentTransaction.add(R.id.content_fragment, manageFragment, "0"); //将分页添加到显示区
                }
                fragmentTransaction.show(manageFragment);
                // Pages that have never been chosen are still null and must be skipped when
                // hiding.
                if (videoFragment != null)
                    fragmentTransaction.hide(videoFragment);
                if (myFragment != null)
                    fragmentTransaction.hide(myFragment);

                break;
            case 1:
                if (videoFragment == null) {
                    videoFragment = new VideoFragment();
                    fragmentTransaction.add(R.id.content_fragment, videoFragment, "1");
                }
                fragmentTransaction.show(videoFragment);
                if (manageFragment != null)
                    fragmentTransaction.hide(manageFragment);
                if (myFragment != null)
                    fragmentTransaction.hide(myFragment);

                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    fragmentTransaction.add(R.id.content_fragment, myFragment, "2");
                }
                fragmentTransaction.show(myFragment);
                if (manageFragment != null)
                    fragmentTransaction.hide(manageFragment);
                if (videoFragment != null)
                    fragmentTransaction.hide(videoFragment);

                break;
        }
        // Indexes outside 0 to 2 commit an empty transaction and change nothing.
        fragmentTransaction.commit();
    }

    //初始化控件
    private void initView() {

        findViewById(R.id.manage_btn).setOnClickListener(this);
        img_home = (ImageView) findViewById(R.id.img_home);
        findViewById(R.id.Video_btn).setOnClickListener(this);
        img_video = (ImageView) findViewById(R.id.img_video);
        findViewById(R.id.My_btn).setOnClickListener(this);
        img_my = (ImageView) findViewById(R.id.img_my);
        fragmentManager = getSupportFragmentManager();
        // Pages restored with a recreated activity are taken again, so none is added twice.
        manageFragment = (ManageFragment) fragmentManager.findFragmentByTag("0");
        videoFragment = (VideoFragment) fragmentManager.findFragmentByTag("1");
        myFragment = (MyFragment) fragmentManager.findFragmentByTag("2");
    }

    //按钮的监听
    @Override
    public void onClick(View v) {

        // A click from any other view leaves pageNumber unchanged, so the current tab is simply
        // reselected.
        switch (v.getId()) {

            case R.id.manage_btn:
                pageNumber = 0;//选择第1页，点击首页按钮;
                break;
            case R.id.Video_btn:
                pageNumber = 1;//选择第2页，点击视频按钮;
                break;
            case R.id.My_btn:
                pageNumber = 2;//选择第3页，点击我的按钮
                break;
        }
        selectBtn(pageNumber); //改变按钮图标
        selectFragment(pageNumber); //改变选择的片段

    }

    //当选择按钮时
    private void selectBtn(int index) {

        // All three icons are reset to their _n images, then only the chosen one gets its _h
        // image. For example, index 2 highlights only the account icon.
        img_home.setImageResource(R.mipmap.icon_gli_n);
        img_video.setImageResource(R.mipmap.icon_spin_n);
        img_my.setImageResource(R.mipmap.icon_guide_my_n);

        switch (index) {
            case 0:
                img_home.setImageResource(R.mipmap.icon_gli_h);
                break;
            case 1:
                img_video.setImageResource(R.mipmap.icon_spin_h);
                break;
            case 2:
                img_my.setImageResource(R.mipmap.icon_guide_my_h);
                break;
        }
    }


    /**
     * 监听按键按下事件,交给当前显示的分页处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment for the current pageNumber decides, and its return value is passed on. The
        // superclass handler is never called, and ManageFragment and MyFragment always return
        // false. That fragment is never null here, because selectFragment has already created the
        // page for pageNumber.
        boolean onKeyDown = false;
        switch (pageNumber) {
            case 0:
                onKeyDown = manageFragment.onKeyDown(keyCode, event);
                break;
            case 1:
                onKeyDown = videoFragment.onKeyDown(keyCode, event);
                break;
            case 2:
                onKeyDown = myFragment.onKeyDown(keyCode, event);
                break;
        }
        return onKeyDown;
    }

}
