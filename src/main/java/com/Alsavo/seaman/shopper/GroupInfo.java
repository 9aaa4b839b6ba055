/*
 * Mutable bean for one merchant group of the cart: an id, a name, an integrity string and a
 * choosed flag, all filled in through setters.
 */
package com.Alsavo.seaman.shopper;

/**
 * 购物车商家组
 */
public class GroupInfo {
	private String id; // merchant_id
	private String name;
	private String is_integrity;
	private boolean choosed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIs_integrity(String is_integrity) {
		this.is_integrity = is_integrity;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
