/*
 * Single callback asking the implementer to refresh its data.
 */
package com.daltedex.smartdialer.hometown.interfaces;

public interface IRefreshDataHook {
    void refresh();
}
