/*
 * Holds one permission name string, nested under a permission class.
 */
package com.cyneno.android.tool;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "alrovio.ad.layout.h.deals.permission.C2D_MESSAGE";
    }
}
