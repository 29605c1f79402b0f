/*
 * Shows each discovered CamParam as a row with its IP; tapping a row opens AddEquipmentActivity
 * carrying that CamParam in a Bundle. setList swaps the backing list and asks the view to redraw.
 */
package com.DD.dongapp.PageAddEquip.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DD.dongapp.Bean.CamParam;
import com.DD.dongapp.PageAddEquip.view.AddEquipmentActivity;
import com.DD.dongapp.R;

import java.util.List;

/**
 * 列出找到的摄像头，点击后跳转到添加设备界面
 */

public class NodeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; it must be non-null, or getCount throws.
     */
    private List<CamParam> list;

    public NodeListAdapter(Context context, List<CamParam> list) {
        this.context=context;
        this.list=list;
    }

    public void setList(List<CamParam> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Always 0, so row ids carry no identity.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the TextView only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.add_equi_item,null);
            holder.textview= (TextView) convertView.findViewById(R.id.text_addequi);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.textview.setText(list.get(position).getIp());
        // The listener is replaced on every bind, so a recycled row opens the item at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, AddEquipmentActivity.class);
                Bundle bundle=new Bundle();
                // The receiver must read it under the key "camera".
                bundle.putSerializable("camera",list.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Caches the row's TextView so findViewById runs once per inflated view.
     */
    static class ViewHolder{
        TextView textview;
    }
}
