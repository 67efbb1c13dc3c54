/*
 * Holds one video entry as strings: a title, a URL, a hash and four image strings under separate
 * names, each with its own getter and setter and no link between them.
 */
package com.raltavo.secondscreen.data;

public class VideoHighlights {

    private String mTitle;
    private String mUrl;
    private String mHash;
    /**
     * The four image fields are independent; setting one does not fill the others, so code
     * choosing among them must handle any of them being null.
     */
    private String mImgDefault;
    private String mImgMqDefault;
    private String mImgHqDefault;
    private String mImgSdDefault;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Returned as stored; this class does not derive it from mUrl or any other field.
     */
    public String getHash() {
        return mHash;
    }

    public void setHash(String mHash) {
        this.mHash = mHash;
    }

    public String getImgDefault() {
        return mImgDefault;
    }

    public void setImgDefault(String mImgDefault) {
        this.mImgDefault = mImgDefault;
    }

    public String getImgMqDefault() {
        return mImgMqDefault;
    }

    public void setImgMqDefault(String mImgMqDefault) {
        this.mImgMqDefault = mImgMqDefault;
    }

    public String getImgHqDefault() {
        return mImgHqDefault;
    }

    public void setImgHqDefault(String mImgHqDefault) {
        this.mImgHqDefault = mImgHqDefault;
    }

    public String getImgSdDefault() {
        return mImgSdDefault;
    }

    public void setImgSdDefault(String mImgSdDefault) {
        this.mImgSdDefault = mImgSdDefault;
    }
}
