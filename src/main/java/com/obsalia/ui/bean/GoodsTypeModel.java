/*
 * Holds a category list and a goods list, each made of its own nested bean type. cat_list is
 * public while goods_list is private with no accessor in this class. The nested beans are static
 * and, unlike the outer class, do not implement Serializable. GoodsListBean carries its own
 * HeadThumbsBean, separate from the one in GoodItemModel, so the two thumbnail types are not
 * interchangeable.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsTypeModel implements Serializable {
	/**
	 * Private with no getter or setter here, so only toString and reflective access read it.
	 */
	private List<GoodsListBean> goods_list;
	public List<CatListBean> cat_list;

	/**
	 * Prints cat_list before goods_list, each through its element beans' toString.
	 */
	@Override
	public String toString() {
		return "GoodsTypeModel{" +
				"cat_list=" + cat_list +
				", goods_list=" + goods_list +
				'}';
	}

	/**
	 * One goods row; every scalar is a string, and natures lists variant text in which a spec in
	 * braces is followed by a price.
	 */
	public static class GoodsListBean {
		/**
		 * id : 3803
		 * shopid : 124
		 * shopcatid : 325
		 * rootcatid : 325
		 * mid : 0
		 * name : 张裕红葡萄酒
		 * headPic : upload/shop/6b078d7a52fb7204
		 * headThumbs : {"t0":"","t1":""}
		 * price : 50.00
		 * saleCount : 0
		 * status : 1
		 * stockCount : 99999
		 * commentCount : 0
		 * score : 0.00
		 * createTime : 2017-05-22 09:39:59
		 * updateTime : 2017-05-22 09:40:02
		 * remark :
		 * description : 3.5L/瓶，红葡萄酒
		 * sort : 0
		 * iid : 0
		 * spec : 常规
		 * cat_name : 白酒/预调酒
		 * rootcat_name : 酒水饮料
		 * natures : ["套餐{尺寸:3.5L/瓶} ￥50.00","常规{数量:99999} ￥50.00"]
		 */

		public String id;
		public String shopid;
		public String shopcatid;
		public String rootcatid;
		public String mid;
		public String name;
		public String headPic;
		public HeadThumbsBean headThumbs;
		public String price;
		public String saleCount;
		public String status;
		public String stockCount;
		public String commentCount;
		public String score;
		public String createTime;
		public String updateTime;
		public String remark;
		public String description;
		public String sort;
		public String iid;
		public String spec;
		public String cat_name;
		public String rootcat_name;
		/**
		 * Printed by toString as a plain list, while CGModel.GoodsModel wraps its natures in
		 * quotes.
		 */
		public List<String> natures;

		@Override
		public String toString() {
			return "GoodsListBean{" +
					"id='" + id + '\'' +
					", shopid='" + shopid + '\'' +
					", shopcatid='" + shopcatid + '\'' +
					", rootcatid='" + rootcatid + '\'' +
					", mid='" + mid + '\'' +
					", name='" + name + '\'' +
					", headPic='" + headPic + '\'' +
					", headThumbs=" + headThumbs +
					", price='" + price + '\'' +
					", saleCount='" + saleCount + '\'' +
					", status='" + status + '\'' +
					", stockCount='" + stockCount + '\'' +
					", commentCount='" + commentCount + '\'' +
					", score='" + score + '\'' +
					", createTime='" + createTime + '\'' +
					", updateTime='" + updateTime + '\'' +
					", remark='" + remark + '\'' +
					", description='" + description + '\'' +
					", sort='" + sort + '\'' +
					", iid='" + iid + '\'' +
					", spec='" + spec + '\'' +
					", cat_name='" + cat_name + '\'' +
					", rootcat_name='" + rootcat_name + '\'' +
					", natures=" + natures +
					'}';
		}

		/**
		 * Static, holding the t0 and t1 thumbnail strings for this row only.
		 */
		public static class HeadThumbsBean {
			/**
			 * t0 : 48px thumbnail URL
			 * t1 : 140px thumbnail URL
			 */

			public String t0;
			public String t1;

			@Override
			public String toString() {
				return "HeadThumbsBean{" +
						"t0='" + t0 + '\'' +
						", t1='" + t1 + '\'' +
						'}';
			}
		}
	}

	/**
	 * One category node; in the sample childs is empty, so the list may have no entries.
	 */
	public static class CatListBean {
		/**
		 * id : 325
		 * name : 白酒/预调酒
		 * sort : 0
		 * upid : 240
		 * childs : []
		 */

		public String id;
		public String name;
		public String sort;
		public String upid;
		/**
		 * Child categories as ChildsBean, each with the same four string fields as its parent but
		 * no childs of its own, so the tree stops at two levels.
		 */
		public List<ChildsBean> childs;

		@Override
		public String toString() {
			return "CatListBean{" +
					"id='" + id + '\'' +
					", name='" + name + '\'' +
					", sort='" + sort + '\'' +
					", upid='" + upid + '\'' +
					", childs=" + childs +
					'}';
		}

		public static class ChildsBean {
			/**
			 * Declared before the fields it prints; order within the class body does not change
			 * the output.
			 */
			@Override
			public String toString() {
				return "ChildsBean{" +
						"id='" + id + '\'' +
						", name='" + name + '\'' +
						", sort='" + sort + '\'' +
						", upid='" + upid + '\'' +
						'}';
			}

			public String id;
			public String name;
			public String sort;
			public String upid;
		}
	}
}
