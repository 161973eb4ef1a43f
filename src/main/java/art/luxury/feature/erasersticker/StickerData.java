/*
 * Describes one sticker: its type, an image path or text, x and y offsets, and the MyMatrix
 * transform and its inverse inherited from BaseData. It can travel as a Parcelable, writing
 * offsetX, offsetY, matrix, inverseMatrix, stickerType and path, and reading them back in that
 * order.
 */
package art.luxury.feature.erasersticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import java.io.Serializable;

public class StickerData extends BaseData  implements Serializable, Parcelable {


    public int stickerType;

    public String path;
    public String text;
    public float offsetY = 0.0f;
    public float offsetX = 0.0f;

    /**
     * Every non-parcel constructor starts from a fresh, reset MyMatrix.
     */
    public StickerData(int stickerType, String text) {
        this.matrix = new MyMatrix();
        this.matrix.reset();
        this.stickerType = stickerType;
        this.text = text;
    }

    public StickerData(int stickerType) {
        this.matrix = new MyMatrix();
        this.matrix.reset();
        this.stickerType = stickerType;
    }

    /**
     * Path-only stickers keep the default stickerType of 0.
     */
    public StickerData(String path) {
        this.matrix = new MyMatrix();
        this.matrix.reset();
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or fields would receive each other's
     * data.
     */
    public StickerData(Parcel parcel) {
        this.offsetX = parcel.readFloat();
        this.offsetY = parcel.readFloat();
        this.matrix = parcel.readParcelable(MyMatrix.class.getClassLoader());
        this.inverseMatrix = parcel.readParcelable(MyMatrix.class.getClassLoader());
        this.stickerType = parcel.readInt();
        this.path = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.offsetX);
        parcel.writeFloat(this.offsetY);
        parcel.writeParcelable(this.matrix, flags);
        parcel.writeParcelable(this.inverseMatrix, flags);
        parcel.writeInt(this.stickerType);
        parcel.writeString(this.path);
    }

    public String getText() {
        return this.text;
    }

    /**
     * Copies each matrix into a new MyMatrix and keeps this object's own matrix where the source's
     * is null; path and text stay unchanged.
     */
    public void copyFrom(StickerData stickerData) {
        if (stickerData.matrix != null) {
            this.matrix = new MyMatrix(stickerData.matrix);
        }
        if (stickerData.inverseMatrix != null) {
            this.inverseMatrix = new MyMatrix(stickerData.inverseMatrix);
        }
        this.offsetX = stickerData.offsetX;
        this.offsetY = stickerData.offsetY;
        this.stickerType = stickerData.stickerType;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<StickerData> CREATOR = new Parcelable.Creator<StickerData>() {


        @Override
        public StickerData createFromParcel(Parcel parcel) {
            return new StickerData(parcel);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };

}
