package com.obsanix.pdfreaderzs;

public class Constants
{
  /**
   * The app id App.config passes to GDTADManager.initWith.
   */
  public static final String APPID = "YOUR_GDT_APP_ID";
  public static final String BannerPosID = "YOUR_BANNER_POS_ID";
  public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
}
