// Stand-in for the face SDK's algorithm state marker.
package faceverify;

public interface z0 {
}
