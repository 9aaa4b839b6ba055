/*
 * Static helpers for list screens. One recolors the opaque shape of a bitmap in a single color.
 * One tests whether a map entry holds a usable value. One turns an order status code into a label
 * and shows or hides two action text views to match.
 */
package com.Alsavo.com.Tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class SeaManTools {

	public static Bitmap getAlphaBitmap(Bitmap mBitmap, int mColor) {
		Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// The canvas draws into a new ARGB_8888 bitmap of the source's size, which starts fully
		// transparent.
		Canvas mCanvas = new Canvas(mAlphaBitmap);
		Paint mPaint = new Paint();
		mPaint.setColor(mColor);
		// extractAlpha keeps only the alpha channel, so drawing it with this paint fills the
		// source's shape with mColor and keeps its transparency.
		Bitmap alphaBitmap = mBitmap.extractAlpha();
		mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);
		return mAlphaBitmap;
	}

	private static String SelectColor(int flag) {
		String color = "";
		if (flag == 0) {
			color = "#FF0000";
		} else if (flag == 1) {
			color = "#04d321";
		} else {
			color = "#FF5D93";
		}
		return color;
	}

	/**
	 * 判断json的键是否存在值
	 */
	public static boolean IsList(Map<String, String> map, String id) {
		// The key must be present, because an absent key makes map.get return null and the equals
		// call then throws; an empty string and the text "null" both count as no value.
		if (map.get(id).equals("") || map.get(id).equals("null")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据订单状态显示相应的状态
	 */
	public static String OrderType(String order_type, TextView cancel_tv,
			TextView start_tv, String pay_status) {
		// Both views are hidden first so each call starts from a known state. Codes 1 and 2 give
		// the same result. For "3" with pay_status "0", only start_tv appears, reading 去支付. An
		// unknown code returns an empty string with both views hidden.
		cancel_tv.setVisibility(View.GONE);
		start_tv.setVisibility(View.GONE);
		String type = "";
		if (order_type.equals("1")) {
			type = "待服务";
			cancel_tv.setVisibility(View.VISIBLE);
			cancel_tv.setText("取消");
			if(pay_status.equals("0")){
				start_tv.setVisibility(View.VISIBLE);
				start_tv.setText("去支付");
			}
		} else if (order_type.equals("2")) {
			type = "待服务";
			cancel_tv.setVisibility(View.VISIBLE);
			cancel_tv.setText("取消");
			if(pay_status.equals("0")){
				start_tv.setVisibility(View.VISIBLE);
				start_tv.setText("去支付");
			}
		} else if (order_type.equals("3")) {
			type = "服务中";
			if(pay_status.equals("0")){
				start_tv.setVisibility(View.VISIBLE);
				start_tv.setText("去支付");
			}

		} else if (order_type.equals("4")) { // 待评价
			type = "待评价";
			start_tv.setVisibility(View.VISIBLE);
			start_tv.setText("去评价");

		} else if (order_type.equals("5")) { // 已完成
			type = "已完成";
		} else if (order_type.equals("6")) { // 已取消
			type = "已取消";
		} else if (order_type.equals("7")) { // 已拒绝
			type = "已拒绝";
		}
		return type;
	}
}
