/*
 * Callbacks by which the video list view redraws its list or reports a message.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view;

public interface IVideoListFragment {
    void getList();

    void dialog(String msg);
}
