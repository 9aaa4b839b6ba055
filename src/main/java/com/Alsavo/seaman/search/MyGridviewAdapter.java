/*
 * Feeds a grid of square images in which each item is a map whose "pic" value goes to an
 * ImageLoader created once per adapter. getView sizes each image to a third of the screen width.
 * The list is read live, so the caller must call notifyDataSetChanged after changing it.
 */
package com.Alsavo.seaman.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Alsavo.seaman.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;

import java.util.List;
import java.util.Map;

//图片元素
class MyGridviewAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder viewHolder;
	private List<Map<String, String>> list_img;
	private ImageLoader imageLoader;

	public MyGridviewAdapter(Context context,
			List<Map<String, String>> list_img) {
		this.context = context;
		this.list_img = list_img;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list_img.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list_img.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed; the viewHolder field is overwritten each time,
		// and only the view tag keeps each row's holder.
		Map<String, String> pic = getItem(position);
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_mygridview, null);
		viewHolder = new ViewHolder();
		ViewUtils.inject(viewHolder, convertView);
		convertView.setTag(viewHolder);
		
		//设置图片大小
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Settings.displayWidth / 3 -80, Settings.displayWidth / 3 -80);
		// The square side is a third of Settings.displayWidth minus 80 pixels; with a width of
		// 1080 that is 360 - 80 = 280 pixels.
		viewHolder.comment_pic_iv.setLayoutParams(params);
		// A map without a "pic" key passes null as the image address.
		imageLoader.disPlay(viewHolder.comment_pic_iv, pic.get("pic"));
		
		return convertView;
	}
	
	private class ViewHolder{
		@ViewInject(R.id.comment_pic_iv)
		public ImageView comment_pic_iv;
	}

}
