/*
 * A posted moment's text and photo paths, made Parcelable so it can be passed between components
 * in a Bundle or Intent. writeToParcel and the Parcel constructor must use the same order
 * (content, then photos), or reading it back mixes up the fields.
 */
package com.vallaria.tok.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/// 一条发布的动态: 文字和图片路径
public class Moment implements Parcelable {
    public String content;
    public ArrayList<String> photos;

    public Moment(String content, ArrayList<String> photos) {
        this.content = content;
        this.photos = photos;
    }

    protected Moment(Parcel in) {
        content = in.readString();
        photos = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeStringList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel in) {
            return new Moment(in);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
