package com.DD.dongapp.Tools.Dao;

/**
 * One node of the get_node.action reply. Field names are the JSON keys.
 */
public class NodeBean implements Comparable<NodeBean> {

    private String nodeId;   //节点ID
    private String nodeName; //节点名
    /**
     * Only 1 counts as online, both here and in compareTo.
     */
    private int isOnline;    //1 = 在线

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getIsOnline() {
        return isOnline;
    }

    @Override
    public String toString() {
        return "NodeBean{" +
                "nodeId='" + nodeId + '\'' +
                ", nodeName='" + nodeName + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }

    // Online nodes sort first; nodes with the same status keep their order.
    @Override
    public int compareTo(NodeBean o) {
        // This follows the same rule as CameraBean: the result is -1, 0 or 1, and nodes of equal
        // status compare equal.
        return (o.isOnline == 1 ? 1 : 0) - (isOnline == 1 ? 1 : 0);
    }
}
