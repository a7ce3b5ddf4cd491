/*
 * Turns an image-upload JSON reply into an UpLoadingImageResponse, taking the error code from the
 * "zt" key and the message from "message".
 */
package com.obsalia.framwork.uploadimage;

import com.alibaba.fastjson.JSONObject;
import com.obsalia.framwork.parser.BaseParser;

public class UpLoadingImageParser extends BaseParser<UpLoadingImageResponse> {

	@Override
	public UpLoadingImageResponse parse(String jsonStr) {

		UpLoadingImageResponse resposne = new UpLoadingImageResponse();

		JSONObject JsonObject = JSONObject.parseObject(jsonStr);

		// The code comes from "zt", not "errorCode"; id is not read, so it keeps its default 0.
		resposne.errorCode = JsonObject.getIntValue("zt");
		resposne.message = JsonObject.getString("message");

		return resposne;

	}

}
