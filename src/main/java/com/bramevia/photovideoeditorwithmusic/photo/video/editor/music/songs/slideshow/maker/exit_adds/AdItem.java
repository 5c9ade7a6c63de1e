package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds;

/**
 * Text of one exit prompt (title, message and the two button labels), or one promoted app from the
 * promo config (number, name, icon link and store link). Each field is null until its setter is
 * called.
 */
public class AdItem {

    String title;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getYesText() {
        return yesText;
    }

    public String getNoText() {
        return noText;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    String message;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    String yesText, noText;

    String appNumber, appName, appIconLink, appPlayStoreLink;

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconLink() {
        return appIconLink;
    }

    public void setAppIconLink(String appIconLink) {
        this.appIconLink = appIconLink;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

}
