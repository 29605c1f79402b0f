/*
 * Shows a web page inside a BridgeWebView and lets that page open the video player. The page
 * address is built from the login parameters, adding the user id and type=2. A progress bar, a
 * spinning refresh icon and a back button all follow the page's load progress and history. The
 * page calls the bridge handler "getCameraInfos" with JSON, and the address, port and camera id in
 * it are passed to PlayActivity. The host activity forwards key events to onKeyDown, and the
 * lifecycle methods pause, resume and finally tear down the WebView.
 */
package com.DD.dongapp.PageHome.View.Fragment.Manage.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageButton back_btn;
    private TextView title;
    private ImageView refresh;
    private ProgressBar progress_load_web;

    private BridgeWebView webView;
    private Animation operatingAnim;

    /**
     * Set by the file-chooser callbacks to the upload callback the page supplied.
     */
    ValueCallback<Uri> mUploadMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage, container, false);
        initView();
        return view;
    }

    private void initView() {

        progress_load_web = (ProgressBar) view.findViewById(R.id.progress_load_web);

        back_btn = (ImageButton) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        title = (TextView) view.findViewById(R.id.title);
        // The title is replaced only when the configured name is non-empty; otherwise the layout's
        // own text stays.
        if (!Config.login_back.getParams().getHtml5Name().equals("")) {
            title.setText(Config.login_back.getParams().getHtml5Name() + "");
        }

        /*刷新控件以及刷新控件旋转动画*/
        {
            // The animation is loaded once and reused on every refresh click; the linear
            // interpolator keeps the spin at a constant speed.
            operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.img_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            refresh = (ImageView) view.findViewById(R.id.refresh);
            refresh.setOnClickListener(this);
        }

        /*显示WebView页面信息*/
        {
            webView = (BridgeWebView) view.findViewById(R.id.webview);
            webView.setDefaultHandler(new DefaultHandler());
            /*WebChromeClient处理页面加载进度和文件选择*/
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                    // The longer overloads forward to the single-argument version, so every
                    // variant stores the callback the same way.
                    openFileChooser(uploadMsg);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                    openFileChooser(uploadMsg);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                /*设置不用的view去控制webView的加载*/

                    if (newProgress == 100) {
                        // At 100 the spin started by a refresh click stops, so the icon turns
                        // until the page has fully loaded.
                        refresh.clearAnimation();

                        progress_load_web.setVisibility(View.GONE);

                        // The back button is shown only when the WebView has history to return to;
                        // onKeyDown relies on this visibility.
                        if (!webView.canGoBack()) {
                            back_btn.setVisibility(View.GONE);
                        } else {
                            back_btn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Below 100 the bar is shown and tracks the value, so a reload makes it
                        // reappear.
                        progress_load_web.setVisibility(View.VISIBLE);
                        progress_load_web.setProgress(newProgress);
                    }
                }
            });
            // For example, a user id of 7 loads "<configured url>?userid=7&type=2".
            webView.loadUrl(Config.login_back.getParams().getHtml5Url() + "?userid=" + Config.login_back.getParams().getUserId() + "&type=2");
        }

        /*注册供web页面调用的处理器，接收摄像头信息后打开播放页面*/
        webView.registerHandler("getCameraInfos", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.e("data from web = " + data);
                try {
                    // optString gives "" for a missing key, so absent fields reach PlayActivity as
                    // empty strings. Only malformed JSON reaches the catch, and then no activity
                    // is started.
                    JSONObject jsonObject = new JSONObject(data);
                    String ip = jsonObject.optString("transpondIP");
                    String port = jsonObject.optString("transpondPort");
                    String cameraId = jsonObject.optString("cameraId");
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("IP", ip);
                    intent.putExtra("Port", port);
                    intent.putExtra("ID", cameraId);
                    getActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*button的监听*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.refresh:
                if (operatingAnim != null) {
                    // The animation starts before the reload and is cleared in onProgressChanged
                    // once progress reaches 100.
                    refresh.startAnimation(operatingAnim);
                }
                webView.reload();// 刷新当前页面
                break;
        }
    }


    // 调用以下两个方法来设置 WebView 暂停和重新运行，不是横屏时切换为竖屏
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();

        // Any orientation other than landscape is forced to portrait each time the page resumes.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume's
        // resumeTimers turns them back on.
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        super.onDestroy();
        // The blank page and stopLoading halt page activity before destroy. Clearing both clients
        // drops the anonymous callbacks that refer to this fragment.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }

    /*WebView的页面跳转交由WebView自身处理*/
    public class myWebViewClient extends WebViewClient {

        /**
         * Returning false lets the WebView load every navigated URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * 监听Back键按下事件
     * 返回按钮可见时在网页中后退,否则提示退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history while the back button is visible and otherwise asks to
        // exit. The method returns false in every case, so the host activity never sees the key as
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (back_btn.getVisibility() == View.VISIBLE) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            } else {
                exit();
            }
        }
        return false;
    }

    private void exit() {

        // The host activity is finished only when the warning dialog is confirmed; cancelling
        // leaves everything as it was.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定退出？")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        getActivity().finish();
                    }
                })
                .show();
    }
}
