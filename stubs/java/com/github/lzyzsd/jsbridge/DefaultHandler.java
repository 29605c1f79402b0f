// Stand-in for the JsBridge library, which no reachable registry serves. Takes calls whose name
// has no registered handler. Nothing on the Java side serves them, so it answers with no data
// (null on the page), and the page's callback still runs.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // The library's DefaultHandler answers with the fixed text "DefaultHandler response data";
        // this stub answers null instead.
        function.onCallBack(null);
    }
}
