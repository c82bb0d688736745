package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the Address element type is kept at runtime.
 */
public class AddressList extends ArrayList<Address> {
}
