/*
 * Runs a UDP discovery scan on the calling thread: UdpBrocast sends one request to addr:port, then
 * listens on the same local port until the scan time elapses, blocking throughout. getCameraparams
 * turns each reply's JSON into a CamParam, and every non-null result goes to
 * NodeListActivity.addList.
 */
package com.DD.dongapp.PageAddEquip.model.UDP;

import com.DD.dongapp.Bean.CamParam;
import com.DD.dongapp.PageAddEquip.view.NodeListActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以进来客户端操作了，这相当于一个UDP客户端
 */

public class UdpClient {

    private static final int UDP_TIMEOUT = 5000;// UDP发现响应
    private static final int SCAN_TIME = 5000; // 请求发现后扫描的时间

    public static void UdpBrocast(String sand, String addr, int port) {
        DatagramSocket sender = null, reviser = null;
        try {
            sender = new DatagramSocket(); //客户端操作
            // Binding the local port fails if another socket already holds it. The outer catch
            // then ends the scan with no results.
            reviser = new DatagramSocket(port);
            reviser.setSoTimeout(UDP_TIMEOUT); //套接字等待时间为5秒
            sender.setBroadcast(true);
            byte[] dataSend = sand.getBytes();
            byte[] dataRecv = new byte[512];
            InetAddress address=InetAddress.getByName(addr);
            DatagramPacket sendPacket = new DatagramPacket(dataSend, dataSend.length, address,port);
            boolean scanDone = false;
            long preScanTime = System.currentTimeMillis();
            sender.send(sendPacket); //发送了
            while (!scanDone) {
                // The deadline is checked only before each receive, so a scan can run up to
                // SCAN_TIME plus UDP_TIMEOUT: a check at 4.9 s passes, then receive may block 5 s
                // more, ending near 9.9 s.
                if (System.currentTimeMillis() - preScanTime > SCAN_TIME) {
                    scanDone = true;
                    break;
                }
                DatagramPacket packet = new DatagramPacket(dataRecv,
                        dataRecv.length);
                try { //这里会阻塞
                    reviser.receive(packet);
                    String ipStr = packet.getAddress().getHostAddress();
                    String data = new String(packet.getData(), packet.getOffset(),
                            packet.getLength());
                    CamParam camParam = getCameraparams(data);

                    if (camParam != null) {
                        NodeListActivity.addList(camParam);
                    }
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sender != null) sender.close();
            if (reviser != null) reviser.close();
        }
    }

    private static synchronized CamParam getCameraparams(String data) {
        CamParam param=null;
        try {
            // Skips any text before the first brace; a reply with no brace makes indexOf return -1
            // and substring throw, which this method does not catch.
            String s=data.substring(data.indexOf("{"));
            JSONObject jsonObject = new JSONObject(s);
            String MAC=jsonObject.optString("devId");
            String deviceType = jsonObject.optString("devType");
            // optString gives an empty string for a missing key; any type longer than one
            // character, for example "12", becomes "4", while "3" is kept.
            if (deviceType.length() > 1) {
                deviceType = "4";
            }
            String camcount=jsonObject.optString("devIndexs");
            String ip=jsonObject.optString("ip");
             param=new CamParam(MAC,null,camcount,ip,deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
