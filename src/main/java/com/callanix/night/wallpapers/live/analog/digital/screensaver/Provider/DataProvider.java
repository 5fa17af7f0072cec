/*
 * Loads the app's ad configuration into one shared map, either from the Firestore document
 * Ads/all_ads or from the local SQLite cache, and derives two time-based flags from it. Creating
 * the singleton starts a check_Ads task. That task records the first-run time and then picks a
 * source. It starts a network fetch when the broadcast flag is set, when nothing was ever loaded,
 * or when the last load is seven or more days old; otherwise it reads the cache. A successful
 * fetch is written to the cache by write_ads_to_db and the load time is stamped. A failed fetch
 * falls back to get_Ads_from_db. Every path ends in check_Ads.onPostExecute, which turns the day
 * counts under "group1" and "group2" into the public group flags.
 */
package com.callanix.night.wallpapers.live.analog.digital.screensaver.Provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.callanix.night.wallpapers.live.analog.digital.screensaver.App_main;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.Database.DataBaseAdapter;
import com.callanix.night.wallpapers.live.analog.digital.screensaver.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DataProvider {

    Context mcontext;
    /**
     * When true, should_download_data reports that a download is due whatever load time is stored.
     */
    boolean broadcast=false;
    /**
     * Set only in check_Ads.onPostExecute: true once the number of days stored under that key in
     * Ads has passed since the first-run time. They keep their previous value when no ads were
     * read.
     */
    public boolean group1=false,group2=false;
    /**
     * Current ad configuration, replaced as a whole (never merged) by the Firestore result, the
     * local table or Ad_data. It becomes null when the Firestore document does not exist.
     */
    Map<String,Object> Ads= new HashMap<>();
    /**
     * True once Ads has been filled from Firestore or from a non-empty local table; onPostExecute
     * computes the group flags only when it is set.
     */
    public boolean read_data_remainig=false;


    /**
     * The JVM initialises INSTANCE once, on the first getInstance call, so the constructor and its
     * check_Ads task run lazily and at most once. App_main.getcontext() must already return a
     * context at that point.
     */
    private static class SingletonHolder {
        public static final DataProvider INSTANCE = new DataProvider(App_main.getcontext());
    }

    public static DataProvider getInstance() {

        return DataProvider.SingletonHolder.INSTANCE;
    }


    private DataProvider(Context context) {
        mcontext = context;

        // AsyncTask.execute has to run on the main thread, so the first getInstance call belongs
        // there.
        new check_Ads().execute();

    }


    /**
     * Returns the field's current reference, so a later reassignment of Ads is not seen by earlier
     * callers. The result may be empty or null before loading finishes.
     */
    public Map<String,Object> get_Ads(){
        return Ads;
    }



    /**
     * Example: a load 8 days ago gives diff = 691,200,000 ms, so days = 8 and a download is due; a
     * load 6 days 23 hours ago gives days = 6 and the cache is used.
     */
    public boolean should_download_data(){

        if(broadcast)
            return true;


        SharedPreferences sharedPreferences=mcontext.getSharedPreferences("ads",Context.MODE_PRIVATE);
        long now = Calendar.getInstance().getTimeInMillis();
        long load_time = sharedPreferences.getLong("ads_load_time",0);

        // 0 is the default when no load time was ever saved, so the first run always downloads.
        if(load_time==0)
            return true;

        long diff = now - load_time;
        // Integer division truncates, so only full days count toward the seven-day limit.
        long days=diff / (24 * 60 * 60 * 1000);

        if(days>=7)
            return true;
        else
            return false;
    }

    /**
     * Stamps the current time as the last successful load; it is called only after insert_Ads
     * succeeds.
     */
    public void save_Time(){
        SharedPreferences sharedPreferences=mcontext.getSharedPreferences("ads",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putLong("ads_load_time", Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }

    /**
     * Returns the first-run time saved by save_millis_to_db, or the current time if none is saved
     * yet. That fallback puts every group threshold in the future.
     */
    public long get_millis(){
        SharedPreferences sharedPreferences=mcontext.getSharedPreferences("first_time",Context.MODE_PRIVATE);
       return sharedPreferences.getLong("time",System.currentTimeMillis());
    }

    /**
     * Writes the first-run time once; the time_saved flag stops later runs from moving it, so the
     * group thresholds count from the first check_Ads run.
     */
    public void save_millis_to_db(){
        long currentTime= System.currentTimeMillis();
        SharedPreferences sharedPreferences=mcontext.getSharedPreferences("first_time",Context.MODE_PRIVATE);

            boolean time_saved=sharedPreferences.getBoolean("time_saved",false);
            if(!time_saved){
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putLong("time",currentTime);
                editor.putBoolean("time_saved",true);
                editor.commit();
            }
    }

    /**
     * setFirestoreSettings has to come before any other use of the Firestore instance, which is
     * why it precedes get(). The completion listener runs later on the main thread, after
     * check_Ads has already returned.
     */
    public void init_firestore(){
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(false)
                .build();
        FirebaseFirestore.getInstance().setFirestoreSettings(settings);
        FirebaseFirestore.getInstance().collection("Ads").document("all_ads").get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // Ads is replaced from the network callback after check_Ads has
                            // finished; write_ads_to_db's onPostExecute sets the group flags from
                            // it. A missing document gives no data.
                            Ads =document.getData();
                            read_data_remainig= Ads!=null;
                            new write_ads_to_db().execute();
                        } else {
                           // On a failed fetch, falls back to whatever the local cache holds.
                           new get_Ads_from_db().execute();
                        }
                    }
                });

    }



    /**
     * Builds a fixed ad map from string resources, with thresholds of 10 and 20 days, makes it the
     * current Ads and overwrites the Firestore document Ads/all_ads with it. The outcome is only
     * logged and toasted; read_data_remainig and the group flags are left unchanged.
     */
    public void Ad_data() {
        FirebaseFirestore db=FirebaseFirestore.getInstance();
        Ads= new HashMap<>();
        // Stored as strings because onPostExecute reads them back with toString and parseInt.
        Ads.put("group1","10");
        Ads.put("group2","20");
        Ads.put("admob_native_screenSaver", mcontext.getString(R.string.native_screen_saver));
        Ads.put("admob_native_mapview", mcontext.getString(R.string.native_mapview));
        Ads.put("admob_native_dial", mcontext.getString(R.string.native_dial));
        Ads.put("admob_native_setting", mcontext.getString(R.string.native_setting));

        Ads.put("admob_inter_done_btn", mcontext.getString(R.string.admobe_interstitial_done_btn));
        Ads.put("admob_inter_stop_screen_saver", mcontext.getString(R.string.admobe_interstitial_stop_screen_saver));
        Ads.put("admob_inter_set_as_btn", mcontext.getString(R.string.admobe_interstitial_set_as_btn));
        Ads.put("admob_inter_splash", mcontext.getString(R.string.admobe_interstitial_splash));

        Ads.put("admob_inter_mapview", mcontext.getString(R.string.admobe_interstitial_mapview));


        db.collection("Ads").document("all_ads")
                .set(Ads)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("", "DocumentSnapshot successfully written!");
                        Toast.makeText(mcontext,"successfully written",Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("", "Error writing document", e);
                        Toast.makeText(mcontext,"Error written",Toast.LENGTH_SHORT).show();

                    }
                });

    }


    /**
     * Loads ads from the local table; read_data_remainig is set only when at least one row exists.
     * Its onPostExecute is check_Ads's, which sets the group flags.
     */
    private class get_Ads_from_db extends check_Ads{
        @Override
        protected Void doInBackground(Void... params) {
            // Replaces check_Ads's doInBackground entirely, so neither save_millis_to_db nor the
            // age check runs on this path.
            DataBaseAdapter dataBaseAdapter=new DataBaseAdapter(mcontext);
            dataBaseAdapter.open();
            Ads=dataBaseAdapter.get_Ads();
            if(Ads.size()>0)
                read_data_remainig=true;
            dataBaseAdapter.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reuses check_Ads.onPostExecute to compute the group flags from the table contents.
            super.onPostExecute(aVoid);

        }
    }



    /**
     * Caches the fetched ads; its onPostExecute is check_Ads's, which sets the group flags.
     */
    private class write_ads_to_db extends check_Ads{
        @Override
        protected Void doInBackground(Void... params) {
            DataBaseAdapter dataBaseAdapter=new DataBaseAdapter(mcontext);
            dataBaseAdapter.open();
            // The load time is saved only when the insert succeeds, so the seven-day timer
            // restarts only after a cached copy exists.
            if(dataBaseAdapter.insert_Ads(Ads)){
                save_Time();
            }
            dataBaseAdapter.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


    /**
     * Base task and entry point: in the background it records the first-run time and either starts
     * the fetch or reads the cache. Its onPostExecute is shared by both subclasses, which supply
     * their own background work.
     */
    private class check_Ads extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            save_millis_to_db();
            if(should_download_data()){
                // The fetch is skipped when Ads is already filled; the map starts empty, so the
                // first run fetches.
                if(Ads==null || Ads.size()==0)
                    init_firestore();
            }

            else{
                // Cache is fresh: read_data_remainig stays false when the table is empty, so the
                // group flags keep their previous values.
                DataBaseAdapter dataBaseAdapter=new DataBaseAdapter(mcontext);
                dataBaseAdapter.open();
                Ads=dataBaseAdapter.get_Ads();
                if(Ads.size()>0)
                    read_data_remainig=true;

                dataBaseAdapter.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Sets the flags once ads are loaded, here or after get_Ads_from_db and
            // write_ads_to_db; group1 and group2 must be integer strings or parseInt throws.
            if(read_data_remainig){
                long indstall_time=get_millis();
                // 1000L forces long arithmetic; with int, 25 days (2,160,000,000 ms) would
                // overflow. Example: group1 "10" gives first-run time + 864,000,000 ms, so group1
                // turns true after ten days.
                long group1_time=indstall_time+Integer.parseInt(Ads.get("group1").toString())*(1000L*60*60*24);
                long now=System.currentTimeMillis();
                if(now>group1_time)
                    group1=true;
                else
                    group1=false;

                long group2_time=indstall_time+Integer.parseInt(Ads.get("group2").toString())*(1000L*60*60*24);

                if(now>group2_time)
                    group2=true;
                else
                    group2=false;
            }
        }
    }





}
