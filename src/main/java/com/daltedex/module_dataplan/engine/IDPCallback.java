/*
 * Receives usage-event maps forwarded by DataPlanHelper.usageRecord.
 */
package com.daltedex.module_dataplan.engine;

import java.util.Map;

public interface IDPCallback {
    void record(Map detail);
}
