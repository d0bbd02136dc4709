// Stand-in for Polydex's PolydexTarget (eu.pb4.polydex.api.v1.hover.PolydexTarget): what a player is looking at.
package eu.pb4.polydex.api.v1.hover;

import net.minecraft.class_2586;

public record PolydexTarget(class_2586 blockEntity) {
}
