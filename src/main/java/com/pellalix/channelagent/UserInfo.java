package com.pellalix.channelagent;

/**
 * The player's role, read by gson from the game's JSON.
 */
public class UserInfo {
    private int ZoneId;
    private long RoleId;
    private String RoleName;
    private int RoleLevel;

    public int getZoneId() {
        return ZoneId;
    }

    public long getRoleId() {
        return RoleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public int getRoleLevel() {
        return RoleLevel;
    }
}
