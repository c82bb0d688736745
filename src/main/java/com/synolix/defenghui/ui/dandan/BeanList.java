/*
 * A concrete ArrayList subclass of Bean, so Gson keeps the element type when parsing a top-level
 * JSON array.
 */
package com.synolix.defenghui.ui.dandan;

import java.util.ArrayList;

public class BeanList extends ArrayList<Bean> {
}
