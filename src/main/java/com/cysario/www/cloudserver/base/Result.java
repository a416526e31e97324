/*
 * Minimal response that holds only a Code and a Msg, readable as a ResultCode when no payload is
 * expected.
 */
package com.cysario.www.cloudserver.base;

import java.io.Serializable;

/**
 * Http返回值基础类
 */

public class Result implements ResultCode, Serializable {
    private int Code;
    private String Msg;

    @Override
    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
