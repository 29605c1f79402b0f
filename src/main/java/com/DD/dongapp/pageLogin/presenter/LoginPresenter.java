/*
 * Connects the login view to LoginModel. It reads and checks the typed credentials, passes them to
 * the model, and turns the model's listener callbacks into view calls, including saving the
 * credentials to preferences after a success.
 */
package com.DD.dongapp.pageLogin.presenter;

import android.content.Context;

import com.DD.dongapp.Tools.SPUtils;
import com.DD.dongapp.pageLogin.model.ILoginModel;
import com.DD.dongapp.pageLogin.model.LoginModel;
import com.DD.dongapp.pageLogin.view.ILoginView;

public class LoginPresenter {
    private ILoginModel iLoginModel;
    private ILoginView iLoginView;

    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
        this.iLoginModel = new LoginModel();
    }

    public void login() {
        String name = iLoginView.getNickName();
        String pass = iLoginView.getPass();
        // The name is checked first, so when both fields are empty only the user-name prompt
        // appears.
        if (name != null && !"".equals(name)) {
            if (pass != null && !"".equals(pass)) {
                connect(name, pass);
            } else {
                iLoginView.showDialog("请输入密码");
            }
        } else {
            iLoginView.showDialog("请输入用户名");
        }
    }

    private void connect(String name, String pass) {
        iLoginModel.setUserNickName(name);
        iLoginModel.setPassword(pass);
        iLoginModel.Login(onLoginListener);
    }

    OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void loginSucceed() {
            iLoginView.loginSucceed();
        }

        @Override
        public void loginFailed(String msg) {
            iLoginView.showDialog(msg);
        }

        @Override
        public void saveLocal() {
            // Casts the view to Context, so the view must be an Android Context such as an
            // activity; it saves whatever the fields hold at the time of the call.
            SPUtils.put((Context) iLoginView, "userName", iLoginView.getNickName());
            SPUtils.put((Context) iLoginView, "passworld", iLoginView.getPass());
        }
    };

    public void isLogined(String userName, String passWord) {
        connect(userName, passWord);
    }
}
