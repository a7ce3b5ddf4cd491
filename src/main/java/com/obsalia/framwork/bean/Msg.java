/*
 * Read-only response envelope: there are no setters, so its fields are set only when a response
 * body is deserialized into it.
 */
package com.obsalia.framwork.bean;

import java.io.Serializable;

/**
 * 接口返回的统一结构：{"retValue":int,"retMessage":String,"data":T}
 */
public class Msg<T> implements Serializable {
    private int retValue;
    private String retMessage;
    private T data;

    public int getRetValue() {
        return retValue;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public T getData() {
        return data;
    }
}
