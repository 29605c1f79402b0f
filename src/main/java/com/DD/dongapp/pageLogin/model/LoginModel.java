/*
 * Holds the entered account name and password and posts them to the login endpoint through
 * OkHttpUtils, with the password first passed through MD5Util.encode. Login records the listener
 * before sending, and the asynchronous callback reports back through it. Connection errors and
 * HTML replies become failures; a JSON status of 1 stores the parsed reply in Config.login_back
 * and asks for local saving; status -1 forwards the server's message. Cookies from a successful
 * reply are kept in Config.cookie.
 */
package com.DD.dongapp.pageLogin.model;

import com.DD.dongapp.Bean.UserBean;
import com.DD.dongapp.BeanPackage.Login_Back;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.HttpCommencUtils;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.MD5Util;
import com.DD.dongapp.Tools.OkHttpUtils;
import com.DD.dongapp.pageLogin.presenter.OnLoginListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel implements ILoginModel {
    private UserBean userBean;
    private OnLoginListener onLoginListener;
    private static final String TAG = "LoginModel";

    public LoginModel() {
        userBean = new UserBean();
    }

    @Override
    public void setUserNickName(String account) {
        userBean.setUserNickName(account);
    }

    @Override
    public void setPassword(String pass) {
        userBean.setPassword(pass);
    }

    @Override
    public void Login(OnLoginListener onLoginListener) {
        // Stored before sending because the callback reads it; each call replaces the listener
        // that later replies use.
        this.onLoginListener = onLoginListener;
        onLogin();
    }

    private void onLogin() {
        OkHttpUtils.post("http://app.server.example:8082/weishi/weishi/user_login.action", HttpCommencUtils.login(userBean.getUserNickName(), MD5Util.encode(userBean.getPassword())), callback);
        LogUtils.e("http://app.server.example:8082/weishi/weishi/user_login.action");
    }

    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Tells an unreachable server apart from other I/O errors by the exception text, and
            // picks the connection-failure message over the generic one.
            if (e.toString().contains("Failed to connect")) {
                onLoginListener.loginFailed("连接服务器失败");
            } else {
                onLoginListener.loginFailed("登陆失败");
            }
            LogUtils.e(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so it is kept as a string for both the HTML check
            // and the JSON parsing.
            String backData = response.body().string();
            LogUtils.e(backData);
            if (backData.contains("html>")) {
                onLoginListener.loginFailed("登陆失败");
            } else {
                if (response.isSuccessful()) {
                    List<String> list = response.headers().values("Set-Cookie");
                    for (String str : list) {
                        // Every Set-Cookie value containing "cookie" overwrites Config.cookie, so
                        // the last match wins.
                        if (str.contains("cookie")) {
                            //根据存储的字段来取cookie
                            LogUtils.e(str.indexOf("=") + "");
                            Config.cookie = str;
                        }
                    }
                }
                Gson gson = new Gson();

                try {
                    JSONObject jsonObject = new JSONObject(backData);
                    int status = jsonObject.optInt("status");
                    // Status 1 reports success, then saves the reply and the credentials; status
                    // -1 forwards the server's "msg" text.
                    if (status == 1) {
                        Login_Back login_back = gson.fromJson(backData, Login_Back.class);
                        onLoginListener.loginSucceed();
                        Config.login_back = login_back;
                        onLoginListener.saveLocal();
                    } else if (status == -1) {
                        onLoginListener.loginFailed(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


}
