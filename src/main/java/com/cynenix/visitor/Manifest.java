/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.cynenix.visitor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cynenix.visitor.permission.C2D_MESSAGE";
    }
}
