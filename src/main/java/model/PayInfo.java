/*
 * Holds a display tag and its sale price as text.
 */
package model;

public class PayInfo {
    public String tag;
    public String sellPrice;
}
