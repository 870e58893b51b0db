package com.lanbevo.citypizza.CityPizza.Model;

import java.io.Serializable;

/**
 * The delivery zone that holds the address, found by the GEOFENCE check. extra is its surcharge.
 */
public class Zona implements Serializable {
    public String id = "";
    public String nome = "";
    public double extra = 0;
}
