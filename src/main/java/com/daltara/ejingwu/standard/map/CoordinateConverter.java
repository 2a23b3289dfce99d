/*
 * Converts a coordinate pair with one static method that works on the point in polar form: the
 * radius and the angle each get a small sine or cosine correction, and the result is then shifted
 * by fixed offsets.
 */
package com.daltara.ejingwu.standard.map;

/**
 * 火星坐标系 (GCJ-02) 转 百度坐标系 (BD-09)
 * 即 高德 转 百度
 */
public class CoordinateConverter {

  public static double PI = 3.14159265358979324;

  /**
   * Equals PI * 3000 / 180.
   */
  public static double X_PI = 52.35987755982988;

  public static double AXIS = 6378245.0;

  public static double ECCENTRICITY_SQ = 0.00669342162296594323;

  /**
   * @return {纬度, 经度}
   */
  public static double[] gcj02ToBd09(double gg_lat, double gg_lon) {

    double x = gg_lon;

    double y = gg_lat;

    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);

    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);

    double bd_lng = z * Math.cos(theta) + 0.0065;

    double bd_lat = z * Math.sin(theta) + 0.006;

    return new double[]{bd_lat, bd_lng};

  }

}
