package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the CartBean element type is kept at runtime.
 */
public class CartList extends ArrayList<CartBean> {
}
