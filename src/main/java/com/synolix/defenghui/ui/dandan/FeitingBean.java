/*
 * Gson root whose data list DanDanActivity.main reads as Feiting records.
 */
package com.synolix.defenghui.ui.dandan;

import java.util.List;

public class FeitingBean {
    public List<Feiting> data;
}
