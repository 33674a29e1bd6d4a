/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant string.
 */
package com.lanveto.blank;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanveto.blank.permission.C2D_MESSAGE";
    }
}
