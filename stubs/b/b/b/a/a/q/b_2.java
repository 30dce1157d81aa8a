package b.b.b.a.a.q;

/**
 * Stand-in for the ad SDK's initialisation status, handed to the listener when the SDK is ready.
 */
public class b_2 {
}
