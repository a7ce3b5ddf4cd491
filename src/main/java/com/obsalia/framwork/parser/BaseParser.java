/*
 * Abstract base whose subclasses turn a JSON string into a response object of type T.
 */
package com.obsalia.framwork.parser;

import com.obsalia.framwork.bean.BaseResponse;

/**
 * 解析基类
 */


public abstract class BaseParser<T extends BaseResponse> {

    public BaseParser() {
        super();
    }


    public abstract T parse(String json);


}
