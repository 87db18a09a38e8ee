/*
 * Declares a permission name string as a constant in a nested class.
 */
package com.talrorio.gac;

public final class Manifest {

  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.talrorio.gac.permission.C2D_MESSAGE";
  };
}
