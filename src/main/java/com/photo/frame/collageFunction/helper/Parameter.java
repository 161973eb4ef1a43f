/*
 * A plain value holder for editor settings that can be copied, compared, reset and passed through
 * a Parcel. Copying always goes through set(), so the copy constructor and reset() stay in step
 * with the fields. The parcel form is a single int array, whose order must match between
 * writeToParcel and createFromParcel.
 */
package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The editor's effect settings: the chosen overlay and texture, the effect intensity and level,
 * and the border width and corner radius of a collage.
 */
public class Parameter implements Parcelable {
    public int borderWidth;
    public int cornerRadius;
    public int intensity;
    public int level;
    public int overlayIndex;
    public int textureIndex;

    public Parameter() {
    }

    public Parameter(Parameter parameter) {
        set(parameter);
    }

    /**
     * True when any setting differs from the other parameter's.
     */
    public boolean differsFrom(Parameter parameter) {
        // Compares all six fields; a new Parameter() has them all at zero, so after reset() this
        // is true exactly when the other parameter has any non-zero field.
        return borderWidth != parameter.borderWidth || cornerRadius != parameter.cornerRadius
                || intensity != parameter.intensity || level != parameter.level
                || overlayIndex != parameter.overlayIndex || textureIndex != parameter.textureIndex;
    }

    /**
     * Copies from a fresh Parameter, so every field goes back to Java's default of zero.
     */
    public void reset() {
        set(new Parameter());
    }

    public void set(Parameter parameter) {
        borderWidth = parameter.borderWidth;
        cornerRadius = parameter.cornerRadius;
        intensity = parameter.intensity;
        level = parameter.level;
        overlayIndex = parameter.overlayIndex;
        textureIndex = parameter.textureIndex;
    }

    @Override
    public int describeContents() {
        // 0 because only ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fixed order: borderWidth, cornerRadius, intensity, level, overlayIndex, textureIndex,
        // read back by index 0 to 5 in createFromParcel.
        parcel.writeIntArray(new int[]{borderWidth, cornerRadius, intensity, level, overlayIndex, textureIndex});
    }

    public static final Parcelable.Creator<Parameter> CREATOR = new Parcelable.Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel parcel) {
            int[] values = parcel.createIntArray();
            Parameter parameter = new Parameter();
            parameter.borderWidth = values[0];
            parameter.cornerRadius = values[1];
            parameter.intensity = values[2];
            parameter.level = values[3];
            parameter.overlayIndex = values[4];
            parameter.textureIndex = values[5];
            return parameter;
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
