/*
 * Tells whether a mining target is handled as a solid or a fluid.
 */
package com.zalteto.quarry.runtime;

public enum MiningTargetType {
    SOLID,
    FLUID
}
