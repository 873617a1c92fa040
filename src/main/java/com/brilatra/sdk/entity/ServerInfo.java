/*
 * Server id and name pair, filled by Gson from the login reply's servers array.
 */
package com.brilatra.sdk.entity;

/**
 * 区服信息
 */
public class ServerInfo {

    private String serverId;
    private String serverName;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
