/*
 * Why a MiningEngine operation or pass stopped or continued.
 */
package com.zalteto.quarry.runtime;

public enum MiningEngineStatus {
    PROGRESSED,
    WAITING_POWER,
    WAITING_OUTPUT,
    EXHAUSTED
}
