/*
 * Shows a gallery of pictures passed in as a plain json list, one zoomable page per entry, and
 * saves the visible picture on request. initialized() reads the "json" extra and gets BitmapUtils.
 * onCreate parses the extra straight into a list of maps and loads each entry's pic URL into a
 * ZoomImageView. The page listener and the download button share index to tie the saved file to
 * the visible page.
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
public class LookCommentPictureAty2 extends BaseAty {

	
	/**
	 * Together the two labels read as a counter such as "1/2".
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
	 * Holds the selected page; it starts at 0, so a download before any swipe saves the first
	 * entry.
	 */
	private int index=0;
	/**
	 * Holds pages in list order, so a page position also indexes pic_arr.
	 */
	private 	ArrayList<View> images;
	private 	ViewPagerAdapter vpAdapter;
	private	ArrayList<Map<String, String>> pic_arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the pager a centred square, with both sides equal to displayWidth.
		RelativeLayout.LayoutParams params=  new RelativeLayout.LayoutParams(Settings.displayWidth, Settings.displayWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		commdetails_viewpager.setLayoutParams(params);

		  mParams=     new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Unlike the other viewers, the extra is the list itself with no wrapping object and no
		// list check. The adapter and total are set on every path, and an empty list gives zero
		// pages and "/0".
		pic_arr=JSONUtils.parseKeyAndValueToMapList(jsonStr);
		images = new ArrayList<View>();
		for(int i=0;i<pic_arr.size();i++){
			ZoomImageView imageView=new ZoomImageView(this);
            // Each map's pic key gives the URL; the bitmap is loaded asynchronously and handed
            // over by the callback.
            bitmapUtils.display(imageView, pic_arr.get(i).get("pic"),new CustomBitmapLoadCallBack());
			imageView.setLayoutParams(mParams);
			images.add(imageView);
		}
		commdetails_viewpager.setAdapter(new ViewPagerAdapter(images));
		viewpager_tv_right.setText("/"+pic_arr.size());
		commdetails_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps index for downloads; the label adds 1, so position 1 shows "2".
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
	 * Routes the loaded bitmap into ZoomImageView.setImage so the page can be zoomed.
	 */
	private  class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ZoomImageView> {
		@Override
		public void onLoadCompleted(ZoomImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImage(bitmap);
		}
	}

	@Override
	protected void initialized() {
		// Must run before the parse in onCreate, which reads jsonStr and bitmapUtils.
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
			// Saves under external storage in Alsavo/Download with a name from DateTool.getNo(20)
			// and ".png". The path is held in a field so onSuccess can show it.
			download = Environment.getExternalStorageDirectory() + "/Alsavo/Download/" + DateTool.getNo(20) + ".png";
			// Downloads the pic URL of the page at index; the toast shows the path on success or
			// the library message on failure.
			httpUtils.download(pic_arr.get(index).get("pic"), download, new RequestCallBack<File>() {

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
		// Shares its layout with the other two picture viewers.
		return R.layout.aty_examine_photograph;
	}

	@Override
	protected void requestData() {
		
	}


}
