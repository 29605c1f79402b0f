/*
 * Wraps a MINA NIO connector that frames traffic with MinaCodecFactory, holds one TCP session at a
 * time and forwards every session event to a MinaIConnect handle. connect blocks the caller until
 * the connect future reports or six seconds pass, and stores the session and connected flag that
 * write and isConnected read. The handle must be set with setConnectHandle before connecting,
 * because the callbacks call it without a null check. close(false) drops only the session;
 * close(true) also disposes and nulls the connector, so this instance cannot connect again.
 */
package com.DD.dongapp.PagePlay.model.net;

import com.DD.dongapp.Tools.LogUtils;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient extends IoHandlerAdapter {
    private NioSocketConnector connector = null;
    private InetSocketAddress SocketAddress = null;
    private MinaIConnect ConnectHandle;
    private IoSession session_ = null;
    private boolean bConnect = false;
    /**
     * Seconds of two-way inactivity before sessionIdle fires; only the constructor reads it, so
     * setIdleTime afterwards leaves the connector unchanged.
     */
    private int idleTime=60;

    public MinaClient (){
        connector = new NioSocketConnector();
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        connector.setConnectTimeoutMillis(5000);
        connector.getSessionConfig().setReuseAddress(true);
        // Zero would turn idle events off, but the initializer has already set 60 before this body
        // runs.
        if(idleTime!=0){
            connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, idleTime);
        }
        connector.setHandler(this);
    }

    public boolean connect(String hostName, int port){
        SocketAddress = new InetSocketAddress(hostName, port);
        final ConnectFuture cf = connector.connect(SocketAddress);
        connector.getSessionConfig().setTcpNoDelay(true);
        connector.getSessionConfig().setSoLinger(10);
        // Lets the calling thread wait for the asynchronous listener; the countDown sits in
        // finally so the wait ends on failure too.
        final CountDownLatch finish = new CountDownLatch(1);
        cf.addListener(new IoFutureListener() {
            public void operationComplete(IoFuture ioFuture) {
                try {
                    if (ioFuture.isDone()) {
                        // On a failed connect getSession throws, and the catch leaves bConnect
                        // false.
                        session_ = ioFuture.getSession();
                        bConnect = true;
                    }
                } catch (Exception e1) {

                }finally {
                    finish.countDown();
                }
            }
        });
        try {
            // The wait is capped at 6000 ms, one second past the connect timeout; on timeout or
            // interrupt the method returns whatever bConnect holds at that moment.
            finish.await(6000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return bConnect;
    }
    public void write(byte []msg){
        if(session_!=null&&msg!=null){
            LogUtils.e("write " + msg.length + " bytes");
            session_.write(msg);
        }
    }
    public void write(Object objectMsg){
        if(session_!=null&&objectMsg!=null){
            session_.write(objectMsg);
        }else{
            System.out.println("\u7f51\u7edc\u672a\u8fde\u63a5\u4e0a,\u65e0\u6cd5\u53d1\u9001\u6570\u636e");
        }
    }
    public void close(boolean bFlag){
        bConnect = false;
        if(session_!=null){
            // close(true) ends the session at once without flushing pending writes.
            session_.close(true);
            session_ = null;
        }
        if(bFlag==true&&connector!=null){
            connector.dispose();
            connector = null;
        }
    }

    public void setConnectHandle(MinaIConnect connectHandle) {
        ConnectHandle = connectHandle;
    }
    public int getIdleTime() {
        return idleTime;
    }
    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }
    public boolean isConnected() {
        return bConnect;
    }
    /**
     * Each new session gets SO_LINGER 0, overriding the 10 that connect set on the connector's
     * session config.
     */
    @Override
    public void sessionCreated(IoSession session) throws Exception {
        ((SocketSessionConfig)session.getConfig()).setSoLinger(0);
        // The handle's sessionOpened runs here and again from sessionOpened below, so it fires
        // twice per session.
        ConnectHandle.sessionOpened(this);
        super.sessionCreated(session);
    }
    @Override
    public void exceptionCaught(IoSession session, Throwable cause)throws Exception{
        cause.printStackTrace();
        // Any error closes the session at once; the sessionClosed event that follows notifies the
        // handle.
        session.close(true);
        bConnect = false;
    }
    /**
     * 这个收消息的回调
     * @param session
     * @param message
     */
    @Override
    public void messageReceived(IoSession session, Object message)throws Exception{
        ConnectHandle.messageReceived(this,message);
    }
    /**
     * 发消息
     * @param session
     * @param message
     */
    @Override
    public void messageSent(IoSession session, Object message)throws Exception{
        ConnectHandle.messageSent(this,message);
    }
    @Override
    public void sessionClosed(IoSession session)throws Exception{
        // The handle hears of the close before the flag clears; TcpService answers with
        // close(false), which nulls session_.
        ConnectHandle.sessionClosed(this);
        bConnect = false;
    }
    @Override
    public void sessionIdle(IoSession session, IdleStatus status)throws Exception{
        // Fires after idleTime seconds with no reads or writes.
        ConnectHandle.sessionIdle(this,status);
    }
    @Override
    public void sessionOpened(IoSession session)throws Exception{
        ConnectHandle.sessionOpened(this);
    }
}
