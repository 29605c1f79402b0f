/*
 * Callback contract for an HTTP request's result object, its error text, or a dialog message.
 */
package com.DD.dongapp.Tools.View;

public interface IOnHttpRequestResult {
    void onRequestSucceed(Object obj);
    void onRequestFailed(String error);
    void onRequestDialog(String msg);
}
