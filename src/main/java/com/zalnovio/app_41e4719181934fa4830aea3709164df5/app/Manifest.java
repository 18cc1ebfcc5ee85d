/*
 * Exposes, as a string constant, the package-scoped C2D_MESSAGE permission name the app declares.
 */
package com.zalnovio.app_41e4719181934fa4830aea3709164df5.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zalnovio.app_41e4719181934fa4830aea3709164df5.app.permission.C2D_MESSAGE";
  }
}
