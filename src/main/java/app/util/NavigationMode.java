package app.util;

/**
 * How a screen change is animated: NONE keeps the platform default, LEFT_TO_RIGHT and
 * RIGHT_TO_LEFT slide (see Navigator.applyTransition).
 */
public enum NavigationMode {
    NONE,
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}
