/*
 * Backs an expandable admission form in which each group header is a key from groupKeys and each
 * child row is an AdmissionItem from that group's inner map, in insertion order. Rows of type
 * "Date" show read-only text that can only be changed through a date dialog followed by a time
 * dialog. Every other row has an editable field and lists of image, link and document attachments,
 * each with a button to add more. Text edits go through ItemTextWatcher, which writes the new
 * value and an edit time into the hosting AddPatientActivity's data by group and field name. The
 * button handlers set the activity's groupKey and listKey before opening a chooser or dialog. A
 * single Calendar and a single date format are shared by all Date rows and by the picker dialogs.
 */
package admission;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.AddPatientActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import model.AdmissionItem;

public final class PatientFormAdapter extends BaseExpandableListAdapter {

        /**
         * Must be an AddPatientActivity, because the button listeners and the text watcher cast it
         * to that class; it is also used to inflate rows and to build dialogs.
         */
        public final Context context;

    /**
     * Sets the group order, and each entry is also the key into data, so group i is
     * data.get(groupKeys.get(i)).
     */
    public final List<String> groupKeys;

    /**
     * The outer key is a group name and the inner map holds that group's items, keyed by name;
     * children are counted and indexed in the inner map's insertion order.
     */
    public final LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data;

    /**
     * Drawing a Date row sets this calendar, and the date and time dialogs open at whatever it
     * last held and write their picks into it.
     */
    public final Calendar calendar;
    /**
     * Holds the text of the last link confirmed in the add-link dialog; it starts empty and each
     * OK overwrites it.
     */
    public String linkText;
    public final SimpleDateFormat dateFormat;

    public PatientFormAdapter(Context context, List<String> groupKeys, LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data) {
        calendar = Calendar.getInstance(Locale.US);
        linkText = "";
        this.context = context;
        this.groupKeys = groupKeys;
        this.data = data;
        // This pattern must match the one used in ItemTextWatcher, because stored values are parsed
        // back with it.
        dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupKey = groupKeys.get(groupPosition);

        LinkedHashMap<String, AdmissionItem> group = data.get(groupKey);


        // The inner map's values are copied into a list and indexed by position, so child 0 is the
        // first item inserted into that group.
        return new ArrayList<>(group.values()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so one id can name another item after a group changes; hasStableIds
        // returns false to match this.
        return childPosition;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * convertView is never reused: each call inflates a fresh row, creates a new holder and a new
     * watcher bound to these positions, and rebuilds the attachment adapters. The item type picks
     * the layout: "Date" gets the date layout and every other type gets the text layout with
     * attachment lists.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view ;
        final AdmissionItem item = (AdmissionItem) getChild(groupPosition, childPosition);
        RowViewHolder holder =null;
         if (item.type.equals("Date"))
         {
             view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_item_date, null);
             holder = new RowViewHolder(view, new ItemTextWatcher(groupPosition,childPosition));
             view.setTag(holder);

             holder.inputLayout.setHint(item.type);
                 String shown = null;
                 // A null or empty value starts the field at the current time; otherwise the
                 // stored text is parsed into the shared calendar with dateFormat.
                 if (item.value != null && !item.value.equals("")) {

                     try {
                             calendar.setTime(dateFormat.parse(item.value));
                         } catch (ParseException e) {
                             // After a parse failure the calendar keeps its previous time, so
                             // shown holds the raw stored text instead.
                             e.printStackTrace();
                             shown = item.value;
                         }
                     } else {
                         calendar.setTime(new Date());
                     }
                 // When there is no value the field shows the time the row is drawn; a value that
                 // cannot be parsed is shown as stored. Neither takes another row's date.
                 holder.inputLayout.getEditText().setText(shown != null ? shown : dateFormat.format(calendar.getTime()));
                 // The field is disabled, so the date can change only through the date button's
                 // picker.
                 holder.inputLayout.getEditText().setEnabled(false);
             // The listener keeps this holder, so the picked date is written back into this row's
             // field and item.
             View.OnClickListener listener = new DatePickerClickListener(holder);
             holder.dateButton.setOnClickListener(listener);
         }
         else
         {
             view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_item, null);
             holder = new RowViewHolder(view, new ItemTextWatcher(groupPosition,childPosition));
             view.setTag(holder);
             holder.watcher.groupPosition = groupPosition;
             holder.watcher.childPosition = childPosition;
             holder.inputLayout.setHint(item.type);
             holder.inputLayout.getEditText().setText(item.value != null ? item.value : "");
             // Puts the cursor after the last character of the loaded text; for empty text that is
             // index 0.
             holder.inputLayout.getEditText().setSelection(holder.inputLayout.getEditText().getText().length());
             // Each attachment list shows the keys of one of the item's maps in that map's
             // iteration order; the last constructor argument names which map it is, here images.
             List<String> imagesList = new ArrayList<String>();
             for (String key : item.images.keySet()) {
                 imagesList.add(key);
             }
             RecyclerView.LayoutManager imagesManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
             holder.filesList.setLayoutManager(imagesManager);
             RecyclerView.Adapter imagesAdapter = new AttachmentListAdapter(context, imagesList, item, "images");
             holder.filesList.setAdapter(imagesAdapter);
             // The link list follows the same pattern, and its keys are the link strings added
             // through the link dialog.
             List<String> linksList = new ArrayList<String>();
             for (String key : item.links.keySet()) {
                 linksList.add(key);
             }
             RecyclerView.LayoutManager linksManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
             holder.linksList.setLayoutManager(linksManager);
             RecyclerView.Adapter linksAdapter = new AttachmentListAdapter(context, linksList, item, "links");
             holder.linksList.setAdapter(linksAdapter);
             View.OnClickListener imageButtonClickListener = new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     // Stores this row's group key and field name on the activity before the
                     // chooser opens. The document and link buttons set the same two fields, so
                     // the most recent button press decides which row they name.
                     AddPatientActivity activity=((AddPatientActivity) context);
                     String groupKey = groupKeys.get(groupPosition);
                     String listKey = item.fieldName;
                     activity.groupKey = groupKey;
                     activity.listKey = listKey;
                     // Uses the first of the app's external media directories; mkdir creates only
                     // the last level of that path.
                     String mediaPath = activity.getExternalMediaDirs()[0].getAbsolutePath();
                     activity.getApplicationContext().getExternalFilesDir(null);
                     File folder = new File(mediaPath); //it has to be created

                     if (!folder.exists()) {
                         folder.mkdir();
                     }
                     activity.easyImage.openChooser(activity);

                 }
             };

             holder.imageButton.setOnClickListener(imageButtonClickListener);
             // The link listener keeps the group position and the item rather than the holder, and
             // it looks up the group key in groupKeys when clicked.
             View.OnClickListener linkButtonClickListener = new AddLinkClickListener(groupPosition, item);
             holder.linkButton.setOnClickListener(linkButtonClickListener);


             List<String> docsList = new ArrayList<String>();
             for (String key : item.docs.keySet()) {
                 docsList.add(key);
             }
             RecyclerView.LayoutManager docsManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
             holder.docList.setLayoutManager(docsManager);
             RecyclerView.Adapter docsAdapter = new AttachmentListAdapter(context, docsList, item, "docs");
             holder.docList.setAdapter(docsAdapter);
             View.OnClickListener docButtonClickListener = new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     AddPatientActivity activity=((AddPatientActivity) context);
                     String groupKey = groupKeys.get(groupPosition);
                     String listKey = item.fieldName;
                     activity.groupKey = groupKey;
                     activity.listKey = listKey;

                     Intent intent;
                     intent = new Intent(Intent.ACTION_GET_CONTENT);
                     intent.setType("*/*");
                     intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                     // Always show the chooser (if there are multiple options available)
                     activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), 123);

                 }
             };
             holder.docButton.setOnClickListener(docButtonClickListener);




         }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupKey = groupKeys.get(groupPosition);

        // If a group key has no entry in data, get returns null and this line throws a
        // NullPointerException.
        return data.get(groupKey).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);

        // Unlike child rows, group headers reuse convertView and inflate only when none is
        // offered; the title is set on every call, so a reused header never keeps an old name.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_group, null);
        }

        TextView tv = convertView.findViewById(R.id.listTitle);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setText(groupName);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Looks up a row's views once and attaches its watcher. The same class serves both layouts, so
     * any id that is not in the inflated layout gives null here.
     */
    public final class RowViewHolder  {
        public final TextInputLayout inputLayout;
        public final RecyclerView filesList;
        public final RecyclerView linksList;
        public final RecyclerView docList;
        public final ImageButton imageButton;
        public final ImageButton linkButton;
        public final ImageButton docButton;
        public final ImageButton dateButton;
        public final ItemTextWatcher watcher;

        public RowViewHolder(View view, ItemTextWatcher watch) {
            this.inputLayout = view.findViewById(R.id.et);
            this.filesList = view.findViewById(R.id.filesList);
            this.linksList = view.findViewById(R.id.linksList);
            this.docList = view.findViewById(R.id.docList);
            this.imageButton = view.findViewById(R.id.imgbtn);
            this.linkButton = view.findViewById(R.id.linkbtn);
            this.docButton = view.findViewById(R.id.docbtn);
            this.dateButton = view.findViewById(R.id.datebtn);
            this.watcher = watch;

            // The watcher is attached before the text is set in getChildView. Setting that initial
            // text therefore fires afterTextChanged, which only writes when the text differs from
            // the stored value.
            inputLayout.getEditText().addTextChangedListener(watch);
            // At construction the field is still empty, so this puts the cursor at index 0.
            inputLayout.getEditText().setSelection(inputLayout.getEditText().getText().length());

        }
    }

    /**
     * Starts a two-step pick: the date dialog opens at the shared calendar's current day, and its
     * result leads into a time dialog.
     */
    public final class DatePickerClickListener implements View.OnClickListener{

        public final RowViewHolder holder;

        public DatePickerClickListener(RowViewHolder holder)
        {
            this.holder = holder;
        }
        @Override
        public void onClick(View v)
        {
            new DatePickerDialog(context, new DateSetListener(this), calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
            public final DatePickerClickListener datePickerClickListener;

            public DateSetListener(DatePickerClickListener datePickerClickListener)
            {
                this.datePickerClickListener = datePickerClickListener;
            }
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so month passes through
                // unchanged; March, for example, arrives as 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The time dialog opens at the hour and minute the shared calendar holds, and
                // false selects a 12-hour display. Seconds are never set here, so they keep
                // whatever value the calendar already had.
                new TimePickerDialog(context, new TimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }

             public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener
            {
                public final DateSetListener dateSetListener;

                public TimeSetListener(DateSetListener dateSetListener)
                {
                    this.dateSetListener = dateSetListener;
                }



                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    // Formatting with the same pattern used when rows are drawn means the text
                    // parses back when the row is redrawn.
                    String dateTime = dateFormat.format(calendar.getTime());
                    try {
                        dateFormat.parse(dateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // the row's watcher records the picked date and its time of edit, then the
                    // date row that opened the picker holds it
                    dateSetListener.datePickerClickListener.holder.inputLayout.getEditText().setText(dateTime);
                    RowViewHolder row = dateSetListener.datePickerClickListener.holder;
                    ((AdmissionItem) getChild(row.watcher.groupPosition, row.watcher.childPosition)).value = dateTime;
                }
            }
        }
    }

    /**
     * Opens a dialog with a single text field; the group position and item captured here decide
     * where the OK button adds the link.
     */
    public final class AddLinkClickListener implements View.OnClickListener {

        public final int position;
        public final AdmissionItem item;

        public AddLinkClickListener(int position, AdmissionItem item)
        {
            this.position = position;
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Add a link");

            // Set up the input
            final EditText text = new EditText(context);
            builder.setView(text);

            // Set up the buttons
            builder.setPositiveButton("OK", new AddLinkOkListener(this, text));
            builder.setNegativeButton("Cancel", new AddLinkCancelListener());
            builder.show();
        }

        public final class AddLinkOkListener implements DialogInterface.OnClickListener {

            public final AddLinkClickListener addLinkListener;
            public final EditText text;

            public AddLinkOkListener(AddLinkClickListener addLinkClickListener, EditText text)
            {
                addLinkListener = addLinkClickListener;
                this.text = text;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is stored on the adapter and then used as a key in the item's
                // links map. Empty input adds an empty key, and a link that is already present is
                // replaced rather than duplicated, because map keys are unique.
                linkText = text.getText().toString();
                AddPatientActivity activity=((AddPatientActivity) context);
                String groupKey = groupKeys.get(addLinkListener.position);
                String listKey = addLinkListener.item.fieldName;
                String link = linkText;
                activity.groupKey = groupKey;
                activity.listKey = listKey;
                // The target item is found by group key and field name in the activity's data, not
                // through this adapter's data.
                activity.data.get(groupKey).get(activity.listKey).links.put(link, "link");
                // Redraws the visible rows, and getChildView then rebuilds the link list from the
                // updated map.
                activity.expandableList.invalidateViews();
                dialog.dismiss();
            }
        }
        public final class AddLinkCancelListener implements DialogInterface.OnClickListener {

            public AddLinkCancelListener()
            {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
    };

     /**
      * There is one watcher per drawn row, fixed to that row's group and child positions; each
      * text change becomes an update of the matching item in the activity's data.
      */
     public final class ItemTextWatcher implements TextWatcher {

        public int groupPosition;
        public int childPosition;
        public String previousText;

        public ItemTextWatcher(int groupPosition, int childPosition)
        {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
                    Log.i("INFO",s.toString()+":"+groupPosition);
            // The item is found by position, but the write below goes through item.groupName and
            // item.fieldName into the activity's data.
            AdmissionItem item = (AdmissionItem) getChild(groupPosition, childPosition);
            // Comparing with the stored value skips the text set when the row is drawn, so value and
            // updatedAt change only with an edit.
            if(!s.toString().equals(item.value)) {
                AddPatientActivity activity = ((AddPatientActivity) context);
                String key = item.fieldName;
                String value = s.toString();
                activity.data.get(item.groupName).get(key).value = value;
                // This java.text formatter uses the same pattern as the adapter's dateFormat, so
                // updatedAt has the same shape as the date values; it records the wall-clock time
                // of the edit.
                DateFormat dateFormat = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy",Locale.US);
                activity.data.get(item.groupName).get(key).updatedAt = dateFormat.format(new Date());
            }

        }
    }

}
