/*
 * A named ArrayList of PointHistory with no added behavior.
 */
package com.synolix.defenghui.bean;

import java.util.ArrayList;

public class PointHistoryList extends ArrayList<PointHistory>{
}
