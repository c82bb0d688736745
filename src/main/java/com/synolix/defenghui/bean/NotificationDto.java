package com.synolix.defenghui.bean;

import java.io.Serializable;

/**
 * The extra JSON of a push notification, e.g. {"messageType":"2","orderId":"123"}. messageType is
 * "1" account, "2" order, "3" system, "4" customer service. Serializable because it is handed on
 * as an intent extra.
 */
public class NotificationDto implements Serializable {
    public String messageType;
    public String orderId;
}
