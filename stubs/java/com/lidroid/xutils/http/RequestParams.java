// Stand-in for the HTTP library's RequestParams: form text fields and file parts of a POST.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<String[]> texts = new ArrayList<String[]>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		texts.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	/** Text fields in order, each {name, value}; value may be null. */
	public List<String[]> getTextParams() {
		return texts;
	}

	public Map<String, File> getFileParams() {
		return files;
	}
}
