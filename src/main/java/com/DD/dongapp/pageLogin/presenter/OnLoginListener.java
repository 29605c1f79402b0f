/*
 * Callbacks the login model uses to report success or failure and to request credential saving.
 */
package com.DD.dongapp.pageLogin.presenter;

public interface OnLoginListener {
    //登录成功
    void loginSucceed();
    //登陆失败
    void loginFailed(String msg);

    //保存用户信息到本地
    void saveLocal();
}
