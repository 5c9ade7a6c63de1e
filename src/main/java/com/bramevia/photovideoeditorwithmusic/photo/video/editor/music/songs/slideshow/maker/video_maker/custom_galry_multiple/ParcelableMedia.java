/*
 * Carries a media item's id, name and path between Android components in a Parcel; CREATOR
 * rebuilds instances through the private Parcel constructor.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.custom_galry_multiple;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
public class ParcelableMedia implements Parcelable {

	/**
	 * Android looks up this public static CREATOR field to unparcel the class.
	 */
	public static final Creator<ParcelableMedia> CREATOR = new ParcelCreator();
	public long id;

	public String name;

	public String path;

	public boolean selected;

	public ParcelableMedia() {

	}

	public ParcelableMedia(long id, String name, String path, boolean selected) {
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.selected = selected;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Reads in the order writeToParcel writes (long, then two strings); selected is not in the
	 * parcel, so it stays false.
	 */
	private ParcelableMedia(Parcel parcel) {
		this.id = parcel.readLong();
		this.name = parcel.readString();
		this.path = parcel.readString();
	}

	@Override
	public int describeContents() {
		// 0, as the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(path);
	}

	static class ParcelCreator implements Parcelable.Creator<ParcelableMedia> {
		@Override
		public ParcelableMedia createFromParcel(Parcel source) {
			return new ParcelableMedia(source);
		}

		@Override
		public ParcelableMedia[] newArray(int size) {
			return new ParcelableMedia[size];
		}
	}

}
