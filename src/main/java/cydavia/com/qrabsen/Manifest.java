/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package cydavia.com.qrabsen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="cydavia.com.qrabsen.permission.C2D_MESSAGE";
  }
}
