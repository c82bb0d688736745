/*
 * Wraps a detail list of Juxiangyou records.
 */
package com.synolix.defenghui.ui.dandan;

import java.util.List;

public class JuxiangyouBean {
    public List<Juxiangyou> detail;
}
