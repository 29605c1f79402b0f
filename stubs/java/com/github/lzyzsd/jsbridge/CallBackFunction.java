// Stand-in for the JsBridge library, which no reachable registry serves. Carries a handler's
// answer back to the page that made the call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
