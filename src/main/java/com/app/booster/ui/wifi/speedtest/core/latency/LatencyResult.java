/*
 * Holds one latency measurement (round-trip value, server address and label) and implements
 * Parcelable so it can travel inside intents and bundles. writeToParcel and the Parcel constructor
 * must keep the same field order: latency, then address, then label.
 */
package com.app.booster.ui.wifi.speedtest.core.latency;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringLookup;

public class LatencyResult implements Parcelable {
	private String address;
	private String label;
	private int latency;

	public LatencyResult() {

	}

	public int getLatency() {
		return latency;
	}

	public String getLabel() {
		return label;
	}

	public String getAddress() {
		return address;
	}

	public void setLatency(int latency) {
		this.latency = latency;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// Joins label text from StringLookup with the three fields and puts a quote after the
		// address and after the label.
		return StringLookup.get("") + latency + StringLookup.get("") + address + '\'' + StringLookup.get("") + label + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.latency);
		dest.writeString(this.address);
		dest.writeString(this.label);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; changing one order without
	 * the other would shift every value.
	 */
	public LatencyResult(Parcel in) {
		this.latency = in.readInt();
		this.address = in.readString();
		this.label = in.readString();
	}

	public static final Parcelable.Creator<LatencyResult> CREATOR = new Parcelable.Creator<LatencyResult>() {
		@Override
		public LatencyResult createFromParcel(Parcel source) {
			return new LatencyResult(source);
		}

		@Override
		public LatencyResult[] newArray(int size) {
			return new LatencyResult[size];
		}
	};
}
