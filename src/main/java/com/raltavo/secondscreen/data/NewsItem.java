/*
 * Plain holder for one news article: link, two photo references, date, title, description and full
 * content. All of them are strings set one by one through setters, with no checks or conversion.
 */
package com.raltavo.secondscreen.data;

/**
 * One news article of the news list; the date is kept as the server's text.
 */
public class NewsItem {
	private String mLink;
	private String mPhoto;
	private String mPhotoLarge;
	/**
	 * Kept as the server's text, not parsed, so any formatting or sorting by date has to parse it
	 * first.
	 */
	private String mDate;
	private String mTitle;
	private String mDescription;
	private String mContent;

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		mLink = link;
	}

	public String getPhoto() {
		return mPhoto;
	}

	public void setPhoto(String photo) {
		mPhoto = photo;
	}

	public String getPhotoLarge() {
		return mPhotoLarge;
	}

	public void setPhotoLarge(String photoLarge) {
		mPhotoLarge = photoLarge;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
