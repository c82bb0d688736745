/*
 * A named ArrayList of Recharge with no added behavior.
 */
package com.synolix.defenghui.bean;

import java.util.ArrayList;

public class RechargeList extends ArrayList<Recharge> {
}
