/*
 * A named ArrayList of Product with no added behavior.
 */
package com.synolix.defenghui.bean;

import java.util.ArrayList;

public class ProductList extends ArrayList<Product>{
}
