/*
 * Receives a response body as text; the Http tasks call it from onPostExecute.
 */
package com.DD.dongapp.Tools;

public interface IHttpCallBack {

    /**
     * 请求结果的回调
     */
    void result(String result);

}
