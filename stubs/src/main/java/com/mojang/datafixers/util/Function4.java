// Stand-in for DFU's Function4 (com.mojang.datafixers.util.Function4): a function of 4 arguments.
package com.mojang.datafixers.util;

@FunctionalInterface
public interface Function4<A, B, C, D, R> {
    R apply(A a, B b, C c, D d);
}
