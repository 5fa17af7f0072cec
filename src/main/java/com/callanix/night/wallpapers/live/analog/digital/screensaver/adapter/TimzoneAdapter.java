/*
 * ArrayAdapter over CountryCodeAndNameModel entries that shows each country name in a spinner_item
 * row, both in the closed spinner and in its drop-down. The host context must implement
 * GetTimeZoneCallBack, because the constructor casts it. Selection is reported from getItemId
 * through a counter, so only some getItemId calls reach the host.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.R;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.model.CountryCodeAndNameModel;

import java.util.List;

public class TimzoneAdapter extends ArrayAdapter {

    private Context context;
    private GetTimeZoneCallBack getTimeZoneCallBack;
    private List<CountryCodeAndNameModel> countryNames;
    private LayoutInflater inflter;
    int count=0;


    public TimzoneAdapter(Context applicationContext, int simple_spinner_item, List<CountryCodeAndNameModel> countryNames) {

        // The same list goes to the superclass, but getCount, getItem and getView here read
        // countryNames directly.
        super(applicationContext,simple_spinner_item,countryNames);
        this.context = applicationContext;
        this.countryNames=countryNames;
        inflter = LayoutInflater.from(applicationContext);
        getTimeZoneCallBack= (GetTimeZoneCallBack) context;
    }




    public int getCount() {
        return countryNames.size();
    }


    /**
     * Returns the position itself, not the model at that position.
     */
    public Object getItem(int i) {
        return i;
    }


    /**
     * count cycles through 0, 1, 2: at 0 and 1 the position is forwarded and count goes up; at 2,
     * count only resets. So of every three successive calls, the first two reach
     * OnTimeZoneSelected.
     */
    public long getItemId(int i) {
        if(count<2) {
            count++;
            getTimeZoneCallBack.OnTimeZoneSelected(i);
        }
        else
            count=0;

        return i;
    }


    public View getView(int i, View view, ViewGroup viewgroup) {

        // Inflates a new row every time without reusing the view passed in; with a null parent,
        // the row root's layout_ attributes are dropped.
        view = inflter.inflate(R.layout.spinner_item, null);

        TextView names = view.findViewById(R.id.textView);
        names.setText(countryNames.get(i).getCountryName());

        return view;
    }

    // The drop-down shows the names too; ArrayAdapter's own would show getItem, the position.
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        return getView(i, view, viewgroup);
    }

   public interface GetTimeZoneCallBack{
         void OnTimeZoneSelected(int i);

    }



}
