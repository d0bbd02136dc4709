/*
 * Plain, propertyless block used as the quarry frame; it only supplies its client appearance and
 * break-event state.
 */
package com.zalteto.block;

import com.zalteto.resource.PolyTechResourceSetup;

import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import xyz.nucleoid.packettweaker.PacketContext;

/** Cadre de la zone de minage — pas de GUI */
public class QuarryFrameBlock extends class_2248 implements PolymerTexturedBlock {

    public QuarryFrameBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // The incoming state is ignored: every frame shows the same client state, looked up under
        // "quarry_frame".
        return PolyTechResourceSetup.getSpecialState("quarry_frame");
    }

    @Override
    public class_2680 getPolymerBreakEventBlockState(class_2680 state, PacketContext context) {
        return class_2246.field_10085.method_9564();
    }
}
