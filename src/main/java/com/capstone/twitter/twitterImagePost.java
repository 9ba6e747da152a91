/*
 * Posts a status with an attached image file through twitter4j using an already obtained user
 * access token and secret, and reports the outcome through a TwitterCallback. The network call
 * runs on a new background thread, and the callback is then posted to the calling activity's UI
 * thread exactly once per call. The result is false when the file does not exist or any exception
 * is thrown, and true only after updateStatus returns.
 */
package com.capstone.twitter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class twitterImagePost 
{
    private static final String TAG = "twitterImagePost";
      
    // Callback
    public static abstract class TwitterCallback
    {
      /**
       * Called on the calling activity's UI thread with the result of a single post attempt.
       */
      public abstract void onFinished(Boolean success);
    }
  
    public static void postToTwitterWithImage(Context context,Activity callingActivity,String filePath, String message, final String token, final String tokenSecret, final TwitterCallback postResponse)
    {
        //* Configure Twitter * 
         ConfigurationBuilder builder = new ConfigurationBuilder();
         // Consumer credentials come from the same string resources used for the Twitter SDK
         // setup, while the access token pair comes from the caller.
         builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
         builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
         builder.setOAuthAccessToken(token);
         builder.setOAuthAccessTokenSecret(tokenSecret);
         Configuration configuration = builder.build();
         final Twitter twitter = new TwitterFactory(configuration).getInstance();
        
        
        final File file = new File(filePath);
        
        Thread thread = new Thread(new Runnable()
        {	  		
            public void run()
            {
                boolean success = false;
                try
                {
                    // A missing file is reported as a failure without contacting Twitter.
                    if (file.exists())
                    {
                         StatusUpdate status = new StatusUpdate(message);
                         status.setMedia(file);
                         twitter.updateStatus(status);
                         success = true;
                    }
                    else
                    {                   	  
                        Log.d(TAG, "----- Invalid File ----------");
                        success = false;
                    }
                }
                catch (Exception e)
                {
                    success = false;
                    e.printStackTrace();
                }
                // The result is copied into a final local because the anonymous runnable below can
                // only capture final or effectively final variables.
                final boolean finalSuccess = success;
               
                // Run on the main thread
                callingActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Report the result
                        postResponse.onFinished(finalSuccess);
                    }
                });
            }
      });
      
      thread.start();
    }

}
