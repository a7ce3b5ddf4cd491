/*
 * Reply to an image upload: the base code and message plus an int id, which toString prints alone.
 */
package com.obsalia.framwork.uploadimage;

import com.obsalia.framwork.bean.BaseResponse;

public class UpLoadingImageResponse extends BaseResponse {

	private static final long serialVersionUID = 1747569043717239435L;

	@Override
	public String toString() {
		return "UpLoadingImageResponse [id=" + id + "]";
	}

	public int id;
}
