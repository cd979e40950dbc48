/*
 * Shows AppNotification items, each row with a title, an HTML-formatted description and an
 * optional image loaded through the Universal Image Loader singleton. The constructor builds
 * per-adapter display options and configures the global ImageLoader only if nothing has
 * initialized it yet, so whichever code initializes it first decides its configuration. getView
 * reuses rows through a holder kept in the view tag and binds them by list position.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsavel.alquranulkareem.R;
import com.velsavel.alquranulkareem.models.AppNotification;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public final class NotificationAdapter extends BaseAdapter {

    /**
     * Options sent with each displayImage call: images are cached in memory and on disk,
     * downsampled by a whole-number factor, and shown with no delay through a plain displayer.
     */
    public final DisplayImageOptions displayOptions;
    /**
     * The holder of the most recently bound row; each getView call replaces it.
     */
    public AudioItemViewHolder holder;
    public final List<AppNotification> notifications;
    public final Context context;
    public final ImageLoader imageLoader;

    public NotificationAdapter(Context context, List<AppNotification> notifications) {
        this.context = context;
        this.notifications = notifications;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // These decoding flags reach the loader through decodingOptions below.
        options.inPurgeable = true;
        options.inInputShareable = true;
        this.displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .decodingOptions(options)
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        
        // The config is built on every construction but only the first initialization of the
        // singleton uses it; LIFO order loads the most recently requested image first.
        ImageLoader loader = ImageLoader.getInstance();
        this.imageLoader = loader;
        
        // Initialize ImageLoader only if not already initialized
        if (!loader.isInited()) {
            loader.init(config);
        }
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        // Item ids are each notification's own id, not its position.
        return ((AppNotification) notifications.get(pos)).getNOTI_ID();
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.notification_item, null);
            AudioItemViewHolder holder = new AudioItemViewHolder();
            this.holder = holder;
            holder.title = (TextView) view.findViewById(R.id.notification_title);
            this.holder.subtitle = (TextView) view.findViewById(R.id.notification_desc);
            this.holder.icon = view.findViewById(R.id.notification_image);
            view.setTag(this.holder);
        } else {
            this.holder = (AudioItemViewHolder) view.getTag();
        }

        AppNotification notification = (AppNotification) notifications.get(pos);
        this.holder.title.setText(notification.getTITLE());
        // The description is parsed as HTML, so its markup is rendered rather than shown as text.
        this.holder.subtitle.setText(Html.fromHtml(notification.getDESCRIPTION()));

        // An empty image string hides the image view; the other branch sets VISIBLE again because
        // a recycled row may have been hidden for an earlier item.
        if (notification.getIMAGE().isEmpty()) {
            this.holder.icon.setVisibility(View.GONE);
        } else {
            this.holder.icon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(notification.getIMAGE(), this.holder.icon, displayOptions);
        }

        return view;
    }
}
