package com.lanbevo.citypizza.CityPizza.Model;

/**
 * One row of the account screen. icon is a drawable id, or -1 for none.
 */
public class UserDetail {
    public String type = "";
    public int icon = -1;
    public String value = "";
}
