/*
 * Holds one custom permission name as a compile-time string constant under Manifest.permission.
 */
package com.jallalor.zmjl.je;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.jallalor.zmjl.je.openadsdk.permission.TT_PANGOLIN";
  }
}
