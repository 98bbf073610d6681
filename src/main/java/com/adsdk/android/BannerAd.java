package com.adsdk.android;

import java.io.Serializable;

/**
 * A banner or interstitial ad as the ad server describes it; it travels as an intent extra.
 */
public class BannerAd implements Serializable {
	
	/** The serial version uid. */
	private static final long serialVersionUID = 1L;
	
	/** The ad channel. */
	private String adchannel;
	
	/** The ad type. */
	private String adtype;
	
	/** The creative id. */
	private String creativeId;
	
	/** The banner page url. */
	private String bannerurl;
	
	/** The banner image url. */
	private String bannerimageurl;
	
	/** The banner image width. */
	private int bannerWidth;
	
	/** The banner image height. */
	private int bannerHeight;
	
	/** The url the ad opens. */
	private String url;
	
	/** The phone number the ad calls or texts. */
	private String phonenumber;
	
	/** The sms body. */
	private String smsbody;
	
	/** Whether the call or sms goes out directly ("1"). */
	private String direct;
	
	/** The seconds the ad stays shown. */
	private long expirytime;
	
	/** The milliseconds until the next ad is fetched. */
	private long nextmessagecheck;
	
	/**
	 * Gets the ad channel.
	 *
	 * @return the ad channel
	 */
	public String getAdchannel() {
		return adchannel;
	}
	
	/**
	 * Sets the ad channel.
	 *
	 * @param adchannel the ad channel
	 */
	public void setAdchannel(String adchannel) {
		this.adchannel = adchannel;
	}
	
	/**
	 * Gets the ad type.
	 *
	 * @return the ad type
	 */
	public String getAdtype() {
		return adtype;
	}
	
	/**
	 * Sets the ad type.
	 *
	 * @param adtype the ad type
	 */
	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}
	
	/**
	 * Gets the creative id.
	 *
	 * @return the creative id
	 */
	public String getCreativeId() {
		return creativeId;
	}
	
	/**
	 * Sets the creative id.
	 *
	 * @param creativeId the creative id
	 */
	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}
	
	/**
	 * Gets the banner page url.
	 *
	 * @return the banner page url
	 */
	public String getBannerurl() {
		return bannerurl;
	}
	
	/**
	 * Sets the banner page url.
	 *
	 * @param bannerurl the banner page url
	 */
	public void setBannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}
	
	/**
	 * Gets the banner image url.
	 *
	 * @return the banner image url
	 */
	public String getBannerimageurl() {
		return bannerimageurl;
	}
	
	/**
	 * Sets the banner image url.
	 *
	 * @param bannerimageurl the banner image url
	 */
	public void setBannerimageurl(String bannerimageurl) {
		this.bannerimageurl = bannerimageurl;
	}
	
	/**
	 * Gets the banner image width.
	 *
	 * @return the banner image width
	 */
	public int getBannerWidth() {
		return bannerWidth;
	}
	
	/**
	 * Sets the banner image width.
	 *
	 * @param bannerWidth the banner image width
	 */
	public void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}
	
	/**
	 * Gets the banner image height.
	 *
	 * @return the banner image height
	 */
	public int getBannerHeight() {
		return bannerHeight;
	}
	
	/**
	 * Sets the banner image height.
	 *
	 * @param bannerHeight the banner image height
	 */
	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}
	
	/**
	 * Gets the url the ad opens.
	 *
	 * @return the url the ad opens
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Sets the url the ad opens.
	 *
	 * @param url the url the ad opens
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Gets the phone number the ad calls or texts.
	 *
	 * @return the phone number the ad calls or texts
	 */
	public String getPhonenumber() {
		return phonenumber;
	}
	
	/**
	 * Sets the phone number the ad calls or texts.
	 *
	 * @param phonenumber the phone number the ad calls or texts
	 */
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	
	/**
	 * Gets the sms body.
	 *
	 * @return the sms body
	 */
	public String getSmsbody() {
		return smsbody;
	}
	
	/**
	 * Sets the sms body.
	 *
	 * @param smsbody the sms body
	 */
	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}
	
	/**
	 * Gets whether the call or sms goes out directly ("1").
	 *
	 * @return whether the call or sms goes out directly ("1")
	 */
	public String getDirect() {
		return direct;
	}
	
	/**
	 * Sets whether the call or sms goes out directly ("1").
	 *
	 * @param direct whether the call or sms goes out directly ("1")
	 */
	public void setDirect(String direct) {
		this.direct = direct;
	}
	
	/**
	 * Gets the seconds the ad stays shown.
	 *
	 * @return the seconds the ad stays shown
	 */
	public long getExpirytime() {
		return expirytime;
	}
	
	/**
	 * Sets the seconds the ad stays shown.
	 *
	 * @param expirytime the seconds the ad stays shown
	 */
	public void setExpirytime(long expirytime) {
		this.expirytime = expirytime;
	}
	
	/**
	 * Gets the milliseconds until the next ad is fetched.
	 *
	 * @return the milliseconds until the next ad is fetched
	 */
	public long getNextmessagecheck() {
		return nextmessagecheck;
	}
	
	/**
	 * Sets the milliseconds until the next ad is fetched.
	 *
	 * @param nextmessagecheck the milliseconds until the next ad is fetched
	 */
	public void setNextmessagecheck(long nextmessagecheck) {
		this.nextmessagecheck = nextmessagecheck;
	}
}
