// Stand-in for Minecraft's BarrelBlockEntity (net.minecraft.block.entity.BarrelBlockEntity): 27 item slots.
package net.minecraft;

/**
 * Unlike Minecraft's barrel entity, this one has no loot table, viewer counting or open sound.
 */
public class class_3719 extends class_2586 implements class_1263 {
    private final class_1277 items = new class_1277(27) {
        @Override
        public void method_5431() { class_3719.this.method_5431(); }
    };

    public class_3719(class_2338 pos, class_2680 state) { super(class_2591.BARREL, pos, state); }

    @Override
    public int method_5439() { return items.method_5439(); }

    @Override
    public boolean method_5442() { return items.method_5442(); }

    @Override
    public class_1799 method_5438(int slot) { return items.method_5438(slot); }

    @Override
    public class_1799 method_5434(int slot, int amount) { return items.method_5434(slot, amount); }

    @Override
    public class_1799 method_5441(int slot) { return items.method_5441(slot); }

    @Override
    public void method_5447(int slot, class_1799 stack) { items.method_5447(slot, stack); }

    @Override
    public void method_5448() { items.method_5448(); }
}
