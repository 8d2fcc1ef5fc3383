/*
 * Binds one business-hours entry per row: an optional weekday heading, a nested list of hour
 * strings, and three status labels whose visibility follows the item's flags. A recycled row view
 * is reused when one is passed in, so each part is set to shown or hidden on every bind rather
 * than left as it was for the previous item.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import com.blankj.utilcode.util.CollectionUtils;

import io.ubt.alaeat.customer.platform.vo.BusinessTimeItem;

import java.util.List;

public class BusinessHoursAdapter extends ArrayAdapter<BusinessTimeItem> {
	private int layoutResource;

	public BusinessHoursAdapter(Context context, int layoutResource, List<BusinessTimeItem> items) {
		super(context, layoutResource, items);
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		BusinessTimeItem item = getItem(i);

		// Inflating with attachToRoot false lets the ListView attach the row itself while still
		// applying the parent's layout params.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);

		LinearLayout weekDayRow = (LinearLayout) view.findViewById(R.id.weekDayName);
		TextView weekDayName = (TextView) view.findViewById(R.id.weekDayNameContent);
		// Hiding the whole weekday row, not just its text, removes its space when the item has no
		// weekday name.
		if (!TextUtils.isEmpty(item.getWeekDayName())) {
			weekDayName.setText(item.getWeekDayName());
			weekDayRow.setVisibility(View.VISIBLE);
		} else {
			weekDayRow.setVisibility(View.GONE);
		}

		LinearLayout businessHours = (LinearLayout) view.findViewById(R.id.businessHours);

		if (!CollectionUtils.isEmpty(item.getBusinessHours())) {
			ListView businessHourList = (ListView) view.findViewById(R.id.businessHourList);
			// A new inner adapter is built on every bind, so the nested list shows this item's
			// hour strings even when the row view is recycled.
			businessHourList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_business_hours_item, item.getBusinessHours()) {

				@Override
				public View getView(int j, View subview, ViewGroup parent) {
					String item = getItem(j);
					if (subview == null)
						subview = LayoutInflater.from(getContext()).inflate(R.layout.view_business_hours_item, parent, false);
					TextView businessHourContent = (TextView) subview.findViewById(R.id.businessHoursContent);
					// An empty hour string shows an empty line, as a fresh subview does.
					if (!TextUtils.isEmpty(item)) {
						businessHourContent.setText(item);
						businessHourContent.setVisibility(View.VISIBLE);
					} else {
						businessHourContent.setText("");
					}
					return subview;
				}
			});
			businessHourList.setVisibility(View.VISIBLE);
			businessHours.setVisibility(View.VISIBLE);
		} else {
			businessHours.setVisibility(View.GONE);
		}

		// The three labels are independent of one another, so an item can show any combination of
		// them.
		view.findViewById(R.id.closeLabel).setVisibility(item.isShowCloseLabel()?View.VISIBLE:View.GONE);
		view.findViewById(R.id.temporarilyCloseLabel).setVisibility(item.isShowTemporarilyCloseLabel()?View.VISIBLE:View.GONE);
		view.findViewById(R.id.specialHourLabel).setVisibility(item.isShowSpecialHourLabel()?View.VISIBLE:View.GONE);

		return view;
	}
}
