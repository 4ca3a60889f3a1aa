/*
 * Parcelable answer of two strings; Android rebuilds it from a Parcel through CREATOR, which calls
 * the protected Parcel constructor.
 */
package com.allalix.yxrequest.raise.entity.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer to a practice question: its type ("choice", "image", ...) and value (the chosen
 * options or the image url).
 */
public class Answer implements Parcelable {
    private String type;
    private String value;

    public Answer() {
    }

    /**
     * Reads type then value, the same order writeToParcel writes them; changing the order on only
     * one side swaps the two fields.
     */
    protected Answer(Parcel in) {
        type = in.readString();
        value = in.readString();
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new Answer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors in the parcel.
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
