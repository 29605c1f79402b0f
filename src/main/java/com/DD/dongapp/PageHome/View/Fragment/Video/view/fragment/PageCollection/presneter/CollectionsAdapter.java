/*
 * Binds a list of favourite camera ids to RecyclerView rows. For each row it finds the matching
 * camera in the shared Config.cameraListBeans groups, shows its name and expiry, and wires three
 * actions. One action clears the favourite through SPUtils and drops the row, one opens playback,
 * and one opens live play. Both play actions compare the camera's expiry string with today's
 * "yyyy-MM-dd" date and show an "expired" dialog instead when the expiry is not later. The list
 * passed in is kept by reference, so a removal here also changes the caller's list.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.PageCollection.presneter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.PagePlayBack.view.PlayBackActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SPUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.CollectionViewHolder> {


    /**
     * Ids in display order. onBindViewHolder indexes this list by position, and the favourite
     * button removes entries from it.
     */
    private List<String> cameraIdList;
    private final LayoutInflater inflater;
    private Context context;

    public CollectionsAdapter(List<String> cameraIdList, Context context) {
        LogUtils.e("CollectionsAdapter"+cameraIdList.size());
        this.cameraIdList = cameraIdList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new id list and redraws every row.
     */
    public void setCameraIdList(List<String> cameraIdList) {
        this.cameraIdList = cameraIdList;
        notifyDataSetChanged();
    }

    /**
     * inflate ViewHolder
     */
    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sc_frag_lv_item, parent, false);
        return new CollectionViewHolder(view);
    }

    /**
     * bind data to ViewHolder
     *
     * @param holder   ViewHolder
     * @param position position
     */
    @Override
    public void onBindViewHolder(CollectionViewHolder holder, final int position) {
        // Scans every group without breaking, so when one id occurs in several groups the last
        // match wins. This assumes Config.cameraListBeans is non-null; CollectionFragment builds
        // this adapter only when it is.
        CameraBean cameraBean=null;
        for (int i = 0; i < Config.cameraListBeans.size(); i++) {
            for (int j = 0; j < Config.cameraListBeans.get(i).getResult().size(); j++) {
                if (cameraIdList.get(position).equals(Config.cameraListBeans.get(i).getResult().get(j).getCameraId())){
                    cameraBean=Config.cameraListBeans.get(i).getResult().get(j);

                }
            }
        }

        // If no camera matches the id, the row is hidden, so the text and listeners that a recycled
        // holder last had are neither shown nor tapped.
        holder.itemView.setVisibility(cameraBean != null ? View.VISIBLE : View.GONE);
        if(cameraBean!=null) {
            holder.camera_name.setText(cameraBean.getCameraName());
            // Keeps the first ten characters, which is the yyyy-MM-dd part when the expiry starts
            // in that form; an expiry shorter than ten characters throws here.
            holder.camera_time.setText(cameraBean.getExpired().substring(0,10));

            // The anonymous listeners below can only capture a final variable, so the found bean
            // is copied into one.
            final CameraBean finalCameraBean = cameraBean;
            holder.collection_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves the camera as no longer collected, then drops the id at the position
                    // this row had when it was bound and redraws all rows.
                    SPUtils.putCollection(context, finalCameraBean.getCameraId(),false);
                    cameraIdList.remove(position);
                    notifyDataSetChanged();

                }
            });

            holder.sc_play_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String compareTo goes character by character, which orders dates correctly
                    // when both start in yyyy-MM-dd form. An expiry of "yyyy-MM-dd hh:mm" with
                    // today's date part equals "yyyy-MM-dd" up to its length but is longer, so it
                    // compares greater and the camera still counts as valid today.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String date=df.format(System.currentTimeMillis());



                    int compareTo = finalCameraBean.getExpired().compareTo(date);


                    // Only a positive result, meaning the expiry sorts after today, opens
                    // playback; an equal or earlier expiry shows the expired dialog.
                    if( compareTo>0) {
                            Intent intent = new Intent(context, PlayBackActivity.class);
                            intent.putExtra("IP", finalCameraBean.getTranspondIP());
                            intent.putExtra("Port", finalCameraBean.getTranspondPort());
                            intent.putExtra("ID", finalCameraBean.getCameraId());
                            context.startActivity(intent);
                    }else {

                        new SweetAlertDialog(context)
                                .setConfirmButtonColor(true)
                                .setTitleText("摄像头已过期")
                                .show();
                    }

                }
            });
            // Tapping the row's image opens live play, using the same expiry check as the playback
            // button.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String date=df.format(System.currentTimeMillis());



                    int compareTo = finalCameraBean.getExpired().compareTo(date);


                    if( compareTo>0) {

                        Intent intent = new Intent(context, PlayActivity.class);
                        intent.putExtra("IP", finalCameraBean.getTranspondIP());
                        intent.putExtra("Port", finalCameraBean.getTranspondPort());
                        intent.putExtra("ID", finalCameraBean.getCameraId());
                        context.startActivity(intent);

                    }else {

                        new SweetAlertDialog(context)
                                .setConfirmButtonColor(true)
                                .setTitleText("摄像头已过期")
                                .show();
                    }
                }
            });
        }


    }

    /**
     * get item count
     *
     * @return item count
     */
    @Override
    public int getItemCount() {
        // Counts ids with no matching camera as well; onBindViewHolder hides those rows instead of
        // skipping them.
        return cameraIdList.size();
    }

    /**
     * Caches a row's views, looked up once when the row is inflated and reused on every rebind.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView head;
        TextView camera_name;
        TextView camera_time;
        LinearLayout warning_btn;
        LinearLayout sc_play_back;
        LinearLayout collection_btn;
        ImageView collection_icon;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.head);
            camera_name = (TextView) itemView.findViewById(R.id.camera_name);
            camera_time = (TextView) itemView.findViewById(R.id.camera_time);
            warning_btn = (LinearLayout) itemView.findViewById(R.id.warning_btn);
            sc_play_back = (LinearLayout) itemView.findViewById(R.id.sc_play_back);
            collection_btn = (LinearLayout) itemView.findViewById(R.id.collection_btn);
            collection_icon = (ImageView) itemView.findViewById(R.id.collection_icon);

        }
    }
}
