/*
 * Holds permission name strings: a package-specific C2D_MESSAGE permission and the platform
 * permission for writing external storage.
 */
package net.cynelin.pagetoflip;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "net.cynelin.pagetoflip.stadtglanz.permission.C2D_MESSAGE";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
