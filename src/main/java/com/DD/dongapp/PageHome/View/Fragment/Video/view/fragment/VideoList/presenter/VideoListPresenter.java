/*
 * Connects the video list fragment to VideoListModel. getList starts a load in the model, and the
 * model reports back through onListCallback, which asks the fragment to redraw on success or show
 * a dialog with the message on failure. saveLocal writes name-value pairs through SPUtils and
 * needs setContext to have been called first.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.presenter;

import android.content.Context;

import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.model.IVideoListModel;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.model.VideoListModel;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view.IVideoListFragment;
import com.DD.dongapp.Tools.SPUtils;

public class VideoListPresenter {
    private IVideoListModel iVideoListModel;
    private IVideoListFragment iVideoListFragment;
    /**
     * Stays null until setContext is called; only saveLocal uses it.
     */
    private Context context;

    public VideoListPresenter(IVideoListFragment iVideoListFragment){
        this.iVideoListFragment = iVideoListFragment;
        // Field initializers run before the constructor body, so onListCallback already exists
        // when it is passed to the model here.
        this.iVideoListModel = new VideoListModel(onListCallback);
    }

    OnListCallback onListCallback = new OnListCallback() {
        @Override
        public void getSucceed() {
            // The model has already stored the lists in Config at this point, so the fragment only
            // has to redraw.
            iVideoListFragment.getList();
        }

        @Override
        public void getFailed(String msg) {
            iVideoListFragment.dialog(msg);
        }

        @Override
        public void saveLocal(String[] name, String[] value) {
            // Pairs name[i] with value[i], so value must be at least as long as name.
            for (int i = 0;i < name.length;i++){
                SPUtils.put(context,name[i],value[i]);
            }
        }
    };

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Each call starts a fresh load and resets the model's camera count.
     */
    public void getList() {
        iVideoListModel.getNodeList();
    }
}
