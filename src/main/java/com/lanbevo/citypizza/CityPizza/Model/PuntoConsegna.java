package com.lanbevo.citypizza.CityPizza.Model;

import java.io.Serializable;

/**
 * A delivery point of the location. prezzo is its delivery surcharge.
 */
public class PuntoConsegna implements Serializable {
    public String id = "";
    public String nome = "";
    public double prezzo = 0;
}
