// Stand-in for the chat SDK's HanziToPinyin: splits text into tokens, each Chinese character turned into its pinyin by pinyin4j.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {
	/** A run of other characters (target = the text itself) or one Chinese character (target = its pinyin). */
	public static class Token {
		/**
		 * Only target is kept here. Android's HanziToPinyin Token also has type and source fields,
		 * and its get splits Latin runs and unknown runs into separate tokens.
		 */
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (char c : input.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py == null || py.length == 0) {
				other.append(c);
				continue;
			}
			if (other.length() > 0)
				tokens.add(new Token(other.toString()));
			other.setLength(0);
			tokens.add(new Token(py[0]));
		}
		if (other.length() > 0)
			tokens.add(new Token(other.toString()));
		return tokens;
	}
}
