// Stand-in for the app framework's ApiListener: receives ApiTool results on the main thread.
package com.toocms.frame.web;

import java.util.Map;

public interface ApiListener {
	/** A body whose flag is "success"; url exactly as given to postApi. */
	void onComplete(String url, String json);

	/** Any other body (its top-level keys as text) or a failure (a "message" entry). */
	void onError(String url, Map<String, String> error);
}
