package cn.zero.android.common.util;

import java.util.List;

/** Stand-in for cn.zero.android.common's ListUtils. */
public class ListUtils {

	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
