/*
 * Mutable record of the logged-in account. LoginResponseHandler fills it from the parsed login
 * result plus the credentials in the login request and hands it to LoginManager. Elsewhere, its
 * userId goes into uploaded role data and its token into the login-success event.
 */
package com.brilatra.sdk.entity;

import java.util.List;

/**
 * 账号信息; account为登录名(手机号), userId为服务端用户id
 */
public class AccountInfo {

    private String userId;
    private String token;
    private String account;
    private String password;
    /**
     * Tells whether password already holds an MD5 digest rather than the plain text; nothing here
     * converts between the two.
     */
    private boolean passwordMd5;
    private String phone;
    private String loginType;
    private String channel;
    private boolean bindPhone;
    private boolean voucherOwned;
    private boolean verified;
    private boolean newVoucher;
    private boolean autoLogin;
    private String serverName;
    private long lastLoginTime;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the same field as getAccount; there is no separate user name.
     */
    public String getUserName() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(boolean passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Writes the same phone field as setPhone. LoginResponseHandler uses it with the mobile from
     * the reply, which is null when absent.
     */
    public void setMobile(String mobile) {
        this.phone = mobile;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setVoucherOwned(boolean voucherOwned) {
        this.voucherOwned = voucherOwned;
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

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * The list comes straight from the login result. It is null when the reply had no servers
     * array; otherwise it is the fixed-size list from Arrays.asList, so add or remove on it
     * throws.
     */
    public List<ServerInfo> getServers() {
        return servers;
    }

    public void setServers(List<ServerInfo> servers) {
        this.servers = servers;
    }

    @Override
    public String toString() {
        // Omits token, password and the boolean flags, so logging an account does not print the
        // credentials.
        return "AccountInfo{" + "userId='" + userId + '\'' + ", account='" + account + '\''
                + ", loginType='" + loginType + '\'' + ", phone='" + phone + '\''
                + ", serverName='" + serverName + '\'' + '}';
    }
}
