/*
 * RecyclerView adapter that shows one drawable resource from imagesList per item, inflated from
 * dial_rv_item. A click is routed by list size. A list with fewer than 12 entries is treated as a
 * gallery and reports the position through OnClickGallery. A longer list treats the position as a
 * dial choice for the clock selected by clockNum. That choice is applied through AnalogClock and,
 * for clocks 1 to 3, also through AnalogClockAddCountry, then reported with onClickClock. The
 * hosting context must implement this class's own GalleryCallBack.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.R;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClock;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.clocks.AnalogClockAddCountry;

import java.util.ArrayList;

public class DialRecyclerView extends RecyclerView.Adapter<DialRecyclerView.DialViewHolder> {

    Context context;
    ArrayList imagesList;
    /**
     * Obtained by casting the context, so a context that does not implement GalleryCallBack makes
     * the constructor throw ClassCastException.
     */
    GalleryCallBack galleryCallBack;
    int clockNum;
    ArrayList clockIcon = new ArrayList();

    AnalogClock analogClock;
    AnalogClockAddCountry analogClockAddCountry;

    public DialRecyclerView(Context context, ArrayList<Integer> imagesList, int clockNum) {
        this.context = context;
        this.imagesList = imagesList;
        this.galleryCallBack = (GalleryCallBack) context;
        this.clockNum = clockNum;
        // Both clock helpers are created once per adapter and reused for every click.
        analogClock = new AnalogClock(context, false);
        analogClockAddCountry = new AnalogClockAddCountry(context);

        clockIcon.add(R.mipmap.clock_item0);

    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dial_rv_item, parent, false);
        DialViewHolder dialViewHolder = new DialViewHolder(inflate);
        return dialViewHolder;
    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, final int position) throws OutOfMemoryError {
        try {
            if (imagesList.size() < 12)
                holder.backgroundIcon.setImageResource((Integer) imagesList.get(position));
            else
                holder.backgroundIcon.setImageResource((Integer) imagesList.get(position));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Set again on each bind, replacing the old listener, so a recycled holder reports the
        // position it was last bound to.
        holder.backgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 8 images, the fourth item calls OnClickGallery(3); with 12 dials
                // and clockNum 2, it calls setClock3(3), then onClickClock(3).
                if (imagesList.size() < 12)
                    galleryCallBack.OnClickGallery(position);
                else {
                    // Any clockNum other than 0 to 3 makes the click do nothing.
                    switch (clockNum) {
                        // Clock 0 only updates AnalogClock and never calls onClickClock.
                        case 0:
                            try {
                                analogClock.setClock(position);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                // The host learns of the memory failure through OnException; in
                                // cases 1 to 3, onClickClock still follows.
                                galleryCallBack.OnException();
                            }
                            break;

                        case 1:
                            try {
                                analogClock.setClock2(position);
                                analogClockAddCountry.setClock(position);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                galleryCallBack.OnException();
                            }
                            galleryCallBack.onClickClock(position);

                            break;

                        case 2:
                            try {
                                analogClock.setClock3(position);
                                analogClockAddCountry.setClock(position);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                galleryCallBack.OnException();
                            }
                            galleryCallBack.onClickClock(position);

                            break;

                        case 3:
                            try {
                                analogClock.setClock4(position);
                                analogClockAddCountry.setClock(position);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                galleryCallBack.OnException();
                            }
                            galleryCallBack.onClickClock(position);

                            break;
                    }
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return imagesList.size();
    }


    /**
     * Holds the single ImageView img_item, which both shows the image and receives clicks.
     */
    public class DialViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundIcon;

        public DialViewHolder(View itemView) {
            super(itemView);
            backgroundIcon = itemView.findViewById(R.id.img_item);

        }
    }


    /**
     * Host callbacks: a gallery position, a chosen dial position after a clock update, and a dial
     * update that ran out of memory.
     */
    public interface GalleryCallBack {
        public void OnClickGallery(int image);

        public void OnException();

        public void onClickClock(int clock);


    }


}
