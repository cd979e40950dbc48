/*
 * Shows one image slide. The bundled banner is set first, then the image at the URL in the "image"
 * argument is loaded over it with high priority through Picasso. The text of the "link" argument
 * goes into the text view.
 */
package app.quran.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velsavel.alquranulkareem.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageFragment
extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.image_fragment, group, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageSlide);
        TextView linkView = (TextView) view.findViewById(R.id.Linktogo);
        imageView.setImageResource(R.drawable.madina_banner);
        try {
            // getArguments() returns null when no arguments were set; the call then throws here
            // and lands in the catch with the banner still shown.
            String imageUrl = this.getArguments().getString("image");
            linkView.setText(this.getArguments().getString("link"));
            RequestCreator request = Picasso.get().load(imageUrl);
            // The bundled banner stays in place while the image loads.
            request.noPlaceholder();
            request.priority(Picasso.Priority.HIGH);
            // into() loads asynchronously, so only failures raised while the request is built
            // reach the catch below.
            request.into(imageView);
        } catch (Exception exception) {
            // Fall back to the bundled banner when the image cannot be loaded
            imageView.setImageResource(R.drawable.madina_banner);
        }
        return view;
    }
}
