/*
 * Searches the local Wi-Fi network for cameras and lists them, with a QR scan screen as an
 * alternative. Each search, on start or on refresh, sends discovery requests for entries 1 and 2
 * of the UdpConfig tables on two threads, starts a receiver thread for entry 0, and also sends and
 * receives entry 0 through SocketUtils. The receiver parses replies into the static list, skipping
 * repeated MACs; after 5 seconds a timer message copies the list into camParams, gives it to the
 * adapter, stops the receiver and closes its socket. The refresh button stays disabled and
 * spinning while a search runs.
 */
package com.DD.dongapp.PageAddEquip.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ListView;

import com.DD.dongapp.Bean.CamParam;
import com.DD.dongapp.DongApplication;
import com.DD.dongapp.PageAddEquip.model.UDP.SocketUtils;
import com.DD.dongapp.PageAddEquip.model.UDP.UdpClient;
import com.DD.dongapp.PageAddEquip.model.UDP.UdpConfig;
import com.DD.dongapp.PageAddEquip.presenter.NodeListAdapter;
import com.DD.dongapp.PagePlay.view.PopupWindosUtils;
import com.DD.dongapp.R;
import com.DD.dongapp.Tools.SnackbarUtil;
import com.karics.library.zxing.android.CaptureActivity;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NodeListActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    private ImageButton nodelist_back, nodelist_refresh, qr_code_btn;
    private PopupWindosUtils popupWindosUtils;
    /**
     * Filled by the receiver thread through addList, which is static synchronized, and copied by
     * the handler while holding the same class lock.
     */
    public static List<CamParam> list;
    /**
     * A separate copy handed to the adapter only when a search ends, so the list shown does not
     * change while replies are still arriving.
     */
    public static List<CamParam> camParams;
    private int REQUEST_CODE_SCAN = 111;
    NodeListAdapter adapter;

    private Animation operatingAnim;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            super.handleMessage(msg);
            // Only the 5-second timer sends this message, so it marks the end of a search.
            nodelist_refresh.clearAnimation();
            if (camParams != null) {
                camParams.clear();
            } else {
                camParams = new ArrayList<CamParam>();
            }
            // Locks NodeListActivity.class, the same monitor that static synchronized addList
            // uses, so no reply is added halfway through the copy.
            synchronized (NodeListActivity.class) {
                camParams.addAll(list);
            }
            adapter.setList(camParams);
            if (list.size() == 0) {
                SnackbarUtil.show(listView,"未找到设备，请重试");
            }


            // Clearing the flag ends the receive loop; closing the socket makes a blocked
            // receive() throw, so the loop wakes up and sees the flag.
            bIsReceive = false;
            nodelist_refresh.setClickable(true);
            if (ms != null) {
                ms.close();
            }

        }
    };
    /**
     * volatile so the receiver thread sees the false written by the handler or onDestroy on the
     * main thread.
     */
    private volatile boolean bIsReceive = true;    //线程接收标志
    MulticastSocket ms = null;
    DatagramPacket dp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nodelist_layout);
        popupWindosUtils = PopupWindosUtils.getInstance(this);
        initView();
        initListData();

    }


    private void initListData() {

        // Only network type 1 starts a search; 0 and every other value just show the Wi-Fi prompt.
        switch (DongApplication.getInstances().GetNetype(NodeListActivity.this)) {
            case 0:
                SnackbarUtil.Alert(nodelist_back,"请连接Wi-Fi网络");
                break;
            case 1:
                if (operatingAnim != null) {
                    nodelist_refresh.startAnimation(operatingAnim);
                }
                // The refresh button stays unclickable until the handler re-enables it, so two
                // searches never overlap.
                nodelist_refresh.setClickable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UdpClient.UdpBrocast(UdpConfig.getCamera[1], UdpConfig.getCameraIp[1], UdpConfig.getCameraPort[1]);
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UdpClient.UdpBrocast(UdpConfig.getCamera[2], UdpConfig.getCameraIp[2], UdpConfig.getCameraPort[2]);
                    }
                }).start();
                new udpReceiveAndtcpSend(0).start();

                SocketUtils socketUtils = new SocketUtils(0);
                socketUtils.sendUdp(UdpConfig.getCamera[0]);
                socketUtils.receiveUdp(this);
                timer = new Timer();

                // 5秒后结束搜索并刷新列表
                task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
                // One-shot: after 5000 ms the task sends message 0 and the handler ends the search
                // with whatever has been collected.
                timer.schedule(task, 5000);
                break;
            default:
                SnackbarUtil.Alert(nodelist_back,"请连接Wi-Fi网络");
                break;
        }


    }

    TimerTask task;
    Timer timer;

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the end-of-search message from reaching a destroyed screen,
        // and the flag plus socket close end the receiver thread.
        super.onDestroy();
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
            bIsReceive = false;
            nodelist_refresh.setClickable(true);
            if (ms != null) {
                ms.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class udpReceiveAndtcpSend extends Thread {
        /**
         * Index into the UdpConfig address and port arrays; the search creates this thread with 0.
         */
        private int kind;     //请求类型
        private long nRTime;

        public udpReceiveAndtcpSend(int kind) {
            this.kind = kind;
        }


        @Override
        public void run() {
            // One 1024-byte buffer is reused for every packet; longer datagrams are cut to 1024
            // bytes, and only dp.getLength() bytes are decoded.
            byte[] data = new byte[1024];
            bIsReceive = true;
            try {
                InetAddress groupAddress = InetAddress.getByName(UdpConfig.getCameraIp[kind]);
                ms = new MulticastSocket(UdpConfig.getCameraPort[kind]);
                ms.joinGroup(groupAddress); // 加入到该地址标识的组

            } catch (Exception e) {
                e.printStackTrace();
            }
            while (bIsReceive) {// 接收数组

                try {
                    dp = new DatagramPacket(data, data.length);
                    if (ms != null) {
                        ms.receive(dp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //屏蔽手机自己发出的数据
                if (dp.getAddress() != null) {
                    String quest_ip = dp.getAddress().getHostAddress();
                    String host_ip = getLocalIPAddress();
                    if (!quest_ip.equals(host_ip)) {
                        // Decoded with the platform default charset, covering only the bytes
                        // actually received.
                        String codeString = new String(data, 0, dp.getLength());

                        CamParam camParam = getCameraparams(codeString, kind);
                        if (camParam != null) {
                            addList(camParam);
                        }


                    }
                }
            }
        }
    }

    /**
     * Scans the list by MAC and returns at the first match, so the first reply for a MAC is kept
     * and later duplicates are dropped.
     */
    public static synchronized void addList(CamParam camParam) {
        if (camParam != null) {
            String camMac = camParam.getMac();
            for (int i = 0; i < list.size(); i++) {
                if (camMac.equals(list.get(i).getMac())) {
                    return;
                }
            }
            list.add(camParam);
        }
    }


    //获取本机IP
    private String getLocalIPAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                // 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Returns the first non-loopback address found across the interfaces; if none
                    // is found or enumeration fails it returns null, quest_ip.equals(null) is
                    // false, and every packet is processed.
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private synchronized CamParam getCameraparams(String data, int kind) {
        // A reply without this exact Client-ID text is ignored.
        if (!data.contains("Client-ID:dmvPBHnnVngurZOChWLfnRmPFlSnMoGP")) {
            return null;
        }
        CamParam param = new CamParam();

        // The single character right after "Content-Length:" is compared with "0"; e.g.
        // "Content-Length:0" is rejected while "Content-Length:12" passes because its first
        // character is '1'.
        int contentIndex = data.indexOf("Content-Length:") + 15;
        if (contentIndex + 1 > data.length()) {
            return null;
        }
        String contentlen = data.substring(contentIndex, contentIndex + 1);
        if ("0".equals(contentlen)) {
            return null;
        }
        if (!data.contains("MAC")) {
            return null;
        }
        //解析MAC地址
        String MAC = fieldValue(data, "MAC=");
        if (MAC == null) {
            return null;
        }
        param.setMac(MAC);
        //解析设备号
        String deviceName = fieldValue(data, "Device-Name=");
        if (deviceName == null) {
            return null;
        }
        param.setDeviceName(deviceName);
        //解析摄像头数量
        String camcount = fieldValue(data, "cam-count=");
        if (camcount == null) {
            return null;
        }
        param.setCameraNum(camcount);
        //解析IP地址
        String ip = fieldValue(data, "IP=");
        if (ip == null) {
            return null;
        }
        param.setIp(ip);
        // Every camera found this way gets device type "3", which AddEquipmentActivity sends as
        // nodeType.
        param.setDeviceType("3");

        return param;
    }

    private static String fieldValue(String data, String key) {
        int start = data.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = data.indexOf('\r', start);
        if (end < 0) {
            return null;
        }
        return data.substring(start, end);
    }

    private void initView() {
        qr_code_btn = (ImageButton) findViewById(R.id.qr_code_btn);
        qr_code_btn.setOnClickListener(this);
        nodelist_back = (ImageButton) findViewById(R.id.nodelist_back);
        nodelist_back.setOnClickListener(this);
        nodelist_refresh = (ImageButton) findViewById(R.id.nodelist_refresh);
        nodelist_refresh.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_node);

        // Created here, before initListData runs, so the receiver thread always has a list to add
        // to; the adapter starts out with this same list.
        list = new ArrayList<>();


        adapter = new NodeListAdapter(this, list);
        listView.setAdapter(adapter);
        //加载旋转动画
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.img_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nodelist_back:
                finish();
                break;
            case R.id.qr_code_btn:
                Intent intent = new Intent(NodeListActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.nodelist_refresh:
                // Clears the previous results before a new search; the button only accepts this
                // click once the last search has ended.
                list.clear();
                initListData();
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() is called here, and the key event is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();//返回上一级界面
        }

        return super.onKeyDown(keyCode, event);
    }
}
