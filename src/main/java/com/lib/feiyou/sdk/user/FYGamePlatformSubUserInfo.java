/*
 * Role snapshot for FYGameBaseSDK.submitUserInfo, built only through the nested Builder because
 * the fields have no setters. The Builder owns a single instance from construction, writes each
 * value straight into it and returns it from build, so nothing is copied or checked. Numeric stats
 * and timestamps are ints that default to 0 when unset. Levels, zone and recharge amounts are
 * Strings that default to null.
 */
package com.lib.feiyou.sdk.user;

import java.util.List;

/**
 * 角色上报（登录、创角、选服、升级、登出）时游戏方传入的角色信息，用 Builder 构建。
 */
public class FYGamePlatformSubUserInfo {

    /**
     * Zero both when the role has no power and when setPower was never called, so readers can't
     * tell the two apart.
     */
    private int power;
    private int professionId;
    private String profession;
    private String gender;
    private String guildName;
    private int guildId;
    private int guildTitleId;
    private String guildTitleName;
    private List<String> friendsList;
    /**
     * Amounts are text and never parsed here, so "0", "" and null all pass through as different
     * values.
     */
    private String firstRechargeAmount;
    private String totalRechargeAmount;
    private String userUid;
    private String userName;
    private String roleId;
    private String roleName;
    private String gameLevel;
    private String zoneId;
    private String zoneName;
    private String vipLevel;
    //角色创建时间，只有创角时设置，否则为 0
    private int roleCTime;
    /**
     * As an int this can hold a ten-digit epoch seconds value, which stays under 2147483647, but a
     * thirteen-digit millisecond value would overflow.
     */
    private int cpTimestamp;

    public int getPower() {
        return power;
    }

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public int getRoleCTime() {
        return roleCTime;
    }

    public int getCpTimestamp() {
        return cpTimestamp;
    }

    public static class Builder {

        /**
         * Created with the Builder and never replaced, so all setters on one Builder fill the same
         * object.
         */
        private final FYGamePlatformSubUserInfo info = new FYGamePlatformSubUserInfo();

        public Builder setPower(int power) {
            info.power = power;
            return this;
        }

        public Builder setProfessionId(int professionId) {
            info.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            info.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            info.gender = gender;
            return this;
        }

        public Builder setGuildName(String guildName) {
            info.guildName = guildName;
            return this;
        }

        public Builder setGuildId(int guildId) {
            info.guildId = guildId;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            info.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            info.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setFriendsList(List<String> friendsList) {
            // Keeps the caller's own list object, so adding to or clearing that list later changes
            // what the built info holds.
            info.friendsList = friendsList;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            info.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            info.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setUserUid(String userUid) {
            info.userUid = userUid;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            info.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setRoleCTime(int roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public Builder setCpTimestamp(int cpTimestamp) {
            info.cpTimestamp = cpTimestamp;
            return this;
        }

        public FYGamePlatformSubUserInfo build() {
            // Returns the shared instance, not a copy: reusing one Builder for a second report
            // rewrites the object already passed for the first.
            return info;
        }
    }
}
