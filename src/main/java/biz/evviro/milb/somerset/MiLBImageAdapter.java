/*
 * Supplies a Gallery with seven fixed schedule drawables, one ImageView per position, in array
 * order.
 */
package biz.evviro.milb.somerset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class MiLBImageAdapter extends BaseAdapter {
    /* Schedule images.
     */
    private final Context context;
    private int[] scheduleImages = {
            R.drawable.img_schedule_4, R.drawable.img_schedule_5, R.drawable.img_schedule_6,
            R.drawable.img_schedule_7, R.drawable.img_schedule_8, R.drawable.img_schedule_9,
            R.drawable.img_schedule_10
    };

    public MiLBImageAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return scheduleImages.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an image, so getItem and getItemId give the same
        // number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup group) {
        ImageView imageView = null;

        // A recycled view is reused as an ImageView, which holds because every view this adapter
        // creates is one; only its image is replaced.
        if (view != null) {
            imageView = (ImageView) view;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
        }

        imageView.setImageResource(scheduleImages[pos]);
        return imageView;
    }

}
