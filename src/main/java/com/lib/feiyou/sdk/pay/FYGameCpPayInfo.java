/*
 * Mutable order description that the game fills through setters and passes to
 * FYGameBaseSDK.doPayBySDK, with the buyer's role attached as an FYGameCpUserInfo. Setters store
 * values as given, with no checks. Unset strings read back as null and unset ints as 0. The
 * amount, like most fields, travels as a String and is never parsed here.
 */
package com.lib.feiyou.sdk.pay;

import com.lib.feiyou.sdk.user.FYGameCpUserInfo;

/**
 * 游戏下单时交给 SDK 的支付信息。
 */
public class FYGameCpPayInfo {

    /**
     * Null until setCpUserInfo is called; readers must check it before calling getRoleId or the
     * other getters on it.
     */
    private FYGameCpUserInfo cpUserInfo;
    private String developerUrl;
    //支付金额，单位：元
    private String amount;
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String zoneName;
    private String extraData;
    private String productNameNoCount;
    private int count;
    /**
     * Stored unchanged, so duplicate or empty order numbers pass through to the channel as given.
     */
    private String cpOrderId;
    private String terminalId;

    public FYGameCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(FYGameCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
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

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    //没有设置的地方，始终为 null
    public String getTerminalId() {
        return terminalId;
    }
}
