package com.velmevex.activity.model;

/**
 * Envelope of every REST answer. code 200 means success; otherwise message tells why.
 */
public class RestResult<T> {

    private int code;           //返回码
    private String message;     //返回信息
    private T data;             //返回数据

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
