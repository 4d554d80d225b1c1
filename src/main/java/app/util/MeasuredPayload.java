/*
 * Pairs a Payload's bytes and rotation with a fresh Measurements holder that callers fill in.
 */
package app.util;

/**
 * Payload with attached measurements
 */
public class MeasuredPayload extends Payload {
    public Measurements readings = new Measurements();

    public MeasuredPayload(byte[] data) {
        super(data);
    }
}
