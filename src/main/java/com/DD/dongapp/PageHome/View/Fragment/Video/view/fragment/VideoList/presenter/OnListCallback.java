/*
 * Lets the model report load success or failure, or key-value pairs to store.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.presenter;

public interface OnListCallback {
    void getSucceed();
    void getFailed(String msg);
    void saveLocal(String[] name,String[] value);
}
