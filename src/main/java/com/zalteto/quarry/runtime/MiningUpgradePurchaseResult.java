/*
 * Outcomes returned by purchasePermanentUpgrade; the three failures match its checks in order.
 */
package com.zalteto.quarry.runtime;

public enum MiningUpgradePurchaseResult {
    SUCCESS,
    MAX_LEVEL,
    MISSING_ITEMS,
    APPLY_FAILED
}
