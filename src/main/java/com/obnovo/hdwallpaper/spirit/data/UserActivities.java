/*
 * Wraps the list of activities found under the JSON "data" key, each built by UserActivityType's
 * type dispatch. The whole list is carried through a Parcel as one value.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class UserActivities implements Parcelable {

    //  Properties  //

    List<UserActivityType> userActivitiesList;


    //  Constructors  //

    public UserActivities() { }

    // Parcel object constructor.
    private UserActivities(Parcel source) {
        // readValue rebuilds the list written by writeValue, loading element classes through
        // UserActivityType's class loader; a null list comes back as null. The cast is unchecked,
        // so the element types depend on what was written.
        userActivitiesList = (List<UserActivityType>) source.readValue(
                UserActivityType.class.getClassLoader());
    }


    //  Getters  //

    @JsonProperty("data")
    public List<UserActivityType> getUserActivitiesList() {
        return userActivitiesList;
    }


    //  Setters  //

    @JsonProperty("data")
    public void setUserActivitiesList(List<UserActivityType> userActivitiesList) {
        this.userActivitiesList = userActivitiesList;
    }


    //  Parcelable Methods  //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a List one element at a time, so each activity must be a type that
        // Parcel can write, such as a Parcelable.
        dest.writeValue(userActivitiesList);
    }

    public static final Creator<UserActivities> CREATOR = new Creator<UserActivities>() {
        @Override
        public UserActivities createFromParcel(Parcel source) {
            return new UserActivities(source);
        }

        @Override
        public UserActivities[] newArray(int size) {
            return new UserActivities[size];
        }
    };
}
