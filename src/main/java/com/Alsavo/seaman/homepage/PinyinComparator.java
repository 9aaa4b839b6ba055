/*
 * Orders users by plain string comparison of their sort letters, putting every "#" entry after all
 * others. Two "#" entries compare equal. For example, comparing "B" with "#" gives -1, so "B"
 * comes first.
 */
package com.Alsavo.seaman.homepage;

import java.util.Comparator;

/**
 * 按首字母排序, "#" last.
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
