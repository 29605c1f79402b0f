/*
 * Shows the screenshot pictures full screen in a ViewPager, opened from the grid with a list, a
 * directory and a start position in its extras. getPicture re-lists the directory itself,
 * replacing the list that was passed in. It inflates one view per picture and shows the pager at
 * the passed position. Deleting goes through a confirm popup: confirm deletes the current page's
 * file and rebuilds the pager from disk, and the activity finishes once no pictures remain.
 */
package com.DD.dongapp.PagePic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DD.dongapp.PagePic.presenter.PicturesAdapter;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SnackbarUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({"InflateParams"})
public class MyIconBigActivity extends Activity implements View.OnClickListener {
    private ViewPager viewpager_img;
    private List<View> picturesView;
    private ImageButton backBtn;
    private ImageView bt_share;
    private TextView my_video_title;
    private ImageView my_icon_big_delete;

    private ArrayList<String> picList;
    private String path;
    private int position;

    private PopupWindow window;
    private Button pop_delete_confirm;
    private Button pop_delete_cancel;
    private View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_icon_big);
        // getExtras returns null when the intent carries no extras, and then the next line throws;
        // this screen expects to be started by the grid.
        Bundle bundle = getIntent().getExtras();
        picList = bundle.getStringArrayList("picList");
        path = bundle.getString("path");
        position = bundle.getInt("position");

        initView();
        getPicture();
    }

    // Lists the directory as the grid does (regular files with 17-character names), so indexes
    // match the grid's position.
    private void getPiclist() {
        File nFile = new File(path);
        if (!nFile.exists()) {
            nFile.mkdirs();
        }
        String nPicName[] = nFile.list();
        picList = new ArrayList<String>();

        // File.list returns null if the path cannot be read, which leaves the list empty.
        for (int i = 0; nPicName != null && i < nPicName.length; i++) {
            if (new File(path + File.separator + nPicName[i]).isFile() && nPicName[i].length() == 17) {
                picList.add(nPicName[i]);
            }
        }
        Collections.reverse(picList);
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.my_video_back);
        backBtn.setOnClickListener(this);

        viewpager_img = (ViewPager) findViewById(R.id.viewpager_img);
        bt_share = (ImageView) findViewById(R.id.bt_share);
        bt_share.setOnClickListener(this);
        my_icon_big_delete = (ImageView) findViewById(R.id.my_icon_big_delete);
        my_icon_big_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.my_video_back:
            finish();
            break;
        case R.id.bt_share:
            SnackbarUtil.show(my_icon_big_delete, "暂无分享渠道");
            break;
        case R.id.my_icon_big_delete:
            SetPopup();
            break;
        case R.id.pop_delete_cancel:
            window.dismiss();
            break;
        case R.id.pop_delete_confirm:
            // The popup closes first, then the pager's current page index chooses the file to
            // delete.
            window.dismiss();
            delete(viewpager_img.getCurrentItem());
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as consumed; only back does anything, and other keys never reach
        // super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return true;
    }

    /**
     * 获取ViewPager
     */
    @SuppressWarnings("deprecation")
    public void getPicture() {
        getPiclist();
        for (int i = 0; i < picList.size(); i++) {
            LogUtils.e(picList.get(i));
        }
        // All page views are inflated up front, and Glide loads every picture, not only the
        // visible one.
        picturesView = new ArrayList<View>();
        for (int i = 0; i < picList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_item);
            Glide.with(this).load(path + File.separator + picList.get(i)).asBitmap().into(imageView);
            picturesView.add(view);
        }
        PicturesAdapter picturesAdapter = new PicturesAdapter(picturesView);
        viewpager_img.setAdapter(picturesAdapter);
        // After a delete, position is still the index from the intent, so the pager returns to the
        // page first opened rather than a neighbour of the deleted one; ViewPager clamps an index
        // past the end.
        viewpager_img.setCurrentItem(position);
    }

    private void SetPopup() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (window == null) {

            popupView = LayoutInflater.from(this).inflate(R.layout.delete_show, null);

            // Same sizing rule as the grid's popup: half the display width by a quarter of it.
            window = new PopupWindow(popupView, wm.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay().getWidth() / 4,
                    true);

            // 设置popWindow外部可点击
            window.setOutsideTouchable(true);

            // 设置弹出窗体的动画
            window.setAnimationStyle(R.style.mystyle);
            pop_delete_confirm = (Button) popupView.findViewById(R.id.pop_delete_confirm);
            pop_delete_cancel = (Button) popupView.findViewById(R.id.pop_delete_cancel);
            pop_delete_confirm.setOnClickListener(this);
            pop_delete_cancel.setOnClickListener(this);
        }
        window.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    // Ignores the result of File.delete; getPicture re-reads the directory so the pager matches
    // the disk, and the screen closes when nothing is left.
    public void delete(int position) {
        File deleFile = new File(path + File.separator + picList.get(position));
        deleFile.delete();
        getPicture();
        if (picList.size() <= 0) {
            finish();
        }
    }
}
