/*
 * Read-only earnings figures: the three profit values are doubles and saruToday an int, all zero
 * until set.
 */
package com.prinerel.amh.Bean;

/**
 * 代理首页收益
 */
public class AgentData {

    private double profitAll;
    private double profitToday;
    private double profitMonth;
    private int saruToday;

    public double getProfitAll() {
        return profitAll;
    }

    public double getProfitToday() {
        return profitToday;
    }

    public double getProfitMonth() {
        return profitMonth;
    }

    public int getSaruToday() {
        return saruToday;
    }
}
