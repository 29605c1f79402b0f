/*
 * Process-wide entry point for the TCP link: it owns one TcpService, connects with up to three
 * attempts and sends prebuilt command bytes. It takes the service's sent and received callbacks as
 * an IServerHandle and keeps a map from message type to IResponseHandle, locking on the map for
 * each change. close(true) also drops the map and the singleton, so later calls must go through
 * getInstance again.
 */
package com.DD.dongapp.PagePlay.model.net;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TcpRequestServer implements IServerHandle {
    private static TcpRequestServer requestServer;

    /**
     * Created with this instance, so each TcpRequestServer owns its own MinaClient and connector.
     */
    private TcpService mTcpService = new TcpService(this);
    private Map<Integer, IResponseHandle> mHandelMap = new HashMap<Integer, IResponseHandle>();

    public static TcpRequestServer getInstance() {
        if (requestServer == null) {
            requestServer = new TcpRequestServer();
        }
        return requestServer;
    }

    public void clearInstance() {
        if (mHandelMap != null) {
            mHandelMap.clear();
            mHandelMap = null;
        }
        requestServer = null;
    }

    public boolean connect(String strIP, int nPort) {

        // An existing connection returns true at once; otherwise each of up to three attempts can
        // block about six seconds in MinaClient.connect.
        if (mTcpService.isConnected() == false) {
            for (int i = 0; i < 3; i++) {
                if (mTcpService.connect2Server(strIP, nPort))
                    return true;
            }
        }
        return mTcpService.isConnected();
    }

    public boolean isConnected() {
        return mTcpService.isConnected();
    }

    public void close(boolean bFlag) {
        mTcpService.close(bFlag);
        if (bFlag == true) {
            clearInstance();
        }
    }


    /**
     * Keeps one handler per type; a second call for the same type replaces the first.
     */
    public void setHandel(int nType, IResponseHandle responseHandel) {
        synchronized (mHandelMap) {
            mHandelMap.remove(nType);
            mHandelMap.put(nType, responseHandel);
        }
    }

    public void clearHandel(int nType) {
        synchronized (mHandelMap) {
            mHandelMap.remove(nType);
        }
    }

    public void clearHandel() {
        synchronized (mHandelMap) {
            mHandelMap.clear();
        }
    }

    public void sendCommand(byte[] bufCmd) {
        mTcpService.send(bufCmd);
    }

    @Override
    public void backData(Object objData) {
        String jsonData = null;
        try {
            // objData is the ProtocolData that MinaDecoder produced; its body is read as GB2312
            // text.
            ProtocolData protocolData = (ProtocolData) objData;
            jsonData = new String(protocolData.getBuf(), "GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDataSuccess(Object objData) {
        // 获取已发送的报文数据
        String body = null;
        try {
            // objData is the byte array passed to sendCommand.
            body = new String((byte[]) objData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
