/*
 * Holds one attribute row as a name-to-content map plus a checked flag; the flag is the only part
 * that can change after construction, and the map is kept as given.
 */
package com.Alsavo.seaman.object;

import java.util.Map;

/**
 * 商品属性行 (attr_name, attr_content) and whether a value of it is chosen.
 */
public class SizeColorAndSoOn {
	private Map<String, String> map;
	private boolean checked;

	public SizeColorAndSoOn(Map<String, String> map, boolean checked) {
		this.map = map;
		this.checked = checked;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
