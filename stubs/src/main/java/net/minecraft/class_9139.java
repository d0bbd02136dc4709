// Stand-in for Minecraft's PacketCodec (net.minecraft.network.codec.PacketCodec): writes a value to a buffer and reads it back.
package net.minecraft;

import com.mojang.datafixers.util.Function5;
import java.util.function.Function;

/**
 * Codecs here move whole objects through the queue-backed buffer rather than bytes. The five-field
 * codec writes and reads its parts in one fixed order, which the first-in-first-out queue needs to
 * hand each value to the right codec.
 */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** A codec that passes the value through the buffer as it is. */
    static <B extends class_9129, V> class_9139<B, V> direct() {
        return new class_9139<>() {
            @Override
            public V decode(B buf) { return buf.read(); }

            @Override
            public void encode(B buf, V value) { buf.write(value); }
        };
    }

    static <B, C, T1, T2, T3, T4, T5> class_9139<B, C> method_56906(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4,
            class_9139<? super B, T5> codec5, Function<C, T5> from5,
            Function5<T1, T2, T3, T4, T5, C> to) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                return to.apply(codec1.decode(buf), codec2.decode(buf), codec3.decode(buf), codec4.decode(buf), codec5.decode(buf));
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
                codec3.encode(buf, from3.apply(value));
                codec4.encode(buf, from4.apply(value));
                codec5.encode(buf, from5.apply(value));
            }
        };
    }
}
