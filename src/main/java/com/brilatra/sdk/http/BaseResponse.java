/*
 * Failure details given to ResultCallback.onError. setState and setCode write the same code field,
 * and httpCode is boxed so it can stay null.
 */
package com.brilatra.sdk.http;

/**
 * 请求失败时的结果: 状态码(服务端state或本地码-1/-2/-3/-4/-5), 提示信息, 非200时的http状态码
 */
public class BaseResponse {

    private int code;
    private String message;
    private Integer httpCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setState(int state) {
        this.code = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public void setHttpCode(Integer httpCode) {
        this.httpCode = httpCode;
    }
}
