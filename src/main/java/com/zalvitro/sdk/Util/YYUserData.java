/*
 * Static fields shared by the login screen, the pay URL and the role report; they start empty or
 * false and keep their value until something overwrites them.
 */
package com.zalvitro.sdk.Util;

/**
 * The logged-in user and the role the game reported.
 */
public class YYUserData {
    public static String s_curUserId = "";
    public static String s_curUserName = "";
    public static String s_curPassword = "";
    public static boolean s_isLogin = false;
    public static boolean s_isRegister = false;
    public static boolean s_isShowFloat = true;

    public static String s_serverId = "";
    public static String s_roleId = "";
    public static String s_roleName = "";
    public static String s_roleLevel = "";
}
