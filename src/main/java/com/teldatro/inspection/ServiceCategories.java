/*
 * Pairs nine category names with ids 1 through 9 by array index; both getters return the same
 * static arrays.
 */
package com.teldatro.inspection;

public final class ServiceCategories {
  private static final String[] names = {"检车", "维修", "加油", "保养", "停车", "洗车", "救援", "美食", "代驾"};
  
  private static final int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9};
  
  public static final String[] getNames() {
    return names;
  }
  
  public static final int[] getIds() {
    return ids;
  }
}
