/*
 * Message codes and JSON keys shared by the ad-fetching runnables and their handler.
 */
package com.brinedor.mobiledev.commonlibrary.selfads;

public class Constants {
    public static final int WHAT_ADS_FROM_SERVER = 100;
    public static final int WHAT_ADS_GET = 101;


    public static final String UPDATE_VERSION = "update_version";
    public static final String ADS = "ads";
}
