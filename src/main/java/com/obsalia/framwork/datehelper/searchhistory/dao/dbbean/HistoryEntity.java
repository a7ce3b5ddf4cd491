/*
 * Serializable row of history_data, holding the position and content text that queryEntit fills
 * in.
 */
package com.obsalia.framwork.datehelper.searchhistory.dao.dbbean;

import java.io.Serializable;

public class HistoryEntity implements Serializable {

	public int position;
	public String content;

	@Override
	public String toString() {
		return "HistoryEntity [position=" + position + ", content=" + content
				+ "]";
	}

}
