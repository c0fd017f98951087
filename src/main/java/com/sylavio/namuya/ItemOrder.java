package com.sylavio.namuya;

/**
 * One order on the board: its number and up to six menus with their quantities. Gson keeps the
 * board's list of these in SharedPreferences.
 */
public class ItemOrder {
    public String No;
    public String Menu1;
    public String MenuQuantity1;
    public String Menu2;
    public String MenuQuantity2;
    public String Menu3;
    public String MenuQuantity3;
    public String Menu4;
    public String MenuQuantity4;
    public String Menu5;
    public String MenuQuantity5;
    public String Menu6;
    public String MenuQuantity6;
}
