// Stand-in for DFU's Function5 (com.mojang.datafixers.util.Function5): a function of 5 arguments.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function5<A, B, C, D, E, R> {
    R apply(A a, B b, C c, D d, E e);
}
