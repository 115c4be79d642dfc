/*
 * One payment option that a product offers, given by id and display name.
 */
package model;

public class PayWay {
    public String id;
    public String name;
}
