// Stand-in for Polymer's HolderAttachment (eu.pb4.polymer.virtualentity.api.attachment.HolderAttachment): where an element holder is placed in a world.
package eu.pb4.polymer.virtualentity.api.attachment;

public interface HolderAttachment {
    void destroy();

    boolean isRemoved();
}
