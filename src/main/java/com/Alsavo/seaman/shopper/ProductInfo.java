/*
 * Mutable bean for one cart line, filled through setters and read back through getters. It holds
 * the display fields, the cart and goods ids and a selection flag.
 */
package com.Alsavo.seaman.shopper;

/**
 * 购物车商品
 */
public class ProductInfo {
	private String name;
	private String imageUrl;
	/**
	 * The price stays the text it arrived as, so anything that adds prices up must parse it first.
	 */
	private String price;
	private int count;
	private String cart_id;
	private String goods_id;
	private String desc; // attribute text
	/**
	 * Selection state of the line; false until it is set.
	 */
	private boolean choosed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
