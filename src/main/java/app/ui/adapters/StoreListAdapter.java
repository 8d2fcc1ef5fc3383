/*
 * Lists stores with name, address, distance, open or closed status, selection, favorite state and
 * an order button, forwarding taps to a StoreActionListener. Rows come from inflateStoreView,
 * which checks a per-id view cache and otherwise inflates a row and wires its click handlers to
 * that store. A hasClosed flag, kept by the constructor, both addAll overloads and clear, decides
 * whether open stores without a closing time show "Currently Open". Status texts are built as HTML
 * and formatted in each store's own time zone, relative to today.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.platform.vo.Store;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class StoreListAdapter extends ArrayAdapter<Store> {
	/**
	 * Keyed by the store id parsed as a long; clear swaps in an empty map so rows for old stores
	 * are dropped.
	 */
	private Map<Long, View> viewCache;
	/**
	 * True when any store added through the constructor or addAll is closed; clear resets it.
	 */
	private boolean hasClosed = false;

	private StoreActionListener actionListener;

	public StoreListAdapter(Context context, int resource, List<Store> objects) {
		super(context, resource, objects);
		viewCache = new HashMap<Long, View>();
		for (Store store : objects) {
			if (store.isClosed()) {
				hasClosed = true;
				break;
			}
		}
	}

	// Approximate number of days from b to a, counting each year as 365 days
	private int dayDifference(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) * 365 + a.get(Calendar.DAY_OF_YEAR) - b.get(Calendar.YEAR) * 365 - b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Gives green "Currently Open" when the store has no close time; otherwise "Open - Closing
	 * soon" with the close time in the store's zone (America/New_York when empty), as a bare time
	 * for today, "tomorrow" and the time for the next day, or weekday and time for any other
	 * difference.
	 */
	private Spanned closeTimeText(Store store) {
		Long closeTime = store.getCloseTime();
		String text;
		if(closeTime == null) {
			text = "<font color='#48BD50'>Currently Open</font>";
			return Html.fromHtml(text);
		}

		String timeZone = store.getTimeZone();
		if (TextUtils.isEmpty(timeZone))
			timeZone = "America/New_York";

		long now = System.currentTimeMillis();

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		calendar.setTimeInMillis(closeTime);
		Calendar now1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		now1.setTimeInMillis(now);

		int dayDifference = dayDifference(calendar, now1);

		String format = " EEE hh:mm a";
		switch (dayDifference) {
			case 0:
				format = "hh:mm a";
				break;
			case 1:
				format = "'tomorrow' hh:mm a";
				break;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
		text = "<font color=\"#48BD50\">Open</font><font color=\"#000000\"> - Closing soon " + sdf.format(new Date(closeTime)) + "</font>";

		return Html.fromHtml(text);
	}

	private Spanned nextOpenText(Store store) {
		Long nextOpenTime = store.getNextOpenTime();
		String text;
		if (nextOpenTime == null) {
			// Flavor id 8 gets a different color for the word "Closed" here and below than every
			// other flavor.
			text = Constants.getCurrentFlavor().getFlavorId() == 8?"<font color='#C10230'>Closed</font>":"<font color='#FF5500'>Closed</font>";
		} else {
			String timeZone = store.getTimeZone();
			if (TextUtils.isEmpty(timeZone))
				timeZone = "America/New_York";

			long now = System.currentTimeMillis();

			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			calendar.setTimeInMillis(nextOpenTime);
			Calendar now1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			now1.setTimeInMillis(now);

			int dayDifference = dayDifference(calendar, now1);

			String format = " EEE hh:mm a";
			switch (dayDifference) {
				case 0:
					format = "hh:mm a";
					break;
				case 1:
					format = "'tomorrow' hh:mm a";
					break;
			}

			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			String openTime = sdf.format(new Date(nextOpenTime));
			// Reads "Closed - Open at " followed by the time, chosen by the same day-based pattern
			// as closeTimeText.
			text = Constants.getCurrentFlavor().getFlavorId() == 8?"<font color=\"#C10230\">Closed</font><font color=\"#000000\"> - Open at " + openTime + "</font>":"<font color=\"#FF5500\">Closed</font><font color=\"#000000\"> - Open at " + openTime + "</font>";
		}
		return Html.fromHtml(text);
	}

	private View inflateStoreView(Store store, ViewGroup parent) {
		// Store ids must parse as a long, otherwise NumberFormatException is thrown before any row
		// is built.
		View view = viewCache.get(Long.parseLong(store.getId()));
        // These two stores get a static row while they are coming soon
        boolean isSpecial = (String.valueOf(store.getId()).equals("562316098075209728") ||String.valueOf(store.getId()).equals("562315909570605056"));
		if (view == null) {
			// The static row is returned before any click handler is attached, so taps on it reach
			// no listener.
			if (isSpecial && store.getIsCommingSoon()) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.view_store_list_item_static, parent, false);
				return view;
			} else {
				view = LayoutInflater.from(getContext()).inflate(R.layout.view_store_list_item, parent, false);
			}
			// The lambdas capture this store, so a row reports only the store it was inflated for.
			view.setOnClickListener((v) -> onRowClick(store, v));
			view.findViewById(R.id.enlargeDetailBtn).setOnClickListener((v) -> onDetailClick(store, v));
			view.findViewById(R.id.favoriteIcon).setOnClickListener((v) -> onFavoriteClick(store, v));
			// Flavor id 23 gets the alternate order button background from the start.
			if (Constants.getCurrentFlavor().getFlavorId() == 23) {
				view.findViewById(R.id.orderBtn).setBackgroundResource(R.drawable.store_choose_btn_selector_two);
			}
			view.findViewById(R.id.orderBtn).setOnClickListener((v) -> onOrderClick(store, v));
		}
		return view;
	}

	/**
	 * Each of the four handlers forwards to the action listener only when one is set; otherwise
	 * the tap is ignored.
	 */
	private void onRowClick(Store store, View v) {
		if (actionListener != null)
			actionListener.onRowSelected(store);
	}

	private void onDetailClick(Store store, View v) {
		if (actionListener != null)
			actionListener.onDetail(store);
	}

	private void onFavoriteClick(Store store, View v) {
		if (actionListener != null)
			actionListener.onFavorite(store);
	}

	private void onOrderClick(Store store, View v) {
		if (actionListener != null)
			actionListener.onOrder(store);
	}

	@Override
	public void addAll(Collection<? extends Store> collection) {
		super.addAll(collection);
		for (Store store : collection) {
			if (store.isClosed()) {
				hasClosed = true;
				break;
			}
		}
	}

	@Override
	public void clear() {
		super.clear();
		hasClosed = false;
		viewCache = new HashMap<Long, View>();
	}

	@Override
	public void addAll(Store... items) {
		super.addAll(items);
		for (Store store : items) {
			if (store.isClosed()) {
				hasClosed = true;
				break;
			}
		}
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		Store store = getItem(i);

		View storeView = inflateStoreView(store, parent);

		TextView name = (TextView) storeView.findViewById(R.id.name);
		name.setText(store.getName());
		TextView address = (TextView) storeView.findViewById(R.id.address);
		address.setText(store.getAddressDescription());
		// A row whose tag is the string "1" keeps only name and address and skips the rest; the
		// cast and equals call need every row layout to carry a String tag.
		if(((String)storeView.getTag()).equals("1")){
			return storeView;
		}
		TextView distanceLabel = (TextView) storeView.findViewById(R.id.distanceLabel);

		String s = "";

		// Delivery stores show getMiles as is; others treat distance as metres, so 2000000 gives
		// 1242.74 miles, shown as "1,242.74 mi" with the default locale's grouping, and 100 gives
		// "328 ft".
		if (store.isFromDelivery()) {
			s = store.getMiles() + " mi";
		} else {
			if (store.getDistance() == null) {
				s = "";
			} else if (store.getDistance() <= 0) {
				s = "<50 ft";
			} else if (store.getDistance() > 500) {
				float miles = (float) (store.getDistance() / 1609.344);
				String milesFormat = new Formatter().format("%,.2f", miles).toString();
				s = milesFormat + " mi";
			} else {
				int feet = (int) (store.getDistance() / 0.3048);
				s = feet + " ft";
			}
		}

		distanceLabel.setText(s);

		TextView closeLabel = (TextView) storeView.findViewById(R.id.closeLabel);
		TextView openLabel = (TextView) storeView.findViewById(R.id.openLabel);
		if (store.isClosed()) {
			openLabel.setVisibility(View.GONE);
			closeLabel.setVisibility(View.VISIBLE);
			closeLabel.setText(nextOpenText(store));
		} else {
			closeLabel.setVisibility(View.GONE);
			Spanned closeTimeText = closeTimeText(store);
			// Html.fromHtml drops the font tag, so the plain text equals "Currently Open" only for
			// stores with no close time; that label stays hidden unless some store in the list is
			// closed.
			if (closeTimeText.toString().equals("Currently Open") && !hasClosed) {
				openLabel.setVisibility(View.GONE);
			} else {
				openLabel.setText(closeTimeText);
				openLabel.setVisibility(View.VISIBLE);
			}
		}

		// Selection drives both the left bar, kept INVISIBLE so it still takes space, and the
		// row's background color.
		storeView.findViewById(R.id.leftBar).setVisibility(store.isSelected() ? View.VISIBLE : View.INVISIBLE);
		storeView.setBackgroundColor(storeView.getResources().getColor(store.isSelected()?R.color.store_item_selected:R.color.store_item_unselected));
		boolean favorite = store.isFavorite();
		((ImageView) storeView.findViewById(R.id.favoriteIcon)).setImageResource(favorite?R.mipmap.ic_store_favorite:R.mipmap.ic_store_not_favorite);

		// Closed delivery stores get a gray, disabled order button, and every delivery row hides
		// the favorite icon.
		if (store.isFromDelivery()) {
			if (store.isClosed()) {
				storeView.findViewById(R.id.orderBtn).setBackgroundResource(R.drawable.store_choose_btn_gray);
				storeView.findViewById(R.id.orderBtn).setEnabled(false);
				
			} else {
				storeView.findViewById(R.id.orderBtn).setBackgroundResource(R.drawable.store_choose_btn_selector_two);
			}
			((ImageView) storeView.findViewById(R.id.favoriteIcon)).setVisibility(View.GONE);
		} else {
			((ImageView) storeView.findViewById(R.id.favoriteIcon)).setVisibility(View.VISIBLE);
		}
		return storeView;
	}

	/**
	 * The listener is read on each tap, so it can be set or replaced after rows exist.
	 */
	public void setActionListener(StoreActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Callbacks for the four tappable parts of a row: the row itself, the detail button, the
	 * favorite icon and the order button.
	 */
	public interface StoreActionListener {

		void onRowSelected(Store store);

		void onDetail(Store store);

		void onFavorite(Store store);

		void onOrder(Store store);

	}
}
