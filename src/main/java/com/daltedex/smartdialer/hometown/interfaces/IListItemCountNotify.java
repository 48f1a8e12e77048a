/*
 * Receives a count of list items from whoever holds the list.
 */
package com.daltedex.smartdialer.hometown.interfaces;

public interface IListItemCountNotify {
    void notifyItemCount(int count);
}
