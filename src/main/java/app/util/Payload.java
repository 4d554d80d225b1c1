/*
 * Keeps the given array by reference, not a copy; rotation starts at zero.
 */
package app.util;

public class Payload {
    public int rotation;
    public byte[] data;

    public Payload(byte[] data) {
        this.data = data;
    }
}
