/*
 * Shows the screenshot directory as a grid and runs edit mode and deletion for it. Each onResume
 * re-reads the directory and installs a new MyIconAdapter, so files deleted in the viewer are gone
 * on return. The first press of the delete button enters edit mode. A later press with at least
 * one checked picture opens a confirm popup, and its confirm button deletes the checked files and
 * reloads the grid. bIsEdit mirrors the adapter's edit flag, and each path out of edit mode resets
 * the toolbar, this flag and the adapter together.
 */
package com.DD.dongapp.PagePic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.DD.dongapp.PagePic.presenter.MyIconAdapter;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.SnackbarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("InflateParams") public class MyIconActivity extends Activity implements View.OnClickListener
{

    private ImageView backBt;
    private TextView selectAll;
    private ImageView deleteBt;
    private ImageView bt_share;
    private TextView my_video_cancel;
    private MyGridView picList;
    private MyIconAdapter mAdapter;

    /**
     * Kept equal to the adapter's edit flag; each change here is paired with a call to setIsEdit.
     */
    private boolean bIsEdit;
    /**
     * Reset to false whenever edit mode is entered, so the next select-all press checks every
     * picture.
     */
    private boolean bIsAllChecked = false;
    private String picPath = Config.SCREENSHOT_PATH;

    private ArrayList<String> mPicName = null;
    private PopupWindow window;
    private Button pop_delete_confirm;
    private Button pop_delete_cancel;
    private View popupView;
    private ImageView kongbai_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pic);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Listeners are set and the list is reloaded on every resume, not only when the activity
        // is created.
        setData();
    }

    private void setData()
    {
        backBt.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        deleteBt.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        getPiclist();
    }

    private void initView()
    {
        backBt = (ImageButton)findViewById(R.id.my_video_back);
        my_video_cancel = (TextView)findViewById(R.id.my_video_cancel);
        my_video_cancel.setOnClickListener(this);
        selectAll = (TextView)findViewById(R.id.my_video_selectall);
        selectAll.setVisibility(View.GONE);
        deleteBt = (ImageView)findViewById(R.id.my_icon_delete);
        picList = (MyGridView)findViewById(R.id.my_video_item_gv);
        bt_share = (ImageView)findViewById(R.id.my_video_share);
        kongbai_pic = (ImageView)findViewById(R.id.kongbai_pic);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is handled here and still returns false: outside edit mode it finishes, and
        // inside edit mode it only leaves edit mode.
        boolean bIsComsumed = false;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            if (!bIsEdit)
            {
                finish();
            } else
            {
                my_video_cancel.setVisibility(View.GONE);
                backBt.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.GONE);
                bIsEdit = false;
                mAdapter.setIsEdit(false);
            }

        } else
        {
            bIsComsumed = super.onKeyDown(keyCode, event);
        }

        return bIsComsumed;
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.my_video_back:
                finish();
                break;
            case R.id.my_video_cancel:
                my_video_cancel.setVisibility(View.GONE);
                backBt.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.GONE);
                bIsEdit = false;
                mAdapter.setIsEdit(false);
                break;
            case R.id.my_video_selectall:

                if (mPicName.size() == 0)
                {
                    SnackbarUtil.show(selectAll,"没有图片");
                    return;
                }

                // Select-all outside edit mode enters edit mode first. For example, bIsEdit false
                // becomes true and bIsAllChecked false becomes true, so all pictures are checked;
                // a second press flips it to false and clears them.
                if (!bIsEdit)
                {
                    bIsEdit = !bIsEdit;
                    mAdapter.setIsEdit(bIsEdit);
                    bIsAllChecked = false;
                }

                bIsAllChecked = !bIsAllChecked;
                mAdapter.setAllChecked(bIsAllChecked);

                break;
            case R.id.my_video_share:
                SnackbarUtil.show(selectAll, "暂无分享渠道");
                break;
            case R.id.my_icon_delete:

                // The popup opens only if some flag is set; the loop returns at the first checked
                // picture, otherwise a message is shown.
                if (bIsEdit)
                {
                    for (int i = 0; i < mAdapter.bIsChecked.length; i++)
                    {
                        if (mAdapter.bIsChecked[i])
                        {
                            SetPopup();
                            return;
                        }
                    }

                    SnackbarUtil.show(selectAll, "未选择图片");
                    return;
                }

                if (mPicName.size() == 0)
                {
                    SnackbarUtil.show(selectAll, "没有图片");
                    return;
                }

                // With pictures present and not editing, this press enters edit mode: select-all
                // and cancel appear and back is hidden.
                selectAll.setVisibility(View.VISIBLE);
                my_video_cancel.setVisibility(View.VISIBLE);
                backBt.setVisibility(View.GONE);
                mAdapter.setIsEdit(true);
                // bIsEdit is false on this path, so the toggle sets it to true.
                bIsEdit = !bIsEdit;
                bIsAllChecked = false;
                break;

            case R.id.pop_delete_cancel:
                window.dismiss();
                break;
            case R.id.pop_delete_confirm:
                // The order matters: files are deleted using the current adapter's names and
                // flags, then getPiclist re-reads the directory and installs a new adapter sized
                // to the new list.
                mAdapter.delePic();
                getPiclist();
                mAdapter.setmPicName(mPicName);

                selectAll.setVisibility(View.GONE);
                my_video_cancel.setVisibility(View.GONE);
                backBt.setVisibility(View.VISIBLE);
                mAdapter.setIsEdit(false);
                // The popup is opened only from edit mode, and in that case this toggle returns
                // bIsEdit to false.
                bIsEdit = !bIsEdit;
                window.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause()
    {
        // Leaving the screen drops edit mode and all checks, and the bar shows back again.
        super.onPause();
        my_video_cancel.setVisibility(View.GONE);
        backBt.setVisibility(View.VISIBLE);
        selectAll.setVisibility(View.GONE);
        bIsEdit = false;
        // mAdapter is created only in getPiclist, hence the null check.
        if (mAdapter != null)
        {
            mAdapter.setIsEdit(false);
        }
    }

    private void getPiclist()
    {
        // Creates the directory if it is missing, so that listing it can succeed.
        File nFile = new File(picPath);
        if (!nFile.exists())
        {
            nFile.mkdirs();
        }
        String nPicName[] = nFile.list();
        mPicName = new ArrayList<String>();
        if (nPicName != null)
        {
            for (int i = 0; i < nPicName.length; i++)
            {
                File file = new File(picPath + File.separator + nPicName[i]);
                // Keeps only regular files whose names are exactly 17 characters; the adapter
                // parses the first 13 as a timestamp.
                if (file.isFile() && nPicName[i].length() == 17 )
                {
                    mPicName.add(nPicName[i]);
                }
            }

            // Reverses the order File.list returned, and that order is not guaranteed to be
            // sorted.
            Collections.reverse(mPicName);
        }

        if (mPicName.size() > 0)
        {
            kongbai_pic.setVisibility(View.GONE);
        } else
        {
            kongbai_pic.setVisibility(View.VISIBLE);
        }
        // A new adapter on each load sizes its check array to this list.
        mAdapter = new MyIconAdapter(MyIconActivity.this, mPicName);
        picList.setAdapter(mAdapter);
    }

    /**
     * Builds the confirm popup once and reuses it after that. It is half the display width wide
     * and a quarter high, for example 540 by 270 on a 1080-pixel-wide screen; both buttons route
     * to onClick.
     */
    private void SetPopup()
    {
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        if (window == null)
        {

            popupView = LayoutInflater.from(this).inflate(R.layout.delete_show, null);

            window = new PopupWindow(popupView, wm.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay().getWidth() / 4,
                    true);

            // 设置popWindow外部可点击
            window.setOutsideTouchable(true);

            // 设置弹出窗体的动画
            window.setAnimationStyle(R.style.my_pop_style);

            pop_delete_confirm = (Button)popupView.findViewById(R.id.pop_delete_confirm);
            pop_delete_cancel = (Button)popupView.findViewById(R.id.pop_delete_cancel);
            pop_delete_confirm.setOnClickListener(this);
            pop_delete_cancel.setOnClickListener(this);
        }
        window.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

}
