/*
 * Lazily creates one shared instance on the first getInstance call and holds no other state.
 */
package com.obsalia.volley.api;

public class RequestMaker {
	
	private static RequestMaker requestMaker = null;
	private RequestMaker(){};
	
	public static RequestMaker getInstance(){
		if(requestMaker == null){
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}
}
