/*
 * Fetches the current user's nodes from the server, then each node's cameras, and hands both lists
 * to the shared Config fields for the list screen. getNodeList resets the camera tally and posts
 * the node request. The getList callback parses the reply, sorts the nodes and, when there are
 * any, calls getCameraList, which requests each node's cameras one after another. Results reach
 * the presenter through OnListCallback: failures go to getFailed directly, while successes go
 * through publish, which stores the lists and calls getSucceed on the main thread.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.model;

import android.os.Handler;
import android.os.Looper;

import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.presenter.OnListCallback;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.GetCameraListBean;
import com.DD.dongapp.Tools.Dao.GetNodeListBean;
import com.DD.dongapp.Tools.Dao.NodeBean;
import com.DD.dongapp.Tools.GsonUtils;
import com.DD.dongapp.Tools.HttpCommencUtils;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VideoListModel  implements IVideoListModel{
    /**
     * Receives every outcome of a load; it is set once, in the constructor.
     */
    private OnListCallback onListCallback;
    /**
     * Running total of cameras loaded across all nodes in one load, compared against the node
     * bean's count before publishing.
     */
    private int count;

    public VideoListModel(OnListCallback onListCallback){
        this.onListCallback = onListCallback;
    }

    @Override
    public void getNodeList() {
        // Reset on each load, since the field outlives a single call and getCameraList only ever
        // adds to it.
        count = 0;
        OkHttpUtils.postWithCookie("http://app.example:8082/weishi/weishi/get_node.action",
                HttpCommencUtils.getNodeList(Config.login_back.getParams().getUserId()), getList);
    }

    Callback getList = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            onListCallback.getFailed("获取列表失败");
            LogUtils.e(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String backData = response.body().string();
            LogUtils.e(backData);
            // A body containing "<html" is taken as an error page and reported as a failure
            // instead of being parsed as JSON.
            if (!backData.contains("<html")){
                GetNodeListBean getNodeListBean = (GetNodeListBean) GsonUtils.JsonUtil(backData, GetNodeListBean.class);
                LogUtils.e(String.valueOf(getNodeListBean));
                if (getNodeListBean != null){
                    if (getNodeListBean.getStatus() == 1){
                        if (getNodeListBean.getResult() != null &&
                                getNodeListBean.getResult().size() != 0){
                            // Nodes are sorted before their cameras are fetched, so entry i of the
                            // camera list built in getCameraList pairs with the i-th sorted node,
                            // and the adapter relies on that pairing.
                            Collections.sort(getNodeListBean.getResult());
                            getCameraList(getNodeListBean);
                        }
                        else{
                            // With no nodes, the empty node list is published with no camera list,
                            // so the previous camera list stays in Config and the adapter shows
                            // zero groups.
                            publish(getNodeListBean, null);
                        }
                    }
                    else {
                        onListCallback.getFailed("获取节点失败");
                    }
                }else {
                    // If the reply can't be parsed, nothing new is stored but getSucceed still
                    // fires, so the list redraws from whatever Config already holds.
                    publish(null, null);
                }
            }
            else {
                onListCallback.getFailed("获取节点失败");
            }
        }
    };

    private void getCameraList(GetNodeListBean nodes) {
        List<GetCameraListBean> cameras = new ArrayList<>();
        for (int i = 0;i < nodes.getResult().size();i++){
            // Makes one request per node, in sorted node order, and each result is read before the
            // next request starts.
            String backString = OkHttpUtils.postWithCookieBySysnc("http://app.example:8082/weishi/weishi/get_carmera.action",
                    HttpCommencUtils.getCameraList(nodes.getResult().get(i).getNodeId()));
            if (backString != null && !backString.contains("<html")){
                GetCameraListBean getCameraListBean = (GetCameraListBean)GsonUtils.JsonUtil(backString, GetCameraListBean.class);
                if (getCameraListBean != null && getCameraListBean.getResult() != null){
                    Collections.sort(getCameraListBean.getResult());
                }
                if (getCameraListBean != null && getCameraListBean.getResult() != null){
                    cameras.add(getCameraListBean);
                    // For example, two nodes with 3 and 4 cameras give count 7. A node whose reply
                    // fails or has no result adds nothing, so the check below reports a failure.
                    count = count + getCameraListBean.getResult().size();
                }
            }
        }
        // Only publish the list once every camera of every node has been loaded, one entry a node
        if (count == nodes.getCount() && cameras.size() == nodes.getResult().size()){
            LogUtils.e("加载完成");
            publish(nodes, cameras);
        } else {
            onListCallback.getFailed("获取列表失败");
        }
    }

    /**
     * Sets the lists (null keeps one) on the main thread, in the same step that tells the list of
     * them, so that no layout pass sees them changed before its adapter is notified.
     */
    private void publish(final GetNodeListBean nodes, final List<GetCameraListBean> cameras) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nodes != null) Config.getNodeListBean = nodes;
                if (cameras != null) Config.cameraListBeans = cameras;
                onListCallback.getSucceed();
            }
        });
    }
}
