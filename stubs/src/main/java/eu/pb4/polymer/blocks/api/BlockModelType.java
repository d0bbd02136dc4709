// Stand-in for Polymer's BlockModelType (eu.pb4.polymer.blocks.api.BlockModelType): the pools of vanilla states that can carry custom models.
package eu.pb4.polymer.blocks.api;

public enum BlockModelType {
    FULL_BLOCK,
    TRIPWIRE_BLOCK,
    TRIPWIRE_BLOCK_FLAT,
    VINES_BLOCK
}
