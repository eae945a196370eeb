/*
 * Feeds an expandable list of admission groups: each group title maps to an ordered map of
 * AdmissionItems, and each child row shows the item's type, text, a thumbnail list, link names and
 * a clickable document list. Group and child rows show a recent-update badge when a parsed
 * updatedAt falls within the last day. The adapter also holds state the click classes read: the
 * context, the media directory used as download target, one progress dialog shared by every
 * download listener, and selectedIndex/selectedTitle, which track the picture shown in the viewer
 * opened by showImageViewer and tell ShareClickListener which file to share.
 */
package admission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.PRDownloader;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.elvarex.ortho.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import model.AdmissionItem;

public final class MediaListAdapter extends BaseExpandableListAdapter {

    /**
     * Must be an Activity when showImageViewer's save button is used, since that handler casts it.
     */
    public final Context context;

    /**
     * LinkedHashMap keeps insertion order, which is what child positions index into. Every title
     * in groupTitles needs an entry here, or the count and child lookups throw.
     */
    public final LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> childrenMap;

    public final List<String> groupTitles;

    /**
     * Absolute path of the first external media directory; documents and shared images are looked
     * up in and downloaded to this directory plus the file name.
     */
    public final String mediaDir;

    /**
     * One dialog for the whole adapter, shown and hidden by both the document and the share
     * download listeners.
     */
    public final ProgressDialog progressDialog;

    /**
     * Index of the picture currently shown in the viewer; set on open and on every page change,
     * and read by ShareClickListener.
     */
    public int selectedIndex;

    /**
     * Name of that picture, used as the suggested title when saving it.
     */
    public String selectedTitle;

    /**
     * Chooses how MediaDocItemClickListener resolves a document: false looks it up in the DOCS
     * table, true treats its key as a download URL.
     */
    public final boolean usePrefStore;

    public MediaListAdapter(
        final Context context,

        final List<String> titles,

        final LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> activeItems,

        final boolean usePrefStore) {

        this.context = context;

        groupTitles = titles;

        childrenMap = activeItems;

        this.usePrefStore = usePrefStore;

        // The first entry is the primary external volume; Android returns null for an unavailable
        // volume, which would throw here.
        mediaDir = context.getExternalMediaDirs()[0].getAbsolutePath();

        // default instance configuration for the download library
        final Context appContext = context.getApplicationContext();
        // Sets the default configuration later Fetch instances use, allowing at most three
        // downloads at once.
        Fetch.Impl.setDefaultInstanceConfiguration(new FetchConfiguration.Builder(appContext).setDownloadConcurrentLimit(3).build());

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Download...");

        // second downloader: 20 s timeouts and its own HTTP client
        PRDownloader.initialize(context.getApplicationContext());
    }

    /**
     * imageUris, uuid and filename must be index-aligned, and imageViewerIndex a valid index into
     * all three; uuid is passed to ShareClickListener as the download keys.
     */
    public void showImageViewer(Uri[] imageUris, int imageViewerIndex,List<String> uuid,List<String> filename) {

        selectedIndex = imageViewerIndex;
        selectedTitle = filename.get(selectedIndex);

        @SuppressLint("InflateParams") View imageOptionsView =
            LayoutInflater.from(context).inflate(R.layout.activity_image_options, null);

        // One share intent is built here and kept up to date by the page-change listener below;
        // ShareClickListener receives the same instance.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUris[imageViewerIndex]);
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Button shareImage = imageOptionsView.findViewById(R.id.shareImage);

        Button downloadImage = imageOptionsView.findViewById(R.id.downloadImage);

        downloadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Save asks the system file picker for a new document, suggesting the current
                // picture's name as its title.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);

                intent.addCategory(Intent.CATEGORY_OPENABLE);

                intent.setType("image/jpeg");

                intent.putExtra(Intent.EXTRA_TITLE, selectedTitle);

                String fileToShare = imageUris[selectedIndex].toString();

                intent.putExtra("test","testname");

                // commit writes synchronously, so the URI of the picture to save is stored under
                // downloadLink before the picker opens; the chosen destination returns to the
                // activity's onActivityResult with request code 1.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

                editor.putString("downloadLink",fileToShare).commit();

                ((Activity) context).startActivityForResult(intent, 1);
            }
        });

        // ShareClickListener reads adapter.selectedIndex when tapped, so it shares whichever
        // picture is shown at that moment, not necessarily the one the viewer opened on.
        shareImage.setOnClickListener(new ShareClickListener(this,uuid,filename,sharingIntent,imageUris,imageViewerIndex));

        ImageLoader<Uri> imageLoader = new ImageLoader<Uri>() {
            @Override
            public void loadImage(final ImageView imageView, final Uri imageUrl) {

                // spinner shown while the image loads
                final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                // Red, then the two theme colours, resolved from their resource ids.
                final int[] colors = {Color.RED, context.getColor(R.color.colorPrimaryVariant), context.getColor(R.color.toolbarcolor)};
                circularProgressDrawable.setColorSchemeColors(colors);
                circularProgressDrawable.invalidateSelf();
                // Stroke width and centre radius are in pixels; each setter is followed by
                // invalidateSelf so the drawable redraws with the new values.
                circularProgressDrawable.setStrokeWidth(10.0F);
                circularProgressDrawable.invalidateSelf();
                circularProgressDrawable.setCenterRadius(60.0F);
                circularProgressDrawable.invalidateSelf();
                circularProgressDrawable.start();

                final RequestOptions options = new RequestOptions();
                options.placeholder(circularProgressDrawable);
                options.fitCenter();

                final RequestManager requestManager = Glide.with(context);
                final RequestBuilder<Drawable> requestBuilder =
                    requestManager.asDrawable().load(imageUrl);
                // Glide shows the spinning placeholder until the image has loaded into imageView.
                requestBuilder.placeholder(circularProgressDrawable).into(imageView);
            }
        };
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(imageUris));
        StfalconImageViewer.Builder<Uri> imageViewerAdapter = new StfalconImageViewer.Builder<>(context, images, imageLoader);
        // Keeps the selection and the share intent's stream in step with the page the user swipes
        // to.
        imageViewerAdapter.withImageChangeListener(new OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {

                selectedIndex = position;
                selectedTitle = filename.get(selectedIndex);

                Uri uri = imageUris[position];
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        });
        imageViewerAdapter.withOverlayView(imageOptionsView);
        // Opens on the tapped picture; the overlay with the share and save buttons sits over every
        // page.
        imageViewerAdapter.withStartPosition(imageViewerIndex);
        imageViewerAdapter.show();
    }

    // sizes the list to the height of all its rows so it does not scroll on its own
    public static void setListViewHeight(ListView lv) {
        // Without an adapter there are no rows to measure, so the height is left as it is.
        Adapter la=lv.getAdapter();
        if (la == null)
            return;

        int totalHeight=0;
        View view = null;

        for (int i=0, n=la.getCount(); i < n; i++) {
            // Each row is inflated fresh with no recycled view, so every row is measured on its
            // own.
            view=la.getView(i, null, lv);

            // A 0 spec is UNSPECIFIED in both directions, so each row reports its natural size
            // regardless of the list's width.
            view.measure(0, 0);

            totalHeight+=view.getMeasuredHeight();
        }

        // The list must already have layout params, as an inflated view does, or the assignment
        // below throws.
        ViewGroup.LayoutParams lp=lv.getLayoutParams();

        // n rows have n-1 dividers; e.g. 3 rows of 50 px with a 2 px divider give 154 px. An empty
        // adapter gives 0 px.
        lp.height=totalHeight+(lv.getDividerHeight() * Math.max(la.getCount() - 1, 0));

        lv.setLayoutParams(lp);
        lv.requestLayout();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(
        int groupPosition
        ,
        final int childPosition
        ,
        final boolean lastChild
        ,
        View convertView
        ,
        final ViewGroup parent) {

        // getChild copies the group's values in map order, so childPosition counts in insertion
        // order.
        final AdmissionItem item = (AdmissionItem) getChild(groupPosition, childPosition);

        // A null item gets a freshly inflated, unbound row and the recycled view is ignored.
        if (item == null) {

            final LayoutInflater infalInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.activity_view_list_item, null);
        }
        else
        {
            final String content = item.value;

            if (convertView == null) {

                final LayoutInflater infalInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = infalInflater.inflate(R.layout.activity_view_list_item, null);
            }

            final TextView tv_title = convertView.findViewById(R.id.titleTv);
            tv_title.setText(item.type);

            final TextView tv_content = convertView.findViewById(R.id.contentTv);
            tv_content.setText(content);

            final RecyclerView rv = convertView.findViewById(R.id.filesList);
            rv.setNestedScrollingEnabled(false);

            final ArrayList<String> fileUuids = new ArrayList<>();
            final ArrayList<String> filePaths = new ArrayList<>();
            final ArrayList<String> fileNames = new ArrayList<>();

            // Stamps are parsed in US English in the device's time zone, since the pattern carries
            // no zone.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat ft = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);

            Calendar calendar = Calendar.getInstance();
            // dayAgo is this moment moved one calendar day back; the badge shows when updatedAt is
            // later than that.
            calendar.add(Calendar.DATE, -1);
            Date dayAgo = new Date(calendar.getTimeInMillis());

            try {

                // A null stamp hides the badge; a stamp not matching the pattern throws
                // ParseException, which leaves the badge as the recycled view had it.
                if (item.updatedAt != null && ft.parse(item.updatedAt).after(dayAgo)) {

                    convertView.findViewById(R.id.recentUpdate).setVisibility(View.VISIBLE);
                }
                else
                {
                    convertView.findViewById(R.id.recentUpdate).setVisibility(View.INVISIBLE);
                }
            }
            catch (ParseException parseException) {

            }

            final LinkedHashMap<String, String> filesMap = item.images;

            // Keys, paths and names are filled in one pass so the three lists stay index-aligned
            // for ImageListAdapter.
            for (final String key : filesMap.keySet()) {

                fileUuids.add(key);
                filePaths.add(filesMap.get(key));
                fileNames.add(key);
            }

            final ArrayList<String> linkNames = new ArrayList<>();

            {
                final HashMap<String, String> linksMap = item.links;
                // Only the link names are listed; the map's values are not used here.
                for (final String key : linksMap.keySet()) {
                    linkNames.add(key);
                }
            }

            // ImageCallback gets the same path and name list instances that ImageListAdapter
            // shows.
            rv.setAdapter(new ImageListAdapter(context, fileUuids, fileNames, filePaths, new ImageCallback(this, filePaths, fileNames)));
            rv.setLayoutManager(new LinearLayoutManager(context));

            final ListView lv = convertView.findViewById(R.id.linksList);
            lv.setAdapter(new ArrayAdapter<>(context, R.layout.activity_view_imagelist, linkNames));

            final ListView docsList = convertView.findViewById(R.id.docsList);
            docsList.setNestedScrollingEnabled(false);

            final ArrayList<String> docUuids = new ArrayList<>();
            final ArrayList<String> docFileNames = new ArrayList<>();
            {
                // Document map keys are the file names shown in the list; values are the keys
                // MediaDocItemClickListener resolves, either DOCS UUIDs or download URLs per
                // usePrefStore.
                final HashMap<String, String> docMap = item.docs;
                for (final String key : docMap.keySet())
                {
                    docFileNames.add(key);
                    docUuids.add(docMap.get(key));
                }
                docsList.setAdapter(new ArrayAdapter<>(context, R.layout.activity_view_imagelist, docFileNames));

                docsList.setOnItemClickListener(new MediaDocItemClickListener(this, docUuids, docFileNames));

                // Both lists sit inside a scrolling row, so each is sized to its full content;
                // this must follow setAdapter, since the height is measured from the adapter's
                // rows.
                setListViewHeight(lv);
                setListViewHeight(docsList);
            }
        }

        return convertView;
    }

    // lower-case extension of a file name or URL, query string ignored; null if there is none
    public static String getFileExtension(MediaListAdapter adapter,String fileName) {
        if(fileName.indexOf("?")>-1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        if(fileName.lastIndexOf(".")==-1) {
            return null;
        } else {
            String ext = fileName.substring(fileName.lastIndexOf(".")+1);
            if(ext.indexOf("%")>-1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if(ext.indexOf("/")>-1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }

    @Override
    public int getChildrenCount(final int groupPosition) {

        // Throws if the group's title has no entry in childrenMap.
        return childrenMap.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {


        // Copies all of the group's values on each call, so a lookup costs time in proportion to
        // the group's size.
        final ArrayList<AdmissionItem> childrenList = new ArrayList<>(childrenMap.get(groupTitles.get(groupPosition)).values());
        return childrenList.get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {

        // Ids are just positions, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        final String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {

            final LayoutInflater infalInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.activity_add_list_group, null);
        }

        final TextView listTitleTextView = convertView.findViewById(R.id.listTitle);

        listTitleTextView.setTypeface(null, Typeface.BOLD);
        listTitleTextView.setText(headerTitle);
        final ImageView recentUpdateIv = convertView.findViewById(R.id.recentUpdate);

        boolean recentlyUpdated = false;
        String group_title = groupTitles.get(groupPosition);

        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);

        @SuppressLint("SimpleDateFormat") final SimpleDateFormat ft = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);

        final Date dayAgo = new Date(calendar.getTimeInMillis());

        // The group badge shows if any child's updatedAt is within the last day; null or
        // unparsable stamps simply don't count.
        for (String item_key : childrenMap.get(group_title).keySet()) {


            try {

                if (childrenMap.get(group_title).get(item_key).updatedAt != null
                        && ft.parse(childrenMap.get(group_title).get(item_key).updatedAt).after(dayAgo)) {
                    recentlyUpdated = true;

                }

            }
            catch (ParseException ignored) {

            }
        }

        if (recentlyUpdated) {

            recentUpdateIv.setVisibility(View.VISIBLE);
        }
        else {
            recentUpdateIv.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public Object getGroup(final int groupPosition) {

        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return groupTitles.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {

        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {

        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /** What a thumbnail tap needs: this adapter and the pictures' paths and file names, index-aligned. */
    public static final class ImageCallback implements ImageListAdapter.ImageListCallback {
        public final MediaListAdapter adapter;
        public final List<String> paths;
        public final List<String> names;

        public ImageCallback(MediaListAdapter adapter, List<String> paths, List<String> names) {
            this.adapter = adapter;
            this.paths = paths;
            this.names = names;
        }
    }
}
