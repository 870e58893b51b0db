package com.lanbevo.citypizza.CityPizza.Core;

/**
 * A module installed on the location, such as STORIES, COUPONSCONTO or GEOFENCE.
 */
public class Modulo {
    public String id = "";
    public String code = "";
}
