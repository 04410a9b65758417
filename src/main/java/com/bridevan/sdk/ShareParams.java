/*
 * Mutable bean of a share request whose fields match the arguments of IxvizaSdk.share.
 */
package com.bridevan.sdk;

/**
 * What the game shares, and where (IxvizaSdk.LOGIN_TYPE_QQ or LOGIN_TYPE_WX).
 */
public class ShareParams {
	/**
	 * IxvizaSdk.share sends any value other than LOGIN_TYPE_QQ to the WX package.
	 */
	private int platform;
	private String url;
	private String title;
	/**
	 * May stay null, in which case share attaches no stream.
	 */
	private String imgUrl;

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
