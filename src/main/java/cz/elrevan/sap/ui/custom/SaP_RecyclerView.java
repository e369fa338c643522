/*
 * Plain RecyclerView subclass with no added behavior; each constructor hands its arguments
 * straight to the RecyclerView constructor of the same shape.
 */
package cz.elrevan.sap.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView that the station, measurement and alarm list layouts declare.
 */
public class SaP_RecyclerView extends RecyclerView {

    public SaP_RecyclerView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form with the XML attributes.
     */
    public SaP_RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SaP_RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
