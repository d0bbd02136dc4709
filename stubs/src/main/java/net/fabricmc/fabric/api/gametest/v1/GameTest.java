// Stand-in for Fabric API's @GameTest (net.fabricmc.fabric.api.gametest.v1.GameTest): marks a game-test method.
package net.fabricmc.fabric.api.gametest.v1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** Ticks the test may run before it fails. */
    int maxTicks() default 20;
}
