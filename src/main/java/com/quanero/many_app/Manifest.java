/*
 * Holds the permission name string for receiving C2D messages in this package.
 */
package com.quanero.many_app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.quanero.many_app.permission.C2D_MESSAGE";
    }
}
