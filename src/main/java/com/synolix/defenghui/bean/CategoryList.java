package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the Category element type is kept at runtime.
 */
public class CategoryList extends ArrayList<Category> {
}
