/*
 * Lets the user register a discovered camera under a node name and a map position. onCreate reads
 * a CamParam from the intent extra "camera", shows its MAC and IP, and starts a location client
 * that reports about every second; the first fix centres the map at zoom 16 and drops a draggable
 * marker whose coordinates fill the latitude and longitude labels. Map clicks and marker drags
 * overwrite those labels, and the add button posts them with the node name as JSON on a background
 * thread. The OkHttp callback reports back through the handler or runOnUiThread, which re-enables
 * the button on failure or closes the screen on success.
 */
package com.DD.dongapp.PageAddEquip.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.DD.dongapp.Bean.CamParam;
import com.DD.dongapp.DongApplication;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.Config;
import com.DD.dongapp.Tools.LogUtils;
import com.DD.dongapp.Tools.OkHttpUtils;
import com.DD.dongapp.Tools.SnackbarUtil;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEquipmentActivity extends Activity implements BaiduMap.OnMarkerDragListener, View.OnClickListener {
    /**
     * Created in onCreate with myListener registered, but only started at the end of initView,
     * after initLocation has set its options.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    private TextView equi_name, equi_ip, camera_latitude, camera_longitude;
    private Button bt_add_equi;
    private EditText node_name;
    private ImageButton addcam_back;

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private double mLatitude;
    private double mLongitude;
    /**
     * Kept apart from firstFixShown: this one only controls the one-time camera animation to the
     * first fix, so later fixes never move the view the user has panned.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Holds the draggable marker from the first fix; markers placed by map clicks are added to the
     * map but not stored here.
     */
    private Marker marker;
    /**
     * Read in initData; initView shows its MAC and IP, and json() takes the MAC, device type and
     * camera count from it.
     */
    CamParam camParam;
    private Dialog window;
    private String address;
    /**
     * Built in showMaker and reused by the map-click handler; that handler is only registered
     * inside showMaker, so the icon is always set before a click uses it.
     */
    BitmapDescriptor bitmap;

    /**
     * Runs on the main thread. Codes come from the server "status": -1 means failure (also sent
     * when the request fails or the reply is not JSON), 2 means already registered, and both
     * re-enable the button. 1 closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    bt_add_equi.setClickable(true);
                    bt_add_equi.setBackgroundResource(R.drawable.login_btn);
                    SnackbarUtil.show(bt_add_equi,"添加失败");
                    break;
                case 1:
                    finish();
                    break;
                case 2:
                    bt_add_equi.setClickable(true);
                    bt_add_equi.setBackgroundResource(R.drawable.login_btn);
                    SnackbarUtil.show(bt_add_equi,"设备已注册");
                    break;
                default:
                    break;
            }
        }
    };

    //请求回调
    okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.e(e.toString());
            handler.sendEmptyMessage(-1);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once into a string, because an OkHttp response body can only be
            // consumed a single time.
            String backData = response.body().string();
            LogUtils.e(backData);
            // An HTML page in place of JSON, or bad JSON, is treated as a failed add and re-enables
            // the button. Only an unknown status leaves it disabled.
            if (backData.contains("<html")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bt_add_equi.setClickable(true);
                        bt_add_equi.setBackgroundResource(R.drawable.login_btn);
                        SnackbarUtil.show(bt_add_equi,"添加失败");
                    }
                });
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(backData);

                    // getInt throws JSONException when "status" is missing or not a number, which
                    // the catch below turns into the -1 failure message.
                    int status = jsonObject.getInt("status");
                    // The success text is shown first and message 1 is delayed by 1000 ms, so the
                    // snackbar is visible for a second before the handler calls finish().
                    if (status == 1) {
                        AddEquipmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SnackbarUtil.show(bt_add_equi,"添加成功");
                                handler.sendEmptyMessageDelayed(1,1000);
                            }
                        });
                    } else if (status == -1) {
                        handler.sendEmptyMessage(-1);
                    }else if(status == 2){
                        handler.sendEmptyMessage(2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }

            }

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the layout inflates a MapView and the map SDK
        // has to be initialized before any map view is created.
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        setContentView(R.layout.activity_register);
        // initData has to come before initView, since initView reads camParam to fill the name and
        // IP fields.
        initData();
        initView();

    }

    private void initData() {
        Intent intent = getIntent();
        // Assumes the starting intent carries extras with a serializable CamParam under "camera";
        // the cast fails on any other type.
        camParam = (CamParam) intent.getExtras().getSerializable("camera");
        LogUtils.e(camParam.toString());
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mapView);

        equi_name = (TextView) findViewById(R.id.equi_name);
        equi_name.setText(camParam.getMac());

        equi_ip = (TextView) findViewById(R.id.equi_ip);

        equi_ip.setText(camParam.getIp());

        node_name = (EditText) findViewById(R.id.node_name);

        camera_latitude = (TextView) findViewById(R.id.camera_latitude);
        camera_longitude = (TextView) findViewById(R.id.camera_longitude);
        bt_add_equi = (Button) findViewById(R.id.bt_add_equi);
        bt_add_equi.setOnClickListener(this);
        addcam_back = (ImageButton) findViewById(R.id.addcam_back);
        addcam_back.setOnClickListener(this);
        initMap();
        initLocation();
        // Started only after initMap and initLocation, so the first request already uses the
        // chosen options and the map exists when fixes arrive.
        mLocationClient.start();//开始定位
    }

    /*
        地图的常用设置
     */
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        // 设置显示普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMarkerDragListener(this);
        // 隐藏logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //不显示地图上比例尺
        mMapView.showScaleControl(false);
        //设置显示我的位置
        mBaiduMap.setMyLocationEnabled(true);
        //不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);
    }

    /*
        初始化定位设置
     */
    private void initLocation() {
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回经纬度坐标类型
        // bd09ll：百度经纬度坐标；
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔，单位ms
        int span = 1000;
        // With a 1000 ms span, onReceiveLocation runs about once a second for as long as the
        // client is started, and each call refreshes the my-location dot.
        option.setScanSpan(span);
        // 设置是否返回地址信息
        option.setIsNeedAddress(true);
        // 设置是否开启gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        // 设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * 显示定位的标志位
     *
     * @param Latitude
     * @param Longitude
     */
    private void showMaker(double Latitude, double Longitude) {
        //定义Maker坐标点
        LatLng point = new LatLng(Latitude, Longitude);
        //构建Marker图标
        bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.img_dingwei);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions options = new MarkerOptions()
                .position(point)
                .icon(bitmap).draggable(true);
        //在地图上添加Marker，并显示
        marker = (Marker) mBaiduMap.addOverlay(options);
        // Each click clears every overlay, including the draggable first-fix marker, and adds a
        // new marker built without draggable(true), so after a click the point can only be moved
        // by clicking again.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                // Concatenating with "" gives Double.toString text, e.g. 39.915 becomes "39.915";
                // json() later sends this label text unchanged.
                camera_latitude.setText(""+latitude);
                camera_longitude.setText(""+longitude);
                System.out.println("latitude=" + latitude + ",longitude=" + longitude);
                mBaiduMap.clear();
                //在点击位置重新放置标记
                LatLng point = new LatLng(latitude, longitude);
                MarkerOptions options = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                //在地图上添加该图层
                mBaiduMap.addOverlay(options);


            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

    }


    /**
     * 位置监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 设置定位数据的精度信息，单位：米
                    .direction(100).latitude(mLatitude)
                    .longitude(mLongitude).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // firstFixShown limits the marker and coordinate text to the first fix, so later fixes
            // do not overwrite a point the user picked.
            if (!firstFixShown) {
                showMaker(mLatitude, mLongitude);
                camera_latitude.setText(""+mLatitude);
                camera_longitude.setText(""+mLongitude);
                firstFixShown = true;
            }
            // For the first fix at, say, (39.9, 116.4), the map animates to that point at zoom
            // level 16; isFirstLoc is cleared first so later fixes skip this block.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(
                                new LatLng(location.getLatitude(), location
                                        .getLongitude()), 16);
                //设置地图中心点以及缩放级别
                mBaiduMap.animateMapStatus(u);
            }
        }

    }

    /**
     * 销毁的时候
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed before the location client is stopped; fixes that arrive in
        // between are dropped by the null check at the start of onReceiveLocation.
        if (mMapView != null) {
            mMapView.onDestroy();
            // 要在activity销毁时销毁
            mMapView = null;
        }
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }


    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // A drag end writes the marker position into the same labels that json() reads, so the
        // dragged point is what gets submitted.
        LatLng position = marker.getPosition();//这里获取经纬度
        double customLatitude = position.latitude;
        double customLongitude = position.longitude;
        camera_latitude.setText(""+customLatitude);
        camera_longitude.setText(""+customLongitude);
    }


    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Read and set only by MyLocationListener.onReceiveLocation.
     */
    private boolean firstFixShown = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addcam_back:
                finish();
                break;
            case R.id.bt_add_equi:
                // Without a network connection the button is never disabled and only the alert
                // dialog appears.
                if (DongApplication.getInstances().isNetworkConnected(this)) {
                    // The button is disabled before validation so repeated taps cannot send twice;
                    // it stays disabled until the handler receives -1 or 2, or the screen closes
                    // on success.
                    bt_add_equi.setClickable(false);
                    bt_add_equi.setBackgroundResource(R.drawable.login_cannot_clickable);
                    // Empty text and the hint text "请输入节点名" both count as no node name; either one
                    // re-enables the button and shows the prompt dialog.
                    if (node_name.getText() == null || node_name.getText().toString().equals("") || node_name.getText().toString().equals("请输入节点名")) {
                        bt_add_equi.setClickable(true);
                        bt_add_equi.setBackgroundResource(R.drawable.login_btn);
                        new SweetAlertDialog(this).setTitleText("请输入节点名").show();
                    } else {
                        LogUtils.e(node_name.getText().toString()+"");
                        addCamera();

                    }
                } else {
                    new SweetAlertDialog(this).setTitleText("无网络连接，请检查网络").show();
                }

                break;

        }
    }

    private void addCamera() {
        // postWithCookie is called off the main thread; the callback then touches views only
        // through the handler or runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.postWithCookie("http://api.example:8082/weishi/weishi/add_hard_camera.action",  json(), callback);
            }
        }).start();
    }

    /*
          生成json
     */
    private String json() {
        // Latitude and longitude are taken from the label text, so they carry whatever the last
        // fix, map click or drag wrote there.
        String mac = camParam.getMac();
        String equiType = camParam.getDeviceType();
        String cameNum = camParam.getCameraNum();
        String nodeName = node_name.getText().toString();
        String ip = equi_ip.getText().toString();
        String latitude = camera_latitude.getText().toString();
        String longitude = camera_longitude.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id comes from the login reply stored in Config.login_back.
            jsonObject.put("userId", Config.login_back.getParams().getUserId());
            jsonObject.put("mac", mac);
            jsonObject.put("nodeName", nodeName);
            jsonObject.put("nodeType", equiType);
            jsonObject.put("cameraNum", cameNum);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
