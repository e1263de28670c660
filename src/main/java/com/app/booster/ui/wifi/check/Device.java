/*
 * Holds one device's details as public strings so it can travel in an intent or bundle as a
 * Parcelable. writeToParcel and the parcel constructor handle the ten fields in the same order,
 * which lets CREATOR rebuild an equal object. Adding, removing or reordering a field must change
 * both alike. Any field may be null, since writeString and readString carry null through.
 */
package com.app.booster.ui.wifi.check;

import android.os.Parcel;
import android.os.Parcelable;

/** A device found on the Wi-Fi: its addresses and what its names and vendor tell of it. */
public class Device implements Parcelable {
    public String id;
    public String ip;
    public String mac;
    public String name;
    public String hostName;
    public String localName;
    public String domain;
    public String group;
    public String osName;
    public String vendor;

    public Device() {
    }

    protected Device(Parcel in) {
        id = in.readString();
        ip = in.readString();
        mac = in.readString();
        name = in.readString();
        hostName = in.readString();
        localName = in.readString();
        domain = in.readString();
        group = in.readString();
        osName = in.readString();
        vendor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(hostName);
        dest.writeString(localName);
        dest.writeString(domain);
        dest.writeString(group);
        dest.writeString(osName);
        dest.writeString(vendor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this static field by name to rebuild a Device from a parcel.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
