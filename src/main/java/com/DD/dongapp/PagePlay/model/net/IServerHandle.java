/*
 * Receives each message once it has been sent, and each decoded incoming message, as TcpService
 * forwards them.
 */
package com.DD.dongapp.PagePlay.model.net;

public interface IServerHandle {
    public void sendDataSuccess(Object msg);
    public void backData( Object msg);
}
