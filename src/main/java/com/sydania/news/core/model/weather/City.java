/*
 * A city identified by its name alone.
 */
package com.sydania.news.core.model.weather;

public class City {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
