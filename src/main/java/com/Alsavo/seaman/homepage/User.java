/*
 * A plain holder of a port's name, header and sort letters, filled through setters and read
 * through getters. PinyinComparator orders instances by their sort letters.
 */
package com.Alsavo.seaman.homepage;

/**
 * 港口: the header holds the haven_id.
 */
public class User {
	private String name;
	private String header;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
