/*
 * Constant holding this app's C2D_MESSAGE permission name string.
 */
package com.oblevex.android.arr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.oblevex.android.arr.permission.C2D_MESSAGE";
    }
}
