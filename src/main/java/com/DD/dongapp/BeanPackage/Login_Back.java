/*
 * Holds the data of a login reply as plain mutable fields: an int status and one nested ParamsBean
 * carrying account, version, update-link and page fields. Nothing here parses, checks or converts
 * values; whatever code fills the object calls the setters or sets fields reflectively, and
 * readers use the getters. ParamsBean is static, so it can be created and filled on its own before
 * setParams links it to the outer object.
 */
package com.DD.dongapp.BeanPackage;

/**
 * <p/>
 * 登录成功返回的信息
 */

public class Login_Back {

    /**
     * Stays null until setParams is called, so callers of getParams must handle a missing nested
     * block.
     */
    private ParamsBean params;
    /**
     * Defaults to 0 if never set; this class attaches no meaning to any particular value.
     */
    private int status;

    public ParamsBean getParams() {
        return params;
    }

    /**
     * Replaces the nested block by reference; passing null clears it.
     */
    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class: it keeps no reference to an outer Login_Back, so one instance can be
     * created, filled or shared independently.
     */
    public static class ParamsBean {

        /**
         * The String fields stay null until set; no field has an initial value or a check on its
         * content.
         */
        private String userName;
        private String userId;
        /**
         * Stored and returned exactly as given, with no transformation in either accessor.
         */
        private String passworld;
        /**
         * The Object-typed fields accept any value type, so code reading them must check or cast
         * the returned value itself.
         */
        private Object capPassworld;
        /**
         * Kept as Object rather than a date type, so no date parsing or formatting happens in this
         * class.
         */
        private Object regisTerdate;
        private Object lastLoginDate;
        private Object parent;
        private Object mobile;
        private Object telephone;
        private Object email;
        private String uploadUrl;
        private Object nodeVersion;
        private Object showMsg;
        private Object capUpdateUrl;
        /**
         * viewUpdateUrl and viewNewVersion are String while their cap counterparts are Object, so
         * the two groups need different handling on read.
         */
        private String viewUpdateUrl;
        private Object capNewVersion;
        private String viewNewVersion;
        /**
         * Held as Object, not a numeric type; any arithmetic needs a cast or conversion by the
         * caller.
         */
        private Object balance;
        private Object createrId;
        private Object delstate;
        private Object sonflag;
        private Object authorization;
        private Object cameraPrice;
        private Object cityId;
        /**
         * html5Url and html5Name are separate fields; nothing here ties one to the other or to
         * urlId.
         */
        private String html5Url;
        private String html5Name;
        /**
         * Primitive int, so an absent value reads as 0 rather than null.
         */
        private int urlId;

        public String getUserName() {
            return userName;
        }

        /**
         * Each setter here only assigns its argument to the field, with no validation, so null and
         * empty values are kept as given.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPassworld() {
            return passworld;
        }

        public void setPassworld(String passworld) {
            this.passworld = passworld;
        }

        public Object getCapPassworld() {
            return capPassworld;
        }

        public void setCapPassworld(Object capPassworld) {
            this.capPassworld = capPassworld;
        }

        public Object getRegisTerdate() {
            return regisTerdate;
        }

        public void setRegisTerdate(Object regisTerdate) {
            this.regisTerdate = regisTerdate;
        }

        public Object getLastLoginDate() {
            return lastLoginDate;
        }

        public void setLastLoginDate(Object lastLoginDate) {
            this.lastLoginDate = lastLoginDate;
        }

        public Object getParent() {
            return parent;
        }

        public void setParent(Object parent) {
            this.parent = parent;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public Object getTelephone() {
            return telephone;
        }

        public void setTelephone(Object telephone) {
            this.telephone = telephone;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public Object getNodeVersion() {
            return nodeVersion;
        }

        public void setNodeVersion(Object nodeVersion) {
            this.nodeVersion = nodeVersion;
        }

        public Object getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(Object showMsg) {
            this.showMsg = showMsg;
        }

        public Object getCapUpdateUrl() {
            return capUpdateUrl;
        }

        public void setCapUpdateUrl(Object capUpdateUrl) {
            this.capUpdateUrl = capUpdateUrl;
        }

        public String getViewUpdateUrl() {
            return viewUpdateUrl;
        }

        public void setViewUpdateUrl(String viewUpdateUrl) {
            this.viewUpdateUrl = viewUpdateUrl;
        }

        public Object getCapNewVersion() {
            return capNewVersion;
        }

        public void setCapNewVersion(Object capNewVersion) {
            this.capNewVersion = capNewVersion;
        }

        public String getViewNewVersion() {
            return viewNewVersion;
        }

        public void setViewNewVersion(String viewNewVersion) {
            this.viewNewVersion = viewNewVersion;
        }

        public Object getBalance() {
            return balance;
        }

        public void setBalance(Object balance) {
            this.balance = balance;
        }

        public Object getCreaterId() {
            return createrId;
        }

        public void setCreaterId(Object createrId) {
            this.createrId = createrId;
        }

        public Object getDelstate() {
            return delstate;
        }

        public void setDelstate(Object delstate) {
            this.delstate = delstate;
        }

        public Object getSonflag() {
            return sonflag;
        }

        public void setSonflag(Object sonflag) {
            this.sonflag = sonflag;
        }

        public Object getAuthorization() {
            return authorization;
        }

        public void setAuthorization(Object authorization) {
            this.authorization = authorization;
        }

        public Object getCameraPrice() {
            return cameraPrice;
        }

        public void setCameraPrice(Object cameraPrice) {
            this.cameraPrice = cameraPrice;
        }

        public Object getCityId() {
            return cityId;
        }

        public void setCityId(Object cityId) {
            this.cityId = cityId;
        }

        public String getHtml5Url() {
            return html5Url;
        }

        public void setHtml5Url(String html5Url) {
            this.html5Url = html5Url;
        }

        public String getHtml5Name() {
            return html5Name;
        }

        public void setHtml5Name(String html5Name) {
            this.html5Name = html5Name;
        }

        public int getUrlId() {
            return urlId;
        }

        public void setUrlId(int urlId) {
            this.urlId = urlId;
        }
    }
}
