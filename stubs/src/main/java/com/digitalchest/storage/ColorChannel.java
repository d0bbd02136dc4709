// Stand-in for the digital storage mod's ColorChannel: the shared storage of one dye colour on a server.
package com.digitalchest.storage;

public class ColorChannel extends DigitalStorage {
}
