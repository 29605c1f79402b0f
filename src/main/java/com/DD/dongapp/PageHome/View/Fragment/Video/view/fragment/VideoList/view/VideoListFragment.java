/*
 * Shows the node list from Config.getNodeListBean as an expandable, pull-to-refresh list and
 * drives its loading through VideoListPresenter. On creation it asks the presenter for the list
 * and raises the wait popup once the root view has been posted. A pull-to-refresh asks again
 * unless a refresh is already pending. Results come back through getList and refreshList, which
 * run the handler's case 0: it ends the refresh, fits an adapter once, collapses every group and
 * shows the empty picture when there are no results. Failures come through dialog, whose delayed
 * case 1 ends a refresh and closes the popup.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DD.dongapp.DongApplication;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.presenter.ExpandableListViewAdapter;
import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.presenter.VideoListPresenter;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.SnackbarUtil;
import com.DD.dongapp.Tools.View.xlistview.XExpandableListView;

public class VideoListFragment extends Fragment implements IVideoListFragment, XExpandableListView.IXListViewListener {

    private View view;               //碎片布局
    private VideoListPresenter videoListPresenter;
    private XExpandableListView video_list;
    private ImageView kongbai_pic;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Message 0 redraws the list from the shared node list; message 1 ends a failed load. Both
     * close the wait popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    video_list.stopRefresh();
                    video_list.setRefreshTime(System.currentTimeMillis());
                    isRefresh = false;
                    // The adapter is made on the first result only; later results just notify it.
                    if (expandableListViewAdapter == null) {
                        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity());
                        video_list.setAdapter(expandableListViewAdapter);
                    }
                    // Config.getNodeListBean must be non-null here: refreshList checks it, while
                    // getList relies on its caller. Collapsing every group means no group stays
                    // expanded after the data changes.
                    for (int i = 0; i < Config.getNodeListBean.getResult().size(); i++) {
                        video_list.collapseGroup(i);
                    }
                    PopWindowUtils.dismiss();
                    expandableListViewAdapter.notifyDataSetChanged();

                    if (Config.getNodeListBean.getResult().size() > 0) {
                        kongbai_pic.setVisibility(View.GONE);
                    } else {
                        kongbai_pic.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // Only a pull-to-refresh in progress is stopped, and isRefresh is reset so the
                    // next pull can send a request.
                    if (video_list.ismPullRefreshing()) {
                        isRefresh = false;
                        video_list.stopRefresh();
                    }
                    PopWindowUtils.dismiss();
                    break;
            }
        }
    };

    /**
     * True from the start of a pull-to-refresh request until case 0 or case 1 ends it; onRefresh
     * ignores pulls while it is set.
     */
    private boolean isRefresh = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_list, container, false);
        initView();
        videoListPresenter = new VideoListPresenter(this);
        videoListPresenter.setContext(getActivity());

        // The wait popup is anchored to the fragment's own root view, which is not attached yet
        // when onCreateView runs: popup and request wait for it, so the reply finds the popup up.
        if (DongApplication.getInstances().isNetworkConnected(getActivity())) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    videoListPresenter.getList();
                    PopWindowUtils.waitWindow(getActivity(), view, "正在加载", false);
                }
            });
        } else {
            // Without a network neither the request nor the popup starts, so the list stays empty
            // until a pull-to-refresh succeeds.
            SnackbarUtil.Alert(video_list, "无网络链接，请检查网络");
        }

        return view;
    }

    private void initView() {
        video_list = (XExpandableListView) view.findViewById(R.id.video_list);
        kongbai_pic = (ImageView) view.findViewById(R.id.kongbai_pic);
        video_list.setXListViewListener(this);
    }

    public void refreshList() {
        // Before the first list has arrived there is nothing to redraw.
        if (Config.getNodeListBean != null) handler.sendEmptyMessage(0);
    }

    /** Called on the main thread by the model's publish, which has just changed the lists. */
    @Override
    public void getList() {
        // Runs case 0 at once on the calling thread instead of queuing it, so the list is redrawn
        // before this returns.
        handler.handleMessage(handler.obtainMessage(0));
    }

    /**
     * May be called from a worker thread, even after the fragment has left its activity, hence
     * the handler; the one second delay lets the snackbar show before the refresh state is reset.
     */
    @Override
    public void dialog(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SnackbarUtil.Alert(video_list, msg);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = msg;
                handler.sendMessageDelayed(message, 1000);
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            if (DongApplication.getInstances().isNetworkConnected(getActivity())) {
                isRefresh = true;
                videoListPresenter.getList();
            } else {
                video_list.stopRefresh();
                isRefresh = false;
                SnackbarUtil.Alert(video_list, "无网络链接，请检查网络");
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup lives in static fields, so it is closed here so that it does not outlive this
        // fragment.
        PopWindowUtils.dismiss();
    }
}
