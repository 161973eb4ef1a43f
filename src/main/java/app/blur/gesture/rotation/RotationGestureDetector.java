/*
 * Tracks two pointer ids through the touch stream and turns the line between them into a rotation
 * measured from the moment the second finger landed. Down events claim the ids and record the
 * start angle. Each move recomputes angle and calls the listener. Pointer-up, up and cancel free
 * the ids, so a later second finger starts a fresh turn. angle keeps its last value after the
 * fingers lift, until the next second finger resets it to 0.
 */
package app.blur.gesture.rotation;

import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers. getAngle() is the angle, in degrees within
 * [-180, 180], from the line where the second finger came down to the line now; it grows when the
 * line turns counter-clockwise on screen, so postRotate(previous - current) turns content with the
 * fingers.
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    private final RotationListener listener;
    private int firstPointerId = INVALID_POINTER_ID;
    private int secondPointerId = INVALID_POINTER_ID;
    private float startAngle;
    private float angle;

    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger is ignored while two are tracked.
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId == INVALID_POINTER_ID) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    startAngle = lineAngle(event);
                    angle = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Both ids must still be in this event, because lineAngle indexes by them and a
                // missing id gives index -1.
                if (firstPointerId != INVALID_POINTER_ID && secondPointerId != INVALID_POINTER_ID
                        && event.findPointerIndex(firstPointerId) >= 0 && event.findPointerIndex(secondPointerId) >= 0) {
                    // Screen y grows downward, so atan2 grows clockwise, and subtracting the
                    // current angle from the start makes counter-clockwise positive. IEEEremainder
                    // folds the difference into [-180, 180]: start 170 and now -170 give delta
                    // 340, folded to -20.
                    float delta = startAngle - lineAngle(event);
                    angle = (float) Math.IEEEremainder(delta, 360.0);
                    if (listener != null) {
                        listener.onRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int id = event.getPointerId(event.getActionIndex());
                if (id == firstPointerId) {
                    // The finger left standing becomes the first one of the next two-finger turn.
                    firstPointerId = secondPointerId;
                    secondPointerId = INVALID_POINTER_ID;
                } else if (id == secondPointerId) {
                    secondPointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                secondPointerId = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Always true, so a view returning this keeps receiving the rest of the gesture.
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first), event.getX(second) - event.getX(first)));
    }

    public interface RotationListener {
        void onRotation(RotationGestureDetector rotationGestureDetector);
    }
}
