/*
 * Represents one user badge parsed from the site as a link and an integer type code.
 * setType(String) maps a badge label, ignoring case, to a code, and getIconResId maps that code to
 * a drawable resource, so a label becomes an icon in these two steps. Labels and codes are kept as
 * paired constants. A new badge needs a code, a label, a branch in setType(String) and a case in
 * getIconResId.
 */
package com.solrovik.blognone.parser.domain;

import com.solrovik.blognone.R;

public class UserBadge {
	/**
	 * Codes run from 1 to 9 and from 16 to 24 in decimal. 0x0010 follows 0x0009, so 10 to 15 are
	 * unused, and no code is 0, so 0 means unset.
	 */
	public static final int CONTRIBUTOR = 0x0001;
	public static final int ANDROID 	= 0x0002;
	public static final int UBUNTU 		= 0x0003;
	public static final int WINDOWS 	= 0x0004;
	public static final int BLOG 		= 0x0005;
	public static final int FOUNDER 	= 0x0006;
	public static final int JUSCI 		= 0x0007;
	public static final int MECONOMICS 	= 0x0008;
	public static final int WRITER 		= 0x0009;
	
	public static final int FACEBLOG	= 0x0010;	// 16
	public static final int REDHAT		= 0x0011;	// 17
	public static final int IPHONE		= 0x0012;	// 18
	public static final int WINDOWSPHONE= 0x0013;	// 19
	public static final int SYMBIAN		= 0x0014;	// 20
	public static final int SUSE		= 0x0015;	// 21
	public static final int INLOVE		= 0x0016;	// 22
	public static final int BLACKBERRY	= 0x0017;	// 23
	public static final int TRAINEE		= 0x0018;	// 24: 0x18
	
	/**
	 * Labels compared against the parsed badge text; each label pairs with the code that has the
	 * same suffix.
	 */
	public static final String STR_ANDROID = "Android";
	public static final String STR_BLOG = "Blog";
	public static final String STR_CONTRIBUTOR = "Contributor";
	public static final String STR_FOUNDER = "Founder";
	public static final String STR_JUSCI = "Jusci's Writer";
	public static final String STR_UBUNTU = "Ubuntu";
	public static final String STR_WINDOWS = "Windows";
	public static final String STR_BLACKBERRY = "Blackberry";
	public static final String STR_INLOVE = "In Love";
	public static final String STR_MECONOMICS = "MEconomics";
	public static final String STR_WRITER = "Writer";
	public static final String STR_TRAINEE = "Trainee";
	
	public static final String STR_FACEBLOG = "Faceblog Official";
	public static final String STR_REDHAT = "Red Hat";
	public static final String STR_IPHONE = "iPhone";
	public static final String STR_WINDOWSPHONE = "Windows Phone";
	public static final String STR_SYMBIAN = "Symbian";
	public static final String STR_SUSE = "SUSE";
	
	private String href;
	/**
	 * Holds one of the codes above, or 0 until a setter assigns one.
	 */
	private int type;
	
	/**
	 * @return the href
	 */
	public String getHref() {
		return href;
	}
	/**
	 * @param href the href to set
	 */
	public void setHref(String href) {
		this.href = href;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		// Accepts any int without a check; a value that is not a listed code gets no icon from
		// getIconResId.
		this.type = type;
	}
	
	/**
	 * Tests the labels in order and stops at the first match that ignores case; for example, "red
	 * hat" sets REDHAT (17). A null or unknown label matches nothing and leaves the earlier type
	 * in place.
	 */
	public void setType(String type) {
		if(STR_ANDROID.equalsIgnoreCase(type)) {
			this.type = ANDROID;
		} else if(STR_BLOG.equalsIgnoreCase(type)) {
			this.type = BLOG;
		} else if(STR_CONTRIBUTOR.equalsIgnoreCase(type)) {
			this.type = CONTRIBUTOR;
		} else if(STR_FOUNDER.equalsIgnoreCase(type)) {
			this.type = FOUNDER;
		} else if(STR_JUSCI.equalsIgnoreCase(type)) {
			this.type = JUSCI;
		} else if(STR_UBUNTU.equalsIgnoreCase(type)) {
			this.type = UBUNTU;
		} else if(STR_WINDOWS.equalsIgnoreCase(type)) {
			this.type = WINDOWS;
		} else if(STR_MECONOMICS.equalsIgnoreCase(type)) {
			this.type = MECONOMICS;
		} else if(STR_WRITER.equalsIgnoreCase(type)) {
			this.type = WRITER;
		} else if(STR_FACEBLOG.equalsIgnoreCase(type)) {
			this.type = FACEBLOG;
		} else if(STR_REDHAT.equalsIgnoreCase(type)) {
			this.type = REDHAT;
		} else if(STR_IPHONE.equalsIgnoreCase(type)) {
			this.type = IPHONE;
		} else if(STR_WINDOWSPHONE.equalsIgnoreCase(type)) {
			this.type = WINDOWSPHONE;
		} else if(STR_SYMBIAN.equalsIgnoreCase(type)) {
			this.type = SYMBIAN;
		} else if(STR_SUSE.equalsIgnoreCase(type)) {
			this.type = SUSE;
		} else if(STR_INLOVE.equalsIgnoreCase(type)) {
			this.type = INLOVE;
		} else if(STR_BLACKBERRY.equalsIgnoreCase(type)) {
			this.type = BLACKBERRY;
		} else if(STR_INLOVE.equalsIgnoreCase(type)) {
			this.type = INLOVE;
		} else if(STR_TRAINEE.equalsIgnoreCase(type)) {
			this.type = TRAINEE;
		}
	}
	
	/**
	 * Starts at 0 and overwrites it only when the code has a case below. 0 is never a valid
	 * Android resource id, so callers can treat it as meaning no icon.
	 */
	public int getIconResId() {
		int resId = 0;
		
		switch ( this.type ) {
			case ANDROID:
				resId = R.drawable.icon_android; break;
				
			case BLOG:
				resId = R.drawable.icon_blog; break;
				
			case CONTRIBUTOR:
				resId = R.drawable.icon_contributer; break;
				
			case FOUNDER:
				resId = R.drawable.icon_founder; break;
				
			case JUSCI:
				resId = R.drawable.icon_jusci; break;
				
			case UBUNTU:
				resId = R.drawable.icon_ubuntu; break;
				
			case WINDOWS:
				resId = R.drawable.icon_windows; break;
				
			case MECONOMICS:
				resId = R.drawable.icon_mecon; break;
				
			case WRITER:
				resId = R.drawable.icon_writer; break;
				
			case FACEBLOG:
				resId = R.drawable.icon_faceblog; break;
				
			case REDHAT:
				resId = R.drawable.icon_redhat; break;
				
			case IPHONE:
				resId = R.drawable.icon_iphone; break;
				
			case WINDOWSPHONE:
				resId = R.drawable.icon_winphone; break;
				
			case SYMBIAN:
				resId = R.drawable.icon_symbian; break;
				
			case SUSE:
				resId = R.drawable.icon_suse; break;
				
			case INLOVE:
				resId = R.drawable.icon_inlove; break;
				
			case BLACKBERRY:
				resId = R.drawable.icon_blackberry; break;
				
			case TRAINEE:
				resId = R.drawable.icon_trainee; break;
				
			// Any other code, including an unset 0, ends here with resId still 0.
			default:
				break;
		}
		return resId;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("Href: " + this.href + "\n");
		sb.append("Type: " + this.type + "\n");
		
		return sb.toString();
	}
}
