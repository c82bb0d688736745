package com.synolix.defenghui.bean;

import java.util.HashMap;

/**
 * Unread message counts by message type: "1" account, "2" order, "3" system, e.g.
 * {"1":0,"2":3,"3":1}. Callers unbox get("1".."3"), so all three keys must be present.
 */
public class MessageNum extends HashMap<String, Integer> {
}
