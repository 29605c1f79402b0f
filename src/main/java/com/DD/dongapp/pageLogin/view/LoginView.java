/*
 * Login screen activity that fills the account fields from shared preferences and logs in
 * automatically with stored credentials, unless it was started with a true "logout" extra;
 * otherwise it waits for the login button. It hands input to LoginPresenter, which calls back
 * through the ILoginView methods. Those callbacks can arrive off the main thread from the network
 * layer, so showDialog and loginSucceed send their UI work back to it. The login button is
 * disabled during auto-login and re-enabled through the handler when showDialog reports a failure.
 */
package com.DD.dongapp.pageLogin.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.DD.dongapp.DongApplication;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view.PopWindowUtils;
import com.DD.dongapp.PageHome.View.HomePage;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SPUtils;
import com.DD.dongapp.Tools.SnackbarUtil;
import com.DD.dongapp.pageLogin.presenter.LoginPresenter;

import java.io.File;

public class LoginView extends AppCompatActivity implements View.OnClickListener, ILoginView {
    private EditText nickName, password;
    private ImageView icon_user_name, icon_password;
    private Button loginBtn;
    private ImageButton user_name_delete_btn, password_delete_btn;
    private LoginPresenter loginPresenter;
    private String userName;
    private String passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_view);
        // The "userName" and "passworld" keys must match the ones LoginPresenter's saveLocal
        // writes; the empty default means nothing is stored, which blocks auto-login below.
        userName = (String) SPUtils.get(this, "userName", "");
        passWord = (String) SPUtils.get(this, "passworld", "");
        // Runs after the preference reads so the fields get filled, and before any code below
        // touches loginBtn or nickName.
        initView();
        LogUtils.e(userName);
        // mkdir creates a single level; the video directory is made only in the same pass that
        // creates the base directory.
        File file = new File(Config.PATH);
        if (!file.exists()){
            file.mkdir();
            new File(Config.VIDEO_PATH).mkdir();
        }
        loginPresenter = new LoginPresenter(this);
        // A true "logout" extra skips both auto-login and the button setup below, leaving the
        // button as the layout defines it.
        if (!getIntent().getBooleanExtra("logout",false)){
            if (!userName.equals("") && !passWord.equals("")) {
                if (DongApplication.getInstances().isNetworkConnected(this)) {
                    // Posted rather than shown directly, so the wait window opens only when the
                    // queued runnable runs after onCreate has returned.
                    nickName.post(new Runnable() {
                        @Override
                        public void run() {
                            PopWindowUtils.waitWindow(LoginView.this, nickName, "正在登陆", false);
                        }
                    });
                    // Disabled so a second login cannot start while the automatic one runs;
                    // showDialog re-enables it on failure, and a success finishes the activity.
                    loginBtn.setEnabled(false);
                    loginBtn.setBackgroundResource(R.drawable.login_cannot_clickable);
                    // Goes straight to connect and skips the presenter's empty-field checks, which
                    // the condition above already covers.
                    loginPresenter.isLogined(userName, passWord);
                } else {
                    SnackbarUtil.Alert(loginBtn, "无网络链接，请检查网络");
                }
            }else {
                loginBtn.setEnabled(true);
                loginBtn.setBackgroundResource(R.drawable.login_btn);
            }
        }
    }

    private void initView() {
        nickName = (EditText) findViewById(R.id.user_nick_name_input);
        if (userName != null) {
            nickName.setText(userName);
        }
        user_name_delete_btn = (ImageButton) findViewById(R.id.user_name_delete_btn);
        user_name_delete_btn.setOnClickListener(this);
        icon_user_name = (ImageView) findViewById(R.id.icon_user_name);
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the delete button and the highlighted icon while the field has text, and
                // hides the button and restores the normal icon once it is empty, including after
                // a delete-button click.
                if (s.toString().length() != 0) {
                    LogUtils.e(s.toString());
                    user_name_delete_btn.setVisibility(View.VISIBLE);
                    icon_user_name.setImageResource(R.mipmap.icon_my_h);
                } else {
                    user_name_delete_btn.setVisibility(View.GONE);
                    icon_user_name.setImageResource(R.mipmap.icon_my_n);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password = (EditText) findViewById(R.id.password_input);
        if (passWord != null) {
            password.setText(passWord);
        }
        icon_password = (ImageView) findViewById(R.id.icon_password);
        password_delete_btn = (ImageButton) findViewById(R.id.password_delete_btn);
        password_delete_btn.setOnClickListener(this);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same toggle as the name field, applied to the password field's icon and delete
                // button.
                if (s.toString().length() != 0) {
                    icon_password.setImageResource(R.mipmap.icon_mima_h);
                    password_delete_btn.setVisibility(View.VISIBLE);
                } else {
                    icon_password.setImageResource(R.mipmap.icon_mima_n);
                    password_delete_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_name_delete_btn:
                nickName.setText("");
                break;
            case R.id.password_delete_btn:
                password.setText("");
                break;
            case R.id.login_btn:
                if (DongApplication.getInstances().isNetworkConnected(this)) {
                    // The wait window opens before validation; if the presenter rejects an empty
                    // field, it calls showDialog, which dismisses the window again.
                    PopWindowUtils.waitWindow(LoginView.this, nickName, "正在登陆", false);
                    loginPresenter.login();
                } else {
                    SnackbarUtil.Alert(loginBtn, "无网络链接，请检查网络");
                }
                break;
        }
    }

    @Override
    public String getNickName() {
        return nickName.getText().toString();
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName.setText(nickName);
    }

    @Override
    public String getPass() {
        return password.getText().toString();
    }

    @Override
    public void setPass(String pass) {
        password.setText(pass);
    }

    @Override
    public void showDialog(final String msg) {
        // Called on the main thread for empty-field prompts and on the network callback thread for
        // server results. The button reset therefore goes through the main-thread handler, and the
        // message display goes through runOnUiThread.
        handler.sendEmptyMessage(0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str;
                // A null or empty message, such as a missing "msg" in the server reply (optString
                // yields ""), falls back to the generic login-failure text.
                if (msg != null && !"".equals(msg)) {
                    str = msg;
                } else {
                    str = "登陆失败";
                }
                SnackbarUtil.Alert(loginBtn, str);
                PopWindowUtils.dismiss();
            }
        });
    }

    @Override
    public void loginSucceed() {
        // The dismissal is posted to the main thread because this method can run on the network
        // callback thread. The activity then starts HomePage and finishes, so pressing back does
        // not return to the login screen.
        nickName.post(new Runnable() {
            @Override
            public void run() {
                PopWindowUtils.dismiss();
            }
        });
        Intent intent = new Intent(this, HomePage.class);
        startActivity(intent);
        finish();
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage runs there; message code 0 restores the enabled
     * button and its normal background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loginBtn.setEnabled(true);
                    loginBtn.setBackgroundResource(R.drawable.login_btn);
                    break;
            }
        }
    };
}
