/*
 * Holds the app's on/off preferences for display, ads and notifications as plain booleans with
 * getters and setters. Nothing in this class reads or writes the string constants. Any code that
 * persists these flags has to pair each key with its field itself.
 */
package com.solrovik.blognone.parser.domain;

public class Setting {

	/**
	 * A single name, separate from the per-flag keys below.
	 */
	public static final String SETTING = "blognone.setting";
	
	public static final String FEATURED_IMAGE_ENABLE = "featured_image_enable";
	public static final String ADS_ENABLE = "ads_enable";
	public static final String ANIMATION_ENABLE = "animation_enable";
	public static final String PUSH_NOTIFICATION_ENABLE = "push_notification_enable";
	
	
	/**
	 * Declared apart from the other keys but of the same kind; this class never uses it.
	 */
	public static final String FULL_SCREEN_ENABLE = "full_screen_enable";
	/**
	 * Defaults for a new instance: featured images, ads and animation are on; push notifications
	 * and full screen are off.
	 */
	private boolean mFeaturedImageEnable 	= true;
	private boolean mAdsEnable 				= true;
	private boolean mAnimationEnable 		= true;
	private boolean mPushNotificationEnable = false;
	private boolean mFullScreenEnable 		= false;
	
	/**
	 * @return the fullScreenEnable
	 */
	public boolean isFullScreenEnable() {
		return mFullScreenEnable;
	}
	/**
	 * @param fullScreenEnable the fullScreenEnable to set
	 */
	public void setFullScreenEnable(boolean fullScreenEnable) {
		this.mFullScreenEnable = fullScreenEnable;
	}
	
	public boolean isFeaturedImageEnable() {
		return mFeaturedImageEnable;
	}
	public void setFeaturedImageEnable(boolean featuredImageEnable) {
		this.mFeaturedImageEnable = featuredImageEnable;
	}
	public boolean isAdsEnable() {
		return mAdsEnable;
	}
	public void setAdsEnable(boolean adsEnable) {
		this.mAdsEnable = adsEnable;
	}
	
	public boolean isAnimationEnable() {
		return mAnimationEnable;
	}
	public void setAnimationEnable(boolean animationEnable) {
		this.mAnimationEnable = animationEnable;
	}
	public boolean isPushNotificationEnable() {
		return mPushNotificationEnable;
	}
	public void setPushNotificationEnable(boolean pushNotificationEnable) {
		this.mPushNotificationEnable = pushNotificationEnable;
	}
}
