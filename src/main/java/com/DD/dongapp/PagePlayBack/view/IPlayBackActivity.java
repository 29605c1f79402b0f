/*
 * Login result callbacks for the playback screen: success, or failure with a message.
 */
package com.DD.dongapp.PagePlayBack.view;

public interface IPlayBackActivity {
    void onLoginSucceed();

    void onLoginFailed(String msg);

}
