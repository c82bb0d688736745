/*
 * A named ArrayList of PaymentGatewayType with no added behavior.
 */
package com.synolix.defenghui.bean;

import java.util.ArrayList;

public class PaymentGatewayTypeList extends ArrayList<PaymentGatewayType> {
}
