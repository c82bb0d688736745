/* Stand-in for Meiqia's MQConfig: switches of the conversation screen, kept as set. */
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    public static boolean isVoiceSwitchOpen = true;
    public static boolean isSoundSwitchOpen = true;
}
