/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class MateDataEntity implements Serializable{
	
}
