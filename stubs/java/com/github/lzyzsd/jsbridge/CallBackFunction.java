package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library, which no reachable registry serves. Carries a handler's
 * answer back to the page that made the call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
