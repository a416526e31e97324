/*
 * Common contract for response types: each one exposes its numeric code through getCode().
 */
package com.cysario.www.cloudserver.base;

/**
 * Http返回值基础接口
 */

public interface ResultCode {
    int getCode();
}
