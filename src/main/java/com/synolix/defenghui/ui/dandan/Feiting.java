/*
 * One record whose comma-separated draw string DanDanActivity.main parses into the ten-slot arr.
 */
package com.synolix.defenghui.ui.dandan;

public class Feiting {
    public int[] arr = new int[10];
    public String draw;
}
