/*
 * Map fragment that, once the map view is created, moves one of its built-in child views from top
 * alignment to bottom alignment, 40dp from the right and bottom edges.
 */
package io.ubt.alaeat.customer.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.SupportMapFragment;

import app.util.DimenUtils;

public class GoogleMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState) {
        View result = super.onCreateView(layoutInflater, root, savedInstanceState);
        if (result != null && result.findViewById(1) != null) {
            // Finds the view with id 2 beside the view with id 1 in the same parent; the cast
            // holds only while that view carries RelativeLayout params.
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ((View) result.findViewById(1).getParent()).findViewById(2).getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);//取消右上对齐
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//设置右下对齐
            rlp.setMargins(0, 0, DimenUtils.dpToPx(getContext(), 40), DimenUtils.dpToPx(getContext(), 40));
        }
        return result;
    }

}
