package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the BigInvoice element type is kept at runtime.
 */
public class BigInvoiceList extends ArrayList<BigInvoice> {
}
