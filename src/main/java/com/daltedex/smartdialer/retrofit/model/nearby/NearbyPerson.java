/*
 * Carries one nearby person's fields between Android components through a Parcel. writeToParcel
 * writes the ten strings and then the two ints in a fixed order, and the private Parcel
 * constructor, reached only through CREATOR, reads them back in that same order. The public
 * no-argument constructor leaves every field null or 0 for other code to fill.
 */
package com.daltedex.smartdialer.retrofit.model.nearby;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person near the user: who, how far, what they share with the user, and their praise (canBePraise
 * 1 while the user may still praise them).
 */
public class NearbyPerson implements Parcelable {
    public String userId;
    public String nickName;
    public String avatar;
    /** The nearby_male_text or nearby_female_text string. */
    public String gender;
    public String ageGroup;
    public String distance;
    public String lastOnlineTime;
    public String sameOccupation;
    public String sameTag;
    public String subText;
    public int praiseCount;
    public int canBePraise;

    public NearbyPerson() {
    }

    /**
     * Reads exactly the order writeToParcel writes; adding, removing or moving a field in one
     * method without the other shifts every later value into the wrong field.
     */
    private NearbyPerson(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        gender = in.readString();
        ageGroup = in.readString();
        distance = in.readString();
        lastOnlineTime = in.readString();
        sameOccupation = in.readString();
        sameTag = in.readString();
        subText = in.readString();
        praiseCount = in.readInt();
        canBePraise = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);
        out.writeString(nickName);
        out.writeString(avatar);
        out.writeString(gender);
        out.writeString(ageGroup);
        out.writeString(distance);
        out.writeString(lastOnlineTime);
        out.writeString(sameOccupation);
        out.writeString(sameTag);
        out.writeString(subText);
        out.writeInt(praiseCount);
        out.writeInt(canBePraise);
    }

    /**
     * 0 means no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel when the object
     * travels in a Bundle or Intent.
     */
    public static final Creator<NearbyPerson> CREATOR = new Creator<NearbyPerson>() {
        @Override
        public NearbyPerson createFromParcel(Parcel in) {
            return new NearbyPerson(in);
        }

        @Override
        public NearbyPerson[] newArray(int size) {
            return new NearbyPerson[size];
        }
    };
}
