/*
 * Integer ids for bindable variables; setVariable in the bindings matches against message and
 * order.
 */
package com.dalraro;

public class BR {
  public static final int _all = 0;

  public static final int message = 1;

  public static final int order = 2;
}
