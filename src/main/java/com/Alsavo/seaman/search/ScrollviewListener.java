/*
 * Single-method callback that hands an int to its implementer through SetNum.
 */
package com.Alsavo.seaman.search;

public interface ScrollviewListener {
	 public void SetNum(int num);
}
