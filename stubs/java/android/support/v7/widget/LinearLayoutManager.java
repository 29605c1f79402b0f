// Stand-in for the recyclerview-v7 library, which no reachable registry serves. The stand-in
// RecyclerView always stacks its rows vertically, the only orientation the app asks for.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
    }
}
