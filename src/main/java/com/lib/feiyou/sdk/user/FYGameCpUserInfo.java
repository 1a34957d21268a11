/*
 * Read-only role snapshot for payment, filled only through its nested Builder because the fields
 * have no setters. Every Builder writes into one instance created along with it, and build hands
 * that same instance back.
 */
package com.lib.feiyou.sdk.user;

/**
 * 支付时游戏方传入的角色信息，用 Builder 构建。
 */
public class FYGameCpUserInfo {

    private String roleName;
    private String roleId;
    private String userName;
    private String gameLevel;
    private String vipLevel;
    private String zoneName;
    private String userUid;
    private String balance;

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserUid() {
        return userUid;
    }

    public static class Builder {

        /**
         * Created once per Builder. Every setter returns this Builder so calls chain, and fields
         * that are never set stay null.
         */
        private final FYGameCpUserInfo info = new FYGameCpUserInfo();

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
            return this;
        }

        public Builder setUserUid(String userUid) {
            info.userUid = userUid;
            return this;
        }

        public Builder setBalance(String balance) {
            info.balance = balance;
            return this;
        }

        public FYGameCpUserInfo build() {
            // No copy is made: calling build twice returns the same object, and setters called
            // after build still change it, so use a fresh Builder for each payment.
            return info;
        }
    }
}
