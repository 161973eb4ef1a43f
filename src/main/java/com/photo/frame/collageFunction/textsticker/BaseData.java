/*
 * Shared base for sticker and text data, holding two serializable matrices that both start null
 * until a subclass or caller sets them. applyInverse derives inverseMatrix from a container matrix
 * and this item's matrix, and isUntransformed reports whether the item's own matrix has changed.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * Placement of one decoration (a sticker or a text) over the photo: matrix maps the item's own
 * coordinates onto the sticker container, and inverseMatrix keeps it relative to the photo.
 */
public class BaseData implements Serializable {

    public MyMatrix matrix = null;
    public MyMatrix inverseMatrix = null;

    public MyMatrix getMatrix() {
        return matrix;
    }

    public MyMatrix getInverseMatrix() {
        return inverseMatrix;
    }

    /**
     * inverseMatrix = inverse(matrix) * this.matrix. If matrix is not invertible, invert leaves
     * sourceMatrix at identity, so inverseMatrix becomes a copy of this.matrix. A null argument
     * leaves inverseMatrix unchanged.
     */
    public void applyInverse(Matrix matrix) {
        if (matrix != null) {
            MyMatrix sourceMatrix = new MyMatrix();
            matrix.invert(sourceMatrix);
            Matrix destMatrix = new MyMatrix();
            destMatrix.set(this.matrix);
            // preConcat applies this item's matrix first, then the container's inverse: a
            // container translate of (10,20) and an item translate of (50,50) give an
            // inverseMatrix translate of (40,30).
            sourceMatrix.preConcat(destMatrix);
            this.inverseMatrix = sourceMatrix;
        }
    }

    /**
     * True while the item sits where it was placed: no matrix, or one that was never changed.
     */
    public boolean isUntransformed() {
        return matrix == null || matrix.isIdentity();
    }
}
