/*
 * Shows the cameras the user has marked as favourites. Each resume, and each time VideoFragment
 * selects this page, calls initCollections. It reads the saved ids from SPUtils, keeps those that
 * match a camera in the shared Config.cameraListBeans, and sets a new CollectionsAdapter on that
 * filtered list. An image is shown instead when no saved id matches a loaded camera.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.PageCollection.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DD.dongapp.PageHome.View.Fragment.Video.view.fragment.PageCollection.presneter.CollectionsAdapter;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment {


    private View view;
    private RecyclerView collection_list;
    /**
     * Every id saved as a favourite, including ids of cameras that are not currently loaded.
     */
    private List<String> collectionsCameraid;
    private ImageView sc_img;
    /**
     * Saved ids that match a loaded camera, in camera order and without duplicates; the adapter
     * removes entries from this same list.
     */
    private ArrayList<String> isContainCameraId;

    public CollectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes in the layout are not applied.
        view = inflater.inflate(R.layout.sc_fragment_layout, null);
        collection_list = (RecyclerView) view.findViewById(R.id.collection_list);
        sc_img=(ImageView) view.findViewById(R.id.sc_im);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume, so favourites changed on other screens show when the page
        // returns.
        initCollections();
    }

    /**
     * Keeps only the saved ids that still match a loaded camera. If Config.cameraListBeans is
     * null, nothing is rebuilt and the old adapter stays in place. A call through VideoFragment
     * before onCreateView has run does nothing; onResume builds the list once the views exist.
     */
    public void initCollections() {
        if (view == null) return;

        collectionsCameraid = SPUtils.getCollectionAll(getActivity());
        LogUtils.e(collectionsCameraid.size() + "");
        for (int i = 0; i < collectionsCameraid.size(); i++) {
            LogUtils.e(collectionsCameraid.get(i));

        }
        isContainCameraId = new ArrayList<>();
        if (Config.cameraListBeans!= null) {

            // The result follows camera order, not save order: saved [B, A] with cameras [A, B, C]
            // gives [A, B]. The k loop repeats the same check once per saved id; after the first
            // add, the contains guard makes repeats do nothing, and with no saved ids nothing is
            // added.
            for (int i = 0; i < Config.cameraListBeans.size(); i++) {
                for (int j = 0; j < Config.cameraListBeans.get(i).getResult().size(); j++) {
                    CameraBean cameraBean = Config.cameraListBeans.get(i).getResult().get(j);

                    LogUtils.e(cameraBean.toString());
                    for (int k = 0; k < collectionsCameraid.size(); k++) {
                        if (!isContainCameraId.contains(cameraBean.getCameraId())) {
                            if (collectionsCameraid.contains(cameraBean.getCameraId())) {
                                isContainCameraId.add(cameraBean.getCameraId());
                            }
                        }
                    }


                }
            }
            for (int i = 0; i < isContainCameraId.size(); i++) {
                LogUtils.e(isContainCameraId.get(i));
            }
            // The empty-state image is visible only when no saved id matched.
            if (isContainCameraId.size() > 0) {
                sc_img.setVisibility(view.GONE);
            } else {
                sc_img.setVisibility(view.VISIBLE);
            }

            // Each call builds a new adapter and layout manager, so earlier rows and scroll
            // position are discarded.
            CollectionsAdapter collectionsAdapter = new CollectionsAdapter(isContainCameraId, getActivity());
            collection_list.setAdapter(collectionsAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            collection_list.setLayoutManager(linearLayoutManager);


        }
    }


}
