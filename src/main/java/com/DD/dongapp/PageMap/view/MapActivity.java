/*
 * Shows camera groups as markers on a Baidu map, lets the user open one group's camera list, and
 * starts playback of a camera that is online. onCreate only finds the views and sets up the SDK
 * and the location client. Each onResume binds the map, installs the listeners, rebuilds the
 * markers from the shared Config.cameraListBeans and starts location updates; onPause stops those
 * updates. Three parallel lists link marker k to its position and to its group number. A marker
 * tap stores that group number in index, and the list rows then read index to pick a camera.
 */
package com.DD.dongapp.PageMap.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.PageMap.presenter.MapAdapter;
import com.DD.dongapp.PagePlay.view.PlayActivity;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.Dao.CameraBean;
import com.DD.dongapp.Tools.Dao.NodeBean;
import com.DD.dongapp.Tools.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own view clicks through onClick, so sc_seek, map_location and the map view all share
 * one listener.
 */
public class MapActivity extends AppCompatActivity implements View.OnClickListener {
    private BaiduMap map;
    private MapView mMapView;
    private ImageView sc_seek, map_location;
    private ListView map_node_lv;
    private MapAdapter adapter;
    public LinearLayout map_list;
    private LatLng ll;
    private LocationClient mLocationClient = null;
    /**
     * Created with the activity and registered once in onCreate, so this same listener receives
     * fixes across every start and stop of the client.
     */
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Only the first fix after the activity is created centers and zooms the map; nothing shown
     * sets this back to true.
     */
    boolean isFirstLoc = true;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Latest fix, kept for the locate button; both stay 0.0 until a fix arrives, so pressing
     * locate earlier puts the dot at 0,0.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Kept parallel: entry k of each list describes the same marker, because initmarker appends to
     * all three together. indexs is needed because empty groups get no marker, so marker k is not
     * always group k; for example, if groups 0 and 2 have cameras and group 1 is empty, indexs is
     * [0, 2].
     */
    private List<Marker> list_mk;
    private List<LatLng> list_ll;
    private List<Integer> indexs;
    //权限权限请求码
    private static final int REQUEST_CONTACTS = 1000;
    //请求定位与存储权限
    private static final String[] PERMISSIONS_CONTACT = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private View markerView;

    private BitmapDescriptor mCurrentMarker;
    private Bitmap viewBitmap;
    private Marker marker;

    private TextView map_node_location;

    private List<BitmapDescriptor> list_bd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_frag_view);
        sc_seek = (ImageView) findViewById(R.id.sc_seek);
        sc_seek.setOnClickListener(this);
        map_list = (LinearLayout) findViewById(R.id.map_list);
        map_node_location = (TextView) findViewById(R.id.map_node_location);
        map_node_lv = (ListView) findViewById(R.id.map_listview);
        list_mk = new ArrayList<Marker>();
        list_ll = new ArrayList<LatLng>();
        indexs = new ArrayList<Integer>();
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        list_bd = new ArrayList<BitmapDescriptor>();
    }

    //当前选中节点的下标
    private int index = 0;

    /**
     * Only registers callbacks on map and map_node_lv, so it must run after initLocation has
     * assigned map, which onResume ensures by calling initview first.
     */
    private void ShoeData() {
        //marker点击事件
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The tapped marker is matched by identity in list_mk, and its position gives the
                // group number through indexs. With indexs [0, 2], tapping the second marker sets
                // index to 2, titles the panel with node 2's name and lists group 2's cameras. The
                // node list and the camera list are read at the same position, so they must share
                // one order.
                for (int i = 0; i < list_mk.size(); i++) {
                    if (marker == list_mk.get(i)) {
                        index = indexs.get(i);
                        LogUtils.e("indexs");
                        for (int ii : indexs) {
                            LogUtils.e(ii + "");
                        }
                        LogUtils.e(index + "");

                        map_node_location.setText(" " + Config.getNodeListBean.getResult().get(indexs.get(i)).getNodeName());
                        LogUtils.e(Config.getNodeListBean.getResult().get(indexs.get(i)).toString());
                        LogUtils.e(Config.cameraListBeans.get(index).getResult().toString());

                        // A new adapter replaces the old one on each tap, so the list shows only
                        // the tapped group.
                        adapter = new MapAdapter(MapActivity.this, index, false);
                        map_node_lv.setAdapter(adapter);
                    }
                }
                //设置显示listView
                map_list.setVisibility(View.VISIBLE);
                return true;
            }
        });
        //点击地图隐藏listView
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map area closes the camera panel, while POI taps return false and
                // leave the panel as it is.
                if (map_list.getVisibility() == View.VISIBLE) {
                    map_list.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        map_node_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i indexes the cameras of the group chosen by the last marker tap. Only
                // isOnline == 1 counts as online; any other value shows an alert titled "device
                // offline" instead of opening playback.
                CameraBean cameraBean = Config.cameraListBeans.get(index).getResult().get(i);
                for (int i1 = 0; i1 < Config.cameraListBeans.get(index).getResult().size(); i1++) {
                    LogUtils.e(Config.cameraListBeans.get(index).getResult().get(i1).toString());
                }
                if (cameraBean.getIsOnline() == 1) {
                    // PlayActivity gets the camera's transpond IP and port under the keys "IP" and
                    // "Port", and its id under "ID".
                    Intent intent = new Intent(MapActivity.this, PlayActivity.class);
                    intent.putExtra("IP", cameraBean.getTranspondIP());
                    intent.putExtra("Port", cameraBean.getTranspondPort());
                    intent.putExtra("ID", cameraBean.getCameraId());
                    startActivity(intent);
                } else {
                    new SweetAlertDialog(MapActivity.this).setTitleText("设备不在线").show();
                }
            }
        });

    }

    /**
     * Renders a view that was never attached to a window: measuring with UNSPECIFIED lets it take
     * its natural content size, and layout gives it that size at 0,0. Without both steps the view
     * would have zero size and the drawing cache would hold nothing. The returned bitmap is built
     * from the cache with Bitmap.createBitmap.
     */
    private static Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);

    }

    /**
     * Rebuilds the markers from Config.cameraListBeans, one for each group with at least one
     * camera, placed at that group's first camera and labelled with the group's camera count. It
     * runs on every resume, so it empties the lists and the map first.
     */
    public void initmarker() {
        if (list_mk != null) {
            list_ll.clear();
            list_bd.clear();
            list_mk.clear();
            indexs.clear();
            // The markers of the last resume go too, so none is left on the map matching nothing.
            map.clear();
        }
        // index keeps the group whose list is open, so its rows still pick from that group.
        {
            if (Config.cameraListBeans.size() > 0) {
                for (int i = 0; i < Config.cameraListBeans.size(); i++) {
                    if (Config.cameraListBeans.get(i).getResult().size() > 0) {
                        // Coordinates arrive as strings; a missing or non-numeric value throws
                        // here and stops the loop.
                        Double lat = Double.parseDouble(Config.cameraListBeans.get(i).getResult().get(0).getCameraLatitude());
                        Double lnt = Double.parseDouble(Config.cameraListBeans.get(i).getResult().get(0).getCameraLongitude());
                        // 坐标重合时稍作偏移，避免marker互相遮挡
                        for (int n = 0; n < list_ll.size(); n++) {
                            // Exact equality with each marker already placed; on a match both
                            // coordinates shift north-east by a random amount below 0.0002
                            // degrees. If two groups' first cameras both sit at (30.0, 120.0), the
                            // second marker lands in [30.0, 30.0002) by [120.0, 120.0002). Later
                            // comparisons in this loop use the shifted values.
                            if (list_ll.get(n).latitude == lat && list_ll.get(n).longitude == lnt) {
                                lat += (Math.random() * 0.0002);
                                lnt += (Math.random() * 0.0002);
                            }
                        }
                        ll = new LatLng(lat, lnt);
                        LogUtils.e("marker" + ll.latitude + "  " + ll.longitude);
                        indexs.add(i);
                        list_ll.add(ll);
                        // A fresh marker view is inflated for each group so each bitmap carries
                        // its own count; the text is set before getViewBitmap captures it.
                        markerView = LayoutInflater.from(this).inflate(R.layout.marker, null);
                        TextView num = (TextView) markerView.findViewById(R.id.camera_num);
                        num.setText(Config.cameraListBeans.get(i).getResult().size() + "");
                        viewBitmap = getViewBitmap(markerView);
                        mCurrentMarker = BitmapDescriptorFactory.fromBitmap(viewBitmap);
                        // zIndex uses the group number, so where markers overlap, a later group
                        // draws above an earlier one.
                        OverlayOptions options = new MarkerOptions()
                                .position(ll)  //设置marker的位置
                                .icon(mCurrentMarker)  //设置marker图标
                                .zIndex(i)  //设置marker所在层级
                                .draggable(true);  //设置手势拖拽
                        //在地图上添加Marker，并显示
                        marker = (Marker) map.addOverlay(options);
                        list_mk.add(marker);
                    }
                }
            }
        }
    }

    /**
     * Runs on each resume: looks up the map view and the locate button, makes this activity their
     * click handler, then configures the map and the location client.
     */
    private void initview() {
        map_location = (ImageView) findViewById(R.id.map_location);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setOnClickListener(this);
        map_location.setOnClickListener(this);
        initLocation();
    }

    private void initLocation() {
        // Every later map call goes through this field, so ShoeData and initmarker depend on it
        // being set here. The location layer follows the user and shows direction, with the
        // default icon (null).
        map = mMapView.getMap();
        // 跟随模式
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        map.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        // 隐藏地图的第二个子控件
        View child = mMapView.getChildAt(1);
        if (child != null) {
            child.setVisibility(View.INVISIBLE);
        }
        // 隐藏比例
        mMapView.showScaleControl(false);
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);
        // 开启定位图层
        map.setMyLocationEnabled(true);
        // These options take effect only once passed to setLocOption below; the 1000 ms updates
        // begin when onResume calls start.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        option.setOpenGps(true); // 使用gps
        option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }


    @Override
    public void onClick(View view) {
        // The locate button re-sends the stored coordinates with a fixed direction of 100 and no
        // accuracy radius. The map view is registered here but has no case, so its clicks do
        // nothing.
        switch (view.getId()) {
            case R.id.sc_seek:
                this.finish();
                break;
            case R.id.map_location:
                MyLocationData locData = new MyLocationData.Builder()
                        .direction(100)
                        .latitude(mLatitude)
                        .longitude(mLongitude)
                        .build();
                map.setMyLocationData(locData);
                break;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Every fix updates the stored coordinates, not only the first, so the locate button
            // always uses the newest one.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            if (isFirstLoc) {
                // First fix only: the dot is drawn with the reported accuracy radius, then the map
                // animates to that point at zoom 16.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(mLatitude)
                        .longitude(mLongitude)
                        .build();
                map.setMyLocationData(locData);
                isFirstLoc = false;

                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0f);
                map.animateMapStatus(u);
            }
        }
    }

    public void mapDestory() {
        // Destroys the map view, resets the selected group to 0 and empties the marker, position
        // and descriptor lists.
        mMapView.onDestroy();
        index = 0;
        if (list_mk != null) {
            list_ll.clear();
            list_bd.clear();
            list_mk.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapDestory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: initview must bind map before ShoeData and initmarker use it. Markers are
        // rebuilt from Config on each resume, so group changes made while paused appear. The
        // location client starts last and onPause stops it again.
        initview();
        mMapView.onResume();
        ShoeData();
        initmarker();

        mLocationClient.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses map rendering and stops location requests until the next onResume.
        mMapView.onPause();
        mLocationClient.stop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open camera panel and finishes the activity only when the
                // panel is hidden; returning false for every key leaves other keys to default
                // handling.
                if (map_list.getVisibility() == View.VISIBLE) {
                    map_list.setVisibility(View.GONE);
                } else finish();
                break;
        }
        return false;
    }
}
