/*
 * Adds two persistence forms to android.graphics.Matrix, which has neither. Each form writes the
 * nine values from getValues and fills an identity matrix through setValues, so the write and read
 * sides must keep the same order.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Matrix that can be parcelled and serialized, so sticker and text data keep their placement
 * across saved state. Both forms carry the nine matrix values.
 */
public class MyMatrix extends Matrix implements Parcelable, Serializable {

    public MyMatrix() {
        super();
    }

    public MyMatrix(Matrix src) {
        super(src);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        float[] values = new float[9];
        getValues(values);
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Matrix is not Serializable, so deserialization runs its no-argument constructor first;
        // the values stored by writeObject then overwrite that identity matrix.
        setValues((float[]) in.readObject());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        float[] values = new float[9];
        getValues(values);
        parcel.writeFloatArray(values);
    }

    public static final Parcelable.Creator<MyMatrix> CREATOR = new Parcelable.Creator<MyMatrix>() {
        @Override
        public MyMatrix createFromParcel(Parcel parcel) {
            MyMatrix matrix = new MyMatrix();
            // setValues needs at least nine floats, which writeToParcel always provides.
            matrix.setValues(parcel.createFloatArray());
            return matrix;
        }

        @Override
        public MyMatrix[] newArray(int size) {
            return new MyMatrix[size];
        }
    };
}
