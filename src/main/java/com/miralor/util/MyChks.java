/*
 * Holds one entry's text fields and its two image paths behind plain getters and setters. The
 * constructor starts both paths as empty strings and takes imgAvailable from the caller, so an
 * entry can report an image before any path is set.
 */
package com.miralor.util;

public class MyChks 
{
	private String brandName;
	private String headline;
	private String type;
	private String typeText;
	private String availToReq;
	private String offerId;
	private String fullImgPath;
	private String smallImgPath;	
	/**
	 * This flag is not tied to the paths. The single-path setters leave it unchanged, and
	 * setImgAvailable can clear it while paths remain set.
	 */
	private boolean imgAvailable;
	
	public MyChks(String brandName, String headline, String type, String typeText, String availToReq, String offerId, boolean imgAvailable)
	{
		this.brandName = brandName;
		this.headline = headline;
		this.type = type;
		this.typeText = typeText;
		this.availToReq = availToReq;
		this.offerId = offerId;
		this.fullImgPath = "";
		this.smallImgPath = "";
		this.imgAvailable = imgAvailable;
	}
	
	/**
	 * Unlike setFullImgPath and setSmallImgPath, this also sets imgAvailable to true, even when
	 * either path passed in is empty.
	 */
	public void setImagePath(String fullPath, String smallPath)
	{
		fullImgPath = fullPath;
		smallImgPath = smallPath;
		imgAvailable = true;
	}
	
	public String getBrandName() {
		return brandName;
	}
	
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	public String getHeadline() {
		return headline;
	}
	
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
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
	
	public String getOfferId() {
		return offerId;
	}
	
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	
	public String getFullImgPath() {
		return fullImgPath;
	}
	
	public void setFullImgPath(String fullImgPath) {
		this.fullImgPath = fullImgPath;
	}
	
	public String getSmallImgPath() {
		return smallImgPath;
	}
	
	public void setSmallImgPath(String smallImgPath) {
		this.smallImgPath = smallImgPath;
	}
	
	public boolean isImgAvailable() {
		return imgAvailable;
	}
	
	public void setImgAvailable(boolean imgAvailable) {
		this.imgAvailable = imgAvailable;
	}
}
