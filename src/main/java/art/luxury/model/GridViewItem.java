/*
 * Holds one grid entry: a name, a count, a premium flag, an image id, a kind and a state, which is
 * 0 unless setState changes it. loadThumbnail decodes the entry's image through BitmapRecycler
 * using the stored activity. The item can be written to and rebuilt from a Parcel, but the
 * activity and imagePath fields are not carried across, so a rebuilt item has both set to null.
 */
package art.luxury.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.BitmapRecycler;

public class GridViewItem implements Parcelable {
    public String name;
    public int count;
    public boolean premium;
    public String imagePath;
    public Activity activity;
    public long imageId;
    public int kind;
    public int state = 0;

    public GridViewItem(Activity activity, String name, int count, boolean premium, long imageId, int kind) {
        this.name = name;
        this.premium = premium;
        this.count = count;
        this.activity = activity;
        this.imageId = imageId;
        this.kind = kind;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public Bitmap loadThumbnail() {
        // The image is decoded at a size of 200 from the id and kind, with the stored activity as
        // context.
        return BitmapRecycler.decodeThumbnail(this.activity, this.imageId, this.kind, 200, false);
    }

    public long getImageId() {
        return this.imageId;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read back in GridViewItem(Parcel)
        dest.writeInt(this.count);
        dest.writeString(this.name);
        dest.writeLong(this.imageId);
        // The boolean is sent as a byte: 1 for true and 0 for false. It reads back as true for any
        // nonzero value.
        dest.writeByte((byte) (this.premium ? 1 : 0));
        dest.writeInt(this.kind);
        dest.writeInt(this.state);
    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them, or every later value is
     * read from the wrong place.
     */
    public GridViewItem(Parcel in) {
        this.count = in.readInt();
        this.name = in.readString();
        this.imageId = in.readLong();
        this.premium = in.readByte() != 0;
        this.kind = in.readInt();
        this.state = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild items from a Parcel.
     */
    public static final Creator<GridViewItem> CREATOR = new Creator<GridViewItem>() {
        @Override
        public GridViewItem createFromParcel(Parcel source) {
            return new GridViewItem(source);
        }

        @Override
        public GridViewItem[] newArray(int size) {
            // The new array has every slot set to null.
            return new GridViewItem[size];
        }
    };
}
