/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.callanix.night.wallpapers.live.analog.digital.screensaver.permission.C2D_MESSAGE";
  }
}
