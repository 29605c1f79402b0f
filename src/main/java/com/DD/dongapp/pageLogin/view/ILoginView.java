/*
 * View contract for reading and setting credentials, showing messages, and completing the login.
 */
package com.DD.dongapp.pageLogin.view;

public interface ILoginView {
    String getNickName();
    void setNickName(String nickName);

    String getPass();
    void setPass(String pass);

    void showDialog(String msg);

    void loginSucceed();
}
