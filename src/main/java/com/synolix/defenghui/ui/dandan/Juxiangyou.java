/*
 * Plain holder of two string fields, issueNum and issueNO.
 */
package com.synolix.defenghui.ui.dandan;

public class Juxiangyou {
    public String issueNum;
    public String issueNO;
}
