/*
 * Adapts a MinaClient to an IServerHandle: it sends only while the client reports a connection,
 * and it forwards sent and received messages to the handle. When the session closes it drops the
 * session but keeps the connector, so connect2Server can run again.
 */
package com.DD.dongapp.PagePlay.model.net;

import org.apache.mina.core.session.IdleStatus;

/**
 * TCP服务器的连接
 */
public class TcpService implements MinaIConnect {

    private IServerHandle mMyBusiness;
    private MinaClient mMinaClient = new MinaClient();


    public TcpService(IServerHandle myBusiness) {
        mMinaClient.setConnectHandle(this);
        mMyBusiness = myBusiness;
    }


    public boolean connect2Server(String host, int port) {
        return mMinaClient.connect(host, port);
    }

    public void send(byte[] msg) {
        // Sends made while disconnected are dropped without notice.
        if (mMinaClient.isConnected()) {
            mMinaClient.write(msg);
        }
    }

    public void send(Object objectMsg) {
        if (mMinaClient.isConnected()) {
            mMinaClient.write(objectMsg);
        }
    }

    public void close(boolean bFlag) {
        mMinaClient.close(bFlag);
    }

    public boolean isConnected() {
        return mMinaClient.isConnected();
    }

    @Override
    public void sessionOpened(MinaClient client) {

    }

    @Override
    public void sessionIdle(MinaClient client, IdleStatus status) {
    }

    @Override
    public void sessionClosed(MinaClient client) {
        // close(false) keeps the connector alive for a later reconnect.
        close(false);
    }

    @Override
    public void messageSent(MinaClient client, Object message) {
        // Exceptions from the handle are printed here so they do not reach MINA's event handling.
        try {
            mMyBusiness.sendDataSuccess(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void messageReceived(MinaClient client, Object message) {
        mMyBusiness.backData(message);
    }
}
