/*
 * Holds a configuration response as fourteen plain String fields: upload and download addresses,
 * version names, feature and permission lists, a message, a status, a system time and a user id.
 * Each field has a getter and a setter, and nothing is parsed or validated, so list-like values
 * such as enableList and permission stay as single strings. The accessors appear in a different
 * order from the fields, with the html5 pair first. toString prints all fourteen fields in
 * declaration order.
 */
package com.DD.dongapp.Bean;

public class Params {
    private String dumpMangeUrl; //dump上传的URL地址
    private String enableList ;    //屏蔽功能列表
    private String nodeVersion ;     //设备版本号列表
    private String html5Name ;   //手机端最新版本名称
    private String html5Url ;    //手机端APP下载地址
    /**
     * permission and permissionName are separate strings; nothing here pairs up their entries.
     */
    private String permission ;  //用户-权限列表
    private String permissionName ; //权限名称列表
    private String showMsg  ;   //显示消息
    private String status ;     //返回状态

    /**
     * The accessors start with the html5 pair, even though those fields are declared fourth and
     * fifth.
     */
    public String getHtml5Name() {
        return html5Name;
    }

    public void setHtml5Name(String html5Name) {
        this.html5Name = html5Name;
    }

    public String getHtml5Url() {
        return html5Url;
    }

    public void setHtml5Url(String html5Url) {
        this.html5Url = html5Url;
    }

    public String getDumpMangeUrl() {
        return dumpMangeUrl;
    }

    public void setDumpMangeUrl(String dumpMangeUrl) {
        this.dumpMangeUrl = dumpMangeUrl;
    }

    public String getEnableList() {
        return enableList;
    }

    public void setEnableList(String enableList) {
        this.enableList = enableList;
    }

    public String getNodeVersion() {
        return nodeVersion;
    }

    public void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getViewNewVersion() {
        return viewNewVersion;
    }

    public void setViewNewVersion(String viewNewVersion) {
        this.viewNewVersion = viewNewVersion;
    }

    public String getViewUpdateUrl() {
        return viewUpdateUrl;
    }

    public void setViewUpdateUrl(String viewUpdateUrl) {
        this.viewUpdateUrl = viewUpdateUrl;
    }

    /**
     * These five fields are declared after the accessors that use them; their position has no
     * effect, but any new field also needs a line in toString.
     */
    private String sysTime ;    //系统时间
    private String uploadUrl ;   //图片上传弹框显示
    private String userId ;    //用户ID
    private String viewNewVersion ;    //最新页面版本
    private String viewUpdateUrl ;    //页面更新

    @Override
    public String toString() {
        // Values are quoted, and a field that was never set prints as 'null'.
        return "Params{" +
                "dumpMangeUrl='" + dumpMangeUrl + '\'' +
                ", enableList='" + enableList + '\'' +
                ", nodeVersion='" + nodeVersion + '\'' +
                ", html5Name='" + html5Name + '\'' +
                ", html5Url='" + html5Url + '\'' +
                ", permission='" + permission + '\'' +
                ", permissionName='" + permissionName + '\'' +
                ", showMsg='" + showMsg + '\'' +
                ", status='" + status + '\'' +
                ", sysTime='" + sysTime + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", viewNewVersion='" + viewNewVersion + '\'' +
                ", viewUpdateUrl='" + viewUpdateUrl + '\'' +
                '}';
    }
}
