package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the OrderAdjustment element type is kept at runtime.
 */
public class OrderAdjustmentList extends ArrayList<OrderAdjustment> {
}
