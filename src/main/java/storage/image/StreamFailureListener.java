/*
 * Failure listener that hands a download exception directly to the Glide callback's onLoadFailed
 * when a fetcher's stream download fails.
 */
package storage.image;

import com.bumptech.glide.load.data.DataFetcher;
import com.google.android.gms.tasks.OnFailureListener;

public final class StreamFailureListener implements OnFailureListener {

   public final DataFetcher.DataCallback callback;

   public StreamFailureListener(DataFetcher.DataCallback callback) {
      this.callback = callback;
   }

   public final void onFailure(Exception e) {
      this.callback.onLoadFailed(e);
   }
}
