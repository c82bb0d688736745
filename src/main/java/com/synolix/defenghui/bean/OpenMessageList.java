package com.synolix.defenghui.bean;

import java.util.ArrayList;

/**
 * A named subclass, so the OpenMessage element type is kept at runtime.
 */
public class OpenMessageList extends ArrayList<OpenMessage> {
}
