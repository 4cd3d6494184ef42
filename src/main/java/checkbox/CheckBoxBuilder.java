package checkbox;

import android.content.Context;
import android.view.View;

import com.torviria.widget.selection.VCheckBox;

/**
 * Makes the library's check boxes. Type 0, the only one asked for, is the plain square box.
 */
public class CheckBoxBuilder {
    private final Context context;

    private CheckBoxBuilder(Context context) {
        this.context = context;
    }

    public static CheckBoxBuilder create(Context context, int type) {
        return new CheckBoxBuilder(context);
    }

    public View build() {
        return new VCheckBox(context);
    }
}
