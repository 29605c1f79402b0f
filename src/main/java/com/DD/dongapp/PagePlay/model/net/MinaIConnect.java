/*
 * Event callbacks that a MinaClient forwards from its MINA session, each passing the client
 * itself; TcpService implements them.
 */
package com.DD.dongapp.PagePlay.model.net;

import org.apache.mina.core.session.IdleStatus;

public interface MinaIConnect {
    public void sessionOpened(MinaClient client);      //创建
    public void sessionIdle(MinaClient client,IdleStatus status);
    public void sessionClosed(MinaClient client);
    public void messageReceived(MinaClient client,Object message);
    public void messageSent(MinaClient client,Object message);
}
