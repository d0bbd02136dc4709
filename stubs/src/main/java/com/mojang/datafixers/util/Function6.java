// Stand-in for DFU's Function6 (com.mojang.datafixers.util.Function6): a function of 6 arguments.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function6<A, B, C, D, E, F, R> {
    R apply(A a, B b, C c, D d, E e, F f);
}
