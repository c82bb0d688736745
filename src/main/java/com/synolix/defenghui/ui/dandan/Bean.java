/*
 * Holds one record parsed by Gson from JSON. DanDanActivity.request then fills nums and right on
 * each parsed record.
 */
package com.synolix.defenghui.ui.dandan;

public class Bean {
    public String id;
    public String num;
    public int code;
    public int win_total;
    public int period;

    public String sjres;
    public String ycres;

    public String opencode;
    public int code_a;
    public int code_b;
    public int code_c;

    public String time;
    public boolean right;
    /**
     * Sized six; request() writes one digit here for every two characters of the space-stripped
     * ycres.
     */
    public int[] nums = new int[6];

    public int tail;

    @Override
    public String toString() {
        return "Bean{" +
                "period=" + period +
                ", tail=" + tail +
                '}';
    }
}
