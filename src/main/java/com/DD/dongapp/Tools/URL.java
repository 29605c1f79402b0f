package com.DD.dongapp.Tools;

/**
 * Parts of the heartbeat address: outer + ip + ":" + port + heart (MyService).
 */
public class URL {

    /**
     * outer has no trailing slash and heart starts with one, so the address needs no extra
     * separators.
     */
    public static String outer = "http://";
    public static String heart = "/weishi/weishi/heart.action";
}
