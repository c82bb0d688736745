/*
 * Gson root for Dandan.main; Gson fills the package-private lot_list by reflection.
 */
package com.synolix.defenghui.ui.dandan;

import java.util.List;

public class List2 {
    List<Bean> lot_list;
}
