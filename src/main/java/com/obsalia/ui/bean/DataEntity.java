package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * Has no fields, so none of the keys in the sample are read into it.
 */
public class DataEntity implements Serializable {
	/*"orderNo":"T201701031519415496"
	"orderid":66
	"money":100.00
	"status":1
	"mid":40
	"payMethod":1*/
}
