/*
 * Turns a version-check JSON string into a GetVersionResponse by copying the base error code and
 * message plus the four version fields, each key read under the same name as the field it fills.
 */
package com.obsalia.framwork.update.parser;

import com.alibaba.fastjson.JSONObject;
import com.obsalia.framwork.parser.BaseParser;
import com.obsalia.framwork.update.bean.GetVersionResponse;

public class GetVersionParser extends BaseParser<GetVersionResponse> {

	@Override
	public GetVersionResponse parse(String jsonStr) {

		GetVersionResponse resposne = new GetVersionResponse();

		JSONObject jsonObject = JSONObject.parseObject(jsonStr);

		// getIntValue gives 0 for a missing or null key, while getString gives null, so absent
		// numbers and absent strings end up differently.
		resposne.errorCode = jsonObject.getIntValue("errorCode");
		resposne.message = jsonObject.getString("message");
		resposne.dizhi = jsonObject.getString("dizhi");
		resposne.versionCode = jsonObject.getIntValue("versionCode");
		resposne.versionName = jsonObject.getString("versionName");
		resposne.qiangzhishengji = jsonObject.getString("qiangzhishengji");

		return resposne;
	}
}
