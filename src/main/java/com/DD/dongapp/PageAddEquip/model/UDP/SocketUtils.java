/*
 * Sends a string as one UDP datagram to the address and port that UdpConfig lists at the index
 * given to the constructor. Each sendUdp call starts a new thread that opens a MulticastSocket,
 * sends once and closes it; receiveUdp only stores the activity reference.
 */
package com.DD.dongapp.PageAddEquip.model.UDP;

import com.DD.dongapp.PageAddEquip.view.NodeListActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SocketUtils {
    private String ip;
    private int port;
    private NodeListActivity context;
    //代表是哪个指令
    private int kind;
    /**
     * kind must be 0, 1 or 2, the indices of UdpConfig's arrays; other values throw
     * ArrayIndexOutOfBoundsException here.
     */
    public SocketUtils(int kind) {
        this.kind=kind;
        ip= UdpConfig.getCameraIp[kind];
        port= UdpConfig.getCameraPort[kind];
    }

    /**
     * 广播发送UDP包
     *
     * @param data       要广播的数据
     */
    public void sendUdp(String data) {

        // Returns at once; send failures are only printed on the worker thread.
        new udpBroadCast(data).start();

    }

    public void receiveUdp(NodeListActivity context){
        this.context=context;
    }

    private class udpBroadCast extends Thread {
        MulticastSocket sender = null;
        DatagramPacket packet = null;
        InetAddress group = null;
        byte[] data = new byte[1024];

        public udpBroadCast(String dataString) {
            data = dataString.getBytes();
        }

        @Override
        public void run() {
            try {
                sender = new MulticastSocket();
                group = InetAddress.getByName(ip);
                packet = new DatagramPacket(data, data.length, group, port);
                sender.send(packet);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (sender != null) sender.close();
            }
        }
    }

}
