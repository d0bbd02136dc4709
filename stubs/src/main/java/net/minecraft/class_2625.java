// Stand-in for Minecraft's SignBlockEntity (net.minecraft.block.entity.SignBlockEntity): the front and back text of a sign.
package net.minecraft;

public class class_2625 extends class_2586 {
    private class_8242 frontText = new class_8242();
    private class_8242 backText = new class_8242();

    public class_2625(class_2338 pos, class_2680 state) { super(class_2591.SIGN, pos, state); }

    public class_8242 method_49853() { return frontText; }

    /** setText: sets one side; true when it changed. */
    public boolean method_49840(class_8242 text, boolean front) {
        class_8242 old = front ? frontText : backText;
        if (front) frontText = text;
        else backText = text;
        return old != text;
    }

    @Override
    public String toString() { return super.toString() + " \"" + frontText + "\""; }
}
