/*
 * Handles the delete button of one AttachmentListAdapter row. It drops the row's string from the
 * adapter's list, then trims the matching map of the field in the hosting AddPatientActivity's
 * data. The map keeps only keys still listed, and the adapter is refreshed last. The adapter's key
 * picks the map: "images", "docs", or links for any other value. The adapter's context must be an
 * AddPatientActivity.
 */
package admission;

import android.view.View;

import com.elvarex.ortho.activities.AddPatientActivity;

import java.util.HashMap;
import java.util.List;

import model.AdmissionItem;

public final class RemoveClickListener
      implements android.view.View.OnClickListener
{
   
   @Override
   public void onClick(View view) {
      // Uses the position captured at bind time. The refresh at the end rebinds rows, so later
      // clicks carry the shifted positions.
      adapter.items.remove(position);

      if(adapter.key.equals("images")) {
         AddPatientActivity addPatientActiv = ((AddPatientActivity) adapter.context);
         AdmissionItem noteField = adapter.noteField;
         String currentField = noteField.fieldName;
         String currentGrp = noteField.groupName;
         List<String> paths = adapter.items;
         // Keep only the entries whose keys are still listed
         HashMap<String, String> kept = new HashMap<>();
         HashMap<String, String> images = addPatientActiv.data.get(currentGrp).get(currentField).images;
         for (String s : images.keySet()) {
            kept.put(s, images.get(s));
         }
         // Entries were copied out first so their values survive the clear. For example, images
         // {a, b, c} with the list now [a, c] ends as {a, c}.
         addPatientActiv.data.get(currentGrp).get(currentField).images.clear();
         for (String s : kept.keySet()) {
            // Each key is checked by a linear scan of the list. A path listed twice keeps its
            // entry until both copies are removed.
            if (paths.contains(s)) {
               addPatientActiv.data.get(currentGrp).get(currentField).images.put(s, kept.get(s));
            }
         }
      }else if(adapter.key.equals("docs")){
         // Same copy, clear and refill as for images, applied to the docs map.
         AddPatientActivity addPatientActiv = ((AddPatientActivity) adapter.context);
         AdmissionItem noteField = adapter.noteField;
         String currentField = noteField.fieldName;
         String currentGrp = noteField.groupName;
         List<String> paths = adapter.items;
         HashMap<String, String> kept = new HashMap<>();
         HashMap<String, String> docs = addPatientActiv.data.get(currentGrp).get(currentField).docs;
         for (String s : docs.keySet()) {
            kept.put(s, docs.get(s));
         }
         addPatientActiv.data.get(currentGrp).get(currentField).docs.clear();
         for (String s : kept.keySet()) {
            if (paths.contains(s)) {
               addPatientActiv.data.get(currentGrp).get(currentField).docs.put(s, kept.get(s));
            }
         }

      }else{//links list
         AddPatientActivity addPatientActiv = ((AddPatientActivity) adapter.context);
         AdmissionItem noteField = adapter.noteField;
         String currentField = noteField.fieldName;
         String currentGrp = noteField.groupName;
         List<String> paths = adapter.items;
         HashMap<String, String> kept = new HashMap<>();
         HashMap<String, String> links = addPatientActiv.data.get(currentGrp).get(currentField).links;
         for (String s : links.keySet()) {
            kept.put(s, links.get(s));
         }
         addPatientActiv.data.get(currentGrp).get(currentField).links.clear();
         for (String s : kept.keySet()) {
            if (paths.contains(s)) {
               addPatientActiv.data.get(currentGrp).get(currentField).links.put(s, kept.get(s));
            }
         }

      }


      // Rebinds every row, not only the removed one, so each row's listener gets its new position.
      adapter.notifyDataSetChanged();


   }
   public final int position;
   public final AttachmentListAdapter adapter;

   public RemoveClickListener(AttachmentListAdapter attachmentlistadapter, int i)
   {
      super();
      adapter = attachmentlistadapter;
      position = i;
   }
}
