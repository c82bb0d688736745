package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the Invoice element type is kept at runtime.
 */
public class InvoiceList extends ArrayList<Invoice> {
}
