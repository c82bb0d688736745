/*
 * A named ArrayList of Transaction with no added behavior.
 */
package com.synolix.defenghui.bean;

import java.util.ArrayList;

public class TransactionList extends ArrayList<Transaction> {
}
