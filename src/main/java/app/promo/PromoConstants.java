/*
 * Holds the constant NONE, set to zero when the class first loads.
 */
package app.promo;

import android.os.Environment;

public class PromoConstants {


    public static final int NONE;

    static {
        NONE = 0;
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
