/*
 * Exposes one permission-name string constant, reached as Manifest.permission.C2D_MESSAGE.
 */
package com.oblevex.ui;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.oblevex.android.arr.permission.C2D_MESSAGE";
	}
}
