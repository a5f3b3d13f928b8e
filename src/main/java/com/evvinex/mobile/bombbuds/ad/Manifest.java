/*
 * Declares one permission name constant under a nested permission class.
 */
package com.evvinex.mobile.bombbuds.ad;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evvinex.mobile.bombbuds.ad.permission.C2D_MESSAGE";
    }
}
