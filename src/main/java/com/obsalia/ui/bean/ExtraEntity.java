/*
 * Declares no fields or methods, so instances hold no data.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class ExtraEntity implements Serializable{
	
}
