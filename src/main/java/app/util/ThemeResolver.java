package app.util;

import com.alaeat.customer.android.spotmini.R;

/**
 * Page transition animations by the index the pages and screens pass: 0 none, 1/2 in from and
 * out to the left, 3/4 in from and out to the right, 7/8 up from and down to the bottom. A
 * closing page plays its opening pair shifted by one (3,2 opens; 1,4 closes). Other indices
 * give no animation.
 */
public class ThemeResolver {

    private static final ThemeResolver INSTANCE = new ThemeResolver();
    /**
     * Slots 5 and 6 give 0, the same as no animation.
     */
    private static final int[] ANIMS = {0, R.anim.page_in_left, R.anim.page_out_left, R.anim.page_in_right,
            R.anim.page_out_right, 0, 0, R.anim.page_in_bottom, R.anim.page_out_bottom};

    public static ThemeResolver getInstance() {
        return INSTANCE;
    }

    public int getAnimRes(int index) {
        // An index outside 0..8 gives 0 instead of throwing.
        return index >= 0 && index < ANIMS.length ? ANIMS[index] : 0;
    }
}
