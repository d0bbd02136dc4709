// Stand-in for packettweaker's PacketContext (xyz.nucleoid.packettweaker.PacketContext): who a packet is being made for; only passed through.
package xyz.nucleoid.packettweaker;

public interface PacketContext {
}
