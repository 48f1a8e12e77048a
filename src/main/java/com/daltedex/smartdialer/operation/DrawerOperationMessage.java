package com.daltedex.smartdialer.operation;

/**
 * The operation banner of the left drawer: its icon and where a tap leads.
 */
public class DrawerOperationMessage {
    /**
     * Both are plain public fields with no defaults, so an unset one is null.
     */
    public String icon;
    public String clkUrl;
}
