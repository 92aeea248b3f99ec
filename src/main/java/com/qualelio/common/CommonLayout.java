/*
 * Scales sizes from a 960-px-wide design to the real screen width. The constructor stores the
 * width in the static dWidth, which every helper uses, static or not. An instance must therefore
 * exist before the static setFontSize is called. The helpers build layout params, margins, padding
 * and text sizes from the scaled values.
 */
package com.qualelio.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*****************************
* 功能:
* 按960宽的设计稿把尺寸缩放到屏幕宽度
* 宽高 -1：match_parent  -2：wrap_content；规则、verb、锚点为负数时不设置
******************************/
public class CommonLayout {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int dWidth;

	public CommonLayout(Context context){
		// Overwrites the shared width each time. Before the first construction it is 0, which
		// scales everything to 0.
		dWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 设置RelativeLayout中view的大小、边距和位置规则
	 */
	public void commonLayout(View view, float w, float h, float left, float top, float right, float bottom, int rule1, int rule2, int verb, int anchorId){
		// With dWidth 1080, w 787 becomes (int)(787 × 1080 / 960) = 885 px. -1 and -2 pass through
		// unchanged as match_parent and wrap_content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size(w), size(h));
		params.setMargins(scale(left), scale(top), scale(right), scale(bottom));
		// Negative rules are skipped. A verb is added only together with a non-negative anchor id.
		if(rule1 >= 0){
			params.addRule(rule1);
		}
		if(rule2 >= 0){
			params.addRule(rule2);
		}
		if(verb >= 0 && anchorId >= 0){
			params.addRule(verb, anchorId);
		}
		view.setLayoutParams(params);
	}

	/**
	 * 同commonLayout，图片在缩放后的区域内保持比例
	 */
	public void commonImageLayout(ImageView view, float w, float h, float left, float top, float right, float bottom, int rule1, int rule2, int verb, int anchorId){
		view.setAdjustViewBounds(true);
		commonLayout(view, w, h, left, top, right, bottom, rule1, rule2, verb, anchorId);
	}

	public void paddingLayout(View view, float left, float top, float right, float bottom){
		view.setPadding(scale(left), scale(top), scale(right), scale(bottom));
	}

	/**
	 * 设置LinearLayout中view的大小和上下边距
	 */
	public void linearLayout(View view, float w, float h, float top, float bottom){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(w), size(h));
		params.setMargins(0, scale(top), 0, scale(bottom));
		view.setLayoutParams(params);
	}

	public void setFontSize(TextView textView, int size){
		// Sizes are in pixel units: 32 on a 720-px screen gives 24 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * dWidth / 960.0F);
	}

	/**
	 * 设置字号，并在文字宽度超过viewWidth的percent%时缩小字号直到放得下
	 */
	public static void setFontSize(TextView textView, int size, int percent, float viewWidth){
		float px = size * dWidth / 960.0F;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		// Shrinks one pixel at a time until the text fits within percent of viewWidth or the size
		// reaches 1. With viewWidth 400 and percent 90, the limit is 360 px.
		while(px > 1 && textView.getPaint().measureText(textView.getText().toString()) > viewWidth * percent / 100.0F){
			px--;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}

	private static int size(float value){
		// MATCH_PARENT and WRAP_CONTENT are sentinel values, so they are returned unscaled.
		if(value == RelativeLayout.LayoutParams.MATCH_PARENT || value == RelativeLayout.LayoutParams.WRAP_CONTENT){
			return (int) value;
		}
		return scale(value);
	}

	private static int scale(float value){
		// Truncates toward zero, so small design values can scale to 0 on narrow screens.
		return (int) (value * dWidth / 960.0F);
	}
}
