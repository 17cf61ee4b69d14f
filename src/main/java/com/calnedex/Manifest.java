/*
 * Holds permission name strings as constants, so code refers to them by field instead of literal.
 */
package com.calnedex;

@SuppressWarnings("UnusedDeclaration")
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.calnedex.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.calnedex.permission.MAPS_RECEIVE";
    }

}
