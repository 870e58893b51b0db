package com.lanbevo.citypizza.CityPizza.Model;

import java.io.Serializable;

/**
 * The delivery time chosen in OrarioActivity, such as "19:30".
 */
public class Orario implements Serializable {
    public String value = "";
}
