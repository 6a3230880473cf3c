/*
 * Integer ids for the layouts' data binding variables, which DataBinderMapperImpl maps back to
 * their names.
 */
package com.vallaria.tok;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int statusModel = 2;

  public static final int uiHandler = 3;

  public static final int viewHolder = 4;
}
