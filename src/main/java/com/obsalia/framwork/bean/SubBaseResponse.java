/*
 * Concrete response with no extra fields, so it can be instantiated.
 */
package com.obsalia.framwork.bean;

public class SubBaseResponse extends BaseResponse {

    private static final long serialVersionUID = 8212220861311671780L;


    @Override
    public String toString() {
        return "SubBaseResponse []";
    }
}
