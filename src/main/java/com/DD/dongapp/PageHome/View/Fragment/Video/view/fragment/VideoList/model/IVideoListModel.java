/*
 * Contract for starting the load of the node and camera lists.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.model;

public interface IVideoListModel {
    void getNodeList();
}
