/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package ch.belletro.swissgeomap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ch.belletro.swissgeomap.permission.C2D_MESSAGE";
    }
}
