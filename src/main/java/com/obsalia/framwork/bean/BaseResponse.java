/*
 * Serializable base for server replies, holding two result codes and a message.
 */
package com.obsalia.framwork.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: BaseResponse
 */
public abstract class BaseResponse implements Serializable
{

    private static final long serialVersionUID = 5375804597574885028L;
    /** 返回码 */
    public int errorCode = -10000;          //约定的错误码返回的int值
    /**
     * Both codes start at -10000, so a value left unset by parsing can be told apart from
     * ERROR_CODE_OK (0).
     */
    public int zt = -10000;          //约定的错误码返回的int值
    public String message;

    @Override
    public String toString() {
        return "BaseResponse [" +
                "errorCode=" + errorCode +
                ", zt=" + zt +
                ", message=" + message +
                ']';
    }
}
