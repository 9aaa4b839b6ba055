// Stand-in for the image library's BitmapDisplayConfig: display options passed to load callbacks.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
