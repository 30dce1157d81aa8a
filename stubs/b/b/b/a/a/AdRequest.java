package b.b.b.a.a;

/**
 * Stand-in for the ad SDK's ad request (the real SDK can't be had here). It carries nothing; the
 * builder's a() makes one.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
