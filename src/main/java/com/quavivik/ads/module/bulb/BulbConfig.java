package com.quavivik.ads.module.bulb;

import android.graphics.Bitmap;

import com.quavivik.ads.AdsOpenOptions;

/**
 * 小蘑菇点击配置
 */
public class BulbConfig extends AdsOpenOptions {

	/**
	 * Read by SmallBulbView. clickCallback runs after handleAction and the click report.
	 */
	public boolean showRedPoint = true;//是否显示红点
	public boolean showBulb = true;//是否从广告加载蘑菇图标
	public Bitmap bulbBitmap;//蘑菇图标图
	public boolean animateBulb = false;//是否蘑菇触发抖动动画
	public Bitmap redPointBitmap;//红点图片
	public SmallBulbView.OnBulbClickListener clickCallback;
	/**
	 * Set by the app's home header (false there). SmallBulbView draws no separate logo, so it
	 * reads nothing from this.
	 */
	public boolean showLogo = true;
}
