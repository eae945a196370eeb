/*
 * Backs an expandable list of admission form fields: each group row shows a title from
 * groupTitles, and each child row shows one AdmissionItem taken by position from that title's
 * insertion-ordered map in itemsByGroup. Date items get a read-only field filled by a date picker
 * followed by a time picker. Other items get an editable field plus lists and buttons for images,
 * links and documents. Typed text flows back through ItemTextWatcher into the hosting
 * AddAdmissionActivity's admissionItems. The attachment buttons first record currentGroup and
 * currentItemKey on that activity so its later result handling knows which field to update.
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
import com.elvarex.ortho.activities.AddAdmissionActivity;

import model.AdmissionItem;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Custom adapter for expandable list view in add admission activity
 */
public final class AdmissionExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Must be an AddAdmissionActivity, since the watcher and every button listener cast it to that
     * class to reach admissionItems, currentGroup, currentItemKey and the pickers.
     */
    public final Context context;
    public final List<String> groupTitles;
    /**
     * Every title in groupTitles must be a key here, or the lookups in getChildrenCount and
     * getChild get null and throw; the inner map's insertion order defines each child's position.
     */
    public final LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> itemsByGroup;

    public AdmissionExpandableAdapter(Context context, List<String> groupTitles, LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> itemsByGroup) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.itemsByGroup = itemsByGroup;

        // Formats as English day name, month name, day of month, 24-hour time with seconds, then
        // year; Locale.US keeps those names English whatever the device locale, so stored values
        // parse back the same way.
        datetimeFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
    }

    /**
     * Looks up a date row's views and attaches its watcher; only the text field and date button
     * are kept, and the holder is stored as the row's tag.
     */
    public final class ItemViewHolder {
        public final ImageButton dateButton;
        public final TextInputLayout textLayout;

        public ItemViewHolder(View v, ItemTextWatcher textWatcher) {
            textLayout = v.findViewById(R.id.et);

            RecyclerView attachedFilesRecycler = v.findViewById(R.id.filesList);
            RecyclerView linksView = v.findViewById(R.id.linksList);
            RecyclerView docsview = v.findViewById(R.id.docList);


            final ImageButton imagebtn = v.findViewById(R.id.imgbtn);
            final ImageButton linkbtn = v.findViewById(R.id.linkbtn);
            final ImageButton docbtn = v.findViewById(R.id.docbtn);
            dateButton = v.findViewById(R.id.datebtn);

            // Because the watcher is attached before getChildView sets the text, that first
            // setText already fires afterTextChanged and writes the shown text into the activity's
            // item.
            textLayout.getEditText().addTextChangedListener(textWatcher);
            textLayout.getEditText().setSelection(textLayout.getEditText().getText().length());

        }
    }

    /**
     * Remembers which group and child position a field belongs to, so each edit can be written
     * back to that entry.
     */
    public final class ItemTextWatcher implements TextWatcher {
        public int groupIndex = 0, childIndex = 0;

        ItemTextWatcher(int groupPosition, int childPosition) {
            groupIndex = groupPosition;
            childIndex = childPosition;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.i("INFO", editable.toString() + ":" + groupIndex);
            // The item is resolved by position when the edit happens, then the value is written
            // through the activity's map using the item's groupName and fieldName rather than
            // through this reference.
            AdmissionItem item = (AdmissionItem) getChild(groupIndex, childIndex);
            ((AddAdmissionActivity) context).admissionItems.get(item.groupName).get(item.fieldName).value = editable.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public View getChildView(
            int groupPosition, int childPosition,
            boolean isLastChild, View convertView,
            ViewGroup parent) {
        AdmissionItem item = (AdmissionItem) getChild(groupPosition, childPosition);

        // Exact, case-sensitive match on the type string; item.type must not be null, or equals
        // throws.
        if (item.type.equals("Date")) {
            // convertView is replaced rather than reused, so every returned row carries only the
            // watcher and listeners built for this position.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_item_date, null);

            ItemTextWatcher itemTextWatcher = new ItemTextWatcher(groupPosition, childPosition);
            final ItemViewHolder holder = new ItemViewHolder(convertView, itemTextWatcher);
            convertView.setTag(holder);

            // Set the activity_add_list_item_date picker
            holder.textLayout.setHint(item.type);

            // Stays null unless parsing fails, in which case the raw stored string is shown
            // instead of a reformatted one.
            String shown = null;
            if (item.value != null && !item.value.equals("")) {
                try {
                    // The calendar is shared by every date row and by both pickers, so parsing one
                    // row's value moves the starting point for all of them; an unparseable value
                    // is shown as it is stored.
                    calendar.setTime(datetimeFormat.parse(item.value));
                } catch (ParseException e) {
                    e.printStackTrace();
                    shown = item.value;
                }
            } else {
                // A missing or empty value seeds the shared calendar with the current time.
                // Through the watcher, that formatted time is then stored as the item's value.
                calendar.setTime(new Date());
            }

            // An empty or missing value still shows a formatted time: the time the row is drawn,
            // not another row's date.
            holder.textLayout.getEditText().setText(shown != null ? shown : datetimeFormat.format(calendar.getTime()));
            // Disabled so only the picker flow can change a date, which keeps the stored text in
            // the formatter's pattern.
            holder.textLayout.getEditText().setEnabled(false);
            // Tapping opens a date picker; choosing a date opens a time picker, and only after
            // both are set is the value written.
            holder.dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months are zero-based like Calendar.MONTH, so March
                            // arrives as 2 and can be stored without adjustment.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Seconds are left as the shared calendar already held them,
                                    // so the stored text keeps whatever seconds were last parsed
                                    // or set.
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    String datetime = datetimeFormat.format(calendar.getTime());
                                    try {
                                        datetimeFormat.parse(datetime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // The picked date is written to the date row that opened the dialog.
                                    item.value = datetime;
                                    //Save to UI
                                    holder.textLayout.getEditText().setText(datetime);

                                }

                            };
                            // The last argument selects a 12-hour dial, while the stored text
                            // still uses the formatter's 24-hour hours.
                            new TimePickerDialog(context, time, calendar
                                    .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                        }
                    };
                    // The picker opens on the shared calendar's current state, which is the last
                    // date parsed or picked in any date row.
                    new DatePickerDialog(context, date, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                            .show();
                }
            });
        } else {
            // Non-date rows: an editable text field, three attachment lists and buttons to add
            // images, links and documents.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_item, null);
            ItemTextWatcher itemTextWatcher = new ItemTextWatcher(groupPosition, childPosition);
            final TextInputLayout itemLayout = convertView.findViewById(R.id.et);

            final RecyclerView attachedFilesView = convertView.findViewById(R.id.filesList);
            final RecyclerView filesView = convertView.findViewById(R.id.linksList);
            final RecyclerView docsview = convertView.findViewById(R.id.docList);


            final ImageButton imagebtn = convertView.findViewById(R.id.imgbtn);
            final ImageButton linkbtn = convertView.findViewById(R.id.linkbtn);
            final ImageButton docbtn = convertView.findViewById(R.id.docbtn);
            final ImageButton datebtn = convertView.findViewById(R.id.datebtn);

            itemLayout.getEditText().addTextChangedListener(itemTextWatcher);
            itemLayout.getEditText().setSelection(itemLayout.getEditText().getText().length());

            //set item group
            final int position = groupPosition;
            itemTextWatcher.groupIndex = groupPosition;
            itemTextWatcher.childIndex = childPosition;
            // The item's type string doubles as the field's hint.
            itemLayout.setHint(item.type);
            // A null value is shown as empty text, and via the watcher the activity's item then
            // holds "" instead of null.
            if (item.value != null)
                itemLayout.getEditText().setText(item.value);
            else
                itemLayout.getEditText().setText("");
            // Captured so the button listeners below can name this field to the activity after
            // getChildView has returned.
            final String itemKey = item.fieldName;

            attachedFilesView.setLayoutManager(new LinearLayoutManager(context));
            // Each attachment adapter gets a snapshot list of keys, so new attachments appear only
            // once the row is rebuilt.
            attachedFilesView.setAdapter(new AdmissionAttachmentAdapter(context, new ArrayList<>(item.images.keySet()), item, "images"));

            filesView.setLayoutManager(new LinearLayoutManager(context));
            filesView.setAdapter(new AdmissionAttachmentAdapter(context, new ArrayList<>(item.links.keySet()), item, "links"));
            imagebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAdmissionActivity activity = (AddAdmissionActivity) context;
                    // Records the target field before opening the chooser, since the picked image
                    // is handled later by the activity, which needs these to know where to attach
                    // it.
                    activity.currentGroup = groupTitles.get(position);
                    activity.currentItemKey = itemKey;

                    // Uses the first external media directory, creating it if missing before the
                    // chooser opens.
                    String appDirectoryName = activity.getExternalMediaDirs()[0].getAbsolutePath();
                    activity.getApplicationContext().getExternalFilesDir(null);
                    File imageRoot = new File(appDirectoryName);
                    if (!imageRoot.exists()) {
                        imageRoot.mkdir();
                    }
                    activity.imagePicker.openChooser(activity);
                }
            });
            linkbtn.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                               builder.setTitle("Add a link");

                                               final EditText input = new EditText(context);
                                               builder.setView(input);

                                               builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       // The entered text becomes the key in the item's
                                                       // links map with the value "link". Entering the same
                                                       // text again replaces that entry rather than adding
                                                       // a second one, and empty input adds an empty key.
                                                       pendingLink = input.getText().toString();
                                                       AddAdmissionActivity activity = (AddAdmissionActivity) context;
                                                       String groupTitle = groupTitles.get(position);
                                                       activity.currentGroup = groupTitle;
                                                       activity.currentItemKey = itemKey;
                                                       activity.admissionItems.get(groupTitle).get(activity.currentItemKey).links.put(pendingLink, "link");
                                                       // Forces the list to call getChildView again, so the
                                                       // links list is rebuilt from a fresh key snapshot
                                                       // that includes the new link.
                                                       activity.listView.invalidateViews();
                                                       dialog.dismiss();
                                                   }
                                               });
                                               builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       dialog.cancel();
                                                   }
                                               });

                                               builder.show();
                                           }
                                       }
            );

            docsview.setLayoutManager(new LinearLayoutManager(context));
            docsview.setAdapter(new AdmissionAttachmentAdapter(context, new ArrayList<>(item.docs.keySet()), item, "docs"));
            docbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddAdmissionActivity activity = (AddAdmissionActivity) context;
                    activity.currentGroup = groupTitles.get(position);
                    activity.currentItemKey = itemKey;
                    Intent intent = new Intent();
                    // Accepts any MIME type and multiple selection; the chooser's result returns
                    // to the activity under request code 123.
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), 123);
                }
            });
        }
        return convertView;
    }


    /**
     * Holds the most recently confirmed link text; it is overwritten on each OK.
     */
    public String pendingLink = "";


    public final SimpleDateFormat datetimeFormat;
    /**
     * One instance for all date rows and both pickers, so it holds whichever row's date was parsed
     * or picked most recently.
     */
    public final Calendar calendar = Calendar.getInstance(Locale.US);


    @Override
    public int getChildrenCount(int groupPosition) {
        String groupTitle = groupTitles.get(groupPosition);
        // Counts entries in the group's inner map; a title missing from itemsByGroup makes get
        // return null and this call throw.
        return itemsByGroup.get(groupTitle).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupTitle = groupTitles.get(groupPosition);
        LinkedHashMap<String, AdmissionItem> Items = itemsByGroup.get(groupTitle);
        // Copies the map's values into a new list on each call and indexes it in insertion order;
        // with entries "a" then "b", child position 1 returns the item under "b".
        return new ArrayList<>(Items.values()).get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position alone is used, so ids repeat across groups; hasStableIds returning false
        // tells the list not to rely on them.
        return childPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String group_title = (String) getGroup(groupPosition);
        // Group rows reuse convertView when given one, unlike child rows, since they carry no
        // listeners and only need their title reset.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_group, null);
        }
        TextView tv = convertView.findViewById(R.id.listTitle);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setText(group_title);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than properties of the items, so they cannot be treated as
        // stable when items shift.
        return false;
    }

}
