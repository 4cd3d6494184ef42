package blurstate;

/**
 * The blur state a blurred bar keeps.
 */
public class BlurState {
}
