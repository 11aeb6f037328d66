/*
 * Glide model loader that turns a Firebase StorageReference into an InputStream. buildLoadData
 * pairs a cache key built from the reference with a fetcher. Glide calls loadData to start a
 * stream download, which reports the stream or the error through its callback, then calls cleanup
 * to close the stream, or cancel to stop a download still running. The fetcher's stream and task
 * fields carry state between these calls.
 */
package storage.image;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class FirebaseImageLoader implements ModelLoader {

   /**
    * Accepts every model, but buildLoadData casts to StorageReference, so a model of any other
    * type fails there with ClassCastException.
    */
   public final boolean handles(Object model) {
      return true;
   }

   /**
    * Key and fetcher depend only on the reference, not on width, height or options, so one
    * reference maps to the same cache entry and download at any requested size.
    */
   public final ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
      StorageReference reference = (StorageReference)model;
      return new ModelLoader.LoadData(new FirebaseImageLoader.StorageKey(reference), new FirebaseImageLoader.StreamFetcher(reference));
   }

   public static final class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

      public final ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
         return new FirebaseImageLoader();
      }

      public final void teardown() {
      }
   }

   public static final class StorageKey implements Key {

      public final StorageReference reference;

      public StorageKey(StorageReference reference) {
         this.reference = reference;
      }

      /**
       * Disk cache key is the reference path encoded in the platform default charset, while equals
       * and hashCode delegate to the reference itself.
       */
      public final void updateDiskCacheKey(MessageDigest digest) {
         digest.update(this.reference.getPath().getBytes(Charset.defaultCharset()));
      }

      public final boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (other != null && FirebaseImageLoader.StorageKey.class == other.getClass()) {
            FirebaseImageLoader.StorageKey key = (FirebaseImageLoader.StorageKey)other;
            return this.reference.equals(key.reference);
         } else {
            return false;
         }
      }

      public final int hashCode() {
         return this.reference.hashCode();
      }
   }

   public static final class StreamFetcher implements DataFetcher<InputStream> {

      /**
       * Set only after a successful download and cleared by cleanup once closed, so it stays null
       * before success and after failure.
       */
      public InputStream stream;
      public StreamDownloadTask task;
      public final StorageReference reference;

      public StreamFetcher(StorageReference reference) {
         this.reference = reference;
      }

      public final Class<InputStream> getDataClass() {
         return InputStream.class;
      }

      /**
       * If close throws, the warning is logged and stream stays set, so a later cleanup tries to
       * close it again.
       */
      public final void cleanup() {
         InputStream current = this.stream;
         if (current != null) {
            try {
               current.close();
               this.stream = null;
            } catch (IOException e) {
               Log.w("FirebaseImageLoader", "Could not close stream", e);
            }
         }

      }

      public final DataSource getDataSource() {
         return DataSource.REMOTE;
      }

      public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
         // The task is stored before listeners are attached so that cancel can reach it while the
         // download is running.
         this.task = this.reference.getStream();
         StreamDownloadTask downloadTask = this.task;
         OnSuccessListener successListener = new OnSuccessListener() {

            public final void onSuccess(Object snapshot) {
               InputStream result = ((StreamDownloadTask.TaskSnapshot)snapshot).getStream();
               // Storing the stream before onDataReady lets cleanup close it after Glide has
               // consumed it.
               StreamFetcher.this.stream = result;
               callback.onDataReady(result);
            }
         };
         downloadTask.addOnSuccessListener(successListener).addOnFailureListener(new StreamFailureListener(callback));
      }

      public final void cancel() {
         StorageTask currentTask = this.task;
         // Task is null before loadData and no longer in progress once finished, so cancel does
         // nothing in either case.
         if (currentTask != null && currentTask.isInProgress()) {
            this.task.cancel();
         }

      }
   }
}
