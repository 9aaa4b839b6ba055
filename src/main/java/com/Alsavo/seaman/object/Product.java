/*
 * Holds one entry of an order or display list as public fields with matching getters and setters,
 * and stores every order value, including price and count, as a String. Six constructors fill
 * different subsets: a full order row with or without order_sn, a shorter row without delivery
 * details, or a single map, list of maps or string. Each constructor sets isDisplay. Any field a
 * constructor does not take stays null until a setter or direct field access fills it.
 */
package com.Alsavo.seaman.object;

import java.util.List;
import java.util.Map;

public class Product {
	/**
	 * Order-level values are plain strings that nothing here parses or checks, so a caller doing
	 * arithmetic on totalprice or goods_num must convert them itself.
	 */
	public String order_id,merchant_id,totalprice,status,merchant_name,goods_num ;
	public String delivery_people,delivery_phone,delivery_remark,order_sn;
	public String str;
	/**
	 * Nested rows, one map of string keys to string values per row; the list reference is stored
	 * as passed, so the caller and this object share the same list.
	 */
	public List<Map<String, String>> data;
	/**
	 * Set only by the single-map constructor or setData_map; the order-row constructors leave it
	 * null.
	 */
	public Map<String, String> data_map;
	/**
	 * The one field every constructor sets; its getter is isDisplay() rather than a get-prefixed
	 * name.
	 */
	public boolean isDisplay;
	/**
	 * Full order row, and the only constructor that fills order_sn, so getOrder_sn() returns null
	 * for objects built any other way unless setOrder_sn is called.
	 */
	public Product(boolean isDisplay, String order_id,String order_sn, String merchant_id,
			String totalprice, String status, String merchant_name, String goods_num,String delivery_people,
			String delivery_phone,String delivery_remark, List<Map<String, String>> data) {
		super();
		this.isDisplay = isDisplay;
		this.order_id = order_id;
		this.order_sn = order_sn;
		this.merchant_id = merchant_id;
		this.totalprice = totalprice;
		this.status = status;
		this.merchant_name = merchant_name;
		this.goods_num = goods_num;
		this.delivery_people = delivery_people;
		this.delivery_phone = delivery_phone;
		this.delivery_remark = delivery_remark;
		this.data = data;
	}
	
	/**
	 * Same as the full constructor minus order_sn, which stays null.
	 */
	public Product(boolean isDisplay, String order_id, String merchant_id,
			String totalprice, String status, String merchant_name, String goods_num,String delivery_people,String delivery_phone,
					String delivery_remark, List<Map<String, String>> data) {
		super();
		this.isDisplay = isDisplay;
		this.order_id = order_id;
		this.merchant_id = merchant_id;
		this.totalprice = totalprice;
		this.status = status;
		this.merchant_name = merchant_name;
		this.goods_num = goods_num;
		this.delivery_people = delivery_people;
		this.delivery_phone = delivery_phone;
		this.delivery_remark = delivery_remark;
		this.data = data;
	}
	
	/**
	 * Shorter order row: delivery_people, delivery_phone, delivery_remark and order_sn all stay
	 * null.
	 */
	public Product(boolean isDisplay, String order_id, String merchant_id,
			String totalprice, String status, String merchant_name, String goods_num,List<Map<String, String>> data) {
		super();
		this.isDisplay = isDisplay;
		this.order_id = order_id;
		this.merchant_id = merchant_id;
		this.totalprice = totalprice;
		this.status = status;
		this.merchant_name = merchant_name;
		this.goods_num = goods_num;
		this.data = data;
	}
	/**
	 * No constructor takes this value; it is only set through setMember_nickname or direct field
	 * access.
	 */
	public String member_nickname;
	public String getMember_nickname() {
		return member_nickname;
	}
	public void setMember_nickname(String member_nickname) {
		this.member_nickname = member_nickname;
	}
	
	/**
	 * Wraps one map only; the order fields, data and str stay null.
	 */
	public Product(boolean isDisplay, Map<String, String> data_map) {
		super();
		this.isDisplay = isDisplay;
		this.data_map = data_map;
	}

	public Map<String, String> getData_map() {
		return data_map;
	}

	public void setData_map(Map<String, String> data_map) {
		this.data_map = data_map;
	}

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	/**
	 * Wraps only a list of rows; the order fields, data_map and str stay null.
	 */
	public Product(boolean isDisplay, List<Map<String, String>> data) {
		super();
		this.isDisplay = isDisplay;
		this.data = data;
	}
	
	/**
	 * Wraps only a string; data and data_map stay null.
	 */
	public Product(boolean isDisplay, String str) {
		super();
		this.isDisplay = isDisplay;
		this.str  = str;
	}

	public List<Map<String, String>> getData() {
		return data;
	}
	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}
	public boolean isDisplay() {
		return isDisplay;
	}
	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}
	
	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public String getDelivery_people() {
		return delivery_people;
	}

	public void setDelivery_people(String delivery_people) {
		this.delivery_people = delivery_people;
	}

	public String getDelivery_phone() {
		return delivery_phone;
	}

	public void setDelivery_phone(String delivery_phone) {
		this.delivery_phone = delivery_phone;
	}

	public String getDelivery_remark() {
		return delivery_remark;
	}

	public void setDelivery_remark(String delivery_remark) {
		this.delivery_remark = delivery_remark;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	
}
