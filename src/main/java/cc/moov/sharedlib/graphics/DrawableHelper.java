/*
 * Returns a recolored copy of a drawable, leaving the given drawable as it was; below API 21 it
 * uses a color-matrix filter, otherwise a tint.
 */
package cc.moov.sharedlib.graphics;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableHelper {

    public static Drawable changeColor(Drawable d, int colorToUse) {

        //clone the drawable, or its mutate() will affect the static drawable
        Drawable drawableCopy = d.getConstantState().newDrawable().mutate();

        if (Build.VERSION.SDK_INT < 21)

        {

            // Each RGB output is the constant target channel, while alpha passes through. Every
            // pixel takes the target color but keeps its own transparency.
            float[] mmatrix = new float[]{

                    0, 0, 0, 0, Color.red(colorToUse),

                    0, 0, 0, 0, Color.green(colorToUse),

                    0, 0, 0, 0, Color.blue(colorToUse),

                    0, 0, 0, 1, 0, };

            ColorMatrix matrix = new ColorMatrix(mmatrix);

            drawableCopy.setColorFilter(new ColorMatrixColorFilter(matrix));

        } else {

            // On API 21 and later the copy is tinted through DrawableCompat instead of a filter.
            DrawableCompat.setTint(drawableCopy, colorToUse);
        }

        return drawableCopy;

    }

}
