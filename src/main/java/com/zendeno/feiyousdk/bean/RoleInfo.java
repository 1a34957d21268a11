/*
 * Role report for the zendeno side. The constructor takes all twelve values at once and only
 * getters follow, so a new report needs a new object. Every value, numeric ones included, is a
 * String.
 */
package com.zendeno.feiyousdk.bean;

/**
 * 角色上报信息
 */

public class RoleInfo {

    /**
     * Passed through as given; nothing here checks it against the listed types.
     */
    private String roleReportType;       //上报类型(createRole, enterGame, levelUp)
    private String roleId;               //角色id
    private String roleName;             //角色名称
    private String roleLevel;            //角色等级
    private String roleVip;              //vip等级
    private String rolePower;            //战力
    private String firstRechargeAmount;  //首充金额
    private String totalRechargeAmount;  //累计充值金额
    private String serviceId;            //区服id
    private String serverName;           //区服名称
    private String create_role_time;     //角色创建时间
    private String cp_timestamp;         //cp时间戳

    /**
     * All arguments are Strings in one fixed order, so the compiler won't catch swapped neighbours
     * such as serviceId and serverName. The int stats from FYGamePlatformSubUserInfo (power,
     * roleCTime, cpTimestamp) need String.valueOf first, so 1200 becomes "1200".
     */
    public RoleInfo(String roleReportType, String roleId, String roleName, String roleLevel,
                    String roleVip, String rolePower, String firstRechargeAmount,
                    String totalRechargeAmount, String serviceId, String serverName,
                    String create_role_time, String cp_timestamp) {
        this.roleReportType = roleReportType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.rolePower = rolePower;
        this.firstRechargeAmount = firstRechargeAmount;
        this.totalRechargeAmount = totalRechargeAmount;
        this.serviceId = serviceId;
        this.serverName = serverName;
        this.create_role_time = create_role_time;
        this.cp_timestamp = cp_timestamp;
    }

    public String getRoleReportType() {
        return roleReportType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public String getCp_timestamp() {
        return cp_timestamp;
    }
}
