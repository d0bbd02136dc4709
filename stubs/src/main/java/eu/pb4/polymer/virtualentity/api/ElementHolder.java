// Stand-in for Polymer's ElementHolder (eu.pb4.polymer.virtualentity.api.ElementHolder): a group of virtual display elements, shown where its attachment is.
package eu.pb4.polymer.virtualentity.api;

import eu.pb4.polymer.virtualentity.api.attachment.HolderAttachment;
import eu.pb4.polymer.virtualentity.api.elements.DisplayElement;

import java.util.ArrayList;
import java.util.List;

public class ElementHolder {
    private final List<DisplayElement> elements = new ArrayList<>();
    private HolderAttachment attachment;

    public void addElement(DisplayElement element) { elements.add(element); }

    public List<DisplayElement> getElements() { return elements; }

    public HolderAttachment getAttachment() { return attachment; }

    /** Called by an attachment when it takes or lets go of this holder. */
    public void setAttachment(HolderAttachment attachment) { this.attachment = attachment; }

    /** Despawns the holder at once: its attachment is destroyed; the elements are kept. */
    public void destroy() {
        HolderAttachment a = attachment;
        attachment = null;
        if (a != null && !a.isRemoved()) a.destroy();
    }
}
