// Stand-in for the JsBridge library, which no reachable registry serves. A WebView whose page
// calls Java handlers by name:
//     WebViewJavascriptBridge.callHandler("getCameraInfos", JSON.stringify(info), "onAnswer");
// The handler registered under that name (else the default handler) runs on the UI thread with
// the data string, and its answer is passed to the page's global function named by the third
// argument (leave it empty when no answer is wanted).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler uiThread = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WebViewJavascriptBridge");
        setWebViewClient(new WebViewClient());
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** The object the page sees as window.WebViewJavascriptBridge. */
    private class Bridge {

        // Called on the WebView's JavaScript thread, so the work is moved to the UI thread.
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callback) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            answerPage(callback, answer);
                        }
                    });
                }
            });
        }
    }

    private void answerPage(String callback, String answer) {
        if (callback == null || callback.isEmpty()) {
            return;
        }
        final String script = callback + "(" + (answer == null ? "null" : JSONObject.quote(answer)) + ")";
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
