/*
 * Describes one large file, with a mutable selection flag. The Parcelable half writes and reads
 * the four fields in one fixed order, so a bean survives being passed through a Parcel between
 * screens.
 */
package com.melnetec.superclean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A large file found by the deep clean scan, passed between screens as a Parcelable.
 */
public class BigFileBean implements Parcelable {
    /**
     * Values for the type field: archive, video or music.
     */
    public static final int TYPE_ZIP = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_MUSIC = 2;

    private final String filePath;
    private final long fileSize;
    private final int type;
    private boolean selected;

    public BigFileBean(String filePath, long fileSize, int type) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.type = type;
    }

    protected BigFileBean(Parcel in) {
        filePath = in.readString();
        fileSize = in.readLong();
        type = in.readInt();
        // Fields are read in exactly the order writeToParcel writes them. Adding a field means
        // changing both methods in step, or every later value is misread.
        selected = in.readByte() != 0;
    }

    public static final Creator<BigFileBean> CREATOR = new Creator<BigFileBean>() {
        @Override
        public BigFileBean createFromParcel(Parcel in) {
            return new BigFileBean(in);
        }

        @Override
        public BigFileBean[] newArray(int size) {
            return new BigFileBean[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeInt(type);
        // The flag travels as one byte, 1 or 0, which the Parcel constructor turns back into a
        // boolean with != 0.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
