/*
 * Holds the profile of a user who is registering or logged in. Every string field starts as "" and
 * puntoConsegna starts as null. registrati passes this object and a password to
 * CityGram.registraUtente; initData sets every field at once and always leaves puntoConsegna
 * non-null.
 */
package com.lanbevo.citypizza.CityPizza.Core;

import android.content.Context;

import com.lanbevo.citypizza.CityPizza.Model.PuntoConsegna;

public class User {
    public User() {}
    public String id = "";
    public String email = "";
    public String nome = "";
    public String cognome = "";
    public String phone = "";
    public PuntoConsegna puntoConsegna;
    public String token = "";
    public String role = "";
    public String address = "";


    public void registrati(String pwd, Context context) {
        new CityGram().registraUtente(this, pwd, context);
    }

    public void initData(String id, String nome, String email, String token, String role, String phone, String cognome, String address, String puntoconsegna, String nomepuntoconsegna) {
        this.id = id;
        this.nome = nome;
        this.email = email;
        this.token = token;
        this.role = role;
        this.phone = phone;
        this.cognome = cognome;
        this.address = address;
        // Only the delivery-point id is checked, so a null id throws here and an empty id gives an
        // empty PuntoConsegna whatever the name.
        if (!puntoconsegna.equals("")) {
            PuntoConsegna punCons = new PuntoConsegna();
            punCons.id = puntoconsegna;
            punCons.nome = nomepuntoconsegna;
            this.puntoConsegna = punCons;
        }

        else
            this.puntoConsegna = new PuntoConsegna();
    }
}
