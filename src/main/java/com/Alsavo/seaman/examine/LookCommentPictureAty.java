/*
 * Shows the pictures attached to one comment as a swipeable, zoomable gallery and saves the
 * current one on demand. initialized() takes the "json" extra and the shared BitmapUtils. onCreate
 * follows the json through data and comment to the comment_pic list and creates one ZoomImageView
 * per entry. Bitmaps arrive asynchronously through CustomBitmapLoadCallBack. The page listener
 * updates index and the counter, and the download button uses index to choose the URL.
 */
package com.Alsavo.seaman.examine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.com.Tools.SeaManTools;
import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.view.ViewPagerAdapter;
import com.Alsavo.seaman.view.ZoomImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.BitmapHelp;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.DateTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 查看评论图片
 */
public class LookCommentPictureAty extends BaseAty {

	
	/**
	 * Together the two labels read as the counter, for example "3" and "/6".
	 */
	@ViewInject(R.id.viewpager_tv_left) public TextView viewpager_tv_left;
	@ViewInject(R.id.viewpager_tv_right) public TextView viewpager_tv_right;
	@ViewInject(R.id.commdetails_viewpager) public ViewPager commdetails_viewpager;
	
	private  RelativeLayout.LayoutParams mParams;
	private    ImageLoader imageLoader;
	private    BitmapUtils   bitmapUtils;
	private    String jsonStr;
	private String download;
	private  ImageView   [] banner;
	/**
	 * Holds the selected page; it starts at 0, so the first picture is saved if the user downloads
	 * before swiping.
	 */
	private int index=0;
	/**
	 * Keeps one view per picture in the same order as pic_arr, so one position serves both lists.
	 */
	private 	ArrayList<View> images;
	private 	ViewPagerAdapter vpAdapter;
	private	ArrayList<Map<String, String>> pic_arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both sides use displayWidth, so the pager is a square matching the screen width,
		// centred.
		RelativeLayout.LayoutParams params=  new RelativeLayout.LayoutParams(Settings.displayWidth, Settings.displayWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		commdetails_viewpager.setLayoutParams(params);

		  mParams=     new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  // Relies on jsonStr and bitmapUtils having been set by initialized() before this runs.
		  // The path taken is data, then comment, then the comment_pic list.
		  Map<String, String> map= JSONUtils.parseKeyAndValueToMap(jsonStr);
		  map=JSONUtils.parseKeyAndValueToMap(map.get("data"));
		  map= JSONUtils.parseKeyAndValueToMap(map.get("comment"));
		  // Builds pages only when comment_pic is a list according to SeaManTools.IsList;
		  // otherwise no adapter or total is set.
		  if(SeaManTools.IsList(map,"comment_pic")) {
			  pic_arr=JSONUtils.parseKeyAndValueToMapList(map.get("comment_pic"));
			  images = new ArrayList<View>();
			  for (int i = 0; i < pic_arr.size(); i++) {
				  ZoomImageView imageView = new ZoomImageView(this);
                  // Inside each list entry the comment_pic key holds the URL; the view is filled
                  // later, when the callback fires.
                  bitmapUtils.display(imageView , pic_arr.get(i).get("comment_pic"), new CustomBitmapLoadCallBack());
				  imageView.setLayoutParams(mParams);
				  images.add(imageView);
			  }
			  commdetails_viewpager.setAdapter(new ViewPagerAdapter(images));
			  // Sets the total once, so three pictures show "/3".
			  viewpager_tv_right.setText("/" + pic_arr.size());
				  }
		commdetails_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The left label counts from 1, so position 0 is shown as "1".
				index=arg0;
				viewpager_tv_left.setText(""+ (arg0 + 1));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Hands the finished bitmap to ZoomImageView.setImage, so zooming works on it.
	 */
	private  class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ZoomImageView> {

        @Override
        public void onLoadCompleted(ZoomImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImage(bitmap);
        }
    }
	@Override
	protected void initialized() {
		// Sets the json that onCreate walks.
		jsonStr=getIntent().getExtras().getString("json");
		imageLoader = new ImageLoader(this);
		bitmapUtils= BitmapHelp.getBitmapUtils(this);
	}
	
	@Override
	@OnClick({ R.id.finish_me_lay, R.id.pager_img_downloder })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.finish_me_lay:
			finish();
			break;
		case R.id.pager_img_downloder:

			HttpUtils httpUtils = new HttpUtils();
			// Each tap builds a new path under external storage in Alsavo/Download, named by
			// DateTool.getNo(20) with ".png".
			download = Environment.getExternalStorageDirectory() + "/Alsavo/Download/" + DateTool.getNo(20) + ".png";
			// Saves the comment_pic URL of the page at index. The toast shows the saved path on
			// success and the library message on failure.
			httpUtils.download(pic_arr.get(index).get("comment_pic"), download, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					showToast("下载图片至：" + download);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showToast(msg);
				}
			});

			break;
		default:
			break;
		}
		
	}

	@Override
	protected int getLayoutResId() {
		// Reuses the same layout as the product picture viewer.
		return R.layout.aty_examine_photograph;
	}

	@Override
	protected void requestData() {
		
	}


}
