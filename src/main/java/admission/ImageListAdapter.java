/*
 * Shows image thumbnails with their path as caption, loaded through Glide. A tap on a row goes to
 * a ThumbnailClickListener, which opens the image viewer. paths, names and uriStrings are parallel
 * lists indexed by position, and paths alone sets the row count. The callback is only held here;
 * the click listener casts it to MediaListAdapter.ImageCallback to reach the media adapter and its
 * lists.
 */
package admission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.elvarex.ortho.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageListAdapter extends RecyclerView.Adapter {


   public final ImageListCallback callback;
    public final List<String> paths;
    public final List<String> uriStrings;
    public final List<String> names;
    public final Context context;
    /**
     * The raw lists are stored as passed, without copying. names and uris must be at least as long
     * as paths, because binding reads the same index from each.
     */
    public ImageListAdapter(Context context,  ArrayList paths, ArrayList names, ArrayList uris, MediaListAdapter.ImageCallback callback){

        this.paths = paths;
        this.context = context;
        this.uriStrings = uris;
        this.names = names;
        this.callback = callback;
    }

    @Override
    public final int getItemCount()
    {
      return paths.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      ImageViewHolder imgHolder = (ImageViewHolder)holder;
      String path = paths.get(position);
      imgHolder.textView.setText(path);
      RequestOptions requestOptions = new RequestOptions();
      requestOptions = requestOptions.centerCrop();
      RequestBuilder<Drawable> builder;
      // A null URI string at a position falls back to loading the names entry at that position.
      // Either string goes through the same Glide load and centre crop.
      if(uriStrings.get(position) == null){
          RequestManager requestmanager = Glide.with(context);
          String load = names.get(position);
          builder = requestmanager.load(load);
      }else{
          RequestManager requestmanager = Glide.with(context);
          String load = uriStrings.get(position);
          builder = requestmanager.load(load);
      }
      builder.apply(requestOptions).into(imgHolder.thumbnail);

        // The listener gets the holder rather than a position, so it can read the holder's current
        // adapter position when tapped.
        ThumbnailClickListener listener = new ThumbnailClickListener(this,imgHolder);
        imgHolder.itemView.setOnClickListener(listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_view_imagelist_2, parent, false);
      new ImageViewHolder(view);
      ImageViewHolder imageViewHolder = new ImageViewHolder(view);
      return imageViewHolder;
    }
    public static final class ImageViewHolder extends RecyclerView.ViewHolder {


        public final ImageView thumbnail;

        public final TextView textView;

        public ImageViewHolder(View view) {
        	super(view);

        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);


            textView = (TextView) view.findViewById(R.id.text1);


    }


    }

    /**
     * Declares no methods. ThumbnailClickListener casts the stored callback to
     * MediaListAdapter.ImageCallback to reach its data.
     */
    public interface ImageListCallback {}

}
