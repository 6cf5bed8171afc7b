package c;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    /**
     * The drawable with this resource id, styled by the context's theme.
     */
    public static Drawable b(Context context, int id) {
        return context.getDrawable(id);
    }
}
