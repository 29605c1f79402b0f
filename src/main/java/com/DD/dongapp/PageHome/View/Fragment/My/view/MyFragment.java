/*
 * Account page of the home screen. It shows the user name saved in shared preferences and has
 * entries that open the picture, video, device-list and version screens. Logout asks for
 * confirmation, clears the saved name and password, opens LoginView with a "logout" flag and
 * finishes the host activity. The host forwards key events to onKeyDown, and a back press there
 * asks whether to exit.
 */
package com.DD.dongapp.PageHome.View.Fragment.My.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PageAddEquip.view.NodeListActivity;
import com.DD.dongapp.PagePic.view.MyIconActivity;
import com.DD.dongapp.PageVideo.view.MyVideoActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.SPUtils;
import com.DD.dongapp.pageLogin.view.LoginView;

public class MyFragment extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout video_btn, pic_btn, add_equi_btn1,version;
    private TextView logout_btn, user_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        initView();
        return view;
    }

    //初始化视图
    private void initView() {

        //显示用户名字
        user_name = (TextView) view.findViewById(R.id.user_name);
        // SPUtils.get returns the "" default when no name is stored, which is cast to String, so
        // the label is then blank.
        user_name.setText((String) SPUtils.get(getActivity(),"userName",""));
        pic_btn = (LinearLayout) view.findViewById(R.id.pic_btn);
        pic_btn.setOnClickListener(this);
        video_btn = (LinearLayout) view.findViewById(R.id.video_btn);
        video_btn.setOnClickListener(this);
        add_equi_btn1 = (LinearLayout) view.findViewById(R.id.add_equi_btn1);
        add_equi_btn1.setOnClickListener(this);

        //版本布局实现
        version = (LinearLayout) view.findViewById(R.id.versions_msg);
        version.setOnClickListener(this);

        logout_btn = (TextView) view.findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(this);


    }

    /*对监听实现功能*/
 @Override
    public void onClick(View v) {
        // Each entry starts its own activity; VersionActivity is not imported, so it resolves from
        // this fragment's own package.
        switch (v.getId()) {
            case R.id.pic_btn:
                Intent intent = new Intent(getActivity(), MyIconActivity.class);
                startActivity(intent);
                break;
            case R.id.video_btn:
                Intent intent2 = new Intent(getActivity(), MyVideoActivity.class);
                startActivity(intent2);
                break;
            case R.id.add_equi_btn1:
                Intent intent3 = new Intent(getActivity(), NodeListActivity.class);
                startActivity(intent3);
                break;
            case R.id.versions_msg:
                Intent intent4 = new Intent(getActivity(), VersionActivity.class);
                startActivity(intent4);
                break;
            case R.id.logout_btn:
                //退出提示框
                logoutByComfirm();
                break;
        }
    }

    //注销退出提示
    private void logoutByComfirm() {
        new SweetAlertDialog(getActivity())
                .setTitleText("确定注销？")
                .setContentText("注销后可以切换账号")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        //确认注销
                        SPUtils.put(getActivity(),"userName","");
                        // Both stored values are overwritten with empty strings rather than
                        // removed, so later reads of these keys return "".
                        SPUtils.put(getActivity(),"passworld","");
                        logout(sweetAlertDialog);
                    }

                    // The dialog is dismissed first. LoginView then starts with logout=true, and
                    // the host activity finishes so it leaves the back stack.
                    private void logout(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent(getActivity(), LoginView.class);
                        intent.putExtra("logout", true);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                })
                .show();
    }


    /**
     * 监听Back键按下事件,按下时提示退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press shows the exit dialog, and the method always returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    private void exit() {

        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定退出？")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Only confirming the dialog finishes the activity.
                        getActivity().finish();
                    }
                })
                .show();
    }
}
