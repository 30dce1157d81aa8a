package b.b.b.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: a plain View that keeps the request it was given.
 */
public class f extends View {
    public AdRequest request;

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(AdRequest request) {
        this.request = request;
    }
}
