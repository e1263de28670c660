package com.app.booster.ui.wifi;

import android.os.Parcel;
import android.os.Parcelable;

/** What a Wi-Fi result page needs: its look ({@link Style}) and what it reports about itself ({@link MetaDataProvider}). */
public final class ResultPage {

    private ResultPage() {
    }

    /** The scans that end on a result page. */
    public enum Type {
        SECURITY("security"),
        SPEED("speed");

        private final String key;

        Type(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /** Which scan the page shows and where that scan was started from. */
    public static class MetaDataProvider implements Parcelable {
        public Type type;
        public String source;

        public MetaDataProvider(Type type, String source) {
            this.type = type;
            this.source = source;
        }

        MetaDataProvider(Parcel in) {
            type = Type.valueOf(in.readString());
            source = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type.name());
            dest.writeString(source);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MetaDataProvider> CREATOR = new Creator<MetaDataProvider>() {
            @Override
            public MetaDataProvider createFromParcel(Parcel in) {
                return new MetaDataProvider(in);
            }

            @Override
            public MetaDataProvider[] newArray(int size) {
                return new MetaDataProvider[size];
            }
        };
    }

    /** The page's look; the pages in the app all take the default one. */
    public static class Style implements Parcelable {
        public Style() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Style> CREATOR = new Creator<Style>() {
            @Override
            public Style createFromParcel(Parcel in) {
                return new Style();
            }

            @Override
            public Style[] newArray(int size) {
                return new Style[size];
            }
        };
    }
}
