/*
 * A named ArrayList of Order that adds no behavior of its own.
 */
package com.synolix.defenghui.bean;

import java.util.ArrayList;

public class OrderList extends ArrayList<Order> {
}
