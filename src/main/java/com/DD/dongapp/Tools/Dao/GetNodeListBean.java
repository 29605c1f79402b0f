/*
 * Holds the get_node.action reply: a status code, the camera total across all nodes, and the node
 * list. There are no setters, so values come only from the JSON parser; toString prints result
 * through each NodeBean's toString.
 */
package com.DD.dongapp.Tools.Dao;

import java.util.List;

/**
 * Reply of get_node.action. Field names are the JSON keys.
 */
public class GetNodeListBean {

    private int status;             // 1 = 成功
    private int count;              // 所有节点的摄像机总数
    private List<NodeBean> result;  // 节点列表

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<NodeBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "GetNodeListBean{" +
                "status=" + status +
                ", count=" + count +
                ", result=" + result +
                '}';
    }
}
