/*
 * Carries a message text and a code as public strings, with a quoted toString for logging.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class MessageModel  implements Serializable {
	public String message;
	public String code;
	@Override
	public String toString() {
		return "MessageModel{" +
				"message='" + message + '\'' +
				", code='" + code + '\'' +
				'}';
	}
}
