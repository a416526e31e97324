/*
 * Callback reporting an int code with an object or a message.
 */
package com.cysario.www.cloudserver;

public interface Callback2<Request, Result> {
    void onEvent(int code, Object result);
    void onMessage(int code, String message);
}
