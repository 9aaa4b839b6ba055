/*
 * Groups one merchant's share of an order: merchant id and name, an is_integrity value, goods
 * price and count as strings, and the product rows as a list of string maps. The constructor fills
 * those six values, each of which has a getter and setter.
 */
package com.Alsavo.seaman.object;

import java.util.List;
import java.util.Map;

public class ProductToOrder {
	public String leave_msg;
	public String merchant_id;//店铺ID
	public String is_integrity;
	public String merchant_name;//店铺名
	/**
	 * Price and count stay strings, and no total is derived from the product rows here, so keeping
	 * them in step with the rows is up to the caller.
	 */
	public String merchant_goods_price;
	public String merchant_goods_num;
	/**
	 * position and leave_msg have no setter and no constructor argument. They start as 0 and null
	 * and change only by direct field access.
	 */
	public int position;
	/**
	 * Stored as passed, so changes made to the list through getProduct are seen by whoever built
	 * it, and the reverse.
	 */
	public List<Map<String, String>> product;
	public ProductToOrder( String merchant_id,
			String is_integrity, String merchant_name,
			String merchant_goods_price,String merchant_goods_num,List<Map<String, String>> product) {
		super();
		this.merchant_id = merchant_id;
		this.is_integrity = is_integrity;
		this.merchant_name = merchant_name;
		this.merchant_goods_price = merchant_goods_price;
		this.merchant_goods_num = merchant_goods_num;
		this.product = product;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getIs_integrity() {
		return is_integrity;
	}
	public void setIs_integrity(String is_integrity) {
		this.is_integrity = is_integrity;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_goods_price() {
		return merchant_goods_price;
	}
	public void setMerchant_goods_price(String merchant_goods_price) {
		this.merchant_goods_price = merchant_goods_price;
	}
	public String getMerchant_goods_num() {
		return merchant_goods_num;
	}
	public void setMerchant_goods_num(String merchant_goods_num) {
		this.merchant_goods_num = merchant_goods_num;
	}
	public List<Map<String, String>> getProduct() {
		return product;
	}
	public void setProduct(List<Map<String, String>> product) {
		this.product = product;
	}

}
