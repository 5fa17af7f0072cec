/*
 * BaseAdapter that lists TimeZone objects and shows each zone's ID in a spinner_item row. The
 * hosting context must implement GetTimeZoneFromMultipleTimZoneCallBack, because the constructor
 * casts it. Selection is reported from getItemId, so the host is told the position on every
 * getItemId call the widget makes.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.R;

import java.util.List;
import java.util.TimeZone;

public class MultiplTimeZoneAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private GetTimeZoneFromMultipleTimZoneCallBack getTimeZoneCallBack;
    private List<TimeZone> countryNames;
    private LayoutInflater inflter;

    public MultiplTimeZoneAdapter(Context applicationContext, List<TimeZone> countryNames) {
        this.context = applicationContext;
        this.countryNames=countryNames;
        this.getTimeZoneCallBack = (GetTimeZoneFromMultipleTimZoneCallBack) context;
        inflter = LayoutInflater.from(applicationContext);
    }


    @Override
    public int getCount() {
        return countryNames.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the TimeZone at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {

            // Each call forwards the position, so the host may be notified more than once for the
            // same item.
            getTimeZoneCallBack.OnTimeZoneSelectedFromMultipleTimeZone(i);
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored; with a null
        // parent, the layout_ attributes of the row's root are not applied.
        view = inflter.inflate(R.layout.spinner_item, null);

        TextView names = view.findViewById(R.id.textView);
        names.setText(countryNames.get(i).getID());

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    public interface GetTimeZoneFromMultipleTimZoneCallBack {
        public void OnTimeZoneSelectedFromMultipleTimeZone(int pos);
    }


}
