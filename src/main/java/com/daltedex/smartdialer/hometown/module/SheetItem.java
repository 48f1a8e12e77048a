/*
 * Serializable action-sheet row: an id, a label, and an optional sublabel that the constructor
 * leaves null.
 */
package com.daltedex.smartdialer.hometown.module;

import java.io.Serializable;

/**
 * A row of an action sheet.
 */
public class SheetItem implements Serializable {
    public int id;
    public String sheetName;
    public String subSheetName;

    public SheetItem(int id, String sheetName) {
        this.id = id;
        this.sheetName = sheetName;
    }
}
