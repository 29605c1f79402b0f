/*
 * Three parallel arrays, indexed by the same kind value, give each discovery request's text,
 * destination address and port.
 */
package com.DD.dongapp.PageAddEquip.model.UDP;

/**
 * The arrays must stay the same length, since SocketUtils reads address and port at one shared
 * index.
 */
public class UdpConfig {

    //UDP的命令
    public static String[] getCamera={"SEARCH * HDS/1.0\r\n" +
            "CSeq:1\r\n" +
            "Client-ID:dmvPBHnnVngurZOChWLfnRmPFlSnMoGP\r\n" +
            "Accept-Type:text/HDP\r\n" +
            "Content-Length:0\r\n\r\n", "SEARCH * HDS/1.0\r\n" +
            "CSeq:1\r\n" +
            "Client-ID:npLlQVMnXjkvZfqXpeymPrxNztoosURq\r\n" +
            "Accept-Type:text/HDP\r\n" +
            "Content-Length:0\r\n\r\n","SEARCH * DONGSYS"};
    //地址
    public static String[] getCameraIp={"239.255.255.250", "255.255.255.255","255.255.255.255"};
    //端口号
    public static int[] getCameraPort={8002,34569,48000};

}
