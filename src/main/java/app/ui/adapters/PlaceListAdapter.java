/*
 * Renders each place as a freshly inflated row with an icon, name and address; the first row gets
 * the GPS icon when its place id is "currentLocation".
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.platform.vo.PlaceVo;

import java.util.List;

public class PlaceListAdapter extends ArrayAdapter<PlaceVo> {
	private int layoutResource;
	public PlaceListAdapter(Context context, int layoutResource, List<PlaceVo> items) {
		super(context, layoutResource, items);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// A new row is inflated on every call, so the layout's default icon and texts are the
		// starting state and other rows need no reset of the GPS icon.
		View itemView = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
		ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
		TextView name = (TextView) itemView.findViewById(R.id.name);
		TextView address = (TextView) itemView.findViewById(R.id.address);
		PlaceVo item = getItem(i);
		
		// A null item or a place without an id at position 0 keeps the layout's icon.
		if(i == 0 && item != null && "currentLocation".equals(item.getId())) {
			icon.setImageResource(R.mipmap.ic_gps);
		}
		
		if(item != null) {
			// A null name or address leaves the layout's own text in place.
			if(item.getName() != null)
				name.setText(item.getName());
			if(item.getAddress() != null)
				address.setText(item.getAddress());
		}
		
		return itemView;
	}
}
