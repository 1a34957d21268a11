/*
 * Role report kinds given to FYGameBaseSDK.submitUserInfo as its action argument.
 */
package com.lib.feiyou.sdk.contacts;

/**
 * 角色上报的类型。
 */
public enum FYGameAction {
    LOGIN,
    CREATE_ROLE,
    ENTER_SERVER,
    LEVEL_UP,
    ROLE_LOGOUT,
    ENTER_GAME
}
