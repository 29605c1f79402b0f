/*
 * Model contract: set the account name and password, then start a login that reports its outcome
 * to a listener.
 */
package com.DD.dongapp.pageLogin.model;

import com.DD.dongapp.pageLogin.presenter.OnLoginListener;

public interface ILoginModel {
    void setUserNickName(String account);
    void setPassword(String pass);
    void Login(OnLoginListener onLoginListener);
}
