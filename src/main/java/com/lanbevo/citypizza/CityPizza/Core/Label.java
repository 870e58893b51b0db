package com.lanbevo.citypizza.CityPizza.Core;

/**
 * A text of the app in the current language, found by its code with Utility.getLbl.
 */
public class Label {
    public String code = "";
    public String value = "";
}
