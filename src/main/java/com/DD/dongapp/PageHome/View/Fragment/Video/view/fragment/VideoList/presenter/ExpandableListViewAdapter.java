/*
 * Renders the node and camera lists held in Config as an expandable list, with one group per node
 * and one child per camera of that node. Groups and children are looked up by position in
 * Config.getNodeListBean and Config.cameraListBeans, which must line up index by index;
 * getGroupCount returns 0 until both are set. Child rows open PlayActivity or PlayBackActivity
 * after checking the camera's online state and expiry, and toggle a favourite flag stored through
 * SPUtils. Row views are reused through holder objects kept as each view's tag.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.VideoList.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.PagePlayBack.view.PlayBackActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;
import com.DD.dongapp.Tools.Dao.NodeBean;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SPUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, show dialogs, start activities, read favourite flags and find saved
     * snapshot files.
     */
    private Context context;


    public ExpandableListViewAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // Returns 0 while either list or the node result is missing, so the other methods, which
        // index the lists without null checks, are never reached before a load has been published.
        return Config.getNodeListBean == null || Config.getNodeListBean.getResult() == null
                || Config.cameraListBeans == null ? 0 : Config.getNodeListBean.getResult().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes the camera list by group position, so it needs one camera entry per node at the
        // same index.
        return Config.cameraListBeans.get(groupPosition).getResult().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; a child id is unique only within its group, and hasStableIds
        // returns false, so the list does not use them to track items across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
        GroupHolder groupHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag gives the child views without another findViewById.
        if (convertView == null){
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item_node_layout,null,false);
            groupHolder.stair_icon = (ImageView) convertView.findViewById(R.id.stair_icon);
            groupHolder.node_num = (TextView) convertView.findViewById(R.id.node_num);
            groupHolder.node_text = (TextView) convertView.findViewById(R.id.node_text);
            groupHolder.node_online_num = (TextView) convertView.findViewById(R.id.node_online_num);
            groupHolder.node_halving_line = (TextView) convertView.findViewById(R.id.node_halving_line);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        NodeBean nodeBean = Config.getNodeListBean.getResult().get(groupPosition);

        groupHolder.node_text.setText(nodeBean.getNodeName());

        //设置导航图片
        if (nodeBean.getIsOnline() == 1){
            groupHolder.node_text.setTextColor(-15612417);
            groupHolder.node_online_num.setTextColor(-15612417);
            groupHolder.node_num.setTextColor(-15612417);
            groupHolder.node_halving_line.setTextColor(-15612417);

            if (isExpanded){
                groupHolder.stair_icon.setImageResource(R.mipmap.img_xzjd_h);
            }else {
                groupHolder.stair_icon.setImageResource(R.mipmap.img_xzjd_n);
            }

        }else {
            groupHolder.node_text.setTextColor(-9803158);
            groupHolder.node_online_num.setTextColor(-9803158);
            groupHolder.node_num.setTextColor(-9803158);
            groupHolder.node_halving_line.setTextColor(-9803158);

            if (isExpanded){
                groupHolder.stair_icon.setImageResource(R.mipmap.img_jiedian_h);
            }else {
                groupHolder.stair_icon.setImageResource(R.mipmap.img_jiedian_n);
            }

        }
        // If the camera list has no entry for this group, the exception is caught and node_num
        // keeps whatever text the reused view already had.
        try {
            groupHolder.node_num.setText(Config.cameraListBeans.get(groupPosition).getResult().size() + "");
        }catch (Exception e){
            e.printStackTrace();
        }
        //在线
        int onlineCount = 0;
        // Counts the cameras whose isOnline is 1; for example, flags 1, 0 and 1 show "2".
        if (Config.cameraListBeans != null && Config.cameraListBeans.size() > groupPosition) {
            for (int i = 0;i < Config.cameraListBeans.get(groupPosition).getResult().size();i++){
                if (Config.cameraListBeans.get(groupPosition).getResult().get(i).getIsOnline() == 1){
                    onlineCount++;
                }
            }
        }
        groupHolder.node_online_num.setText(onlineCount + "");

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children reuse views through ChildHolder, just as the groups do.
        final ChildHolder childHolder;
        if (convertView == null){
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item_camera_layout,null,false);
            childHolder.list_icon = (ImageView) convertView.findViewById(R.id.list_icon);
            childHolder.second_title = (TextView) convertView.findViewById(R.id.second_title);
            childHolder.time_camera = (TextView) convertView.findViewById(R.id.time_camera);
            childHolder.early_warning_ll = (LinearLayout) convertView.findViewById(R.id.early_warning_ll);
            childHolder.list_play_back = (LinearLayout) convertView.findViewById(R.id.list_play_back);
            childHolder.collection_btn = (LinearLayout) convertView.findViewById(R.id.collection_btn);
            childHolder.collection_icon = (ImageView) convertView.findViewById(R.id.collection_icon);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        final CameraBean cameraBean = Config.cameraListBeans.get(groupPosition).getResult().get(childPosition);
        final String cameraId = cameraBean.getCameraId();

        String time = cameraBean.getExpired();

        // The online flag is read once per bind and captured by the click listener below.
        final boolean isOnline = cameraBean.getIsOnline() == 1 ? true : false;

        if (isOnline){
            childHolder.list_icon.setImageResource(R.mipmap.img_n);
            childHolder.second_title.setTextColor(-15612417);
        }else {
            childHolder.list_icon.setImageResource(R.mipmap.pic_weijiazai_n);
            childHolder.second_title.setTextColor(-9803158);
        }

        LogUtils.e(time);
        // Keeps only the first ten characters, the yyyy-MM-dd part. A shorter string makes
        // substring throw.
        time = time.substring(0,10);

       childHolder.time_camera.setText(time);

        // A new listener is built on each bind and captures this camera's bean, id and online
        // flag. Clicks on a reused row therefore act on the camera it currently shows.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.list_icon:
                        if (isOnline){
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String date = df.format(System.currentTimeMillis());
                            // The expiry date must lie after today
                            int compareTo = cameraBean.getExpired().compareTo(date);
                            if (compareTo > 0 ) {
                                // The player receives the camera's forwarding IP, port and id as
                                // extras.
                                Intent intent = new Intent(context, PlayActivity.class);
                                intent.putExtra("IP", cameraBean.getTranspondIP());
                                intent.putExtra("Port", cameraBean.getTranspondPort());
                                intent.putExtra("ID", cameraBean.getCameraId());
                                context.startActivity(intent);
                            }else {
                                new SweetAlertDialog(context)
                                        .setConfirmButtonColor(true)
                                        .setTitleText("摄像头已过期")
                                        .show();
                                }
                        }else {
                            new SweetAlertDialog(context)
                                    .setTitleText("设备不在线")
                                    .show();
                        }
                        break;
                    case R.id.early_warning_ll:
                        new SweetAlertDialog(context)
                                .setTitleText("敬请期待")
                                .show();
                        break;
                    // Playback checks only the expiry, not the online state.
                    case R.id.list_play_back:
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String date = df.format(System.currentTimeMillis());
                        int compareTo = cameraBean.getExpired().compareTo(date);
                        if (compareTo > 0 ){
                            Intent intent = new Intent(context, PlayBackActivity.class);
                            intent.putExtra("IP", cameraBean.getTranspondIP());
                            intent.putExtra("Port", cameraBean.getTranspondPort());
                            intent.putExtra("ID", cameraBean.getCameraId());
                            context.startActivity(intent);
                        }else {
                            new SweetAlertDialog(context)
                                    .setConfirmButtonColor(true)
                                    .setTitleText("摄像头已过期")
                                    .show();
                        }
                        break;
                    case R.id.collection_btn:
                        // Flips the stored flag for this camera id. It then updates the first
                        // child of the clicked layout, cast to ImageView, so the icon matches the
                        // new state.
                        boolean flag = SPUtils.getCollection(context,cameraId,false);
                        if (!flag){
                            SPUtils.putCollection(context,cameraId,true);
                            ImageView btn_img = (ImageView) ((LinearLayout) v).getChildAt(0);
                            btn_img.setImageResource(R.mipmap.icon_scang_h);
                        }
                        else {
                            SPUtils.putCollection(context,cameraId,false);
                            ImageView btn_img = (ImageView) ((LinearLayout) v).getChildAt(0);
                            btn_img.setImageResource(R.mipmap.icon_scang_n);
                        }
                        break;
                        default:
                            break;
                }
            }
        };

        // The icon is set from the stored flag on every bind, so a reused row does not keep
        // another camera's favourite state.
        boolean flag = SPUtils.getCollection(context,cameraId,false);
        if (flag){
            childHolder.collection_icon.setImageResource(R.mipmap.icon_scang_h);
        }
        else {
            childHolder.collection_icon.setImageResource(R.mipmap.icon_scang_n);
        }

        // Use a locally saved snapshot of the camera as its thumbnail, if one exists
        String filesDir = context.getFilesDir().getAbsolutePath();
        File file = new File(filesDir);
        String[] files = file.list();
        for (int i = 0;i < files.length;i++){
            // Looks for a file named "<cameraId>.png" in the app's files directory. Glide then
            // replaces the icon set above, showing a one-tenth-size thumbnail first. File names in
            // one directory are unique, so at most one file matches.
            if ((cameraBean.getCameraId() + ".png").equals(files[i])){
                Glide.with(context)
                        .load(filesDir + File.separator + files[i])
                        .centerCrop()
                        .thumbnail(0.1f)
                        .into(childHolder.list_icon);
            }
        }

        // The same listener serves all four clickable views and tells them apart by view id.
        childHolder.list_icon.setOnClickListener(onClickListener);
        childHolder.early_warning_ll.setOnClickListener(onClickListener);
        childHolder.list_play_back.setOnClickListener(onClickListener);
        childHolder.collection_btn.setOnClickListener(onClickListener);


        childHolder.second_title.setText(cameraBean.getCameraName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child rows are not selectable as whole items. Their actions come
        // only from the listeners on the inner views.
        return false;
    }

    /**
     * Caches a group row's child views; it is stored as the row's tag.
     */
    class GroupHolder{
        ImageView stair_icon;
        TextView node_num;//节点下摄像机数量
        TextView node_text;//节点名
        TextView node_online_num;//摄像机在线数
        TextView node_halving_line;
    }

    /**
     * Caches a camera row's child views; it is stored as the row's tag.
     */
    class ChildHolder{
        ImageView list_icon;
        TextView second_title;
        TextView time_camera;
        LinearLayout early_warning_ll;//预警
        LinearLayout list_play_back;//回播
        LinearLayout collection_btn;
        ImageView collection_icon;
    }



}
