package cz.elrevan.sap.ui.custom;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider between RecyclerView rows, drawn with the theme's list divider.
 */
public class SaP_DividerItemDecoration extends DividerItemDecoration {

    public SaP_DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
