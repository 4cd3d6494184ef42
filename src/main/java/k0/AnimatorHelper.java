package k0;

/**
 * Animator helper a collapsing tab bar holds.
 */
public class AnimatorHelper {
}
