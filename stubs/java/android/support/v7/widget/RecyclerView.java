// Stand-in for the recyclerview-v7 library, which no reachable registry serves. A scrolling
// vertical LinearLayout holding one row per adapter item. Rows are made through
// onCreateViewHolder and bound through onBindViewHolder; notifyDataSetChanged adds or removes
// rows to match getItemCount() and binds every row again, reusing the holders it already has.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** A new adapter starts from fresh rows at the top of the list. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.list = null;
        }
        this.adapter = adapter;
        adapter.list = this;
        holders.clear();
        rows.removeAllViews();
        scrollTo(0, 0);
        fillRows();
    }

    /** Rows are always stacked vertically, the only layout the app asks for. */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /**
     * Every item is created and bound here, on screen or not, while recyclerview-v7 creates and
     * binds only the rows in view and recycles the rest.
     */
    @SuppressWarnings("unchecked")
    private void fillRows() {
        int count = adapter.getItemCount();
        while (holders.size() < count) {
            ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
            holders.add(holder);
            rows.addView(holder.itemView);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            rows.removeViewAt(rows.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        // The list this adapter is shown in, if any.
        RecyclerView list;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (list != null) {
                list.fillRows();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
