// Stand-in for the JsBridge library, which no reachable registry serves. Serves one named call
// from the page; the answer, if any, goes back through function.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
