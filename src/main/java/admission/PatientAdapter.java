/*
 * Binds each Patient to a card showing its name, a serial number within the visible list, a date,
 * upload progress, pin state and a download button whose icon reports whether every file the
 * patient references is stored locally. The local check reads default SharedPreferences, where
 * each doc or image key maps to a file path, and drops keys whose file is gone. Clicks go out
 * through ItemClickListener, PinClickListener and DownloadClickListener, each holding this
 * adapter. PatientFilter narrows by a case-insensitive name substring and swaps visibleItems
 * before redrawing, so item counts, binding and every listener read whichever list is current at
 * that moment.
 */
package admission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.elvarex.ortho.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import androidx.cardview.widget.CardView;
import model.AdmissionItem;
import model.Patient;

/**
 * Adapter over patient cards that can be narrowed by a name filter. allItems keeps the full list
 * while visibleItems holds what is shown, and every position passed to listeners indexes
 * visibleItems, but the pin's, which indexes allItems.
 */
public final class PatientAdapter extends RecyclerView.Adapter implements Filterable {
    public final List<Patient> allItems;
    public final SelectListener itemListener;
    public final PinListener pinListener;
    /**
     * Replaced by publishResults on each filter and never copied into; an empty query sets it back
     * to allItems itself.
     */
    public List<Patient> visibleItems;
    public final Context context;
    /**
     * When true, the download button is hidden for patients not fully stored locally; a fully
     * stored patient still shows the done icon.
     */
    public final Boolean hideDownload;

    public PatientAdapter(ArrayList<Patient> patientArrayList, Context context, SelectListener itemListener, PinListener pinListener, Boolean hideDownload) {
        // date formats, not used by the adapter
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MM yyyy HH:mm:ss", Locale.US);
        // Both fields start as the very list passed in, so until a non-empty filter is published,
        // a change to one is seen through the other.
        this.visibleItems = patientArrayList;
        allItems = patientArrayList;
        this.context = context;
        this.itemListener = itemListener;
        this.hideDownload = hideDownload;
        this.pinListener=pinListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since the
        // RecyclerView attaches it.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // One ItemClickListener per holder, set once here; it reads the holder's position at click
        // time, unlike the pin and download listeners, which are rebuilt on every bind with the
        // bound position.
        view.setOnClickListener(new ItemClickListener(this,holder));
        return holder;
    }

    /**
     * Added to the first card's top margin on each bind, so a change takes effect only after
     * update() or a rebind.
     */
    public int extraTopMargin = 0;//margin extra of first view


    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n", "Range"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        CardView cardView=holder1.cardView;
        TextView patientName=holder1.patientName;
        TextView serialNumber=holder1.serialNumber;
        CircularProgressIndicator progressIndicator=holder1.progressIndicator;
        TextView dateTime = holder1.dateTime;
        ImageButton takeOffline = holder1.takeOffline;
        LinearLayout cardLayout=holder1.cardLayout;
        ImageButton pin=holder1.pin;


        // setting values to items
        String patientname=visibleItems.get(position).data.get("Biography").get("name").value;
        patientName.setText(patientname);
        // Numbering follows the visible list, so the third card shown reads 3 even if it is the
        // tenth patient in allItems.
        String serialstr = String.valueOf(position + 1);
        serialNumber.setText(serialstr);
        progressIndicator.setVisibility(View.GONE);//hiding progress circle; it is shown below while the patient is uploading
        serialNumber.setVisibility(View.VISIBLE);



        // extra space above the first item
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        // Uses the holder's adapter position rather than the bind argument; only the card at
        // position 0 gets the extra space.
        if (holder1.getAdapterPosition()==0
       ) {

            // The top margin becomes the bottom margin plus extraTopMargin, so with a bottom of 8
            // and an extra of 40 the first card gets 48 above it, while every other card gets a
            // top equal to its bottom.
            params.setMargins(params.leftMargin, params.bottomMargin+extraTopMargin, params.rightMargin, params.bottomMargin);
        } else {
            params.setMargins(params.leftMargin, params.bottomMargin, params.rightMargin, params.bottomMargin);

        }
        // Needed so the changed margin params take effect on a view that is already laid out.
        cardView.requestLayout();




        // Overrides the reset above, so an uploading patient shows the spinner in the serial
        // number's place.
        if(visibleItems.get(position).uploading){
            progressIndicator.setVisibility(View.VISIBLE);
            serialNumber.setVisibility(View.GONE);

        }

        // applying material colors to items according to selection status
        TypedValue typedValue1 = new TypedValue();
        TypedValue textColor=new TypedValue();
        // Highlighted cards take the primary-container pair and others the secondary pair; the
        // matching on-color is used for all text and both dividers so they contrast with the
        // background.
        if(visibleItems.get(position).highlighted) {//if selected
            context.getTheme().resolveAttribute(R.attr.colorPrimaryContainer, typedValue1, true);
            context.getTheme().resolveAttribute(R.attr.colorOnPrimaryContainer, textColor, true);
        }
        else{
            context.getTheme().resolveAttribute(R.attr.colorSecondary, typedValue1, true);
            context.getTheme().resolveAttribute(R.attr.colorOnSecondary, textColor, true);
        }
        cardLayout.setBackgroundColor(typedValue1.data);
        patientName.setTextColor(textColor.data);
        serialNumber.setTextColor(textColor.data);
        dateTime.setTextColor(textColor.data);
        holder1.patientText.setTextColor(textColor.data);
        holder1.divider1.setBackgroundColor(textColor.data);
        holder1.divider2.setBackgroundColor(textColor.data);

        // A pinned patient gets the unpin drawable and an unpinned one the pin drawable.
        Drawable icon=context.getDrawable((visibleItems.get(position).pinned)?R.drawable.unpin_595b40b65ba036ed117d26ad:R.drawable.pin_3_595b40b65ba036ed117d21e2);
        pin.setBackground(icon);
        // A new listener on each bind captures this visibleItems position; PinClickListener turns
        // it into an allItems index through the docId.
        pin.setOnClickListener(new PinClickListener(this,position));

        //some items have no datetime, this check prevents them from crashing the app.
        if(visibleItems.get(position).data.containsKey("Biography")&& visibleItems.get(position).data.get("Biography").containsKey("datetime"))
        dateTime.setText(visibleItems.get(position).data.get("Biography").get("datetime").value);
        else dateTime.setText("");


        //Download button
        boolean all_offlined=true;
        // every file key of every item must point to an existing local file; stale keys are removed
         SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        // Labelled so the first missing key or file ends all three nested loops at once; the scan
        // walks every section, every item in it, then its docs and images maps, whose values are
        // preference keys.
        check:
        for(String k:visibleItems.get(position).data.keySet()){
            LinkedHashMap<String, AdmissionItem> mp=visibleItems.get(position).data.get(k);
            for(String j:mp.keySet()){
                AdmissionItem i=mp.get(j);
                // Items without docs go on to images; an item with neither counts as stored, so a
                // patient with no files at all shows the done icon.
                if(i.docs!=null){
                    for(String m:i.docs.keySet()){

                       String  index=i.docs.get(m);
                        if(!prefs.contains(index)){
                            all_offlined=false;
                            break check;
                        }
                        String path=prefs.getString(index,"").replace("file://", "");
                        File t=new File(path);
                        if(!t.exists()){
                            // A key whose file is gone is removed, so the next bind stops at the
                            // contains check instead; apply writes in the background.
                            prefs.edit().remove(index).apply();
                            all_offlined=false;
                            break check;
                        }
                    }
                }
                if(i.images==null)continue;
                for(String m:i.images.keySet()){
                    String realkey=i.images.get(m);
                    if(!prefs.contains(realkey)){
                        all_offlined=false;
                        break check;
                    }
                    String path=prefs.getString(realkey,"").replace("file://", "");
                    File t=new File(path);
                    if(!t.exists()){
                        prefs.edit().remove(realkey).apply();
                        all_offlined=false;
                        break check;
                    }
                }
            }

        }
        // A recycled holder is reset first, so a card bound earlier leaves neither its hidden button
        // nor its listener.
        takeOffline.setVisibility(View.VISIBLE);
        takeOffline.setOnClickListener(null);
        // Fully stored patients get the done icon, and the button stays visible with no listener,
        // so a tap does nothing.
        if(all_offlined) takeOffline.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_download_done_24));
        else{
            takeOffline.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_cloud_download_24));
            // Hiding happens only on this branch, which is why hideDownload never hides the done
            // icon.
            if(hideDownload) takeOffline.setVisibility(View.GONE);
            // Captures the position for DownloadClickListener, which reads the patient from
            // visibleItems when tapped.
            takeOffline.setOnClickListener(new DownloadClickListener(this,position));

        }



    }
    // Redraws every card after the list behind it changed.
    public void update() {
        // The offline check, pin icons and colors are recomputed only on bind, so changes to
        // stored files or patient flags show only after this call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the visible list, so a filter with no match leaves zero cards.
        return visibleItems.size();
    }

    @Override
    public PatientFilter getFilter() {
        // Each call makes a new filter, which reads allItems when it runs and writes this
        // adapter's visibleItems.
        return new PatientFilter();
    }

    public interface SelectListener {
        void onPatientSelected(Patient patient);
    }
    /**
     * Receives an index into allItems, not into visibleItems.
     */
    public interface PinListener {
        void onPinClick(int pos);
    }
    public final class PatientFilter extends Filter {

        public PatientFilter() {
            super();
        }

        /**
         * Android's Filter runs this on a worker thread; it only reads allItems and builds a
         * result, leaving visibleItems to publishResults on the main thread.
         */
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {

            List<Patient> filteredList;
            // An empty query returns allItems itself rather than a copy, so visibleItems and
            // allItems become the same list again.
            if (charSequence.length() == 0) {
                filteredList = allItems;
            } else {
                String filterPattern = charSequence.toString().toLowerCase();
                filteredList = new ArrayList<>();
                for (Patient patient : allItems) {
                    // Matching is a lowercase substring test, so a query of ANN matches Joanna.
                    if (patient.data.get("Biography").get("name").value.toLowerCase(Locale.ROOT).contains(filterPattern.toLowerCase(Locale.ROOT))) {
                        filteredList.add(patient);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the list reference rather than copying into it, then redraws all cards,
            // which renumbers serials from 1.
            visibleItems = (List<Patient>) filterResults.values;
            notifyDataSetChanged();
        }

    }
    /**
     * Looks up the card's child views once per inflated layout, so each bind reuses them instead
     * of searching again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final TextView patientName;
        public final TextView serialNumber;
        public final TextView dateTime;
        public final LinearLayout cardLayout;
        public final TextView patientText;
        public final CircularProgressIndicator progressIndicator;
        public final View divider1,divider2;
        public final ImageButton takeOffline;
        public final ImageButton pin;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardView);
            patientName=itemView.findViewById(R.id.patientName);
            serialNumber=itemView.findViewById(R.id.serialNumber);
            dateTime = itemView.findViewById(R.id.datetv);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            patientText=itemView.findViewById(R.id.patienttext);
            progressIndicator=itemView.findViewById(R.id.progress_circular);
            divider1=itemView.findViewById(R.id.divider1);
            divider2=itemView.findViewById(R.id.divider2);
            takeOffline = itemView.findViewById(R.id.takeOffline);
            pin= itemView.findViewById(R.id.pin);
        }
    }

}
