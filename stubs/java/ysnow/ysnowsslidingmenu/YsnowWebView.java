package ysnow.ysnowsslidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Stand-in for ysnow's second (details) page of a SlidingMenu: a plain WebView. */
public class YsnowWebView extends WebView {

	public YsnowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
