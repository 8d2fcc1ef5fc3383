/*
 * Lists shops with name, distance, address, a details action and an open or closed label. The
 * constructor scans the list once to record whether any shop is closed, and that flag decides
 * whether open shops show "Currently Open". Distances appear as feet or miles, and a closed shop's
 * next opening time is formatted relative to today in the first shop's time zone. Taps on a row's
 * right area go to the listener set through setClickListener, which is read at tap time.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alaeat.customer.android.spotmini.R;

import text.StringUtil;

import io.ubt.alaeat.customer.platform.vo.ShopVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ShopListAdapter extends ArrayAdapter<ShopVo> {

    /**
     * The same list as the adapter's items; closedLabel reads the time zone of its first shop.
     */
    private List<ShopVo> shops;
    private int layoutResource;
    /**
     * True when at least one shop passed to the constructor is closed; it is computed only there.
     */
    private boolean hasClosedShop = false;

    public ShopListAdapter(Context context, int layoutResource, List<ShopVo> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        this.shops = items;
        // Stops at the first closed shop, since one is enough to set the flag.
        for (ShopVo s : items) {
            if (s.getClosed()) {
                hasClosedShop = true;
                break;
            }
        }
    }

    public void setClickListener(ShopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ShopClickListener clickListener;

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        View itemView;

        if (null == view) {
            itemView = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        } else {
            itemView = view;
        }

        final ShopVo shop = getItem(i);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView distance = (TextView) itemView.findViewById(R.id.distance);
        TextView address = (TextView) itemView.findViewById(R.id.address);
        TextView detail = (TextView) itemView.findViewById(R.id.detailBtn);
        View rightArea = itemView.findViewById(R.id.rightArea);

        TextView closeLabel = (TextView) itemView.findViewById(R.id.closeLabel);
        TextView openLabel = (TextView) itemView.findViewById(R.id.openLabel);

        name.setText(shop.getName());

        // first row rendering
        View leftBar = itemView.findViewById(R.id.leftBar);
        // Both branches set typeface and fake bold because a recycled row may still carry the
        // style of the row it showed before.
        if (i == 0) {
            leftBar.setVisibility(View.VISIBLE);

            name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            name.getPaint().setFakeBoldText(true);
            distance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            distance.getPaint().setFakeBoldText(true);

        } else {
            leftBar.setVisibility(View.INVISIBLE);

            name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            name.getPaint().setFakeBoldText(false);
            distance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            distance.getPaint().setFakeBoldText(false);
        }

        if (shop.getDistance() == null) {
            distance.setText("Unknown");
        } else if (shop.getDistance() <= 0) {
            distance.setText("<50ft");
        } else if (shop.getDistance() > 500) {
            // Values above 500 are treated as metres: 1000 / 1609.344 gives 0.621, shown as
            // "0.62mi" with the default locale's decimal mark.
            float miles = (float) (shop.getDistance() / 1609.344);
            String milesFormat = new Formatter().format("%.2f", miles).toString();
            distance.setText(milesFormat + "mi");
        } else {
            // Distances up to 500 are divided by 0.3048, so 100 becomes 328 and shows as "328ft".
            int feet = (int) (shop.getDistance() / 0.3048);
            distance.setText(feet + "ft");
        }

        address.setText(formatAddress(shop));

        detail.setText("Details");
        rightArea.setClickable(true);
        // The listener is replaced on every bind so a recycled row reports the shop it currently
        // shows.
        rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onShopClick(shop);
                }
            }
        });

        if (shop.getClosed()) {
            openLabel.setVisibility(View.GONE);
            closeLabel.setVisibility(View.VISIBLE);
            closeLabel.setText(closedLabel(shop.getNextOpenTime()));
        } else {
            closeLabel.setVisibility(View.GONE);
            // Open shops get "Currently Open" only when the list also holds a closed shop, so an
            // all-open list shows no open labels.
            if (hasClosedShop) {
                openLabel.setText("Currently Open");
                openLabel.setVisibility(View.VISIBLE);
            } else {
                openLabel.setVisibility(View.GONE);
            }
        }

        return itemView;
    }

    /**
     * Joins the non-empty parts with ", " between street, city and state and a space before the
     * zip; street S, city C, state ST and zip Z give "S, C, ST Z", and a zip alone gives just the
     * zip.
     */
    private String formatAddress(ShopVo shop) {
        String address = "";
        if (StringUtil.isNotEmpty(shop.getStreet())) {
            address += shop.getStreet();
        }
        if (StringUtil.isNotEmpty(shop.getCityName())) {
            if (address.length() > 0)
                address += ", ";
            address += shop.getCityName();
        }
        if (StringUtil.isNotEmpty(shop.getStateName())) {
            if (address.length() > 0)
                address += ", ";
            address += shop.getStateName();
        }
        if (StringUtil.isNotEmpty(shop.getZipCode())) {
            if (address.length() > 0)
                address += " ";
            address += shop.getZipCode();
        }
        return address;
    }

    /**
     * Returns "Closed" when no next opening time is known; otherwise the text must be epoch
     * milliseconds, or Long.parseLong throws NumberFormatException.
     */
    private String closedLabel(String nextOpenTimeText) {
        if (nextOpenTimeText == null) {
            return "Closed";
        }

        // The zone comes from the first shop in the list, falling back to America/New_York when
        // that is empty, and is used for every shop.
        String timezone = "America/New_York";
        if (this.shops != null && shops.size() > 0) {
            if (!TextUtils.isEmpty(shops.get(0).getTimeZone()))
                timezone = shops.get(0).getTimeZone();
        }

        long nextOpen = Long.parseLong(nextOpenTimeText);
        long now = System.currentTimeMillis();

        Calendar calendarNextOpen = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        calendarNextOpen.setTimeInMillis(nextOpen);
        Calendar calendarNow = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        calendarNow.setTimeInMillis(now);

        // A difference of 0 prints only the time, 1 prints "tomorrow" and the time, and any other
        // value, negative included, keeps the leading-space weekday pattern.
        int dayDifference = dayDifference(calendarNextOpen, calendarNow);

        String pattern = " EEE hh:mm a";
        switch (dayDifference) {
            case 0:
                pattern = "hh:mm a";
                break;
            case 1:
                pattern = "'tomorrow' hh:mm a";
                break;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));

        return "Closed - Opens " + sdf.format(new Date(calendarNextOpen.getTimeInMillis()));
    }

    // Approximate number of days from b to a, counting each year as 365 days
    private int dayDifference(Calendar a, Calendar b) {
        // Within one year, day 45 against day 44 gives 1, which closedLabel shows as "tomorrow".
        return a.get(Calendar.YEAR) * 365 + a.get(Calendar.DAY_OF_YEAR) - b.get(Calendar.YEAR) * 365 - b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Receives the shop whose right area was tapped.
     */
    public interface ShopClickListener {
        void onShopClick(ShopVo shop);
    }
}
