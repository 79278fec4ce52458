/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ixnobex.main;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixnobex.main.permission.C2D_MESSAGE";
  }
}
