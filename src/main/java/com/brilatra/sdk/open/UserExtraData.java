/*
 * Role event the game reports. ApiClient.uploadRoleData sends each field as a string, renaming
 * roleID and serverID to roleId and serverId, and Tracker logs it through toString.
 */
package com.brilatra.sdk.open;

/**
 * 角色数据, dataType: 1 创建角色, 2 进入游戏, 3 角色升级
 */
public class UserExtraData {

    /**
     * Boxed so it can be null when unset, which is then uploaded as the text "null".
     */
    private Integer dataType;
    private String roleID;
    private String roleName;
    /**
     * The level is text and is passed on exactly as given.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * Both times default to 0 when unset and are uploaded as decimal strings, so an unset value
     * becomes "0".
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    @Override
    public String toString() {
        // Lists every field, including both times, so a log line shows the full role event.
        return "UserExtraData{" + "dataType=" + dataType + ", roleID='" + roleID + '\''
                + ", roleName='" + roleName + '\'' + ", roleLevel='" + roleLevel + '\''
                + ", serverID='" + serverID + '\'' + ", serverName='" + serverName + '\''
                + ", roleCreateTime=" + roleCreateTime + ", roleLevelUpTime=" + roleLevelUpTime + '}';
    }
}
