package wishverify;

/**
 * The evidence service's binder as WishRecorder holds it once the service is bound.
 */
public interface EvidenceBinder {
}
