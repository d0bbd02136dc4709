// Stand-in for Polymer's ChunkAttachment (eu.pb4.polymer.virtualentity.api.attachment.ChunkAttachment): places a holder at a world position (ticking or not makes no difference here); the live ones are what players would see.
package eu.pb4.polymer.virtualentity.api.attachment;

import eu.pb4.polymer.virtualentity.api.ElementHolder;
import eu.pb4.polymer.virtualentity.api.elements.DisplayElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public final class ChunkAttachment implements HolderAttachment {
    private static final List<ChunkAttachment> LIVE = new ArrayList<>();

    private final ElementHolder holder;
    private final class_243 pos;
    private boolean removed;

    private ChunkAttachment(ElementHolder holder, class_243 pos) {
        this.holder = holder;
        this.pos = pos;
        if (holder.getAttachment() != null) holder.getAttachment().destroy();
        holder.setAttachment(this);
        LIVE.add(this);
    }

    /**
     * The world is ignored here: the holder is only listed by its position, while Polymer's
     * attachment puts it in that world's chunk and shows it to players watching there.
     */
    public static HolderAttachment of(ElementHolder holder, class_3218 world, class_2338 pos) {
        return new ChunkAttachment(holder, class_243.method_24953(pos));
    }

    public static HolderAttachment ofTicking(ElementHolder holder, class_3218 world, class_2338 pos) {
        return new ChunkAttachment(holder, class_243.method_24953(pos));
    }

    public static HolderAttachment ofTicking(ElementHolder holder, class_3218 world, class_243 pos) {
        return new ChunkAttachment(holder, pos);
    }

    @Override
    public void destroy() {
        if (removed) return;
        removed = true;
        LIVE.remove(this);
        if (holder.getAttachment() == this) holder.setAttachment(null);
    }

    @Override
    public boolean isRemoved() { return removed; }

    /** One line per live holder: its position and each element's text or item (host: hologram listing). */
    public static List<String> describeLive() {
        List<String> lines = new ArrayList<>();
        for (ChunkAttachment a : LIVE) {
            StringBuilder sb = new StringBuilder(String.format("(%.2f, %.2f, %.2f)", a.pos.field_1352, a.pos.field_1351, a.pos.field_1350));
            for (DisplayElement e : a.holder.getElements()) sb.append(" | ").append(e.describe());
            lines.add(sb.toString());
        }
        return lines;
    }
}
