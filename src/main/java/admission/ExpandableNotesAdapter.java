/*
 * Feeds an expandable list of note fields. Groups are the header strings, and children are the
 * AdmissionItem values of each group's map. A child whose type is "Date" gets a read-only field
 * that is filled through a date picker followed by a time picker. Every other child gets an
 * editable field, three attachment lists (images, links, docs) and buttons to add to them. Typed
 * text flows back through ChildTextWatcher into the hosting AddPgNotesActivity's notes map, so the
 * context must be that activity. One Calendar and one date format are shared by every date row and
 * both pickers.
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
import com.elvarex.ortho.activities.AddPgNotesActivity;

import model.AdmissionItem;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class ExpandableNotesAdapter extends BaseExpandableListAdapter {
   /**
    * The pattern gives weekday and month abbreviations, a two-digit day, 24-hour time with seconds
    * and a four-digit year. It is fixed to US English, so the names format and parse the same on
    * any device locale.
    */
   public final SimpleDateFormat dateFormat;
   /**
    * Scratch calendar shared by all date rows. getChildView loads a row's date into it, and the
    * date and time listeners overwrite its fields. Its value is therefore whatever was last drawn
    * or picked.
    */
   public final Calendar calendar;
   public final List<String> groupKeys;
   /**
    * Keyed by the names in groupKeys. Each inner map's insertion order is the child order that
    * getChild relies on.
    */
   public final LinkedHashMap<String, LinkedHashMap<String,AdmissionItem>> childrenByGroup;

   // Writes every edit of a child's text field back into the activity's data
   public final class ChildTextWatcher
      implements TextWatcher
   {
      /**
       * Mutable so getChildView can assign them again. The time step of DateSetListener reads them
       * back to find the row that is being edited.
       */
      public int childPosition;
      public int groupPosition;

      public final void afterTextChanged(Editable editable)
      {
         Log.i("INFO",editable.toString()+":"+groupPosition);
         // The child is found by position in this adapter's map. The text is written to the
         // activity's notes under the child's own group and field names, so that map must hold an
         // entry for the pair.
         AdmissionItem child = (AdmissionItem) ExpandableNotesAdapter.this.getChild(groupPosition, childPosition);
         AddPgNotesActivity addPgNotesActiv = (AddPgNotesActivity)ExpandableNotesAdapter.this.context;
         String fieldName = child.fieldName;
         String value = editable.toString();
         addPgNotesActiv.notes.get(child.groupName).get(fieldName).value = value;
      }

      public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
      {
      }

      public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
      {
      }

      public ChildTextWatcher(int group, int child)
      {
         super();
         groupPosition = group;
         childPosition = child;
      }
   }

   public final class DateClickListener
      implements android.view.View.OnClickListener
   {

      /**
       * Passed on to DateSetListener so the picked value reaches the row whose button was tapped.
       */
      public final ItemHolder holder;

      /**
       * The picker opens on the shared calendar's date.
       */
      public final void onClick(View view)
      {
         (new DatePickerDialog(context, new DateSetListener(holder), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))).show();
      }

      public DateClickListener(ItemHolder itemholder)
      {
         super();
         holder = itemholder;
      }
   }
   public final class DateSetListener  implements android.app.DatePickerDialog.OnDateSetListener{
      public final ItemHolder holder;

      public DateSetListener(ItemHolder holder)
      {
         this.holder = holder;
      }

      public final void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth)
      {
         // Stores the picked date first so the time picker and the final format see it.
         calendar.set(Calendar.YEAR, year);
         calendar.set(Calendar.MONTH, month);
         calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
         // The time picker starts at the hour and minute already in the shared calendar. It uses
         // 12-hour mode because the last argument is false.
         int hrs = calendar.get(Calendar.HOUR_OF_DAY);
         int min = calendar.get(Calendar.MINUTE);

         (new TimePickerDialog(context, new TimeSetListener(), hrs, min,false)).show();
      }
      /**
       * Inner class of DateSetListener, so it writes to the holder of the listener that created
       * it.
       */
      public class TimeSetListener implements android.app.TimePickerDialog.OnTimeSetListener{

         @Override
         public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Formatted with the shared pattern, so the stored text has the same shape that
            // getChildView parses back when the row is next drawn.
            String picked = dateFormat.format(calendar.getTime());

            try {
               dateFormat.parse(picked);
            } catch (ParseException e) {
               e.printStackTrace();
            }

            // The picked value is written to the date row that opened the picker.
            AdmissionItem admItem = (AdmissionItem) getChild(holder.watcher.groupPosition, holder.watcher.childPosition);
            admItem.value = picked;

            // Setting the text also fires the row's ChildTextWatcher, which copies the same string
            // into the activity's notes.
            holder.textLayout.getEditText().setText(picked);
         }
      }
   }
   /**
    * Built only for date rows. It keeps the text layout, date button and watcher that the picker
    * listeners need.
    */
   public final class ItemHolder
   {


      public final TextInputLayout textLayout;
      public final ImageButton dateButton;
      public final ChildTextWatcher watcher;




      public ItemHolder(View view, ChildTextWatcher childtextwatcher)
      {


         textLayout = (TextInputLayout)view.findViewById(R.id.et);
         RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.filesList);

         RecyclerView linksList = (RecyclerView)view.findViewById(R.id.linksList);
         RecyclerView docList = (RecyclerView)view.findViewById(R.id.docList);

         ImageButton imageButton = (ImageButton)view.findViewById(R.id.imgbtn);
         ImageButton imglinkButton = (ImageButton)view.findViewById(R.id.linkbtn);
         ImageButton docButton = (ImageButton)view.findViewById(R.id.docbtn);



         // The watcher is attached here, before getChildView sets the date text, so that text also
         // reaches the activity's notes.
         textLayout.getEditText().addTextChangedListener(childtextwatcher);
         watcher = childtextwatcher;
         dateButton = (ImageButton)view.findViewById(R.id.datebtn);

         // Puts the cursor after whatever text the inflated layout starts with.
         textLayout.getEditText().setSelection(textLayout.getEditText().getText().length());




      }




   }

   public final Context context;
   /**
    * Holds the text of the last link confirmed in the add-link dialog.
    */
   public String pendingLink = "";



   public ExpandableNotesAdapter(Context context,  List<String> headers, LinkedHashMap<String, LinkedHashMap<String,AdmissionItem>> childs)
   {
      super();
      calendar = Calendar.getInstance(Locale.US);
      this.context = context;
      this.groupKeys = headers;
      this.childrenByGroup = childs;
      dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
   }

   /**
    * Copies the group's values into a new list on every call, so each lookup costs time linear in
    * the group size. For example, a group holding fields a, b and c returns b for childPosition 1.
    */
   public final Object getChild(int groupPosition, int childPosition)
   {
      String groupname = groupKeys.get(groupPosition);
      LinkedHashMap subchilds = childrenByGroup.get(groupname);
      ArrayList keyslistsub = new ArrayList(subchilds.values());
      return keyslistsub.get(childPosition);
   }

   /**
    * Ids are plain positions and are unique only within a group, which agrees with hasStableIds
    * returning false.
    */
   public final long getChildId(int groupPosition, int childPosition)
   {
      return (long)childPosition;
   }

   /**
    * Each call inflates a fresh row and ignores the recycled view passed in. Every drawing
    * therefore gets its own watcher and listeners, bound to this group and child position.
    */
   public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent)
   {
      final AdmissionItem child = (AdmissionItem) getChild(groupPosition, childPosition);

      // Only the exact type "Date" gets the picker layout, and every other type gets the
      // attachment layout. In both layouts the type also serves as the field hint.
      if(child.type.equals("Date")){
         view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_item_date, null);

         ChildTextWatcher childtextwatcher = new ChildTextWatcher(groupPosition, childPosition);
         ItemHolder itemholder = new ItemHolder(view, childtextwatcher);

         itemholder.textLayout.setHint(child.type);
         // An empty value shows the time the row is drawn, and one that does not parse is shown as
         // stored, so neither takes another row's date.
         String datetxt = null;
         if (child.value != null && !child.value.equals("")) {
         try {

            String datestr =  child.value;
               calendar.setTime(dateFormat.parse(datestr));
         } catch (ParseException e) {
            e.printStackTrace();
            datetxt = child.value;
         }

         } else {
            calendar.setTime(new Date());
         }

         Date time = calendar.getTime();
         if (datetxt == null) datetxt = dateFormat.format(time);
         // The watcher is already attached, so this text is also written into the activity's
         // notes. An empty value is thereby stored as the time the row was drawn.
         itemholder.textLayout.getEditText().setText(datetxt);
         // Disabled so the date changes only through the picker button.
         itemholder.textLayout.getEditText().setEnabled(false);


            DateClickListener dateclick = new DateClickListener(itemholder);
            itemholder.dateButton.setOnClickListener(dateclick);

      }else {
         view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_add_list_item, null);

         ChildTextWatcher watcher = new ChildTextWatcher(groupPosition, childPosition);
         TextInputLayout textLayout = view.findViewById(R.id.et);
         RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.filesList);
         RecyclerView linksList = (RecyclerView) view.findViewById(R.id.linksList);
         RecyclerView docsList = (RecyclerView) view.findViewById(R.id.docList);

         ImageButton imageButton = (ImageButton) view.findViewById(R.id.imgbtn);
         ImageButton linkButton = (ImageButton) view.findViewById(R.id.linkbtn);
         ImageButton docButton = (ImageButton) view.findViewById(R.id.docbtn);
         textLayout.getEditText().addTextChangedListener(watcher);
         ImageButton dateButton = view.findViewById(R.id.datebtn);

         textLayout.getEditText().setSelection(textLayout.getEditText().getText().length());


         watcher.groupPosition = groupPosition;
         watcher.childPosition = childPosition;
         textLayout.setHint(child.type);

         // The watcher attached above copies this text into the activity's notes, so a null value
         // is stored there as the empty string.
         if(child.value != null) {
            textLayout.getEditText().setText(child.value);
         }else{
            textLayout.getEditText().setText("");
         }
         // Each list shows the keys of one of the child's maps, in that map's iteration order. The
         // last argument tells the attachment adapter which map it works on.
         ArrayList<String> files = new ArrayList<>();
         for (String path : child.images.keySet()) {
            files.add(path);
         }
         recyclerView.setLayoutManager(new LinearLayoutManager(context));
         recyclerView.setAdapter(new PgNoteAttachmentAdapter(context, files, child, "images"));

         ArrayList<String> linkfiles = new ArrayList<>();
         for (String path : child.links.keySet()) {
            linkfiles.add(path);
         }
         linksList.setLayoutManager(new LinearLayoutManager(context));
         linksList.setAdapter(new PgNoteAttachmentAdapter(context, linkfiles, child, "links"));

         ArrayList<String> docfiles = new ArrayList<>();
         for (String path : child.docs.keySet()) {
            docfiles.add(path);
         }
         docsList.setLayoutManager(new LinearLayoutManager(context));
         docsList.setAdapter(new PgNoteAttachmentAdapter(context, docfiles, child, "docs"));


         // Records the group and field on the activity before opening the chooser, so the activity
         // holds which field the picked images are meant for.
         imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              AddPgNotesActivity adPgNotesActiv = (AddPgNotesActivity) context;
              String currentGroup = groupKeys.get(groupPosition);
              String currentlist = child.fieldName;
              adPgNotesActiv.currentGroup = currentGroup;
              adPgNotesActiv.currentList = currentlist;

               File sddir = adPgNotesActiv.getExternalMediaDirs()[0];

               String path = sddir.getAbsolutePath();

               File storageDir = adPgNotesActiv.getApplicationContext().getExternalFilesDir(null);

               File direct = new File(path);

               // Creates the first external media directory when it does not yet exist.
               if (!direct.exists()) {
                  direct.mkdir();
               }
               adPgNotesActiv.easyImage.openChooser(adPgNotesActiv);
            }
         });

         linkButton.setOnClickListener(new LinkClickListener(groupPosition,child));
         docButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
               AddPgNotesActivity adPgNotesActiv = (AddPgNotesActivity) context;
               String currentGroup = groupKeys.get(groupPosition);
               String currentlist = child.fieldName;
               adPgNotesActiv.currentGroup = currentGroup;
               adPgNotesActiv.currentList = currentlist;

               // Asks for content of any MIME type, allowing several picks, through a system
               // chooser under request code 123. The same group and field bookkeeping as the image
               // button runs first.
               Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
               intent.setType("*/*");
               intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
               adPgNotesActiv.startActivityForResult(Intent.createChooser(intent, "Choose a file"),123);


            }
         });
      }
      return view;
   }

   /**
    * Keeps the group position and the child so the OK handler can address the right notes entry
    * once the dialog is answered.
    */
   public final class LinkClickListener  implements View.OnClickListener{
      public final int groupPosition;
      public final AdmissionItem item;



      @Override
      public void onClick(View view) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle("Add a link");
         final EditText linkedit = new EditText(context);

         builder.setView(linkedit);

        // Set up the buttons
         builder.setPositiveButton("OK", new LinkOkListener(linkedit));
         builder.setNegativeButton("Cancel", new LinkCancelListener());

         builder.show();
      }

      public final class LinkOkListener  implements DialogInterface.OnClickListener{
         public final EditText linkedit;

         public LinkOkListener(EditText linkedit) {
            this.linkedit = linkedit;

         }
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // The typed text becomes a key of the field's links map with the value "link".
            // Confirming the same text twice leaves a single entry.
            pendingLink = linkedit.getText().toString();

            AddPgNotesActivity adPgNotesActiv = (AddPgNotesActivity) context;
            String currentGroup = groupKeys.get(groupPosition);
            String currentlist = item.fieldName;
            adPgNotesActiv.currentGroup = currentGroup;
            adPgNotesActiv.currentList = currentlist;
            adPgNotesActiv.notes.get(currentGroup).get(adPgNotesActiv.currentList).links.put(pendingLink, "link");
            // Redrawing makes getChildView rebuild the links list from the map, so the new link
            // shows.
            adPgNotesActiv.expandableListView.invalidateViews();
            dialog.dismiss();

         }


      }

      public final class LinkCancelListener  implements DialogInterface.OnClickListener{


         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
         }
      }

      public LinkClickListener(int groupPosition, AdmissionItem item) {

         this.groupPosition = groupPosition;
         this.item = item;
      }
   }

   /**
    * Every name in groupKeys needs an entry in childrenByGroup. A missing one makes get return
    * null, and size then throws.
    */
   public final int getChildrenCount(int groupPosition)
   {
      String groupName= groupKeys.get(groupPosition);

      int childrenSize = childrenByGroup.get(groupName).size();
      return childrenSize;
   }

   public final Object getGroup(int groupPosition)
   {
      return groupKeys.get(groupPosition);
   }

   public final int getGroupCount()
   {
      return groupKeys.size();
   }

   public final long getGroupId(int groupPosition)
   {
      return (long)groupPosition;
   }

   /**
    * Unlike child rows, group rows reuse the recycled view and only replace its bold title text.
    */
   public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
   {

      String headerTitle = (String)getGroup(groupPosition);

      if(view == null){
         LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(R.layout.activity_add_list_group,null);
      }
      TextView listHeader = view.findViewById(R.id.listTitle);
      listHeader.setTypeface(null, Typeface.BOLD);
      listHeader.setText(headerTitle);

      return view;
   }

   public final boolean hasStableIds()
   {
      return false;
   }

   public final boolean isChildSelectable(int groupPosition, int childPosition)
   {
      return true;
   }

   public final void registerDataSetObserver(DataSetObserver datasetobserver)
   {
      super.registerDataSetObserver(datasetobserver);
   }
}
