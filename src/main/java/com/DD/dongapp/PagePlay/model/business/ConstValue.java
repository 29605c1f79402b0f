/*
 * Collects the integer and string codes for stream service kinds, command request types, view
 * actions, function identifiers and socket error results.
 */
package com.DD.dongapp.PagePlay.model.business;

public class ConstValue {
    /**
     * 流媒体服务类型
     */
    public static final int KEEPMEDIA = 0;
    public static final int LOGINMEDIA = 1;

    /**
     * 命令业务类型
     */
    public static final int HEART = 1;
    public static final int LOGIN = 2;
    public static final int GET_NODE = 3;
    public static final int GET_CAMERA = 4;
    public static final int GET_MEDIASERVER = 5;
    public static final int PLAY_BACK = 6;
    /**
     * TIMEOUT shares 6 with PLAY_BACK, as PTZCMD shares 8 with SELECT_ALARM, so a switch over
     * these values cannot list both names of a pair as separate cases.
     */
    public static final int TIMEOUT = 6;
    public static final int SELECT_ALARM = 8;
    public static final int PTZCMD = 8;
    public static final int PARAMCMD = 9;
    public static final int GETPARAMCMD = 10;
    public static final int GET_SERVER = 100;


    public final static int VIEW_RTPLAYJUMP = 4;
    public final static int VIEW_RTPLAYPAUSE = 5;
    public final static int VIEW_RTPLAYPLAY = 6;
    public final static int VIEW_RTPLAYSTOP = 7;

    public final static String FUN_YT = "101";
    public final static String FUN_YCKZ = "102";
    public final static String FUN_BJCX = "103";
    public final static String FUN_LXCX = "104";

    /**
     * socket错误码
     */
    public static final int CONNECT_TIMEOUT = -201;//连接超时
    public static final int RESPONSE_TIMEOUT = -202;//响应超时
    public static final int COMMAND_ERROR = -200; //命令业务类型错误

}
