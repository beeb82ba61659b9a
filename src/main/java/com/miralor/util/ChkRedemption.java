/*
 * Holds one redemption offer. Headline, type text, request availability and the coupon flag belong
 * to each instance. brandId, brandName, type, imgPath and imgAvailable are static, so every
 * instance reads and writes the same values.
 */
package com.miralor.util;

public class ChkRedemption {
	public String headline;
	public static String type;
	public String typeText;
	public String availToReq;
	public static String imgPath;// path to brand/offer image file
	public static boolean imgAvailable;
	public static String brandId;
	public static String brandName;
	public boolean couponCode;
	
	/**
	 * Each call overwrites the shared static fields, so the object built last sets brand, type and
	 * image state for all instances. The image path is reset to a placeholder and the image is
	 * marked unavailable.
	 */
	public ChkRedemption(String brandId, String brandName, String headline, String offertype, String typeText, String availToReq, boolean couponCode) {
		ChkRedemption.brandId = brandId;
		ChkRedemption.brandName = brandName;
		this.headline = headline;
		type = offertype;
		this.typeText = typeText;
		this.availToReq = availToReq;
		this.couponCode = couponCode;
		imgPath = "default_path";
		ChkRedemption.imgAvailable = false;
	}
	
	public static boolean isImgAvailable() {
		return imgAvailable;
	}
	public static void setImageAvailable(boolean img) {
		imgAvailable = img;
	}
	public static String getBrandId() {
		return brandId;
	}

	public static void setBrandId(String brandId) {
		ChkRedemption.brandId = brandId;
	}

	public static String getImagePath() {
		return imgPath;
	}

	/**
	 * Setting a path also marks the image available; setImageAvailable can change that flag on its
	 * own.
	 */
	public static void setImagePath(String fullImgPath) {
		ChkRedemption.imgPath = fullImgPath;
		imgAvailable = true;
	}

	public static String getBrandName() {
		return brandName;
	}

	public static void setBrandName(String brandname) {
		ChkRedemption.brandName = brandname;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public static String getType() {
		return type;
	}

	public static void setType(String offertype) {
		ChkRedemption.type = offertype;
	}

	public String getTypeText() {
		return typeText;
	}

	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}

	public String getAvailToReq() {
		return availToReq;
	}

	public void setAvailToReq(String availToReq) {
		this.availToReq = availToReq;
	}

	public boolean isCouponCode() {
		return couponCode;
	}

	public void setCouponCode(boolean couponCode) {
		this.couponCode = couponCode;
	}
	
	
}
