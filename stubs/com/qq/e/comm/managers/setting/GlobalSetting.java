// Stand-in for the ad SDK's GlobalSetting (the ad service cannot be had here): stores the settings.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private static int sChannel;
    private static boolean sEnableMediationTool;

    public static void setChannel(int channel) {
        sChannel = channel;
    }

    public static void setEnableMediationTool(boolean enable) {
        sEnableMediationTool = enable;
    }
}
