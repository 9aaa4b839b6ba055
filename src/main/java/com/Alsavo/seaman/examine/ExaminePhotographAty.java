/*
 * Shows one item's pictures as a swipeable, zoomable gallery and lets the user save the picture on
 * screen. initialized() reads the "json" extra and fetches the shared BitmapUtils. onCreate then
 * walks that json down to the goods_pic list and builds one ZoomImageView per entry, and each
 * bitmap arrives later through CustomBitmapLoadCallBack. A page listener keeps index and the
 * counter label in step with the visible page. The download button reads index to choose which URL
 * to save.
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
 * 查看图片
 */
public class ExaminePhotographAty extends BaseAty {

	
	/**
	 * The left and right labels form the page counter, so "2" and "/5" read together as "2/5".
	 */
	@ViewInject(R.id.viewpager_tv_left) public TextView viewpager_tv_left;
	@ViewInject(R.id.viewpager_tv_right) public TextView viewpager_tv_right;
	@ViewInject(R.id.commdetails_viewpager) public ViewPager commdetails_viewpager;
	
	private  RelativeLayout.LayoutParams mParams;
	private    ImageLoader imageLoader;
	private    BitmapUtils   bitmapUtils;
	private    String jsonStr;
	private  ImageView   [] banner;
	@ViewInject(R.id.finish_me_lay)  private RelativeLayout  finish_me_lay;
	/**
	 * Holds one view per picture in the same order as pic_arr, so a page position indexes both
	 * lists.
	 */
	private 	ArrayList<View> images; 
	private 	ViewPagerAdapter vpAdapter;
	private
	ArrayList<Map<String, String>> pic_arr;

	/**
	 * Holds the position of the page on screen; starting at 0 means a download before any swipe
	 * takes the first picture.
	 */
	private int index = 0;
	private String  download;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both sides are displayWidth, so the pager is a square as wide as the screen, centred in
		// its parent.
		RelativeLayout.LayoutParams params=  new RelativeLayout.LayoutParams(Settings.displayWidth, Settings.displayWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		commdetails_viewpager.setLayoutParams(params);


		  mParams=     new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  // Uses jsonStr and bitmapUtils, which onCreate never sets itself; initialized() must
		  // have run before this point. The extra is read as an object whose data field holds
		  // goods_info, which in turn holds the goods_pic list.
		  Map<String  ,String>  map= JSONUtils.parseKeyAndValueToMap(jsonStr);
		  map=JSONUtils.parseKeyAndValueToMap(map.get("data"));
		  map= JSONUtils.parseKeyAndValueToMap(map.get("goods_info"));
		  // The adapter and the total are only set when goods_pic passes SeaManTools.IsList;
		  // otherwise the pager is left without pages.
		  if(SeaManTools.IsList(map,"goods_pic")) {
			  pic_arr=JSONUtils.parseKeyAndValueToMapList(map.get("goods_pic"));
			  images = new ArrayList<View>();
			  for (int i = 0; i < pic_arr.size(); i++) {
				  ZoomImageView imageView = new ZoomImageView(this);
                  // Each entry is a map whose own goods_pic key holds the image URL; the load is
                  // asynchronous, and the callback fills the view afterwards.
                  bitmapUtils.display(imageView , pic_arr.get(i).get("goods_pic"), new CustomBitmapLoadCallBack());
				  imageView.setLayoutParams(mParams);
				  images.add(imageView);
			  }
			  commdetails_viewpager.setAdapter(new ViewPagerAdapter(images));
			  // Shows the total as "/" plus the count, so four pictures give "/4".
			  viewpager_tv_right.setText("/" + pic_arr.size());
				  }
		commdetails_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Stores the page for the download button; the label is 1-based, so page 0 shows
				// "1".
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
	 * Passes each loaded bitmap to ZoomImageView.setImage, so it lands in the view's zoomable
	 * image path instead of the default display.
	 */
	private  class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ZoomImageView> {

        @Override
        public void onLoadCompleted(ZoomImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImage(bitmap);
        }
    }
	@Override
	protected void initialized() {
		// Supplies the raw json that onCreate parses.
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
			// The file goes under external storage in Alsavo/Download, named by DateTool.getNo(20)
			// plus ".png".
			download = Environment.getExternalStorageDirectory() + "/Alsavo/Download/" + DateTool.getNo(20) + ".png";
			// Fetches the URL of the page last selected and saves it to the built path. Success
			// shows the path in a toast; failure shows the library's message.
			httpUtils.download(pic_arr.get(index).get("goods_pic"), download, new RequestCallBack<File>() {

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
		// The layout is shared with the comment picture viewers.
		return R.layout.aty_examine_photograph;
	}

	@Override
	protected void requestData() {
		
	}


}
