/*
 * Declares the custom permission name string used by this app.
 */
package com.sylelin.fastcard;

public final class Manifest {
    public static final class permission {
        public static final String fastcard = "getui.permission.GetuiService.com.ming.fastcard";
    }
}
