package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.exit_adds;

/**
 * Text of one exit prompt: title, message and the two button labels. Each field is null until its
 * setter is called.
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


}
