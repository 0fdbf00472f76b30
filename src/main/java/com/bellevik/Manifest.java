/*
 * Exposes the app's custom RECEIVE permission name as a compile-time constant.
 */
package com.bellevik;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE="com.qxzwzgl.dmw.permission.sofire.RECEIVE";
  }
}
