/*
 * Plain holder for the login reply, filled by ResponseParser.parseResult and copied field by field
 * into AccountInfo. Booleans are false when the reply omits them, and mobile is null when absent.
 */
package com.brilatra.sdk.net.model;

import com.brilatra.sdk.entity.ServerInfo;

import java.util.List;

/**
 * 登录结果
 */
public class LoginResult {

    /**
     * ResponseParser fills userId and token from required keys and throws instead of leaving them
     * unset.
     */
    private String userId;
    private String token;
    private String mobile;
    private boolean bindPhone;
    private boolean voucherOwned;
    private boolean verified;
    private boolean newVoucher;
    // 已申请转游的区服
    private List<ServerInfo> servers;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isVoucherOwned() {
        return voucherOwned;
    }

    public void setVoucherOwned(boolean voucherOwned) {
        this.voucherOwned = voucherOwned;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isNewVoucher() {
        return newVoucher;
    }

    public void setNewVoucher(boolean newVoucher) {
        this.newVoucher = newVoucher;
    }

    /**
     * Null when the reply had no servers array, otherwise a fixed-size list, so callers must check
     * for null before iterating.
     */
    public List<ServerInfo> getServers() {
        return servers;
    }

    public void setServers(List<ServerInfo> servers) {
        this.servers = servers;
    }
}
