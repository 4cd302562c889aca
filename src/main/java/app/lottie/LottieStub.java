package app.lottie;

/**
 * Declares no fields or methods and holds no state.
 */
public class LottieStub {
}
