/*
 * Binds a list of notes to RecyclerView cards and holds the state their click listeners share.
 * Each bind fills the title, date, one-based serial number and Markdown content. It lists the
 * note's links, documents and images in ListViews stretched to full height, and checks whether all
 * the note's files are stored locally to pick the take-offline icon. notes is the displayed list,
 * which NoteFilter swaps for a subset of allNotes. showImageOptions opens a full-screen viewer
 * with save and share buttons, and the listeners read context, offlineMode, downloadDir,
 * progressDialog and selectedPosition from here.
 */
package admission;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.elvarex.ortho.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.noties.markwon.Markwon;

import model.Note;

public final class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> implements Filterable {
  /**
   * This is the full unfiltered list. NoteFilter searches it and returns this same object for an
   * empty query.
   */
  public final List<Note> allNotes;
  /**
   * This is the displayed list. It starts as allNotes and is replaced by NoteFilter, so bind and
   * click positions index into this list.
   */
  public List<Note> notes;
  public final Context context;
  public final OnNoteClickListener listener;
  /**
   * These extra pixels are added to the first card's top margin only.
   */
  public int extraTopMargin = 0;

  public static final class NoteViewHolder extends RecyclerView.ViewHolder {
    public final TextView content;
    public final TextView date;
    public final TextView serialNumber;
    public final TextView title;
    public final CircularProgressIndicator progressIndicator;
    public final ListView docsList;
    public final ListView imagesList;
    public final ListView linksList;
    public final ImageButton takeOfflineButton;
    public final CardView cardView;

    public NoteViewHolder(View view) {
      super(view);
      title = view.findViewById(R.id.title);
      content = view.findViewById(R.id.content);
      date = view.findViewById(R.id.date);
      serialNumber = view.findViewById(R.id.serialNumber);
      cardView = view.findViewById(R.id.cardView);
      progressIndicator = view.findViewById(R.id.progress_circular);
      imagesList = view.findViewById(R.id.imagesList);
      docsList = view.findViewById(R.id.docsList);
      linksList = view.findViewById(R.id.linksList);
      takeOfflineButton = view.findViewById(R.id.takeOffline);
    }
  }

  public interface OnNoteClickListener {
    void onNoteSelected(Note note);
  }

  /**
   * Opens the viewer over uri, starting at position. selectedPosition tracks the image on screen
   * and is read by the save button and by ImageShareClickListener, so imagefiles and imagenames
   * must line up with uri index for index.
   */
  public void showImageOptions(Uri[] uri, int position, List<String> imagefiles, List<String> imagenames) {
    selectedPosition = position;

    // The view is inflated without a parent because the viewer attaches it as its overlay.
    View thumbView = LayoutInflater.from(context).inflate(R.layout.activity_image_options, null);
    Button downloadButton = thumbView.findViewById(R.id.downloadImage);

    selectedTitle = imagenames.get(position);

    downloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Save asks the system for a new JPEG document titled selectedTitle. The URI of the image
        // on screen is left in the default SharedPreferences under downloadLink, and the result
        // returns to the Activity with request code 1, so context must be an Activity.
        Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        saveIntent.addCategory(Intent.CATEGORY_OPENABLE);
        saveIntent.setType("image/jpeg");
        saveIntent.putExtra(Intent.EXTRA_TITLE, selectedTitle);
        saveIntent.putExtra("test", "testname");

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("downloadLink", uri[selectedPosition].toString()).commit();
        ((Activity) context).startActivityForResult(saveIntent, 1);
      }

      ;
    });
    // share option
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri[position]);
    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    Button shareButton = thumbView.findViewById(R.id.shareImage);
    shareButton.setOnClickListener(new ImageShareClickListener(this, imagefiles, imagenames, shareIntent, uri, position));

    // Glide loads each page from its URI, with a spinning progress drawable as placeholder until
    // the image arrives.
    ImageLoader<Uri> imageLoader = new ImageLoader<Uri>() {
      @Override
      public void loadImage(ImageView imageView, Uri image) {
        CircularProgressDrawable circleDrawable = new CircularProgressDrawable(context);
        int colors[] = new int[3];
        colors[0] = Color.RED;
        colors[1] = R.color.colorPrimaryVariant;
        colors[2] = R.color.toolbarcolor;
        circleDrawable.setColorSchemeColors(colors);
        circleDrawable.invalidateSelf();
        circleDrawable.setStrokeWidth(10.0f);
        circleDrawable.invalidateSelf();
        circleDrawable.setCenterRadius(60.0f);
        circleDrawable.invalidateSelf();
        circleDrawable.start();

        RequestOptions options = new RequestOptions();
        options.placeholder(circleDrawable);
        options.fitCenter();
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> request = requestManager.load(image);
        request.placeholder(circleDrawable).into(imageView);

      }
    };

    List<Uri> list = new ArrayList<>(Arrays.asList(uri));
    StfalconImageViewer.Builder<Uri> viewer = new StfalconImageViewer.Builder<>(context, list, imageLoader);
    viewer.withImageChangeListener(new OnImageChangeListener() {
      @Override
      public void onImageChange(int position) {
        // selectedPosition follows the visible page, so save and share act on the image on screen.
        selectedPosition = position;
        Uri newuri = uri[position];
        shareIntent.putExtra(Intent.EXTRA_STREAM, newuri);
      }
    });
    viewer.withOverlayView(thumbView);
    viewer.withStartPosition(position);

    viewer.show();

  }

  // sizes the list view to the full height of its rows so it does not scroll inside the card
  public static void setListViewHeight(ListView listView) {
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null)
      return;
    int count = listAdapter.getCount();
    int rowPixels = 0;
    for (int viewPosition = 0; viewPosition < count; ++viewPosition) {
      View listItem = listAdapter.getView(viewPosition, null, listView);
      // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
      // unconstrained by the list.
      listItem.measure(0, 0);
      rowPixels += listItem.getMeasuredHeight();
    }
    ViewGroup.LayoutParams customParam = listView.getLayoutParams();
    int dividers = listView.getDividerHeight();
    // There are count - 1 gaps between rows, e.g. 3 rows of 40 px with 2 px dividers give 120 + 4
    // = 124 px; an empty list is 0 px.
    int totalDividers = Math.max(count - 1, 0) * dividers;
    customParam.height = rowPixels + totalDividers;
    listView.setLayoutParams(customParam);
    listView.requestLayout();
  }

  @Override
  public void onBindViewHolder(NoteViewHolder holder, int position) {
    final Note note = notes.get(position);

    // count is the bind position. It gives the serial number and lets NoteDownloadClickListener
    // find the note later.
    final int count = position;
    // Both views are reset on each bind because holders are recycled; an uploading note shows the
    // spinner in place of its number.
    holder.progressIndicator.setVisibility(View.GONE);
    holder.serialNumber.setVisibility(View.VISIBLE);
    if (note.uploading) {
      holder.progressIndicator.setVisibility(View.VISIBLE);
      holder.serialNumber.setVisibility(View.GONE);
    }
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
    // The top margin is rebuilt from the bottom margin, not the current top, so rebinding a
    // recycled card never stacks the extra. For example, a bottom of 8 px and extraTopMargin 56
    // give the first card a top of 64 px and every other card 8 px.
    if (holder.getAdapterPosition() == 0) {
      params.setMargins(params.leftMargin, params.bottomMargin + extraTopMargin, params.rightMargin,
          params.bottomMargin);
    } else {
      params.setMargins(params.leftMargin, params.bottomMargin, params.rightMargin, params.bottomMargin);
    }
    Note currentnote = this.notes.get(count);



    SharedPreferences preferences
        = PreferenceManager.getDefaultSharedPreferences(context);

    // the note is offline only when every doc and image has a stored local file
    boolean done = true;
    check:
    {
      // Each doc or image value is a preference key whose stored string names a local file. A
      // missing file also drops its entry, so later checks fail at contains. break check leaves
      // both loops at the first miss, and a note with null docs and images counts as done. For
      // example, two images where the first is stored and present and the second has no key give
      // done false.
      if (currentnote.docs != null)
        for (String key : currentnote.docs.keySet()) {
          key = currentnote.docs.get(key);
          if (!preferences.contains(key)) {
            done = false;
            break check;
          }
          if (!new File(preferences.getString(key, "").replace("file://", "")).exists()) {
            done = false;
            preferences.edit().remove(key).apply();
            break check;
          }
        }
      if (currentnote.images != null)
        for (String key : currentnote.images.keySet()) {
          key = currentnote.images.get(key);
          if (!preferences.contains(key)) {
            done = false;
            break check;
          }
          if (!new File(preferences.getString(key, "").replace("file://", "")).exists()) {
            done = false;
            preferences.edit().remove(key).apply();
            break check;
          }
        }
    }

    // A recycled holder keeps no listener from an earlier bind; only a note with files to fetch gets one.
    holder.takeOfflineButton.setOnClickListener(null);
    if (done)
      holder.takeOfflineButton.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_download_done_24));
    else {
      holder.takeOfflineButton.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_cloud_download_24));
      holder.takeOfflineButton.setOnClickListener(new NoteDownloadClickListener(NoteAdapter.this,count));
    }
    // offlineMode is what the online lists pass; an offline note's files are on the phone already.
    holder.takeOfflineButton.setVisibility(offlineMode ? View.VISIBLE : View.GONE);
    holder.title.setText(currentnote.title);
    holder.date.setText(currentnote.date);
    holder.serialNumber.setText(String.valueOf(count + 1));
    
    

    final TextView view = holder.content;
    Markwon.create(context).setMarkdown(view, currentnote.content);

    ArrayList<String> currentlinks = new ArrayList<>();
    // Only the keys of links are shown, and no item click listener is set on this list here.
    for (String link : currentnote.links.keySet())
      currentlinks.add(link);
    ListAdapter linkadapter = new ArrayAdapter<>(context,
        R.layout.activity_view_imagelist, currentlinks);
    holder.linksList.setAdapter(linkadapter);

    ArrayList<String> currentdocnames = new ArrayList<>();
    ArrayList<String> currentdocs = new ArrayList<>();
    HashMap<String, String> docs = currentnote.docs;
    // Names and values are gathered in one pass, so index i of both lists is the same entry. Row
    // order is the HashMap's iteration order.
    for (String doc : docs.keySet()) {
      currentdocnames.add(doc);
      currentdocs.add(docs.get(doc));
    }
    holder.docsList.setNestedScrollingEnabled(false);
    ListAdapter docadapter = new ArrayAdapter<>(context,
        R.layout.activity_view_imagelist, currentdocnames);
    holder.docsList.setAdapter(docadapter);

    // The values go in as uuids and the names as filePaths, so an offline download is saved under
    // the document's name.
    holder.docsList.setOnItemClickListener(new DocItemClickListener(NoteAdapter.this,
        currentdocs, currentdocnames));

    ArrayList<String> currentimagenames = new ArrayList<>();
    ArrayList<String> currentimages = new ArrayList<>();
    // currentimagenames is passed as the names and currentimages as the paths of
    // ImageItemClickListener.
    HashMap<String, String> images = currentnote.images;
    for (String doc : images.keySet()) {
      currentimagenames.add(doc);
      currentimages.add(images.get(doc));
    }
    holder.imagesList.setNestedScrollingEnabled(false);
    ListAdapter imageadapter = new ArrayAdapter<>(context,
        R.layout.activity_view_imagelist, currentimagenames);
    holder.imagesList.setAdapter(imageadapter);

    holder.imagesList.setOnItemClickListener(new ImageItemClickListener(NoteAdapter.this,
        currentimagenames, currentimages));

    // Heights are set after the adapters because measuring reads each list's rows.
    setListViewHeight(holder.imagesList);
    setListViewHeight(holder.docsList);
    setListViewHeight(holder.linksList);

  }

  /**
   * offline is unboxed into offlineMode. Downloads go to the first external media directory,
   * Fetch's default instance allows at most three concurrent downloads, and one ProgressDialog is
   * created for all listeners to share.
   */
  public NoteAdapter(ArrayList<Note> notes, Context context, OnNoteClickListener listener, Boolean offline) {
    this.allNotes = notes;
    this.notes = allNotes;
    this.context = context;
    this.listener = listener;
    offlineMode = offline;
    downloadDir = context.getExternalMediaDirs()[0].getAbsolutePath();
    final Context applicationContext = context.getApplicationContext();
    Fetch.Impl.setDefaultInstanceConfiguration(new FetchConfiguration.Builder(applicationContext).setDownloadConcurrentLimit(3).build());
    progressDialog = new ProgressDialog(context);
    progressDialog.setTitle("Download...");

  }

  public final boolean offlineMode;

  @Override
  public NoteViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
    View item = LayoutInflater.from(parentView.getContext()).inflate(R.layout.notes_card, parentView,
        false);
    NoteViewHolder viewHolder = new NoteViewHolder(item);
    // The listener looks up the position at tap time, so one listener per holder stays correct
    // after rebinds and moves.
    item.setOnClickListener(new NoteClickListener(NoteAdapter.this,viewHolder));
    return viewHolder;
  }

  @Override
  public int getItemCount() {
    return this.notes.size();
  }

  @Override
  public Filter getFilter() {
    return new NoteFilter(NoteAdapter.this);
  }

  /**
   * The listeners save and look for downloaded files in this directory.
   */
  public final String downloadDir;

  /**
   * This is the save document title, set from the image that showImageOptions opened on.
   */
  public String selectedTitle;

  /**
   * This is the index of the image on screen in the viewer, updated on every page change.
   */
  public int selectedPosition;
  /**
   * This single dialog is shared by every download started from this adapter's listeners.
   */
  public final ProgressDialog progressDialog;

}
