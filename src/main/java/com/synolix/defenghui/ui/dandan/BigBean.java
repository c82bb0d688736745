/*
 * Pairs a string field t with a BeanList of records.
 */
package com.synolix.defenghui.ui.dandan;

public class BigBean {
    public String t;
    public BeanList list;
}
