// Stand-in for the face SDK's verify state enum.
package faceverify;

public enum b {
    INIT, FACE_CAPTURING, FACE_CAPTURING_DARK, PAUSE, FACE_COMPLETED, PHOTINUS, RET
}
