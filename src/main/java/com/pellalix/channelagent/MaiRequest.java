package com.pellalix.channelagent;

/**
 * A pay request, read by gson from the game's JSON.
 */
public class MaiRequest {
    private String OrderId;
    private double MoneyAmount;
    private int CurrencyAmount;
    private String CurrencyName;

    public String GetOrderId() {
        return OrderId;
    }

    public double GetMoneyAmount() {
        return MoneyAmount;
    }

    public int GetCurrencyAmount() {
        return CurrencyAmount;
    }

    public String GetCurrencyName() {
        return CurrencyName;
    }
}
