/*
 * Backs a list or grid of playback records. Each cell shows a record's data string without its
 * first five characters, and the cell at the selected position gets a highlight background and a
 * visible icon. setSelect stores the position and forces a redraw, and getView reuses recycled
 * cells through a ViewHolder kept in the view's tag.
 */
package com.DD.dongapp.PagePlayBack.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DD.dongapp.Bean.PlayBackData;
import com.DD.dongapp.R;

import java.util.List;

/**
 * 描述：回放的Adapter
 */

public class PlayBackAdapter extends BaseAdapter {
    private Context context;
    private List<PlayBackData> list;


    public PlayBackAdapter(Context context, List<PlayBackData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Defaults to 0, so the first record is highlighted until setSelect is called.
     */
    private int select;

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View con, ViewGroup parent) {
        ViewHolder view;
        // Only a freshly inflated cell looks up its child views; recycled cells get them back from
        // the tag.
        if (con == null) {
            view = new ViewHolder();
            con = LayoutInflater.from(context).inflate(R.layout.play_back_gv_item, null);
            view.play_back_gv_item_tv = (TextView) con.findViewById(R.id.play_back_gv_item_tv);
            view.play_back_gv_item_iv = (ImageView) con.findViewById(R.id.play_back_gv_item_iv);
            view.play_back_gv_ll = (LinearLayout) con.findViewById(R.id.play_back_gv_ll);
            con.setTag(view);
        } else {
            view = (ViewHolder) con.getTag();
        }
        // Both branches set the icon and the background, since a recycled cell may still carry the
        // highlight it had at another position.
        if (select == position) {
            view.play_back_gv_ll.setBackgroundResource(R.mipmap.img_ime_bg);
            view.play_back_gv_item_iv.setVisibility(View.VISIBLE);
        } else {
            view.play_back_gv_item_iv.setVisibility(View.GONE);
            view.play_back_gv_ll.setBackground(null);
        }
        // Throws if the data string is shorter than five characters; a ten-character string shows
        // its last five.
        String string = list.get(position).getData().substring(5);

        view.play_back_gv_item_tv.setText(string);

        return con;
    }

    class ViewHolder {
        LinearLayout play_back_gv_ll;
        ImageView play_back_gv_item_iv;
        TextView play_back_gv_item_tv;

    }
}
