/*
 * Mutable order holder for the zendeno pay flow. Every field is a String with a plain getter and
 * setter, no checks, and is null until set. PaymentDialog builds its title from productName and
 * total_fee, so if either is unset it shows up there as the text null.
 */
package com.zendeno.feiyousdk.bean;

/**
 * 支付信息
 */

public class FyGamePayInfo {

    /**
     * Shown as-is after ￥ in PaymentDialog, so "6.00" reads as ￥6.00; nothing here converts or
     * validates the amount.
     */
    private String total_fee;       //金额(元)
    private String productName;     //商品名称
    private String productId;       //商品id
    private String server;          //区服id
    private String server_name;     //区服名称
    private String cpOrderId;       //cp订单号
    private String notifyUrl;       //支付回调地址
    private String roleName;        //角色名称
    private String roleId;          //角色id
    /**
     * Stored and returned unchanged; no encoding is applied here.
     */
    private String extra_info;      //透传参数
    private String userId;          //用户id

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
